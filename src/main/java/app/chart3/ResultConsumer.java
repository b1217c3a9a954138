package app.chart3;

/** Takes a finished result (Sink in its result role). */
public interface ResultConsumer {
    void onResult(Result result);
}
