package app.chart3;

/**
 * Callback of a task that ends in a result or a failure. Implementors name the result method
 * onSuccess or onResult; each of the two calls the other, so an implementor overrides one.
 */
public interface ResultCallback {
    void onFailure(Throwable throwable);

    default void onSuccess(Object result) {
        onResult(result);
    }

    default void onResult(Object result) {
        onSuccess(result);
    }
}
