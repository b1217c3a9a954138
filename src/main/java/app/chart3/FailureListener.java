package app.chart3;

/** Told when a task fails. */
public interface FailureListener {
    void onError(Throwable error);
}
