package app.shape;

/** One glyph outline of StandardFontGlyphs: its SVG path data. */
public final class GlyphData {
    public final String path;

    public GlyphData(String path) {
        this.path = path;
    }
}
