package app.chart3;

/** Told when a task starts (Callback) and when it fails (FailureListener). */
public interface ResultListener extends Callback, FailureListener {
}
