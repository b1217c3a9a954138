package app.chart3;

/* Stand-in for the ad SDK's failure to show an ad. */
public final class AdShowException extends Exception {
    public AdShowException(Throwable cause) {
        super(cause);
    }
}
