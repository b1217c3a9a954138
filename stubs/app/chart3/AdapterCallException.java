package app.chart3;

/* Stand-in for the ad SDK's failed call into a mediation adapter. */
public final class AdapterCallException extends Exception {
    public AdapterCallException(Throwable cause) {
        super(cause);
    }
}
