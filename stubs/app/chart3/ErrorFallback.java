package app.chart3;

/* Stand-in for the ad SDK's fallback for a failed ad-id request (not served under this name; written from its callers). */

/** What a failed ad-id request yields: no value, so the caller's no-ad path runs. */
public final class ErrorFallback {
    public static final ErrorFallback INSTANCE = new ErrorFallback();

    public Object apply(Throwable error) {
        return null;
    }
}
