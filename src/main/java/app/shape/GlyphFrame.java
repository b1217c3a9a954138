/*
 * Draws a preset shape from three adjustable sizes. It scans the element's adjust values for ids
 * 327, 328 and 329, builds a GeometryDef from the static tables and hands it to a
 * ShapeTemplateRenderer. Unlike BorderFrame, draw neither saves and restores the context nor draws
 * text. It also passes an empty range array where BorderFrame passes null.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class GlyphFrame extends DrawingObjectShape {
    public static final IntPoint[] ranges = {new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0),
            new IntPoint(-2147483647, -2147483646), new IntPoint(-2147483647, -2147483645),
            new IntPoint(-2147483647, -2147483644), new IntPoint(-2147483643, -2147483642),
            new IntPoint(-2147483641, -2147483642), new IntPoint(-2147483640, -2147483642),
            new IntPoint(-2147483639, -2147483638), new IntPoint(-2147483639, -2147483637),
            new IntPoint(-2147483639, -2147483636), new IntPoint(-2147483635, 21600), new IntPoint(21600, 21600)};
    public static final int[] flags = {8196, 32768};
    public static final PresetGeom[] shapes = {new PresetGeom(8193, 327, 1, 2), new PresetGeom(8192, 327, 0, 0), new PresetGeom(8193, 328, 1, 4),
            new PresetGeom(8193, 328, 1, 2), new PresetGeom(8193, 328, 3, 4), new PresetGeom(24578, 1031, 327, 0), new PresetGeom(8192, 328, 0, 0),
            new PresetGeom(24578, 327, 329, 0), new PresetGeom(24578, 1031, 329, 0), new PresetGeom(8192, 329, 0, 0),
            new PresetGeom(24578, 328, 1035, 0), new PresetGeom(8194, 328, 21600, 0), new PresetGeom(8194, 1035, 21600, 0),
            new PresetGeom(8194, 329, 21600, 0)};
    public static final IntPoint[] emptyRanges = new IntPoint[0];
    /**
     * Kept across draws; only a non-empty adjust list replaces it.
     */
    public int[] sizes = {0, 0, 0};

    public GlyphFrame(BaseDrawingContext baseDrawingContext, float f10, float f11, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, f10, f11, shapeElement3);
    }

    @Override
    public final void draw() {
        ShapeElement3 shapeElement3 = this.element;
        int i10 = (int) shapeElement3.x;
        int i11 = (int) shapeElement3.y;
        int i12 = (int) shapeElement3.width;
        int i13 = (int) shapeElement3.height;
        // Coordinates are truncated to int first, so any fraction is dropped before the rectangle
        // is built.
        Rect2 rect2 = new Rect2((float) i10, (float) i11, (float) i12, (float) i13);
        ArrayList values = (ArrayList) shapeElement3.shapePath.source;
        if (values.size() > 0) {
            Iterator it = values.iterator();
            // Reset on every draw, so any of the three ids missing from a non-empty list gives 0
            // for that size rather than the previous value.
            int i14 = 0;
            int i15 = 0;
            int i16 = 0;
            // List order does not matter and unknown ids are skipped. When an id repeats, the last
            // one wins: id 328 given as 5 and then 9 ends with the size from the 9 entry.
            while (it.hasNext()) {
                AdjustValue adjustValue = (AdjustValue) it.next();
                if (adjustValue.id == 327) {
                    i14 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    i15 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 329) {
                    i16 = androidx.activity.n_2.y(adjustValue.value);
                }
            }
            this.sizes = new int[]{i14, i15, i16};
        }
        // Null and the two Integer.MIN_VALUE arguments fill the GeometryDef arguments that
        // this shape does not use.
        GeometryDef drawParams = new GeometryDef(ranges, flags, shapes, this.sizes, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyRanges);
        // Receives the truncated width and height together with the element's border format, scale
        // and geometry properties as they are.
        ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(40, i12, i13, this.element.border.format, this.element.border.scale, this.element.geometry.properties, drawParams);
        ShapeElement3 shapeElement32 = this.element;
        int order = shapeElement32.rotation;
        shapeRenderer5.render(this.context, shapeElement32, rect2);
    }
}
