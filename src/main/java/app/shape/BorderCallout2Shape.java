/*
 * Draws a callout shape driven by six adjust values. draw reads the values by ids 327 to 332 from
 * the shape's list and stores them in adjustValues. It then builds a GeometryDef from the static
 * guide, flag, path, bounds and limit tables and renders it with a ShapeTemplateRenderer of type
 * 48 in a 21600 by 21600 space. Text is drawn after the outline, and the whole sequence sits
 * between saveState and restoreState.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

import java.util.ArrayList;
import java.util.Iterator;

public final class BorderCallout2Shape extends DrawingObjectShape {
    public static final IntPoint[] guides;
    public static final int[] flagsArr = {
            4, 24576, 32768, 2, 43520, 32768
    };
    public static final IntPoint[] limits;
    public static final PresetGeom[] pathSteps;
    public static final PairHolder[] boundsRects;
    /**
     * Current adjust values in id order 327 to 332. The constructor seeds them with defaults, and
     * each draw that finds a non-empty list replaces them, so an empty list reuses whatever the
     * last draw stored.
     */
    public int[] adjustValues;

    @Override
    public final void draw() {
        ShapeElement3 shapeElement3 = this.element;
        int x = (int) shapeElement3.x;
        int y = (int) shapeElement3.y;
        int width = (int) shapeElement3.width;
        int height = (int) shapeElement3.height;
        Rect2 rect2 = new Rect2(x, y, width, height);
        this.context.saveState();
        ArrayList collection = (ArrayList) this.element.shapePath.source;
        // Ids missing from a non-empty list fall back to the defaults below, not to the previous
        // values. Ids outside 327 to 332 are ignored, and when an id repeats, the last occurrence
        // wins. For example, a list holding only id 329 whose value converts to 500 yields
        // {-10080, 24300, 500, 4050, -1800, 4050}.
        if (collection.size() > 0) {
            Iterator iterator = collection.iterator();
            int adj1 = -10080;
            int adj2 = 24300;
            int adj3 = -3600;
            int adj4 = 4050;
            int adj5 = -1800;
            int adj6 = 4050;
            while (iterator.hasNext()) {
                AdjustValue adjustValue = (AdjustValue) iterator.next();
                if (adjustValue.id == 327) {
                    adj1 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 328) {
                    adj2 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 329) {
                    adj3 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 330) {
                    adj4 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 331) {
                    adj5 = androidx.activity.n_2.y(adjustValue.value);
                }
                if (adjustValue.id == 332) {
                    adj6 = androidx.activity.n_2.y(adjustValue.value);
                }
            }
            this.adjustValues = new int[]{adj1, adj2, adj3, adj4, adj5, adj6};
        }
        GeometryDef geometryDef = new GeometryDef(guides, flagsArr, pathSteps, this.adjustValues, boundsRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, limits);
        // This replaces the element's geometry properties in place with white, so the change stays
        // on the element after this draw returns.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(48, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        shapeRenderer5.render(this.context, this.element, rect2);
        // Text is drawn after render so it appears over the outline, and before restoreState so it
        // uses the same context state as the shape.
        drawText();
        this.context.restoreState();
    }

    public BorderCallout2Shape(BaseDrawingContext baseDrawingContext, float posX, float posY, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, posX, posY, shapeElement3);
        this.adjustValues = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};
    }

    static {
        IntPoint[] intPoints = new IntPoint[8];
        intPoints[0] = new IntPoint(0, 0);
        intPoints[1] = new IntPoint(21600, 0);
        intPoints[2] = new IntPoint(21600, 21600);
        intPoints[3] = new IntPoint(0, 21600);
        intPoints[4] = new IntPoint(0, 0);
        intPoints[5] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        intPoints[6] = new IntPoint(-2147483646, -2147483645);
        intPoints[7] = new IntPoint(-2147483644, -2147483643);
        guides = intPoints;
        IntPoint[] intPointArray = new IntPoint[5];
        intPointArray[0] = new IntPoint(10800, 0);
        intPointArray[1] = new IntPoint(0, 10800);
        intPointArray[2] = new IntPoint(10800, 21600);
        intPointArray[3] = new IntPoint(21600, 10800);
        intPointArray[4] = new IntPoint(Integer.MIN_VALUE, -2147483647);
        limits = intPointArray;
        PresetGeom[] presetGeom = new PresetGeom[8];
        presetGeom[0] = new PresetGeom(8192, 327, 0, 0);
        presetGeom[1] = new PresetGeom(8192, 328, 0, 0);
        presetGeom[2] = new PresetGeom(8192, 329, 0, 0);
        presetGeom[3] = new PresetGeom(8192, 330, 0, 0);
        presetGeom[4] = new PresetGeom(8192, 331, 0, 0);
        presetGeom[5] = new PresetGeom(8192, 332, 0, 0);
        presetGeom[6] = new PresetGeom(8192, 333, 0, 0);
        presetGeom[7] = new PresetGeom(8192, 334, 0, 0);
        pathSteps = presetGeom;
        // A single bounds rectangle covering the full 21600 by 21600 space.
        PairHolder[] pairHolders = new PairHolder[1];
        pairHolders[0] = new PairHolder(0, 0, 21600, 21600);
        boundsRects = pairHolders;
    }
}
