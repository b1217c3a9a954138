/*
 * Draws a callout shape from fixed geometry tables: a square path in a 21600 by 21600 coordinate
 * space, arc points, text-inset guides and a path rectangle. Four adjust values go with these
 * tables, and each element can override them. draw builds an integer Rect2 from the element's
 * bounds and reads any overriding adjust values from the element's shape path. It packs everything
 * into a GeometryDef and renders it through a ShapeTemplateRenderer with type 47, then draws the
 * text. All of this runs between saveState and restoreState on the context, so changes made while
 * rendering are undone afterwards.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

import java.util.ArrayList;
import java.util.Iterator;

public final class BorderCallout1Shape extends DrawingObjectShape {
    public BorderCallout1Shape(BaseDrawingContext context, float x, float y, ShapeElement3 shapeElement) {
        super(context, x, y, shapeElement);
    }

    public static final IntPoint[] pathPoints = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645)};
    public static final int[] pathTypes = {4, 24576, 32768, 1, 43520, 32768};
    public static final PresetGeom[] textInsetGuides = {new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
    public static final IntPoint[] arcPoints = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(-2147483648, -2147483647)};
    public static final PairHolder[] pathRect = {new PairHolder(0, 0, 21600, 21600)};
    /**
     * The four adjust values handed to GeometryDef. draw replaces this instance field only when
     * the shape path has entries, so a later draw with an empty path reuses the last values, not
     * these defaults.
     */
    public int[] textInsets = {-8280, 24300, -1800, 4050};

    @Override
    public void draw() {
        // Casting truncates the float bounds toward zero, so an x of 10.7 becomes 10.
        int x = (int) this.element.x;
        int y = (int) this.element.y;
        int width = (int) this.element.width;
        int height = (int) this.element.height;
        Rect2 rect = new Rect2(x, y, width, height);
        this.context.saveState();
        // The source must be an ArrayList whose entries are AdjustValue; any other type fails with
        // ClassCastException at the casts below.
        ArrayList shapePath = (ArrayList) this.element.shapePath.source;
        if (shapePath.size() > 0) {
            Iterator iterator = shapePath.iterator();
            // These start from the same defaults as textInsets, so an id that is missing keeps its
            // default; if an id repeats, the last entry wins.
            int adjust1 = -8280;
            int adjust2 = 24300;
            int adjust3 = -1800;
            int adjust4 = 4050;
            // properties 327 to 330 override the default adjust values
            while (iterator.hasNext()) {
                AdjustValue property = (AdjustValue) iterator.next();
                if (property.id == 327) {
                    adjust1 = androidx.activity.n_2.y(property.value);
                }
                if (property.id == 328) {
                    adjust2 = androidx.activity.n_2.y(property.value);
                }
                if (property.id == 329) {
                    adjust3 = androidx.activity.n_2.y(property.value);
                }
                if (property.id == 330) {
                    adjust4 = androidx.activity.n_2.y(property.value);
                }
            }
            // A fresh array is stored, so the GeometryDef built below sees exactly the four values
            // gathered from this path.
            textInsets = new int[]{adjust1, adjust2, adjust3, adjust4};
        }
        GeometryDef geometryDef = new GeometryDef(pathPoints, pathTypes, textInsetGuides, textInsets, pathRect, 21600, 21600, -2147483648, -2147483648, arcPoints);
        if (!this.element.geometry.isEnabled()) {
        } else {
            // When geometry is enabled, its properties are replaced with white before the renderer
            // reads them.
            this.element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(47, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        renderer.render(this.context, this.element, rect);
        this.drawText();
        this.context.restoreState();
    }
}
