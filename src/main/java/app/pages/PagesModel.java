package app.pages;

/** STAND-IN (see PagesImporter): the Pages document model is not rebuilt; it holds nothing to release. */
public final class PagesModel {
    /** The document styles: the theme, none in the stand-in. */
    public static final class Styles {
        public Object theme;
    }

    public final Styles styles = new Styles();

    public void dispose() {
    }
}
