package app.shape;

import java.util.HashMap;

/**
 * A font defined in an SVG document: its family, its units per em, and the path data of its
 * glyphs by character ("missing-glyph" for the fallback glyph) and by glyph name.
 */
public final class FontDefGroup {
    public String family;
    public String unitsPerEm;
    public final HashMap glyphsByUnicode = new HashMap();
    public final HashMap glyphsByName = new HashMap();
}
