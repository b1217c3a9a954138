package app.pdf;

/**
 * A glyph of a font, as a GlyphMap maps character codes to it.
 */
public class Glyph {
}
