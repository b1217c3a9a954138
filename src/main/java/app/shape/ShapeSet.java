package app.shape;

import java.util.ArrayList;

/**
 * The drawing shapes that belong to a DocumentPage chart (DocumentPage.pageBuilder): drawn over the
 * chart, each between a save and a restore of the drawing state, after the page is laid out. The
 * owner is the page (LegendKeys reaches the page's legend through it).
 */
public final class ShapeSet {
    public final Object owner;
    public final ArrayList<ShapeElement3> shapes;

    public ShapeSet(int initialCapacity, Object owner) {
        this.owner = owner;
        this.shapes = new ArrayList<>(initialCapacity);
    }
}
