package app.pdf;

/** The screen resolution the engine lays sheets out at: 96 dots per inch. */
public final class TimeSource {
    public static final float DPI = 96.0f;

    public static float getDpi() {
        return DPI;
    }
}
