package app.chart3;

/** Told how long a numbered event took from startMillis: on completion, or on error with a detail. */
public interface TimingListener {
    void onComplete(int event, long startMillis);

    void onError(int event, long startMillis, String detail);
}
