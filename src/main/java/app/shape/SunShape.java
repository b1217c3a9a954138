/*
 * Draws a preset shape by handing fixed geometry tables and one adjustable angle to
 * ShapeTemplateRenderer, then drawing the shape's text. draw reads the element's position and
 * size, takes the angle from the first value in shapePath.source or uses 5400, and builds a new
 * GeometryDef from the static tables. The context's state is saved before drawing and restored
 * after it, so changes made while rendering stay inside the call.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class SunShape extends DrawingObjectShape {
    /**
     * ranges, flags, presets, rules and offsets are static, so every instance shares them. draw
     * passes them to GeometryDef unchanged each time, so changing an entry affects all instances.
     */
    public static final IntPoint[] ranges = {new IntPoint(0, 10800), new IntPoint(-2147483644, -2147483640), new IntPoint(-2147483644, -2147483639), new IntPoint(-2147483638, -2147483637), new IntPoint(-2147483636, -2147483635), new IntPoint(-2147483634, -2147483633), new IntPoint(-2147483632, -2147483631), new IntPoint(-2147483630, -2147483629), new IntPoint(-2147483628, -2147483627), new IntPoint(-2147483626, -2147483625), new IntPoint(-2147483624, -2147483623), new IntPoint(-2147483622, -2147483621), new IntPoint(-2147483620, -2147483619), new IntPoint(-2147483618, -2147483617), new IntPoint(-2147483616, -2147483615), new IntPoint(-2147483614, -2147483613), new IntPoint(-2147483612, -2147483611), new IntPoint(-2147483610, -2147483609), new IntPoint(-2147483608, -2147483607), new IntPoint(-2147483606, -2147483605), new IntPoint(-2147483604, -2147483603), new IntPoint(-2147483602, -2147483601), new IntPoint(-2147483600, -2147483599), new IntPoint(-2147483598, -2147483597), new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE), new IntPoint(-2147483647, -2147483647)};
    public static final int[] flags = {2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 41730, 24576, 32768};
    public static final IntPoint[] offsets = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800)};
    public static final PresetGeom[] presets = {new PresetGeom(8192, 327, 0, 0), new PresetGeom(32768, 21600, 0, 327), new PresetGeom(8192, 327, 0, 2700), new PresetGeom(8193, 1026, 5080, 7425), new PresetGeom(8192, 1027, 2540, 0), new PresetGeom(32768, 10125, 0, 327), new PresetGeom(8193, 1029, 2120, 7425), new PresetGeom(8192, 1030, 210, 0), new PresetGeom(16384, 10800, 1031, 0), new PresetGeom(32768, 10800, 0, 1031), new PresetGeom(129, 0, 10800, 450), new PresetGeom(130, 0, 10800, 450), new PresetGeom(24705, 1028, 1032, 450), new PresetGeom(24706, 1028, 1032, 450), new PresetGeom(24705, 1028, 1033, 450), new PresetGeom(24706, 1028, 1033, 450), new PresetGeom(129, 0, 10800, 900), new PresetGeom(130, 0, 10800, 900), new PresetGeom(24705, 1028, 1032, 900), new PresetGeom(24706, 1028, 1032, 900), new PresetGeom(24705, 1028, 1033, 900), new PresetGeom(24706, 1028, 1033, 900), new PresetGeom(129, 0, 10800, 1350), new PresetGeom(130, 0, 10800, 1350), new PresetGeom(24705, 1028, 1032, 1350), new PresetGeom(24706, 1028, 1032, 1350), new PresetGeom(24705, 1028, 1033, 1350), new PresetGeom(24706, 1028, 1033, 1350), new PresetGeom(129, 0, 10800, 1800), new PresetGeom(130, 0, 10800, 1800), new PresetGeom(24705, 1028, 1032, 1800), new PresetGeom(24706, 1028, 1032, 1800), new PresetGeom(24705, 1028, 1033, 1800), new PresetGeom(24706, 1028, 1033, 1800), new PresetGeom(129, 0, 10800, 2250), new PresetGeom(130, 0, 10800, 2250), new PresetGeom(24705, 1028, 1032, 2250), new PresetGeom(24706, 1028, 1032, 2250), new PresetGeom(24705, 1028, 1033, 2250), new PresetGeom(24706, 1028, 1033, 2250), new PresetGeom(129, 0, 10800, 2700), new PresetGeom(130, 0, 10800, 2700), new PresetGeom(24705, 1028, 1032, 2700), new PresetGeom(24706, 1028, 1032, 2700), new PresetGeom(24705, 1028, 1033, 2700), new PresetGeom(24706, 1028, 1033, 2700), new PresetGeom(129, 0, 10800, 3150), new PresetGeom(130, 0, 10800, 3150), new PresetGeom(24705, 1028, 1032, 3150), new PresetGeom(24706, 1028, 1032, 3150), new PresetGeom(24705, 1028, 1033, 3150), new PresetGeom(24706, 1028, 1033, 3150), new PresetGeom(8321, 327, 10800, 450), new PresetGeom(8321, 327, 10800, 2250)};
    public static final PairHolder[] rules = {new PairHolder(new IntPoint(-2147483596, -2147483596), new IntPoint(-2147483595, -2147483595))};
    /**
     * draw replaces this array on every call, so a value stored here beforehand is not what gets
     * rendered.
     */
    public int[] angles = {5400};

    public SunShape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
        super(context, x, y, element);
    }

    @Override
    public final void draw() {
        // The casts drop fractions of the element's position and size; the same integers build
        // both the mask rectangle and the renderer's size.
        int x = (int) this.element.x;
        int y = (int) this.element.y;
        int width = (int) this.element.width;
        int height = (int) this.element.height;
        Rect2 maskRect = new Rect2(x, y, width, height);
        this.context.saveState();
        // Only the first adjust value is read; further entries are ignored, and an empty list
        // restores 5400.
        if (((ArrayList) this.element.shapePath.source).size() > 0) {
            this.angles = new int[]{androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value)};
        } else {
            this.angles = new int[]{5400};
        }
        GeometryDef geom = new GeometryDef(ranges, flags, presets, this.angles, rules, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, offsets);
        // When the geometry is enabled, its properties are replaced by Color2.white() before the
        // renderer is built, so the renderer receives white.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(183, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geom);
        int rotation = this.element.rotation;
        // Rendering comes before drawText, so the text is painted over the shape, and restoreState
        // follows both.
        renderer.render(this.context, this.element, maskRect);
        drawText();
        this.context.restoreState();
    }
}
