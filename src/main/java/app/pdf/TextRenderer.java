package app.pdf;

import app.shape.TitleText;

/**
 * The text renderer a page export shares between the document exporter and its paginator; it
 * carries the document title the export options ask for.
 */
public final class TextRenderer {
    public TitleText title;

    public TextRenderer(TitleText title) {
        this.title = title;
    }
}
