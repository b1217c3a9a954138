/*
 * Draws a preset shape by passing fixed geometry tables and a single adjust value to
 * ShapeTemplateRenderer. draw derives that value from the element's shape path and wraps it in a
 * GeometryDef together with the shared static tables. It then renders the shape and its text
 * inside a saved drawing state, restoring the state once the text is done.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class BracketPairShape extends DrawingObjectShape {

    public static final IntPoint[] boundsTable = new IntPoint[]{new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(Integer.MIN_VALUE, 21600), new IntPoint(-2147483645, 21600), new IntPoint(21600, -2147483646), new IntPoint(21600, -2147483647), new IntPoint(-2147483645, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(Integer.MIN_VALUE, 21600), new IntPoint(-2147483645, 21600), new IntPoint(21600, -2147483646), new IntPoint(21600, -2147483647), new IntPoint(-2147483645, 0)};
    public static final int[] typeTable = new int[]{42753, 1, 43009, 1, 42753, 1, 43009, 1, 24576, 33044, 42753, 1, 43009, 32768, 42753, 1, 43009, 32768};
    public static final IntPoint[] offsetTable = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800)};
    public static final PresetGeom[] styleTable = new PresetGeom[]{new PresetGeom(24576, 320, 327, 0), new PresetGeom(24576, 321, 327, 0), new PresetGeom(40960, 323, 0, 327), new PresetGeom(40960, 322, 0, 327), new PresetGeom(8322, 327, 0, 450), new PresetGeom(8192, 1028, 0, 10800), new PresetGeom(32768, 0, 0, 327), new PresetGeom(40960, 1030, 0, 1029), new PresetGeom(40960, 320, 0, 1031), new PresetGeom(40960, 321, 0, 1031), new PresetGeom(24576, 322, 1031, 0), new PresetGeom(24576, 323, 1031, 0), new PresetGeom(40960, 320, 0, 1029), new PresetGeom(40960, 321, 0, 1029), new PresetGeom(24576, 322, 1029, 0), new PresetGeom(24576, 323, 1029, 0)};
    public static final PairHolder[] rangeTable = new PairHolder[]{new PairHolder(new IntPoint(-2147483640, -2147483639), new IntPoint(-2147483638, -2147483637))};
    /**
     * draw reassigns this on every call before rendering, so the value here is only a placeholder
     * until the first draw.
     */
    public int[] angles = new int[]{3600};

    public BracketPairShape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
        super(context, x, y, element);
    }

    @Override
    public final void draw() {
        Rect2 bounds = new Rect2((int) this.element.x, (int) this.element.y, (int) this.element.width, (int) this.element.height);
        this.context.saveState();
        // Only the first adjust value is read, whatever its id, and it is converted through n_2.y.
        // With an empty list 1800 is used, not the field's initial value.
        if (((ArrayList) this.element.shapePath.source).size() > 0) {
            this.angles = new int[]{androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value)};
        } else {
            this.angles = new int[]{1800};
        }
        // The same width and height pair, 21600, is passed as for the other preset shapes built on
        // GeometryDef here.
        GeometryDef definition = new GeometryDef(boundsTable, typeTable, styleTable, this.angles, rangeTable, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, offsetTable);
        // This overwrites the element's geometry properties in place, so the change stays on the
        // element after draw returns.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        // The first argument, 185, picks the renderer's preset; it is passed through unchanged.
        ShapeTemplateRenderer shape = new ShapeTemplateRenderer(185, (int) this.element.width, (int) this.element.height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, definition);
        int angle = this.element.rotation;
        shape.render(this.context, this.element, bounds);
        // Text goes after the shape so it draws on top, and before restoreState so it shares the
        // saved state.
        drawText();
        this.context.restoreState();
    }
}
