/*
 * Draws the arc preset by turning the shape's adjust-value list into a two-element array
 * {rangeStart, angle}. That array goes to a ShapeTemplateRenderer of type 19 on a 21600 by 21600
 * coordinate space, together with the static guide, flag, handle and range tables. Drawing sits
 * between saveState and restoreState on the shared context, so state the renderer changes on that
 * context is undone afterwards.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

import java.util.ArrayList;

/**
 * Lays out the arc preset: up to two adjust values become the pair {rangeStart, angle} passed to
 * ShapeTemplateRenderer.
 */
public final class ArcPresetShape extends DrawingObjectShape {
    public static final IntPoint[] angleRanges;
    public static final int[] flags;
    public static final IntPoint[] pointRanges;
    public static final PresetGeom[] handleDefs;

    @Override
    public final void draw() {
        ShapeElement3 shape = this.element;
        int x = (int) shape.x;
        int y = (int) shape.y;
        int width = (int) shape.width;
        int height = (int) shape.height;
        Rect2 rect = new Rect2(x, y, width, height);
        this.context.saveState();
        ArrayList values = (ArrayList) this.element.shapePath.source;
        int size = values.size();
        // Adjust values are picked by handle id (327 first, 328 second)
        int rangeStart = android.R.integer.config_shortAnimTime;
        int angle;
        // Pairs are matched only in the order listed, so a two-item list with ids 328 then 327
        // falls to the last branch and draws with both values 0. With one item of id 328, or ids
        // 328 then 329, rangeStart keeps its initial platform-constant value. An empty list, or
        // one with three or more items, also keeps that value and uses angle 0.
        if (size != 1) {
            if (size != 2) {
                angle = 0;
            } else if (((AdjustValue) values.get(0)).id == 327 && ((AdjustValue) values.get(1)).id == 328) {
                rangeStart = androidx.activity.n_2.y(((AdjustValue) values.get(0)).value);
                angle = androidx.activity.n_2.y(((AdjustValue) values.get(1)).value);
            } else if (((AdjustValue) values.get(0)).id == 327 && ((AdjustValue) values.get(1)).id == 329) {
                rangeStart = androidx.activity.n_2.y(((AdjustValue) values.get(0)).value);
                angle = 0;
            } else if (((AdjustValue) values.get(0)).id == 328 && ((AdjustValue) values.get(1)).id == 329) {
                // Here the 328 value comes first in the list, so it becomes angle and rangeStart
                // is left unchanged.
                angle = androidx.activity.n_2.y(((AdjustValue) values.get(0)).value);
            } else {
                angle = 0;
                rangeStart = 0;
            }
        } else if (((AdjustValue) values.get(0)).id == 327) {
            rangeStart = androidx.activity.n_2.y(((AdjustValue) values.get(0)).value);
            angle = 0;
        } else if (((AdjustValue) values.get(0)).id == 328) {
            angle = androidx.activity.n_2.y(((AdjustValue) values.get(0)).value);
        } else {
            angle = 0;
            rangeStart = 0;
        }
        // Each value is converted by n_2.y before use, and the array keeps the order rangeStart
        // then angle, matching handle ids 327 and 328 referenced by handleDefs.
        ShapeTemplateRenderer shape2 = new ShapeTemplateRenderer(19, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, new GeometryDef(angleRanges, flags, handleDefs, new int[]{rangeStart, angle}, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, pointRanges));
        shape2.render(this.context, this.element, rect);
        this.context.restoreState();
    }

    public ArcPresetShape(BaseDrawingContext baseDrawingContext, float posX, float posY, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, posX, posY, shapeElement3);
    }

    static {
        IntPoint[] intPointArr = new IntPoint[10];
        intPointArr[0] = new IntPoint(0, 0);
        intPointArr[1] = new IntPoint(21600, 21600);
        intPointArr[2] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        intPointArr[3] = new IntPoint(-2147483646, -2147483645);
        intPointArr[4] = new IntPoint(10800, 10800);
        intPointArr[5] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        intPointArr[6] = new IntPoint(0, 0);
        intPointArr[7] = new IntPoint(21600, 21600);
        intPointArr[8] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        intPointArr[9] = new IntPoint(-2147483646, -2147483645);
        angleRanges = intPointArr;
        flags = new int[]{42244, 2, 24576, 32788, 42244, 32768};
        IntPoint[] intPointArr2 = new IntPoint[3];
        intPointArr2[0] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        intPointArr2[1] = new IntPoint(-2147483646, -2147483645);
        intPointArr2[2] = new IntPoint(10800, 10800);
        pointRanges = intPointArr2;
        // The last four handle definitions refer to adjust ids 327 and 328, two entries each,
        // which ties them to the rangeStart and angle values built in draw.
        PresetGeom[] presetGeomArr = new PresetGeom[8];
        presetGeomArr[0] = new PresetGeom(16384, 10800, 1028, 0);
        presetGeomArr[1] = new PresetGeom(16384, 10800, 1029, 0);
        presetGeomArr[2] = new PresetGeom(16384, 10800, 1030, 0);
        presetGeomArr[3] = new PresetGeom(16384, 10800, 1031, 0);
        presetGeomArr[4] = new PresetGeom(16394, 10800, 327, 0);
        presetGeomArr[5] = new PresetGeom(16393, 10800, 327, 0);
        presetGeomArr[6] = new PresetGeom(16394, 10800, 328, 0);
        presetGeomArr[7] = new PresetGeom(16393, 10800, 328, 0);
        handleDefs = presetGeomArr;
    }
}
