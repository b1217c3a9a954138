package app.shape;

import java.util.ArrayList;

/**
 * One drawn row of a 3-D series (Sprite.rows; Sprite.headerRow, the row drawn before them): its
 * fill and line caches and the points it was drawn through.
 */
public final class SpriteRow {
    public final PartCache fillCache = new PartCache();
    public final PartCache lineCache = new PartCache();
    public final ArrayList points = new ArrayList();
}
