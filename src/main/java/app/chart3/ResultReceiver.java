package app.chart3;

/** Receives a result. */
public interface ResultReceiver {
    void deliver(Result result);
}
