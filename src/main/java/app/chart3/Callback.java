package app.chart3;

/** Told when a task starts. */
public interface Callback {
    void onStart(Object value);
}
