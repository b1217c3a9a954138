package app.chart3;

/** A state value to push into the sinks. */
public final class StateEvent {
    public final Object value;

    public StateEvent(Object value) {
        this.value = value;
    }
}
