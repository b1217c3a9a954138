package app.chart3;

/* Stand-in for the ad SDK's event waiting for its handlers: its value. */
public final class PendingEvent {
    public final Object value;

    public PendingEvent(Object value) {
        this.value = value;
    }
}
