package pdf;

/** The screen the exporter measures pictures against. */
public final class ScreenInfo {

    /** getDpi under the name the text metrics use. */
    public static float dpi() {
        return getDpi();
    }

    /** The screen resolution, in dots per inch. */
    public static float getDpi() {
        return app.pdf.TimeSource.getDpi();
    }
}
