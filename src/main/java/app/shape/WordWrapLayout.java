/*
 * Draws one preset shape by building a GeometryDef from the static tables and a single adjust
 * value, rendering it with ShapeTemplateRenderer, then drawing the element's text into bounds
 * adjusted by that value. draw reads the first adjust entry of the shape path, or a default, into
 * lengths, and runs both rendering and drawText between saveState and restoreState on the context.
 * drawText rescales the same adjust value by the shape's shorter side and, for borderless shapes,
 * shifts the bounds by alignment and insets before handing off to GeometryUtils.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class WordWrapLayout extends DrawingObjectShape {
    //**********************************************
    // Static fields
    //**********************************************
    
    public static final IntPoint[] CUE_PAIRS = new IntPoint[] { new IntPoint(-2147483644, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483648, -2147483642), new IntPoint(0, 10800), new IntPoint(-2147483648, -2147483641), new IntPoint(-2147483648, -2147483646), new IntPoint(-2147483644, 21600), new IntPoint(-2147483640, 21600), new IntPoint(-2147483645, -2147483646), new IntPoint(-2147483645, -2147483641), new IntPoint(21600, 10800), new IntPoint(-2147483645, -2147483642), new IntPoint(-2147483645, -2147483647), new IntPoint(-2147483640, 0), new IntPoint(-2147483644, 0), new IntPoint(-2147483644, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483648, -2147483642), new IntPoint(0, 10800), new IntPoint(-2147483648, -2147483641), new IntPoint(-2147483648, -2147483646), new IntPoint(-2147483644, 21600), new IntPoint(-2147483640, 21600), new IntPoint(-2147483645, -2147483646), new IntPoint(-2147483645, -2147483641), new IntPoint(21600, 10800), new IntPoint(-2147483645, -2147483642), new IntPoint(-2147483645, -2147483647), new IntPoint(-2147483640, 0)};
    public static final int[] CODES = new int[] { 42753, 1, 43009, 42753, 1, 43009, 1, 42753, 1, 43009, 42753, 1, 43009, 1, 24576, 32784, 42753, 1, 43009, 42753, 1, 43009, 32768, 42753, 1, 43009, 42753, 1, 43009, 32768};
    public static final IntPoint[] TIME_PAIRS = new IntPoint[] { new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800)};
    public static final PresetGeom[] TABLE_ENTRIES = new PresetGeom[] { new PresetGeom(24576, 320, 327, 0), new PresetGeom(24576, 321, 327, 0), new PresetGeom(40960, 323, 0, 327), new PresetGeom(40960, 322, 0, 327), new PresetGeom(8193, 1024, 2, 1), new PresetGeom(8193, 327, 2, 1), new PresetGeom(32768, 10800, 0, 327), new PresetGeom(32768, 21600, 0, 1030), new PresetGeom(40960, 322, 0, 1029), new PresetGeom(8193, 327, 1, 3), new PresetGeom(24576, 1033, 327, 0), new PresetGeom(24576, 320, 1034, 0), new PresetGeom(24576, 321, 1033, 0), new PresetGeom(40960, 322, 0, 1034), new PresetGeom(40960, 323, 0, 1033)};
    public static final PairHolder[] PAIR_SETS = new PairHolder[] { new PairHolder(new IntPoint(-2147483637, -2147483636), new IntPoint(-2147483635, -2147483634))};

    //**********************************************
    // Fields
    //**********************************************
    
    public int[] lengths = new int[] { 1800};

    //**********************************************
    // Init
    //**********************************************
    
    public WordWrapLayout(BaseDrawingContext ctx, float shapeWidth, float shapeHeight, ShapeElement3 shape) {
        super(ctx, shapeWidth, shapeHeight, shape);
    }

    //**********************************************
    // Overrides
    //**********************************************
    
    @Override
    public final void draw() {
        ShapeElement3 shape = element;
        // Position and size are truncated to whole numbers for the renderer's bounds.
        int left = (int)shape.x;
        int top = (int)shape.y;
        int width = (int)shape.width;
        int height = (int)shape.height;
        Rect2 bounds = new Rect2(left, top, width, height);
        context.saveState();
        
        // The first adjust value, converted by n_2.y, drives the geometry; with no adjust values
        // the default 1800 is used again.
        if (((ArrayList<AdjustValue>) element.shapePath.source).size() > 0)
            lengths = new int[] { n_2.y(((ArrayList<AdjustValue>) element.shapePath.source).get(0).value) };
        else
            lengths = new int[] { 1800 };

        GeometryDef params = new GeometryDef(CUE_PAIRS, CODES, TABLE_ENTRIES, lengths, PAIR_SETS, 21600, 21600, -2147483648, -2147483648, TIME_PAIRS);
        // When geometry is enabled its properties are set to white on the element itself, before
        // the renderer reads them, and the change remains after drawing.
        if (element.geometry.isEnabled()) {
            element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(186, width, height, element.border.format, element.border.scale, element.geometry.properties, params);
        renderer.render(context, element, bounds);
        
        // Text is drawn after the shape and before restoreState, so it shares the saved state.
        drawText();
        context.restoreState();
    }

    @Override
    public final void drawText() {
        Rect2 bounds = element.getBounds();
        float width1 = element.getBounds().width;
        float width2 = element.getBounds().height;
        // Uses the first adjust value via n_2.f, or 1736 with none, then scales it by the shorter
        // side over 21600: 1736 on a 216×432 shape gives 1736·216/21600 = 17.36.
        float refWidth = ((ArrayList<AdjustValue>) element.shapePath.source).size() > 0 ? n_2.f(((ArrayList<AdjustValue>) element.shapePath.source).get(0).value) : 1736;
        float minWidth = (width1 > width2 ? width2 : width1);
        refWidth = refWidth * minWidth / 21600f;
        // Without an active border, inset gets half of (refWidth + 16·scale) sideways and 8·scale
        // vertically, both negated; with 17.36 and scale 1 these are −16.68 and −8.
        if (!element.border.isActive()) bounds.inset(-(refWidth + 16f * element.border.scale) / 2f, -(16f * element.border.scale) / 2f);
        
        // A quarter of the paint size, 3 for size 12, is taken off the left edge for alignments 9
        // and 7 or off the width for 8 and 0, only when that side's inset truncates to 0, so any
        // inset below 1 counts as none.
        float pad = (element.fillPaint.getSize() / 4f);
        if (element.horizontalAlign == 9 || element.horizontalAlign == 7) {
            if ((int) element.insets.left == 0) bounds.x += pad;
        } else if (element.horizontalAlign == 8 || element.horizontalAlign == 0) {
            if ((int) element.insets.right == 0) bounds.width -= pad;
        }
        
        // Text that is exactly a single newline is not drawn.
        if (!element.text.equals("\n")) {
            GeometryUtils.drawText(context, element, bounds, element.text, element.lineSpacing, element.fillPaint, element.color, element.horizontalAlign, element.verticalAlign);
        }
    }
}
