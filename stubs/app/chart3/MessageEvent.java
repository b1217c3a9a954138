package app.chart3;

/* Stand-in for an obfuscated ad SDK event: its origin and message. */
public final class MessageEvent {
    public final Object a;
    public final String b;

    public MessageEvent(Object a, String b) {
        this.a = a;
        this.b = b;
    }
}
