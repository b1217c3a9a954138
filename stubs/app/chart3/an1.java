package app.chart3;

/* Stand-in for an obfuscated ad SDK event: its origin and message. */
public final class an1 {
    public final Object a;
    public final String b;

    public an1(Object a, String b) {
        this.a = a;
        this.b = b;
    }
}
