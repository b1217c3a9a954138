package app.chart3;

/** A task that is completed when its start is reported. */
public interface PendingTask {
    void complete();
}
