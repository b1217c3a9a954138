/*
 * Draws one callout shape of a drawing element into the shared context. draw reads the element's
 * adjust values into adjustValues and builds a GeometryDef from the static tables in the 21600 by
 * 21600 space. It gives an enabled geometry a white fill, renders the template into the element's
 * bounds and then draws the text. All drawing runs between saveState and restoreState, so context
 * changes made here do not outlast the call.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class BorderCallout3Shape extends DrawingObjectShape{

    /**
     * Coordinates are in a 21600 by 21600 shape space, matching the size passed to GeometryDef.
     */
    public static final IntPoint[] vertices = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641)};
    public static final int[] pathTypes = {4, 24576, 32768, 3, 43520, 32768};
    public static final IntPoint[] connectionSites = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(-2147483648, -2147483647)};

    /**
     * The guides reference ids 327 to 334 in the same order that draw fills adjustValues, so index
     * i of adjustValues serves id 327 + i.
     */
    public static final PresetGeom[] guides = {
            new PresetGeom(8192, 327, 0, 0),
            new PresetGeom(8192, 328, 0, 0),
            new PresetGeom(8192, 329, 0, 0),
            new PresetGeom(8192, 330, 0, 0),
            new PresetGeom(8192, 331, 0, 0),
            new PresetGeom(8192, 332, 0, 0),
            new PresetGeom(8192, 333, 0, 0),
            new PresetGeom(8192, 334, 0, 0)
    };
    /**
     * A single text rectangle spans the whole shape space, from 0,0 to 21600,21600.
     */
    public static final PairHolder[] textRect = {new PairHolder(0, 0, 21600, 21600)};

    // default adjust values, replaced by the shape's own values when present
    public int[] adjustValues = {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

    @Override
    public final void draw() {
        // Position and size are truncated to whole units, so a width of 10.9 becomes 10.
        int x = (int) element.x;

        int y = (int) element.y;
        int cx = (int) element.width;
        int cy = (int) element.height;
        Rect2 rect = new Rect2(x, y, cx, cy);
        // saveState is paired with restoreState after finishRender.
        this.context.saveState();
        this.context.getClass();
        ArrayList adjVal = (ArrayList) element.shapePath.source;

        // Ids absent from the shape keep these defaults, and a repeated id takes its last value.
        // The result replaces adjustValues on this instance and is reused by later calls.
        if (adjVal.size() > 0) {
            // Placed in the array below, these defaults give 23400, 24400, 25200, 21600, 25200,
            // 4050, 23400, 4050, which is the same as the field default.
            int adj1 = 4050, adj2 = 21600, adj3 = 23400, adj4 = 24400, adj5 = 25200, adj6 = 25200, adj7 = 23400, adj8 = 4050;
            for (Iterator it = adjVal.iterator(); it.hasNext(); ) {
                AdjustValue val = (AdjustValue) it.next();
                if (val.id == 327) {
                    adj3 = androidx.activity.n_2.y(val.value);
                }
                if (val.id == 328) {
                    adj4 = androidx.activity.n_2.y(val.value);
                }
                if (val.id == 329) adj5 = androidx.activity.n_2.y(val.value);
                if (val.id == 330) adj2 = androidx.activity.n_2.y(val.value);
                if (val.id == 331) adj6 = androidx.activity.n_2.y(val.value);
                if (val.id == 332) adj1 = androidx.activity.n_2.y(val.value);
                if (val.id == 333) adj7 = androidx.activity.n_2.y(val.value);
                if (val.id == 334) adj8 = androidx.activity.n_2.y(val.value);
            }
            // Id 327 + i lands at index i: id 330 sets adj2, which goes to index 3, and id 332
            // sets adj1, which goes to index 5.
            adjustValues = new int[]{adj3, adj4, adj5, adj2, adj6, adj1, adj7, adj8};
        }
        GeometryDef geometry = new GeometryDef(vertices, pathTypes, guides, adjustValues, textRect, 21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);
        // A shape with an unset geometry color is filled white.
        if(this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }

        // The fill passed here is read after the white substitution above, so that step must stay
        // before the renderer is built.
        ShapeTemplateRenderer canvas = new ShapeTemplateRenderer(49, cx, cy, element.border.format, element.border.scale, element.geometry.properties, geometry);

        ShapeElement3 element = this.element;

        int rotation = element.rotation;
        canvas.render(context, element, rect);

        // The text is drawn after the shape so it lies on top, and before restoreState so it stays
        // inside the same saved state.
        this.drawText();
        this.context.restoreState();
    }

    public BorderCallout3Shape(BaseDrawingContext context, float windowWidth, float windowHeight, ShapeElement3 shape) {
        super(context, windowWidth, windowHeight, shape);
    }
}
