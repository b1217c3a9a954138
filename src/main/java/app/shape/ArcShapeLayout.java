/*
 * Draws a preset shape whose geometry comes from fixed tables in a 21600 by 21600 space and three
 * adjust values per element. draw reads up to three AdjustValue entries from the element's
 * shape-path list and picks a branch by how many entries there are and which ids they carry. Each
 * branch fills the three slots in id order 327, 328, 329. The result goes into adjustValues, is
 * combined with the static tables in a GeometryDef, and is rendered between saveState and
 * restoreState before text is drawn.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

/**
 * Lays out a preset shape from the static tables below and up to three adjust values, then renders
 * it through ShapeTemplateRenderer with the constant 99.
 */
public final class ArcShapeLayout extends DrawingObjectShape {
    /**
     * The point, mode, path-op and bounds tables below never change; each draw passes them
     * unchanged to GeometryDef alongside the current adjust values.
     */
    public static final IntPoint[] PRESETS_A = {
        new IntPoint(-2147483645, -2147483645),
        new IntPoint(-2147483628, -2147483628),
        new IntPoint(-2147483629, -2147483630),
        new IntPoint(-2147483631, -2147483632),
        new IntPoint(0, 0),
        new IntPoint(21600, 21600),
        new IntPoint(-2147483639, -2147483640),
        new IntPoint(-2147483637, -2147483638),
        new IntPoint(-2147483624, -2147483625),
        new IntPoint(-2147483617, -2147483618),
        new IntPoint(-2147483619, -2147483620)
    };
    public static final int[] MODES = {
        41988, 42244, 3, 24576, 32768
    };
    public static final IntPoint[] PRESETS_B = {
        new IntPoint(-2147483598, -2147483599),
        new IntPoint(-2147483606, -2147483605),
        new IntPoint(-2147483596, -2147483597),
        new IntPoint(-2147483624, -2147483625),
        new IntPoint(-2147483617, -2147483618),
        new IntPoint(-2147483619, -2147483620)
    };
    public static final PresetGeom[] PATH_OPS = {
        new PresetGeom(8192, 327, 0, 0),
        new PresetGeom(8192, 328, 0, 0),
        new PresetGeom(8192, 329, 0, 0),
        new PresetGeom(32768, 10800, 0, 329),
        new PresetGeom(16393, 10800, 327, 0),
        new PresetGeom(16394, 10800, 327, 0),
        new PresetGeom(16393, 10800, 328, 0),
        new PresetGeom(16394, 10800, 328, 0),
        new PresetGeom(8192, 1028, 10800, 0),
        new PresetGeom(8192, 1029, 10800, 0),
        new PresetGeom(8192, 1030, 10800, 0),
        new PresetGeom(8192, 1031, 10800, 0),
        new PresetGeom(24585, 1026, 327, 0),
        new PresetGeom(24586, 1026, 327, 0),
        new PresetGeom(24585, 1026, 328, 0),
        new PresetGeom(24586, 1026, 328, 0),
        new PresetGeom(8192, 1036, 10800, 0),
        new PresetGeom(8192, 1037, 10800, 0),
        new PresetGeom(8192, 1038, 10800, 0),
        new PresetGeom(8192, 1039, 10800, 0),
        new PresetGeom(32768, 21600, 0, 1027),
        new PresetGeom(16393, 13500, 328, 0),
        new PresetGeom(16394, 13500, 328, 0),
        new PresetGeom(8192, 1045, 10800, 0),
        new PresetGeom(8192, 1046, 10800, 0),
        new PresetGeom(8192, 329, 0, 2700),
        new PresetGeom(24585, 1049, 328, 0),
        new PresetGeom(24586, 1049, 328, 0),
        new PresetGeom(8192, 1050, 10800, 0),
        new PresetGeom(8192, 1051, 10800, 0),
        new PresetGeom(24576, 1058, 1060, 0),
        new PresetGeom(24576, 1059, 1061, 0),
        new PresetGeom(24585, 1063, 328, 0),
        new PresetGeom(24586, 1063, 328, 0),
        new PresetGeom(8192, 1056, 10800, 0),
        new PresetGeom(8192, 1057, 10800, 0),
        new PresetGeom(24585, 1065, 1062, 0),
        new PresetGeom(24586, 1065, 1062, 0),
        new PresetGeom(8206, 328, 90, 0),
        new PresetGeom(32768, 10800, 0, 1064),
        new PresetGeom(8193, 1027, 1, 2),
        new PresetGeom(8192, 1064, 2700, 0),
        new PresetGeom(24578, 1041, 1033, 0),
        new PresetGeom(24578, 1040, 1032, 0),
        new PresetGeom(24578, 1024, 1080, 0),
        new PresetGeom(16393, 10800, 1068, 0),
        new PresetGeom(16394, 10800, 1068, 0),
        new PresetGeom(24585, 1026, 1068, 0),
        new PresetGeom(24586, 1026, 1068, 0),
        new PresetGeom(8192, 1069, 10800, 0),
        new PresetGeom(8192, 1070, 10800, 0),
        new PresetGeom(8192, 1071, 10800, 0),
        new PresetGeom(8192, 1072, 10800, 0),
        new PresetGeom(40960, 1025, 0, 1024),
        new PresetGeom(8206, 0, 360, 0),
        new PresetGeom(40966, 1077, 0, 1078),
        new PresetGeom(24576, 1025, 1079, 0)
    };
    /**
     * Both coordinate pairs sit 3200 in from an edge of the 21600 space, since 21600 minus 18400
     * is 3200, so the box is centred on 10800.
     */
    public static final PairHolder[] BOUNDS = {
        new PairHolder(3200, 3200, 18400, 18400)
    };
    /**
     * Slots are in id order 327, 328, 329. draw replaces the array whenever the list is non-empty,
     * and an empty list keeps the previous array.
     */
    public int[] adjustValues = {11796480, 0, 5500};

