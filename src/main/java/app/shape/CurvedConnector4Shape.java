/*
 * Draws a curved connector controlled by two adjust values, ids 327 and 328. draw reads them into
 * adjustValues and passes them, with the static point, flag and path tables, to a
 * ShapeTemplateRenderer of type 39 in a 21600 by 21600 space.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

import java.util.ArrayList;
import java.util.Iterator;

public final class CurvedConnector4Shape extends DrawingObjectShape {
    public static final IntPoint[] pointLimits;
    public static final int[] flagSet;
    public static final PresetGeom[] pathDefs;
    public static final IntPoint[] emptyRanges;
    /**
     * Holds the values for ids 327 and 328 in that order. It starts as {0, 0} and is replaced only
     * when the shape's list is non-empty, so an empty list redraws with the last stored pair.
     */
    public int[] adjustValues;

    @Override
    public final void draw() {
        ShapeElement3 shape = this.element;
        int x = (int) shape.x;
        int y = (int) shape.y;
        int width = (int) shape.width;
        int height = (int) shape.height;
        Rect2 rect = new Rect2(x, y, width, height);
        ArrayList collection = (ArrayList) shape.shapePath.source;
        if (collection.size() > 0) {
            Iterator iterator = collection.iterator();
            // Either id missing from a non-empty list becomes 0, and a repeated id keeps its last
            // value. For instance, a list with only id 328 gives {0, converted value}.
            int adj1 = 0;
            int adj2 = 0;
            while (iterator.hasNext()) {
                AdjustValue adjustValue = (AdjustValue) iterator.next();
                if (adjustValue.id == 327) {
                    adj1 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    adj2 = androidx.activity.n_2.y(adjustValue.value);
                }
            }
            this.adjustValues = new int[]{adj1, adj2};
        }
        // No bounds rectangles are given, and the zero-length emptyRanges array fills the last
        // argument.
        GeometryDef geometryDef = new GeometryDef(pointLimits, flagSet, pathDefs, this.adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyRanges);
        ShapeTemplateRenderer shapeRenderer = new ShapeTemplateRenderer(39, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        shapeRenderer.render(this.context, this.element, rect);
    }

    public CurvedConnector4Shape(BaseDrawingContext baseDrawingContext, float posX, float posY, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, posX, posY, shapeElement3);
        this.adjustValues = new int[]{0, 0};
    }

    static {
        IntPoint[] intPointArr = new IntPoint[10];
        intPointArr[0] = new IntPoint(0, 0);
        intPointArr[1] = new IntPoint(Integer.MIN_VALUE, 0);
        intPointArr[2] = new IntPoint(-2147483647, -2147483646);
        intPointArr[3] = new IntPoint(-2147483647, -2147483645);
        intPointArr[4] = new IntPoint(-2147483647, -2147483644);
        intPointArr[5] = new IntPoint(-2147483643, -2147483642);
        intPointArr[6] = new IntPoint(-2147483641, -2147483642);
        intPointArr[7] = new IntPoint(-2147483640, -2147483642);
        intPointArr[8] = new IntPoint(21600, -2147483639);
        intPointArr[9] = new IntPoint(21600, 21600);
        pointLimits = intPointArr;
        flagSet = new int[]{8195, 32768};
        // All but one of these path definitions name adjust id 327 or 328, so swapping the two
        // entries of adjustValues changes nearly every derived point.
        PresetGeom[] presetGeomArr = new PresetGeom[10];
        presetGeomArr[0] = new PresetGeom(8193, 327, 1, 2);
        presetGeomArr[1] = new PresetGeom(8192, 327, 0, 0);
        presetGeomArr[2] = new PresetGeom(8193, 328, 1, 4);
        presetGeomArr[3] = new PresetGeom(8193, 328, 1, 2);
        presetGeomArr[4] = new PresetGeom(8193, 328, 3, 4);
        presetGeomArr[5] = new PresetGeom(24578, 327, 1031, 0);
        presetGeomArr[6] = new PresetGeom(8192, 328, 0, 0);
        presetGeomArr[7] = new PresetGeom(8194, 327, 21600, 0);
        presetGeomArr[8] = new PresetGeom(8194, 1031, 21600, 0);
        presetGeomArr[9] = new PresetGeom(8194, 328, 21600, 0);
        pathDefs = presetGeomArr;
        emptyRanges = new IntPoint[0];
    }
}
