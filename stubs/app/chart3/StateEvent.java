package app.chart3;

/* Stand-in for the ad SDK's state event (not served under this name; written from its callers). */

/** A state value to push into the sinks. */
public final class StateEvent {
    public final Object value;

    public StateEvent(Object value) {
        this.value = value;
    }
}
