package app.chart3;

/* Stand-in for the ad SDK's future callback: onSuccess with the result, onFailure with the error. */
public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable error);
}
