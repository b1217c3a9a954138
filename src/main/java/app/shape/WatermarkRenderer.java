/*
 * Draws a shape from a fixed preset geometry defined in a 21600-by-21600 unit space, then its
 * text, all between one saveState and restoreState. draw copies up to four adjustment values from
 * the element's shapePath entries with ids 327 to 330 into adjustments. It then builds a
 * GeometryDef from the static tables and those values and hands it, with the element's border and
 * geometry properties, to ShapeTemplateRenderer.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class WatermarkRenderer extends DrawingObjectShape {
    public static final IntPoint[] PATH_COORDS = {
        new IntPoint(0, 0), 
        new IntPoint(21600, 0), 
        new IntPoint(21600, 21600), 
        new IntPoint(0, 21600), 
        new IntPoint(0, 0), 
        new IntPoint(Integer.MIN_VALUE, -2147483647), 
        new IntPoint(-2147483646, -2147483645)
    };
    public static final int[] PATH_TYPES = {4, 24576, 32768, 1, 43520, 32768};
    public static final IntPoint[] GUIDE_POINTS = {
        new IntPoint(10800, 0), 
        new IntPoint(0, 10800), 
        new IntPoint(10800, 21600), 
        new IntPoint(21600, 10800), 
        new IntPoint(Integer.MIN_VALUE, -2147483647)
    };
    public static final PresetGeom[] ARC_ADJUSTMENTS = {
        new PresetGeom(8192, 327, 0, 0), 
        new PresetGeom(8192, 328, 0, 0), 
        new PresetGeom(8192, 329, 0, 0), 
        new PresetGeom(8192, 330, 0, 0), 
        new PresetGeom(8192, 331, 0, 0), 
        new PresetGeom(8192, 332, 0, 0), 
        new PresetGeom(8192, 333, 0, 0), 
        new PresetGeom(8192, 334, 0, 0)
    };
    public static final PairHolder[] BOUNDS = {
        new PairHolder(0, 0, 21600, 21600)
    };
    /**
     * These defaults are used until draw finds shapePath entries; draw then replaces the whole
     * array, so absent ids fall back to these defaults rather than to values from an earlier call.
     */
    public int[] adjustments = {-1800, 24300, -1800, 4050};
    
    public WatermarkRenderer(BaseDrawingContext drawContext, float left, float top, ShapeElement3 element) {
        super(drawContext, left, top, element);
    }
    
    @Override
    public final void draw() {
        // The element's position and size are truncated to int before they form the render bounds
        // and the renderer's width and height.
        int left = (int)this.element.x;
        int top = (int)this.element.y;
        int width = (int)this.element.width;
        int height = (int)this.element.height;
        Rect2 bounds = new Rect2(left, top, width, height);
        this.context.saveState();
        if (((ArrayList<AdjustValue>)this.element.shapePath.source).size() > 0) {
            int adj1 = -1800;
            int adj2 = 24300;
            int adj3 = -1800;
            int adj4 = 4050;
            // If an id appears more than once the last entry wins; entries with other ids are
            // ignored.
            for (AdjustValue val : (ArrayList<AdjustValue>)this.element.shapePath.source) {
                if (val.id == 327) {
                   adj1 = n_2.y(val.value);
                }
                if (val.id == 328) {
                   adj2 = n_2.y(val.value);
                }
                if (val.id == 329) {
                   adj3 = n_2.y(val.value);
                }
                if (val.id == 330) {
                   adj4 = n_2.y(val.value);
                }
            }
            this.adjustments = new int[]{adj1, adj2, adj3, adj4};
        }
        GeometryDef geometry = new GeometryDef(
                PATH_COORDS, 
                PATH_TYPES, 
                ARC_ADJUSTMENTS, 
                this.adjustments, 
                BOUNDS, 
                21600, 21600, 
                Integer.MIN_VALUE, Integer.MIN_VALUE, 
                GUIDE_POINTS);
        // When the geometry is enabled, its properties are overwritten with white on the element
        // itself before the renderer reads them.
        if (this.element.geometry.isEnabled()) this.element.geometry.properties = Color2.white();
        ShapeTemplateRenderer render = new ShapeTemplateRenderer(
                180, 
                width, height, 
                this.element.border.format, 
                this.element.border.scale, 
                this.element.geometry.properties, 
                geometry);
        render.render(this.context, this.element, bounds);
        this.drawText();
        this.context.restoreState();
    }
}
