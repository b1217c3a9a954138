package sdk;

/* Stand-in for the ad SDK's event listener, given an error event. */
public interface EventListener {
    void onEvent(ErrorInfo error);
}
