package pdf;

import imaging.SizeF;

/**
 * A font resource of the written document: face style (bold 1, italic 2), size (width and height in points) and
 * the encoding of its text.
 */
public final class FontEntry {
    public final int style;
    public final SizeF size;
    public final String encoding;

    public FontEntry(int style, SizeF size, String encoding) {
        this.style = style;
        this.size = size;
        this.encoding = encoding;
    }
}
