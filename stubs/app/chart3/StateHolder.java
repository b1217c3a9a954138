package app.chart3;

/* Stand-in for the ad SDK's state holder (not served under this name; written from its callers). */

/** Id of the state the sinks follow. */
public final class StateHolder {
    public static int stateId;

    private StateHolder() {
    }
}
