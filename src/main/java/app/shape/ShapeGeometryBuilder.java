/*
 * Draws one preset shape. It reads up to three adjust values from the element's shape path, stores
 * them in defaultSizes, and builds a GeometryDef from those sizes and the static tables below. A
 * ShapeTemplateRenderer paints that geometry into the element's rectangle and the text is drawn
 * next, all between saveState and restoreState on the drawing context.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class ShapeGeometryBuilder extends DrawingObjectShape {

    /**
     * Holds sizes for ids 327, 328 and 329 in that order. draw replaces this array whenever adjust
     * values exist, so a later draw with none reuses the last values rather than these defaults.
     */
    public int[] defaultSizes = {13000, 19400, 7200};

    @Override
    public final void draw() {
        ShapeElement3 element = this.element;
        // Bounds are truncated to int, and the width and height also size the template renderer.
        int x = (int) element.x;
        int y = (int) element.y;
        int width = (int) element.width;
        int height = (int) element.height;
        Rect2 rectangle = new Rect2(x, y, width, height);
        this.context.saveState();
        this.context.getClass();
        // adjust values override the defaults by their ids 327, 328 and 329
        if (((ArrayList) this.element.shapePath.source).size() > 0) {
            int size = ((ArrayList) this.element.shapePath.source).size();
            int second = 19400;
            int first = 13000;
            int third = 7200;
            // A single value is matched by id, and any id other than 327 or 328 goes to the third
            // slot. Three values are taken by position without checking ids. More than three
            // values leave the defaults in place.
            if (size == 1) {
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                    first = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                    second = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                } else {
                    third = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                }
            } else if (size != 2) {
                if (size == 3) {
                    first = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    second = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                    third = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value);
                }
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                first = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                second = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                first = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                third = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                second = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                third = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
            } else {
                // Two values must come in id order 327 and 328, 327 and 329, or 328 and 329. Any
                // other pair, including a reversed one, sets all three sizes to 0.
                third = 0;
                second = 0;
                first = 0;
            }
            this.defaultSizes = new int[]{first, second, third};
        }
        // Only the sizes vary between shapes, because the guide, formula, path and connection
        // tables are static and shared by every instance.
        GeometryDef variablesVector = new GeometryDef(guideValues, guideFormulas, pathSegments, this.defaultSizes, pathElements, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);
        // When the geometry is enabled its properties become white before the renderer reads them,
        // and the change stays on the element.
        if ((this.element.geometry.isEnabled())) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeElement3 current = this.element;

        // The renderer is sized with the truncated width and height, and the rectangle gives the
        // position at render time.
        ShapeTemplateRenderer shapeRenderer = new ShapeTemplateRenderer(104, width, height, current.border.format, current.border.scale, current.geometry.properties, variablesVector);
        current = this.element;
        int rotation = current.rotation;
        shapeRenderer.render(this.context, current, rectangle);
        // Text is drawn after the shape and still inside the saved drawing state.
        this.drawText();
        this.context.restoreState();
    }


    /**
     * Passes every argument to DrawingObjectShape unchanged.
     */
    public ShapeGeometryBuilder(BaseDrawingContext context, float f, float f2, ShapeElement3 element) {
        super(context, f, f2, element);
    }


    /**
     * Coordinate pairs given to GeometryDef as its first argument.
     */
    public static final IntPoint[] guideValues = {
            new IntPoint(0, -21600),
            new IntPoint(-2147483643, 21600),
            new IntPoint(0, 0),
            new IntPoint(-2147483639, 21600),
            new IntPoint(-2147483640, 21600),
            new IntPoint(-2147483642, -21600),
            new IntPoint(-2147483634, 21600),
            new IntPoint(-2147483640, 21600),
            new IntPoint(-2147483642, 0),
            new IntPoint(0, 0),
            new IntPoint(0, -21600),
            new IntPoint(-2147483643, 21600),
            new IntPoint(-2147483633, -2147483636),
            new IntPoint(-2147483637, -2147483646),
            new IntPoint(-2147483631, -2147483646),
            new IntPoint(-2147483629, 0),
            new IntPoint(-2147483630, -2147483646),
            new IntPoint(-2147483632, -2147483646),
            new IntPoint(-2147483642, -21600),
            new IntPoint(-2147483634, 21600),
            new IntPoint(-2147483632, -2147483646),
            new IntPoint(-2147483633, -2147483636)
    };

    /**
     * Formula words passed to GeometryDef right after guideValues.
     */
    public static final int[] guideFormulas = {
        0xa304, 0x1, 0xa504, 0x1, 0x6000, 0x8002, 0xa304, 0x4, 0xa504, 0x6000, 0x8000
    };

    /**
     * Connection sites, passed as the last GeometryDef argument.
     */
    public static final IntPoint[] connectionSites = {
            new IntPoint(-2147483629, 0),
            new IntPoint(-2147483631, -2147483646),
            new IntPoint(-2147483626, 0),
            new IntPoint(-2147483633, 21600),
            new IntPoint(-2147483630, -2147483646)
    };

    /**
     * Path entries, of which the first three name ids 327, 328 and 329, the same ids draw reads
     * from adjust values.
     */
    public static final PresetGeom[] pathSegments = {
            new PresetGeom(8192, 327, 0, 0),
            new PresetGeom(8192, 328, 0, 0),
            new PresetGeom(8192, 329, 0, 0),
            new PresetGeom(32768, 21600, 0, 328),
            new PresetGeom(8192, 329, 0, 0),
            new PresetGeom(24576, 327, 1027, 0),
            new PresetGeom(57344, 328, 328, 1031),
            new PresetGeom(8192, 327, 21600, 0),
            new PresetGeom(24576, 1033, 1030, 0),
            new PresetGeom(8193, 1029, 1, 2),
            new PresetGeom(40975, 1028, 21600, 1033),
            new PresetGeom(24576, 1034, 1033, 0),
            new PresetGeom(24591, 1030, 1029, 21600),
            new PresetGeom(32768, 21600, 0, 1036),
            new PresetGeom(24576, 1029, 1030, 0),
            new PresetGeom(8193, 1038, 1, 2),
            new PresetGeom(24576, 1035, 1030, 0),
            new PresetGeom(40960, 1035, 0, 1027),
            new PresetGeom(24576, 1040, 1027, 0),
            new PresetGeom(24576, 1039, 1033, 0),
            new PresetGeom(8193, 327, 2, 7),
            new PresetGeom(40960, 328, 0, 1044),
            new PresetGeom(8193, 1030, 1, 2)
    };

    /**
     * A single four-value entry passed to GeometryDef right after defaultSizes.
     */
    public static final PairHolder[] pathElements = {
            new PairHolder(-2147483628, 2900, -2147483627, 18700)
    };
}
