package client;

/* Stand-in for the ad SDK's error description (not served under this name; written from its callers). */

/** An error code with its message. */
public final class ErrorInfo {
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
