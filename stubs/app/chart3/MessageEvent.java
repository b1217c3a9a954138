package app.chart3;

/* Stand-in for an obfuscated ad SDK event: its origin and message. */
public final class MessageEvent {
    public final Object origin;
    public final String message;

    public MessageEvent(Object origin, String message) {
        this.origin = origin;
        this.message = message;
    }
}
