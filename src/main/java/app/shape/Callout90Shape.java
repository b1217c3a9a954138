/*
 * Draws a callout shape by passing fixed path, guide, bounds and text-area tables in a 21600 by
 * 21600 coordinate space, plus four adjustable values, to a ShapeTemplateRenderer, and then draws
 * the shape's text. The adjustable values live in marginValues, which draw() rebuilds from the
 * element's adjust list whenever that list is non-empty. All drawing happens between a saveState
 * and a restoreState on the shared drawing context.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class Callout90Shape extends DrawingObjectShape {
    public static final IntPoint[] pathPoints = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
    public static final PresetGeom[] gridStyles = {new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
    public static final int[] pathTypes = {4, 24576, 32784, 1, 43520, 32768};
    public static final PairHolder[] viewBounds = {new PairHolder(0, 0, 21600, 21600)};
    public static final IntPoint[] arcPoints = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    /**
     * These values go to GeometryDef as the adjustable inputs and persist between draw() calls, so
     * when an element's adjust list is empty, the values set by the last non-empty list are
     * reused.
     */
    public int[] marginValues = {-1800, 24300, -1800, 4050};

    public Callout90Shape(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 autoShapeElement) {
        super(baseDrawingContext, f, f2, autoShapeElement);
    }

    @Override
    public final void draw() {
        // The bounds are truncated to int, and the truncated width and height also size the
        // renderer.
        int i = (int) this.element.x;
        int i2 = (int) this.element.y;
        int i3 = (int) this.element.width;
        int i4 = (int) this.element.height;
        Rect2 rectangle = new Rect2(i, i2, i3, i4);
        this.context.saveState();
        this.context.getClass();
        ArrayList items = (ArrayList) this.element.shapePath.source;
        // Adjust values 327-330 replace the default margins
        if (items.size() > 0) {
            // Each call with a non-empty list starts again from these defaults, so an id missing
            // from the list gets its default rather than an earlier value; if an id appears twice,
            // the one later in the list wins.
            int i5 = -1800;
            int i6 = 24300;
            int i7 = -1800;
            int i8 = 4050;
            for (Object item : items) {
                AdjustValue adjustValue = (AdjustValue) item;
                if (adjustValue.id == 327) {
                    i5 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    i6 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 329) {
                    i7 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 330) {
                    i8 = androidx.activity.n_2.y(adjustValue.value);
                }
            }
            this.marginValues = new int[]{i5, i6, i7, i8};
        }
        // The two 21600 arguments match the coordinate range used by every static point table
        // above.
        GeometryDef shapeInfo = new GeometryDef(pathPoints, pathTypes, gridStyles, this.marginValues, viewBounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, arcPoints);
        // When the geometry flag is enabled, its fill properties are overwritten with white before
        // the renderer reads them.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer shapeRenderer4 = new ShapeTemplateRenderer(178, i3, i4, this.element.border.format, this.element.border.scale, this.element.geometry.properties, shapeInfo);
        ShapeElement3 element = this.element;
        int rotation = element.rotation;
        shapeRenderer4.render(this.context, element, rectangle);
        // Text is drawn after the shape outline, and restoreState must come after both to undo the
        // saveState taken before rendering.
        drawText();
        this.context.restoreState();
    }

}
