package app.chart3;

/* Stand-in for the string splitter's trimmer that trims nothing. */
public final class CodecHolder {
    public static final CodecHolder INSTANCE = new CodecHolder();

    private CodecHolder() {
    }
}
