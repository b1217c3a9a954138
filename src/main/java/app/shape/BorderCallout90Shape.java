/*
 * Draws a preset callout shape by handing fixed geometry tables and four adjust values to
 * ShapeTemplateRenderer. draw reads the adjust values from the element's shape path and keeps them
 * in angles between calls. It builds a GeometryDef around them and renders inside a saved drawing
 * state, drawing the text before that state is restored. Every instance shares the static tables,
 * and each draw passes them unchanged.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class BorderCallout90Shape extends DrawingObjectShape {

    /**
     * These tables go to GeometryDef as they stand; draw neither reads nor changes their entries.
     */
    public static final IntPoint[] boundsTable = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
    public static final int[] typeTable = new int[]{4, 24576, 32768, 1, 43520, 32768};
    public static final IntPoint[] offsetTable = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    public static final PresetGeom[] styleTable = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
    public static final PairHolder[] rangeTable = new PairHolder[]{new PairHolder(0, 0, 21600, 21600)};
    /**
     * Holds the last adjust values used and persists across draws, so an element whose adjust list
     * is empty reuses whatever the previous draw left here, starting from the same defaults draw
     * uses.
     */
    public int[] angles = new int[]{-1800, 24300, -1800, 4050};

    public BorderCallout90Shape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
        super(context, x, y, element);
    }

    @Override
    public final void draw() {
        Rect2 bounds = new Rect2((int) this.element.x, (int) this.element.y, (int) this.element.width, (int) this.element.height);
        this.context.saveState();
        ArrayList shapePathList = (ArrayList) this.element.shapePath.source;
        // When there are no adjust values, angles is left unchanged.
        if (shapePathList.size() > 0) {
            Iterator it = shapePathList.iterator();
            // Each default is kept unless an item with the matching id (327 to 330) appears, and a
            // later item with the same id overwrites an earlier one. Example: a list holding only
            // id 328 gives {-1800, n_2.y(value), -1800, 4050}.
            int ad0 = -1800;
            int ad3 = 4050;
            int ad1 = 24300;
            int ad2 = -1800;
            while (it.hasNext()) {
                AdjustValue item = (AdjustValue) it.next();
                // Items with any other id are skipped.
                if (item.id == 327) {
                    ad0 = androidx.activity.n_2.y(item.value);
                }
                if (item.id == 328) {
                    ad1 = androidx.activity.n_2.y(item.value);
                }
                if (item.id == 329) {
                    ad2 = androidx.activity.n_2.y(item.value);
                }
                if (item.id == 330) {
                    ad3 = androidx.activity.n_2.y(item.value);
                }
            }
            this.angles = new int[]{ad0, ad1, ad2, ad3};
        }
        GeometryDef definition = new GeometryDef(boundsTable, typeTable, styleTable, this.angles, rangeTable, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, offsetTable);
        // This replaces the element's geometry properties in place, so the change stays on the
        // element after draw returns.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer shape = new ShapeTemplateRenderer(180, (int) this.element.width, (int) this.element.height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, definition);
        int angle = this.element.rotation;
        shape.render(this.context, this.element, bounds);
        // Text is drawn after the shape so it sits on top, and before restoreState so it uses the
        // same saved state.
        drawText();
        this.context.restoreState();
    }
}
