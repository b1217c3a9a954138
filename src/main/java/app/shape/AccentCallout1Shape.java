/*
 * Renders an accent callout preset shape. draw() truncates the element's bounds to ints and merges
 * up to four adjust values from the element's path source into the adjustments field. It passes
 * those values, with the static point, type, segment and bound tables, to a GeometryDef in a 21600
 * by 21600 coordinate space. A ShapeTemplateRenderer paints the result, text is drawn on top, and
 * the context state saved at the start is restored.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class AccentCallout1Shape extends DrawingObjectShape
{
    public static final IntPoint[] DEFAULT_POINTS = new IntPoint[] { new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE + 1), new IntPoint(Integer.MIN_VALUE + 2, Integer.MIN_VALUE + 3), new IntPoint(Integer.MIN_VALUE + 2, 0), new IntPoint(Integer.MIN_VALUE + 2, 21600) };
    public static final int[] DEFAULT_TYPES = new int[] { 4, 24576, 32784, 1, 43520, 32768, 1, 43520, 32803 };
    public static final IntPoint[] ARC_POINTS = new IntPoint[] { new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE + 1) };
    public static final PresetGeom[] SEGMENT_DATA = new PresetGeom[] { new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0) };
    public static final PairHolder[] BOUNDS = new PairHolder[] { new PairHolder(0, 0, 21600, 21600) };
    /**
     * Starts with the same four values draw() uses as defaults. draw() replaces the whole array
     * only when the element has adjust entries, so with an empty list the values from the last
     * such draw, or these, are kept.
     */
    public int[] adjustments = { -8280, 24300, -1800, 4050 };
    
    public AccentCallout1Shape(final BaseDrawingContext canvas, final float x, final float y, final ShapeElement3 shapeElement3) {
        super(canvas, x, y, shapeElement3);
    }
    
    @Override
    public final void draw() {
        // The casts truncate the float bounds toward zero, so a width of 120.9 becomes 120 in both
        // the rectangle and the renderer.
        final int left = (int)this.element.x;
        final int top = (int)this.element.y;
        final int width = (int)this.element.width;
        final int height = (int)this.element.height;
        final Rect2 rectF2 = new Rect2(left, top, width, height);
        this.context.saveState();
        this.context.getClass();
        final ArrayList items = (ArrayList) this.element.shapePath.source;
        if (items.size() > 0) {
            // properties 327-330 override the four adjust values
            final Iterator iterator = items.iterator();
            // Defaults restart on each draw, so an id absent from the list falls back to these
            // values rather than keeping the previous draw's value.
            int adj1 = -8280;
            int adj2 = 24300;
            int adj3 = -1800;
            int adj4 = 4050;
            while (iterator.hasNext()) {
                final AdjustValue adjustValue = (AdjustValue) iterator.next();
                // The checks are separate ifs and the loop never stops early, so with duplicate
                // ids the last entry wins, and unknown ids are ignored.
                if (adjustValue.id == 327) {
                    adj1 = n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    adj2 = n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 329) {
                    adj3 = n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 330) {
                    adj4 = n_2.y(adjustValue.value);
                }
            }
            this.adjustments = new int[] { adj1, adj2, adj3, adj4 };
        }
        final GeometryDef shapeGeom = new GeometryDef(AccentCallout1Shape.DEFAULT_POINTS, AccentCallout1Shape.DEFAULT_TYPES, AccentCallout1Shape.SEGMENT_DATA, this.adjustments, AccentCallout1Shape.BOUNDS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, AccentCallout1Shape.ARC_POINTS);
        // When the geometry flag is set, its properties are replaced with white before they reach
        // the renderer.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        final ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(44, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, shapeGeom);
        final ShapeElement3 m2 = this.element;
        final int rotation = m2.rotation;
        shapeRenderer5.render(this.context, m2, rectF2);
        // Text is drawn after the shape so it sits above it, and both stay inside the state saved
        // at the start.
        this.drawText();
        this.context.restoreState();
    }
}
