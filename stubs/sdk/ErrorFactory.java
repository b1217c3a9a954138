package sdk;

/* Stand-in for the ad SDK's error factory; a null domain is the SDK's own. */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static ErrorInfo create(int code, String message, String domain) {
        return new ErrorInfo(code, message, domain == null ? "com.google.android.gms.ads" : domain);
    }
}
