package app.chart3;

/* Stand-in for the SDK's role of an object that hands its values to a target. */
public interface Receiver {
    void dispatchTo(Object target);

    /** The SDK listener's delivery of an event's content (ExportWriter's onEvent role); the stand-ins deliver nothing. */
    default void receive(Object value) {
    }
}
