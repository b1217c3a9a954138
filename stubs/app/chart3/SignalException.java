package app.chart3;

/* Stand-in for the ad SDK's signal failure, by reason code. */
public final class SignalException extends Exception {
    public final int reason;

    public SignalException(int reason) {
        super("Signal collection failed: " + reason);
        this.reason = reason;
    }
}
