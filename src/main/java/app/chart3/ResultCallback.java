package app.chart3;

/** Callback of a task that ends in a result (onSuccess) or a failure (onFailure). */
public interface ResultCallback {
    void onFailure(Throwable throwable);

    void onSuccess(Object result);
}
