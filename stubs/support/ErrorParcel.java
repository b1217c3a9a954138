package support;

/* Stand-in for the ad SDK's parcelled error (not served under this name; written from its callers). */

/** An error handed back to the service client: message and code. */
public final class ErrorParcel {
    public final String message;
    public final int code;

    public ErrorParcel(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