    public ArcShapeLayout(BaseDrawingContext baseDrawingContext, float f, float f2, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, f, f2, shapeElement3);
    }

    @Override
    public final void draw() {
        // i holds the second slot, i3 the first and i2 the third; the array is built as {i3, i,
        // i2}.
        int i;
        // i3 and i2 start at the first and third defaults, so branches that skip those ids keep
        // them, while every branch that skips the second slot sets it to 0.
        int i2 = 5500;
        int i3 = 11796480;
        ShapeElement3 shapeElement3 = this.element;
        int i4 = (int) shapeElement3.x;
        int i5 = (int) shapeElement3.y;
        int i6 = (int) shapeElement3.width;
        int i7 = (int) shapeElement3.height;
        Rect2 baseRect2 = new Rect2(i4, i5, i6, i7);
        this.context.saveState();
        // Ids 327, 328 and 329 select the first, second and third adjust value
        if (((ArrayList) this.element.shapePath.source).size() > 0) {
            // More than three entries matches no branch, so every value is ignored and the result
            // is {11796480, 0, 5500}.
            if (((ArrayList) this.element.shapePath.source).size() != 1) {
                if (((ArrayList) this.element.shapePath.source).size() != 2) {
                    if (((ArrayList) this.element.shapePath.source).size() != 3) {
                        i = 0;
                    } else {
                        // With exactly three entries the values are taken by position and the ids
                        // are not checked.
                        i3 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                        i = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                        i2 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value);
                    }
                } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                    // With two entries only the ordered id pairs (327,328), (327,329) and
                    // (328,329) are recognised; here the third slot keeps 5500.
                    i3 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    i = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    i3 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    i = 0;
                    i2 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    i = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                    i2 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value);
                } else {
                    // Any other pair, such as 328 then 327 or a repeated id, zeroes all three
                    // slots.
                    i2 = 0;
                    i = 0;
                    i3 = 0;
                }
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                // A single 327 entry sets the first slot and gives {y(v), 0, 5500}.
                i3 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                i = 0;
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                // A single 328 entry keeps both defaults and gives {11796480, y(v), 5500}.
                i = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
            } else {
                // A single entry with any id other than 327 or 328 is treated as the third value,
                // giving {11796480, 0, y(v)}.
                i2 = androidx.activity.n_2.y(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value);
                i = 0;
            }
            this.adjustValues = new int[]{i3, i, i2};
        }
        // The 21600 pair gives the coordinate space the table values and adjust values are
        // expressed in.
        GeometryDef geometryDef = new GeometryDef(PRESETS_A, MODES, PATH_OPS, this.adjustValues, BOUNDS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, PRESETS_B);
        // Enabled geometry has its properties overwritten with white on the element itself, and
        // the change persists.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        // Text is drawn after the shape so it sits on top, and the context state saved above is
        // restored last.
        new ShapeTemplateRenderer(99, i6, i7, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef).render(this.context, this.element, baseRect2);
        drawText();
        this.context.restoreState();
    }
}
