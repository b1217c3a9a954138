/*
 * Draws one preset shape. It reads the element's bounds and merges adjust values 327 to 330 from
 * the shape path over the defaults. It then builds a GeometryDef from the static path tables and
 * renders it before drawing the text. Rendering and drawText both run between saveState and
 * restoreState, so they share one context state, and that order must be kept.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

/**
 * Preset geometry in a 21600 by 21600 coordinate space, drawn through ShapeTemplateRenderer with four
 * adjust values.
 */
public final class ShapePathEngine extends DrawingObjectShape {
    public static final IntPoint[] pathPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483646, 0), new IntPoint(-2147483646, 21600)};
    public static final int[] pathFlags = new int[]{0x4, 0x6000, 0x8000, 0x1, 0xAA00, 0x8000, 0x1, 0xAA00, 0x8023};
    public static final IntPoint[] guidePoints = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    public static final PresetGeom[] adjustValues = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
    public static final PairHolder[] textRectangles = new PairHolder[]{new PairHolder(0, 0, 21600, 21600)};
    /**
     * Defaults used when the shape path carries no adjust values. After a draw replaces them, the
     * new values stay on this instance and are used by later draws that supply none.
     */
    public int[] adjustments = new int[]{-8280, 24300, -1800, 4050};

    public ShapePathEngine(BaseDrawingContext view, float x, float y, ShapeElement3 tag) {
        super(view, x, y, tag);
    }

    @Override
    public final void draw() {

        ShapeElement3 el = this.element;
        // The int casts truncate toward zero, so an x of 10.9 becomes 10.
        int left = (int) el.x;
        int top = (int) el.y;
        int width = (int) el.width;
        int height = (int) el.height;

        Rect2 shapeRect = new Rect2(left, top, width, height);

        this.context.saveState();

        // The source must be a list of AdjustValue. A different element type fails when the loop
        // reads it.
        ArrayList<AdjustValue> adj = (ArrayList<AdjustValue>) this.element.shapePath.source;
        if (adj.size() > 0) {
            // Each of the four starts at its default and is overwritten only by a value with a
            // matching id. If an id repeats, the last one wins, and ids outside 327 to 330 are
            // ignored. Values that are not supplied fall back to their defaults, not to an earlier
            // draw's values.
            int adj0 = -8280;
            int adj1 = 24300;
            int adj2 = -1800;
            int adj3 = 4050;

            for (AdjustValue val : adj) {
                if (val.id == 327) {
                    adj0 = androidx.activity.n_2.y(val.value);
                }
                if (val.id == 328) {
                    adj1 = androidx.activity.n_2.y(val.value);
                }
                if (val.id == 329) {
                    adj2 = androidx.activity.n_2.y(val.value);
                }
                if (val.id == 330) {
                    adj3 = androidx.activity.n_2.y(val.value);
                }
            }
            adjustments = new int[]{adj0, adj1, adj2, adj3};
        }
        // Uses adjustments as they stand, whether just rebuilt above or left over from
        // construction or an earlier draw.
        GeometryDef geom = new GeometryDef(pathPoints, pathFlags, adjustValues, adjustments, textRectangles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
        // The properties must be overwritten with white before the renderer is built, because the
        // renderer takes sp.geometry.properties at construction.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeElement3 sp = this.element;
        ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(50, width, height, sp.border.format, sp.border.scale, sp.geometry.properties, geom);
        int rotation = this.element.rotation;
        renderer.render(this.context, sp, shapeRect);
        // Text is drawn after the shape so it lies on top, and before restoreState so it is still
        // inside the saved state.
        this.drawText();
        this.context.restoreState();

    }
}
