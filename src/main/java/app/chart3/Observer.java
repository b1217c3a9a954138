package app.chart3;

/** The objects that observe a task: each gets the task's value through onEvent. */
public interface Observer {
    void onEvent(Object value);
}
