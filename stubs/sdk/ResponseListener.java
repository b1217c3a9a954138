package sdk;

/* Stand-in for the ad SDK's response listener: the response, or the failure. */
public interface ResponseListener {
    void onSuccess(Object response);

    void onError(Throwable error);
}
