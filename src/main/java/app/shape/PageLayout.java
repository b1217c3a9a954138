/*
 * Draws a preset shape by handing a fixed geometry definition to ShapeTemplateRenderer. The
 * geometry is built from the static POINTS, SEGMENTS and FORMULAS tables, one adjust value and a
 * 21600 by 21600 coordinate space. On each draw the element bounds are truncated to ints and the
 * adjust value is re-read from the element. The renderer then draws the shape, and the shape's
 * text is drawn inside the same saved drawing state.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class PageLayout extends DrawingObjectShape
{
    /**
     * Holds the single adjust value passed to GeometryDef; draw replaces it on every call, and
     * 10800 is the fallback.
     */
    public int[]                angles                  = new int[]
            { 10800 };
    public static final PresetGeom[] FORMULAS                = new PresetGeom[]
            {
                    new PresetGeom(8192, 327, 0, 0), new PresetGeom(32768, 21600, 0, 327), new PresetGeom(8193, 1025, 1, 2),
                    new PresetGeom(24576, 1026, 327, 0), new PresetGeom(8193, 327, 1794, 10000), new PresetGeom(32768, 21600, 0, 1028),
                    new PresetGeom(8193, 327, 4000, 18900), new PresetGeom(32897, 0, 10800, 1030), new PresetGeom(32898, 0, 10800, 1030),
                    new PresetGeom(24576, 1031, 1031, 0), new PresetGeom(32768, 21600, 0, 1032) };

    public static final int[]         SEGMENTS              = new int[]
            { 8196, 24576, 32768 };

    public static final IntPoint[] POINTS                = new IntPoint[]
            { new IntPoint(21600, 0), new IntPoint(-2147483645, -2147483644), new IntPoint(Integer.MIN_VALUE, 5080),
                    new IntPoint(Integer.MIN_VALUE, 10800), new IntPoint(Integer.MIN_VALUE, 16520),
                    new IntPoint(-2147483645, -2147483643), new IntPoint(21600, 21600),
                    new IntPoint(9740, 21600), new IntPoint(0, 16730), new IntPoint(0, 10800),
                    new IntPoint(0, 4870), new IntPoint(9740, 0),
                    new IntPoint(21600, 0) };

    static
    {
        new IntPoint(21600, 0);
        new IntPoint(0, 10800);
        new IntPoint(21600, 21600);
        new IntPoint(Integer.MIN_VALUE, 10800);
        new PathHandle(new IntPoint(-2147483639, -2147483640), new IntPoint(Integer.MIN_VALUE, -2147483638));
    }

    @Override
    public final void draw() {
        final ShapeElement3 m = this.element;
        // Bounds are cast to int, so fractional positions and sizes are truncated toward zero
        // before rendering.
        final int x = (int)m.x;
        final int y = (int)m.y;
        final int width = (int)m.width;
        final int height = (int)m.height;
        final Rect2 r = new Rect2(x, y, width, height);
        // Saving here and restoring after drawText keeps any state the renderer or the text
        // drawing changes from leaking into later drawing on the shared context.
        this.context.saveState();
        // Only the first entry of the element's adjust list is used; an empty list falls back to
        // 10800, so a value set on an earlier draw is not kept.
        if (((ArrayList)this.element.shapePath.source).size() > 0) {
            this.angles = new int[] { androidx.activity.n_2.y(((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value) };
        }
        else {
            this.angles = new int[] { 10800 };
        }
        final GeometryDef definition = new GeometryDef(PageLayout.POINTS, PageLayout.SEGMENTS, PageLayout.FORMULAS, this.angles, 21600, 21600);
        // When the geometry is enabled its properties are overwritten with white before the
        // renderer receives them.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        final ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(184, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, definition);
        final ShapeElement3 m2 = this.element;
        int index = m2.rotation;
        renderer.render(this.context, m2, r);
        // Text is drawn after the shape so it appears on top of it.
        this.drawText();
        this.context.restoreState();
    }

    public PageLayout(BaseDrawingContext context, float x, float y, ShapeElement3 element)
    {
        super(context, x, y, element);
    }

}
