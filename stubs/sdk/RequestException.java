package sdk;

/* Stand-in for the ad SDK's failed request. */
public final class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
