package app.chart3;

/**
 * The timing listener under its other names: recordDuration is onComplete and recordEvent is
 * onError. Each name calls the other, so an implementor overrides one of each pair.
 */
public interface Listener2 extends TimingListener {
    default void recordDuration(int event, long startMillis) {
        onComplete(event, startMillis);
    }

    default void recordEvent(int event, long startMillis, String detail) {
        onError(event, startMillis, detail);
    }

    @Override
    default void onComplete(int event, long startMillis) {
        recordDuration(event, startMillis);
    }

    @Override
    default void onError(int event, long startMillis, String detail) {
        recordEvent(event, startMillis, detail);
    }
}
