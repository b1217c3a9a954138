package app.pages;

/** STAND-IN (see PagesImporter): applying a Pages theme is not rebuilt; it refuses the file. */
public final class ThemeApplier {
    public ThemeApplier(PagesModel model) {
    }

    public void apply(PagesDocument document, Object theme) {
        throw PagesImporter.unsupported(62);
    }
}
