package app.shape;

/**
 * The document title that page export hands to its text renderer; null when the export options
 * leave the title out.
 */
public final class TitleText {
    public String title;

    public TitleText(String title) {
        this.title = title;
    }
}
