/*
 * Draws a preset frame shape for a drawing element. It builds a GeometryDef from static range,
 * flag and formula tables plus two per-instance sizes, then hands it to a ShapeTemplateRenderer.
 * draw reads the element's box truncated to whole numbers and updates the sizes from the element's
 * adjust values when any exist. It renders the shape and its text between saveState and
 * restoreState on the drawing context.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class BorderFrame extends DrawingObjectShape {
    public static final IntPoint[] ranges = {new IntPoint(0, 21600), new IntPoint(0, 12160), new IntPoint(12427, -2147483647),
            new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(21600, 6079),
            new IntPoint(Integer.MIN_VALUE, 12158), new IntPoint(Integer.MIN_VALUE, -2147483646),
            new IntPoint(12427, -2147483646), new IntPoint(-2147483644, 12160), new IntPoint(-2147483644, 21600)};
    public static final int[] flags = {1, 43009, 6, 42753, 1, 24576, 32768};
    public static final PresetGeom[] shapes;
    /**
     * These two sizes go to GeometryDef, and draw replaces them only when adjust values are
     * present, so a later draw with none keeps whatever an earlier draw set.
     */
    public int[] sizes = {15100, 2900};

    static {
        new IntPoint(Integer.MIN_VALUE, 0);
        new IntPoint(Integer.MIN_VALUE, 12158);
        new IntPoint(-2147483645, 21600);
        new IntPoint(21600, 6079);
        shapes = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(32768, 12158, 0, 328),
                new PresetGeom(32768, 6079, 0, 328), new PresetGeom(8193, 1027, 2, 1), new PresetGeom(32768, 21600, 0, 1030),
                new PresetGeom(24576, 1032, 1031, 6079), new PresetGeom(32768, 6079, 0, 328), new PresetGeom(32768, 21600, 0, 327)};
        new PairHolder(12427, -2147483647, -2147483643, -2147483646);
    }

    public BorderFrame(BaseDrawingContext baseDrawingContext, float f10, float f11, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, f10, f11, shapeElement3);
    }

    @Override
    public final void draw() {
        ShapeElement3 shapeElement3 = this.element;
        // Casting to int drops the fraction, so the rectangle and the renderer's width and height
        // are whole numbers; 10.7 becomes 10.
        int i10 = (int) shapeElement3.x;
        int i11 = (int) shapeElement3.y;
        int i12 = (int) shapeElement3.width;
        int i13 = (int) shapeElement3.height;
        Rect2 rect2 = new Rect2((float) i10, (float) i11, (float) i12, (float) i13);
        // Paired with restoreState at the end, so state changes made while rendering and in
        // drawText do not carry over to later drawing.
        this.context.saveState();
        // Adjust values 327 and 328 override the two default frame sizes.
        if (((ArrayList) this.element.shapePath.source).size() > 0) {
            int size = ((ArrayList) this.element.shapePath.source).size();
            // These defaults differ from the field's: the second size starts at 2100, not 2900.
            // One entry with id 327 gives {that entry's converted value, 2100}. Three or more
            // entries match no branch and give {15100, 2100}.
            int i14 = 2100;
            int i15 = 15100;
            if (size != 1) {
                if (size == 2) {
                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                        i15 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                        i14 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        // With ids 327 then 329, only the first size is taken, the 329 value is
                        // ignored and the second size stays 2100.
                        i15 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        // With ids 328 then 329, the second size comes from the first entry and
                        // the first size stays 15100.
                        i14 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    } else {
                        // An unrecognised pair zeroes both sizes instead of keeping defaults; ids
                        // 329 then 327, in that order, give {0, 0}.
                        i14 = 0;
                        i15 = 0;
                    }
                }
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                i15 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                i14 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
            } else {
                i14 = 0;
                i15 = 0;
            }
            // The array holds the id-327 size first and the id-328 size second, the reverse of the
            // local variable order.
            this.sizes = new int[]{i15, i14};
        }
        GeometryDef drawParams = new GeometryDef(ranges, flags, shapes, this.sizes, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
        // When geometry is enabled, its properties are overwritten with white before they reach
        // the renderer, and the element keeps that change.
        if (this.element.geometry.isEnabled()) {
            ShapeElement3 shapeElement32 = this.element;
            shapeElement32.geometry.properties = Color2.white();
        }
        // Receives the truncated width and height, the border format and scale, the geometry
        // properties (white if just replaced) and the geometry built above.
        ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(91, i12, i13, this.element.border.format, this.element.border.scale, this.element.geometry.properties, drawParams);
        ShapeElement3 shapeElement33 = this.element;
        int order = shapeElement33.rotation;
        shapeRenderer5.render(this.context, shapeElement33, rect2);
        // Runs after render and before restoreState, so it draws under the same saved state as the
        // shape.
        drawText();
        this.context.restoreState();
    }
}
