/*
 * Draws a preset shape from fixed geometry tables and six per-element adjust values, working in a
 * 21600 by 21600 coordinate space. draw takes the element's truncated position and size and reads
 * any adjust values from the element's shape-path list into adjustValues_C. It then builds a
 * GeometryDef from the static tables and hands it to ShapeTemplateRenderer with the constant 42,
 * then draws text. All drawing happens between a saveState and a restoreState on the shared
 * context.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class ArcPathLayout extends DrawingObjectShape {
    /**
     * PRESETS_C, MODES_C, PATH_OPS_C, BOUNDS_C and PRESETS_D are passed unchanged into every
     * GeometryDef that draw builds, so only the adjust values differ between elements.
     */
    public static final IntPoint[] PRESETS_C = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643)};
    public static final int[] MODES_C = {4, 24576, 32784, 2, 43520, 32768};
    public static final IntPoint[] PRESETS_D = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    public static final PresetGeom[] PATH_OPS_C = {new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
    public static final PairHolder[] BOUNDS_C = {new PairHolder(0, 0, 21600, 21600)};
    /**
     * draw replaces this array only when the element's list is non-empty, so an empty list reuses
     * whatever the last draw stored, which starts as these defaults.
     */
    public int[] adjustValues_C = {-10080, 24300, -3600, 4050, -1800, 4050};

    public ArcPathLayout(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, f, f2, shapeElement3);
    }

    @Override
    public final void draw() {
        ShapeElement3 shapeElement3 = this.element;
        int i6 = (int) shapeElement3.x;
        int i7 = (int) shapeElement3.y;
        int i8 = (int) shapeElement3.width;
        int i9 = (int) shapeElement3.height;
        Rect2 baseRect2 = new Rect2(i6, i7, i8, i9);
        this.context.saveState();
        ArrayList values = (ArrayList) this.element.shapePath.source;
        if (values.size() > 0) {
            // The locals start at the same defaults as the field, so an id missing from the list
            // resets that slot instead of keeping an earlier draw's value: a list holding only id
            // 329 with value v gives {-10080, 24300, y(v), 4050, -1800, 4050}.
            int i = -10080;
            int i2 = 24300;
            int i3 = -3600;
            int i4 = 4050;
            int i5 = -1800;
            int i10 = 4050;
            // Ids 327 to 332 select the six adjust values in order
            for (Object item : values) {
                // Every list entry is cast, so an entry of another type throws ClassCastException;
                // a repeated id lets the later entry win, and ids outside 327 to 332 are ignored.
                AdjustValue adjustValue = (AdjustValue) item;
                if (adjustValue.id == 327) {
                    i = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    i2 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 329) {
                    i3 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 330) {
                    i4 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 331) {
                    i5 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 332) {
                    i10 = androidx.activity.n_2.y(adjustValue.value);
                }
            }
            this.adjustValues_C = new int[]{i, i2, i3, i4, i5, i10};
        }
        GeometryDef geometryDef = new GeometryDef(PRESETS_C, MODES_C, PATH_OPS_C, this.adjustValues_C, BOUNDS_C, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, PRESETS_D);
        // The white properties are written onto the element itself, so they persist after this
        // draw.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        // The element's border format and scale go to the renderer together with the int width and
        // height, and text is drawn after the shape so it sits on top.
        new ShapeTemplateRenderer(42, i8, i9, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef).render(this.context, this.element, baseRect2);
        drawText();
        this.context.restoreState();
    }
}
