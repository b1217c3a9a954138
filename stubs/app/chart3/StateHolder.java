package app.chart3;

/** Id of the state the sinks follow. */
public final class StateHolder {
    public static int stateId;

    private StateHolder() {
    }
}
