package app.chart3;

/*
 * Stand-in for the ad SDK's result consumer: the result callback whose failure method is named
 * onError; onError and onFailure each call the other, so an implementor overrides one.
 */
public interface ValueConsumer extends ResultCallback {
    default void onError(Throwable error) {
        onFailure(error);
    }

    @Override
    default void onFailure(Throwable error) {
        onError(error);
    }
}
