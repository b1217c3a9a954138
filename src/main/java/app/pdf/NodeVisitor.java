/*
 * Base visitor for the drawing-node tree: every callback is a no-op for subclasses to override,
 * and a node such as PointNode calls its visit method, then Group.accept, then endNode. It also
 * carries shared working state for subclasses: three lists under the integer keys 1, 2 and 4, a
 * cache map, pending and completed lists, a paint setting and a font fallback context.
 */
package app.pdf;

import app.shape.CellType;
import app.shape.Event;
import app.shape.FontFallback;

import java.util.ArrayList;
import java.util.HashMap;

public class NodeVisitor {
    public boolean detached;
    /**
     * Both constructors fill this with exactly three lists, under keys 1, 2 and 4, which
     * clearBuckets relies on being present.
     */
    public final HashMap bucketsByKind = new HashMap();
    public final HashMap cache = new HashMap();
    public final ArrayList pending = new ArrayList();
    public final ArrayList completed = new ArrayList();
    public CellType paint;
    public FontFallback context;

    public void visitClip(FontNameRef fontnameref) {}

    public void visitGroup(ColorOp arc) {}

    public void visitImage(TilingElement tilingelement) {}

    public void visitFilter(Filter filter) {}

    public void visitText(TextBox textbox) {}

    public void visitStroke(Stroke stroke) {}

    public void visitMask(FontDataFile fontdatafile) {}

    public void visitPointNode(PointNode pointnode) {}

    public void visitPath(ShapePath path) {}

    public void visitPathStyle(PathBuilder pathbuilder) {}

    public void visitPolyline(PointList pointlist) {}

    public void visitEvent(Event event) {}

    public void visitEnd() {}

    public void afterImage(TilingElement tilingelement) {}

    public void afterPath(ShapePath path) {}

    public void afterPathStyle(PathBuilder pathbuilder) {}

    public void endNode() {}

    /**
     * Empties the three lists in place rather than replacing them, so references to them held
     * elsewhere stay valid.
     */
    public final void clearBuckets() {
        (((ArrayList) bucketsByKind.get(Integer.valueOf(1)))).clear();
        (((ArrayList) bucketsByKind.get(Integer.valueOf(2)))).clear();
        (((ArrayList) bucketsByKind.get(Integer.valueOf(4)))).clear();
    }

    public NodeVisitor(FontFallback fontfallback) {
        detached = false;
        paint = CellType.DEFAULT;
        context = fontfallback;
        bucketsByKind.put(Integer.valueOf(1), new ArrayList());
        bucketsByKind.put(Integer.valueOf(2), new ArrayList());
        bucketsByKind.put(Integer.valueOf(4), new ArrayList());
    }

    /**
     * The delegated constructor sets detached to false, so it must be set to true after that call;
     * a detached visitor has a null context.
     */
    public NodeVisitor() {
        this(null);
        detached = true;
    }

    /** The pages handed over so far end a section (a sheet or a print area); no-op here like every callback. */
    public void endSection() {}
}
