/*
 * Reads two adjust values from the element's shape path source, builds a GeometryDef from the
 * static tables plus those values, and hands it to a ShapeTemplateRenderer for template 35, which
 * draws into a rectangle of the element's size. The angles field keeps the last values read, so a
 * later draw whose source list is empty reuses them.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Renders preset shape 35 from the adjust values with ids 327 and 328.
 */
public final class BentConnector4Shape
extends DrawingObjectShape {

    public static final IntPoint[] signPositions = new IntPoint[]{new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(21600, -2147483647), new IntPoint(21600, 21600)};
    public static final int[] flags = new int[]{4, 32768};
    public static final IntPoint[] emptyPositions = new IntPoint[]{};
    public static final PresetGeom[] planetData = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0)};
    /**
     * Starts at 10800 for both values, and draw replaces it only when the source list is
     * non-empty.
     */
    public int[] angles = new int[]{10800, 10800};

    public BentConnector4Shape(BaseDrawingContext context, float f, float f2, ShapeElement3 element) {
        super(context, f, f2, element);
    }

    @Override
    public final void draw() {
        // The float width and height are truncated to int before they size both the template and
        // the target rectangle.
        int n2 = (int)this.element.width;
        int n3 = (int)this.element.height;
        // The cast assumes the source holds AdjustValue entries; entries of another type would
        // fail when read in the loop.
        ArrayList<AdjustValue> arrayList = (ArrayList<AdjustValue>)this.element.shapePath.source;
        int n4 = arrayList.size();
        int n5 = 10800;
        if (n4 > 0) {
            Iterator<AdjustValue> iterator = arrayList.iterator();
            int n6 = 10800;
            // If an id appears more than once, the last entry wins; an id that never appears keeps
            // 10800.
            while (iterator.hasNext()) {
                AdjustValue object2 = iterator.next();
                if (object2.id == 327) {
                    n5 = androidx.activity.n_2.y(object2.value);
                }
                if (object2.id == 328) {
                    n6 = androidx.activity.n_2.y(object2.value);
                }
            }
            this.angles = new int[]{n5, n6};
        }
        GeometryDef geometryDef = new GeometryDef(signPositions, flags, planetData, this.angles, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPositions);
        int n7 = 35;
        ShapeTemplateRenderer cHICustomShape = new ShapeTemplateRenderer(n7, n2, n3, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        int n8 = this.element.rotation;
        float n = 0.0f;
        // Only a hidden element with a negative first value is shifted: for n5 = -10800 and width
        // 200, n = -10800 / 21600 * -200 = 100.
        if (!this.element.visible && n5 < 0) {
            n = (float)n5 / 21600.0f * (float)(-n2);
        }
        Rect2 rectF2 = new Rect2(n, 0, n2, n3);
        cHICustomShape.render(this.context, this.element, rectF2);
    }
}
