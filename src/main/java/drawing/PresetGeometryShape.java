/*
 * Renders a fixed preset outline from static vertex, segment, formula, text-rectangle and
 * connection tables on a 21600 by 21600 grid, tuned by three adjust values. draw reads overrides
 * from the element's adjust list and stores them in adjustValues. It then builds a GeometryDef
 * from the tables, hands it to a ShapeTemplateRenderer of kind 103 with the element's size and
 * border, and draws the text. All of this runs between saveState and restoreState on the context.
 */
package drawing;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.shape.*;

public final class PresetGeometryShape extends DrawingObjectShape {
    public static final IntPoint[] CONNECTION_POINTS = {new IntPoint(0, -2147483626), new IntPoint(-2147483646, -2147483631),
            new IntPoint(0, -2147483629), new IntPoint(-2147483646, -2147483630), new IntPoint(21600, -2147483633)};
    public static final PairHolder[] TEXT_RECTS = {new PairHolder(2900, -2147483628, 18700, -2147483627)};
    public static final PresetGeom[] FORMULAS = {new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0),
            new PresetGeom(32768, 21600, 0, 328), new PresetGeom(8192, 329, 0, 0), new PresetGeom(24576, 327, 1027, 0),
            new PresetGeom(57344, 328, 328, 1031), new PresetGeom(8192, 327, 21600, 0), new PresetGeom(24576, 1033, 1030, 0),
            new PresetGeom(8193, 1029, 1, 2), new PresetGeom(40975, 1028, 21600, 1033), new PresetGeom(24576, 1034, 1033, 0),
            new PresetGeom(24591, 1030, 1029, 21600), new PresetGeom(32768, 21600, 0, 1036), new PresetGeom(24576, 1029, 1030, 0),
            new PresetGeom(8193, 1038, 1, 2), new PresetGeom(24576, 1035, 1030, 0), new PresetGeom(40960, 1035, 0, 1027),
            new PresetGeom(24576, 1040, 1027, 0), new PresetGeom(24576, 1039, 1033, 0), new PresetGeom(8193, 327, 2, 7),
            new PresetGeom(40960, 328, 0, 1044), new PresetGeom(8193, 1030, 1, 2)};
    public static final int[] SEGMENTS = {42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768};
    public static final IntPoint[] VERTICES = {new IntPoint(-21600, 0), new IntPoint(21600, -2147483643), new IntPoint(0, 0),
            new IntPoint(21600, -2147483639), new IntPoint(21600, -2147483640), new IntPoint(-21600, -2147483642),
            new IntPoint(21600, -2147483634), new IntPoint(21600, -2147483640), new IntPoint(0, -2147483642),
            new IntPoint(0, 0), new IntPoint(-21600, 0), new IntPoint(21600, -2147483643),
            new IntPoint(-2147483636, -2147483633), new IntPoint(-2147483646, -2147483637),
            new IntPoint(-2147483646, -2147483631), new IntPoint(0, -2147483629), new IntPoint(-2147483646, -2147483630),
            new IntPoint(-2147483646, -2147483632), new IntPoint(-21600, -2147483642), new IntPoint(21600, -2147483634),
            new IntPoint(-2147483646, -2147483632), new IntPoint(-2147483636, -2147483633)};
    /**
     * Defaults used until an element supplies adjust values. draw overwrites this array whenever
     * the list is non-empty, so later draws with an empty list reuse the last values.
     */
    public int[] adjustValues = {13000, 19400, 7200};

    public PresetGeometryShape(BaseDrawingContext context, float x4, float y4, ShapeElement3 shape) {
        super(context, x4, y4, shape);
    }

    @Override
    public final void draw() {
        // Position and size are truncated to whole units before the rectangle is formed.
        int x = (int) this.element.x;
        int y = (int) this.element.y;
        int width = (int) this.element.width;
        int height = (int) this.element.height;
        Rect2 rect2 = new Rect2(x, y, width, height);
        this.context.saveState();
        ArrayList items = (ArrayList) this.element.shapePath.source;
        if (items.size() > 0) {
            int size = items.size();
            int adjust0 = 13000;
            int adjust1 = 19400;
            int adjust2 = 7200;
            // Codes 327, 328 and 329 address the first, second and third adjust value
            if (size == 1) {
                AdjustValue adjustValue = (AdjustValue) items.get(0);
                if (adjustValue.id == 327) {
                    adjust0 = androidx.activity.n_2.y(adjustValue.value);
                } else if (adjustValue.id == 328) {
                    adjust1 = androidx.activity.n_2.y(adjustValue.value);
                } else {
                    adjust2 = androidx.activity.n_2.y(adjustValue.value);
                }
            } else if (size == 2) {
                AdjustValue first = (AdjustValue) items.get(0);
                AdjustValue second = (AdjustValue) items.get(1);
                if (first.id == 327 && second.id == 328) {
                    adjust0 = androidx.activity.n_2.y(first.value);
                    adjust1 = androidx.activity.n_2.y(second.value);
                } else if (first.id == 327 && second.id == 329) {
                    adjust0 = androidx.activity.n_2.y(first.value);
                    adjust2 = androidx.activity.n_2.y(second.value);
                } else if (first.id == 328 && second.id == 329) {
                    adjust1 = androidx.activity.n_2.y(first.value);
                    adjust2 = androidx.activity.n_2.y(second.value);
                } else {
                    adjust0 = 0;
                    adjust1 = 0;
                    adjust2 = 0;
                }
            } else if (size == 3) {
                adjust0 = androidx.activity.n_2.y(((AdjustValue) items.get(0)).value);
                adjust1 = androidx.activity.n_2.y(((AdjustValue) items.get(1)).value);
                adjust2 = androidx.activity.n_2.y(((AdjustValue) items.get(2)).value);
            }
            adjustValues = new int[]{adjust0, adjust1, adjust2};
        }
        // The tables are shared static arrays, so adjustValues is the only argument here that
        // differs between shapes; the 21600 sizes and Integer.MIN_VALUE arguments are passed as
        // given.
        GeometryDef geometryDef = new GeometryDef(VERTICES, SEGMENTS, FORMULAS, adjustValues, TEXT_RECTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, CONNECTION_POINTS);
        // When geometry is enabled, its properties are replaced with white on the element itself,
        // so the change persists after this draw.
        if (this.element.geometry.isEnabled()) {
            ShapeElement3 shapeElement3 = this.element;
            shapeElement3.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(103, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        shapeRenderer5.render(this.context, this.element, rect2);
        // Text is drawn after the outline and before the state is restored, so it uses the same
        // saved context state.
        drawText();
        this.context.restoreState();
    }
}
