package app.chart3;

/* Stand-in for the ad SDK's failure to parse a response. */
public final class AdParseException extends Exception {
    public AdParseException(Throwable cause) {
        super(cause);
    }
}
