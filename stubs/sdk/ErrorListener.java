package sdk;

/* Stand-in for the ad SDK's error listener. */
public interface ErrorListener {
    void notifyError(ErrorInfo error);
}
