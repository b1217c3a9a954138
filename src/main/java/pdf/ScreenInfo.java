package pdf;

/** The screen the exporter measures pictures against. */
public final class ScreenInfo {

    /** The screen resolution, in dots per inch. */
    public static float getDpi() {
        return app.pdf.TimeSource.getDpi();
    }
}
