/*
 * Draws preset shape 107 into the element's bounds, shaped by the element's adjust values. draw
 * first turns the values in the shape path's source list into the three-slot angles array, using
 * ids 327, 328 and 329. It then builds a GeometryDef from the static tables and those angles. A
 * ShapeTemplateRenderer renders that geometry, and the shape's text is drawn over it. angles is
 * kept on the instance between draws, so a draw with an empty list reuses the values left by the
 * previous draw.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

/**
 * Renders preset shape 107 from up to three adjust values (ids 327, 328 and 329).
 * The canvas state is saved before and restored after drawing.
 */
public final class EllipseRibbonShape
extends DrawingObjectShape {

    /**
     * These tables and extras are built once for the class and handed to each GeometryDef made in
     * draw, together with the current angles; nothing in this class changes them after that.
     */
    public static final IntPoint[] signPositions = new IntPoint[]{new IntPoint(10800, -2147483552), new IntPoint(2700, -2147483560), new IntPoint(10800, 21600), new IntPoint(18900, -2147483560)};
    public static PairHolder[] extras = new PairHolder[]{new PairHolder(-2147483643, -2147483564, -2147483632, -2147483555)};
    /**
     * Several entries mention the adjust ids 327, 328 and 329, the same ids draw matches adjust
     * values against; GeometryDef receives this table as its third argument.
     */
    public static final PresetGeom[] planetData = new PresetGeom[]{new PresetGeom(24576, 1103, 1061, 0), new PresetGeom(8193, 327, 1, 3),
            new PresetGeom(24576, 1024, 1063, 0), new PresetGeom(8193, 327, 2, 3), new PresetGeom(40960, 1030, 0, 1072),
            new PresetGeom(8192, 327, 0, 0), new PresetGeom(24576, 1053, 1061, 0), new PresetGeom(24576, 1053, 1102, 0),
            new PresetGeom(8192, 327, 2700, 0), new PresetGeom(24576, 1081, 1102, 0), new PresetGeom(40960, 1033, 0, 1082),
            new PresetGeom(8192, 1063, 21600, 0), new PresetGeom(57345, 1086, 1086, 1071), new PresetGeom(24576, 1042, 1088, 0),
            new PresetGeom(32768, 21600, 0, 1025), new PresetGeom(32768, 21600, 0, 1027), new PresetGeom(32768, 21600, 0, 327),
            new PresetGeom(32768, 21600, 0, 1032), new PresetGeom(24576, 1036, 1061, 0), new PresetGeom(8192, 327, 900, 0),
            new PresetGeom(24576, 1031, 1093, 0), new PresetGeom(8192, 327, 1800, 0), new PresetGeom(24576, 1048, 1100, 0),
            new PresetGeom(8192, 327, 2700, 0), new PresetGeom(24576, 1097, 1102, 0), new PresetGeom(24576, 1048, 1061, 0),
            new PresetGeom(32768, 21600, 0, 1043), new PresetGeom(32768, 21600, 0, 1045), new PresetGeom(32768, 21600, 0, 1047),
            new PresetGeom(57345, 1069, 1069, 1071), new PresetGeom(8193, 1091, 2, 3), new PresetGeom(24576, 1053, 1094, 0),
            new PresetGeom(8193, 1092, 1, 3), new PresetGeom(32768, 21600, 0, 1056), new PresetGeom(32768, 21600, 0, 1054),
            new PresetGeom(24576, 1102, 1055, 0), new PresetGeom(8192, 1102, 0, 0), new PresetGeom(32768, 21600, 0, 1062),
            new PresetGeom(24576, 1102, 1103, 0), new PresetGeom(24577, 1064, 1065, 1), new PresetGeom(16385, 10800, 1066, 1),
            new PresetGeom(8192, 1067, 0, 1), new PresetGeom(24577, 1103, 1, 5400), new PresetGeom(32768, 1, 0, 1068),
            new PresetGeom(8193, 1025, 1, 10800), new PresetGeom(32768, 1, 0, 1070), new PresetGeom(8193, 327, 1, 10800),
            new PresetGeom(32769, 1, 1, 1103), new PresetGeom(24577, 1073, 1074, 1), new PresetGeom(24577, 1075, 1066, 1),
            new PresetGeom(40960, 1069, 0, 1076), new PresetGeom(32768, 10800, 0, 327), new PresetGeom(32768, 1, 0, 1077),
            new PresetGeom(8193, 1027, 1, 10800), new PresetGeom(57345, 1079, 1079, 1071), new PresetGeom(32768, 1, 0, 1080),
            new PresetGeom(8193, 1032, 1, 10800), new PresetGeom(24576, 1078, 1061, 0), new PresetGeom(24577, 1083, 1084, 1),
            new PresetGeom(24577, 1085, 1066, 1), new PresetGeom(40960, 1079, 0, 1069), new PresetGeom(32768, 10800, 0, 1032),
            new PresetGeom(32768, 1, 0, 1087), new PresetGeom(1, 2700, 1, 10800), new PresetGeom(8193, 1102, 1, 2),
            new PresetGeom(32768, 1, 0, 1090), new PresetGeom(8193, 1054, 1, 10800), new PresetGeom(8192, 327, 5400, 0),
            new PresetGeom(8192, 327, 21600, 0), new PresetGeom(24577, 1073, 1, -12), new PresetGeom(24577, 1073, 1095, 1),
            new PresetGeom(40960, 1089, 0, 1069), new PresetGeom(8193, 1043, 1, 10800), new PresetGeom(57345, 1098, 1098, 1071),
            new PresetGeom(32768, 1, 0, 1099), new PresetGeom(8193, 1047, 1, 10800), new PresetGeom(24577, 1101, 1066, -12),
            new PresetGeom(32768, 10800, 0, 1047), new PresetGeom(32768, 21600, 0, 328), new PresetGeom(32768, 21600, 0, 329),
            new PresetGeom(32768, 21600, 0, 1024), new PresetGeom(32768, 21600, 0, 1026), new PresetGeom(32768, 21600, 0, 1028),
            new PresetGeom(32768, 21600, 0, 1030), new PresetGeom(32768, 21600, 0, 1031), new PresetGeom(32768, 21600, 0, 1033),
            new PresetGeom(32768, 21600, 0, 1034), new PresetGeom(32768, 21600, 0, 1035), new PresetGeom(32768, 21600, 0, 1037),
            new PresetGeom(32768, 21600, 0, 1044), new PresetGeom(32768, 21600, 0, 1046), new PresetGeom(32768, 21600, 0, 1048),
            new PresetGeom(32768, 21600, 0, 1049), new PresetGeom(32768, 21600, 0, 1053), new PresetGeom(32768, 21600, 0, 1055),
            new PresetGeom(32768, 21600, 0, 1059), new PresetGeom(32768, 21600, 0, 1060)};
    public static final int[] typeCodes = new int[]{8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576,
            32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768};
    /**
     * pointPositions and typeCodes are passed to GeometryDef as its first two arguments, ahead of
     * planetData.
     */
    public static final IntPoint[] pointPositions = new IntPoint[]{new IntPoint(0, -2147483568), new IntPoint(-2147483647, -2147483567),
            new IntPoint(-2147483645, -2147483566), new IntPoint(-2147483643, -2147483565),
            new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483640, -2147483563),
            new IntPoint(-2147483643, -2147483562), new IntPoint(-2147483647, -2147483561), new IntPoint(0, 0),
            new IntPoint(2700, -2147483560), new IntPoint(0, -2147483568), new IntPoint(21600, -2147483568),
            new IntPoint(-2147483634, -2147483567), new IntPoint(-2147483633, -2147483566),
            new IntPoint(-2147483632, -2147483565), new IntPoint(-2147483632, -2147483564),
            new IntPoint(-2147483631, -2147483563), new IntPoint(-2147483632, -2147483562),
            new IntPoint(-2147483634, -2147483561), new IntPoint(21600, 0), new IntPoint(18900, -2147483560),
            new IntPoint(21600, -2147483568), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483629, -2147483559),
            new IntPoint(-2147483627, -2147483558), new IntPoint(-2147483625, -2147483557),
            new IntPoint(-2147483625, -2147483556), new IntPoint(-2147483643, -2147483564),
            new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483622, -2147483559),
            new IntPoint(-2147483621, -2147483558), new IntPoint(-2147483620, -2147483557),
            new IntPoint(-2147483620, -2147483556), new IntPoint(-2147483632, -2147483564),
            new IntPoint(-2147483643, -2147483555), new IntPoint(-2147483618, -2147483554), new IntPoint(-2147483616, 21600),
            new IntPoint(10800, 21600), new IntPoint(-2147483615, 21600), new IntPoint(-2147483614, -2147483554),
            new IntPoint(-2147483632, -2147483555), new IntPoint(-2147483632, -2147483564),
            new IntPoint(-2147483614, -2147483553), new IntPoint(-2147483615, -2147483552), new IntPoint(10800, -2147483552),
            new IntPoint(-2147483616, -2147483552), new IntPoint(-2147483618, -2147483553),
            new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483643, -2147483555)};
    /**
     * Defaults for ids 327, 328 and 329, in that order, as the two-value branches show.
     */
    public int[] angles = new int[]{5400, 5400, 18900};

    /**
     * f and f2 go to DrawingObjectShape unchanged; this class keeps no copy of them.
     */
    public EllipseRibbonShape(BaseDrawingContext context, float f, float f2, ShapeElement3 element) {
        super(context, f, f2, element);
    }

    @Override
    public final void draw() {
        // The position and size are read from the element on every draw, so a change to the
        // element between draws shows in the next draw.
        int n = (int)this.element.x;
        int n2 = (int)this.element.y;
        int n3 = (int)this.element.width;
        int n4 = (int)this.element.height;
        // The casts truncate toward zero, so 10.9 becomes 10.
        Rect2 rectF2 = new Rect2(n, n2, n3, n4);
        // Paired with restoreState after the text, so the shape and its text are drawn inside one
        // saved state.
        this.context.saveState();
        // The source is cast to ArrayList, so a source of another type throws ClassCastException
        // here and a null source fails at size() below; the element type is unchecked, so a wrong
        // element only fails when its id or value is read.
        ArrayList<AdjustValue> object3 = (ArrayList<AdjustValue>)this.element.shapePath.source;
        // An empty list keeps the previous angles.
        if (object3.size() > 0) {
            int n6 = object3.size();
            // These are the start values of the first and third slots and match the defaults. n8,
            // the middle slot, gets no start value, so every branch below must assign it before
            // the array is built.
            int n7 = 18900;
            int n5 = 5400;
            int n8;
            // One value is placed by its id. Two values are placed by their id pair, in order.
            // Three values are taken by position without checking ids. Four or more reset all
            // three angles to the defaults.
            if (n6 != 1) {
                if (n6 != 2) {
                    if (n6 != 3) {
                        // With four or more values the slots end up as 5400, 5400 and 18900, the
                        // same as the defaults, whatever the list holds.
                        n8 = 5400;
                    } else {
                        // The three values are taken in list order, so a list ordered 329, 328,
                        // 327 puts the 329 value in the first slot.
                        n5 = androidx.activity.n_2.y(object3.get(0).value);
                        n8 = androidx.activity.n_2.y(object3.get(1).value);
                        n7 = androidx.activity.n_2.y(object3.get(2).value);
                    }
                } else if (object3.get(0).id == 327 && object3.get(1).id == 328) {
                    // For example, ids 327 then 328 with values a and b give the slots converted
                    // a, converted b and 18900.
                    n5 = androidx.activity.n_2.y(object3.get(0).value);
                    n8 = androidx.activity.n_2.y(object3.get(1).value);
                } else if (object3.get(0).id == 327 && object3.get(1).id == 329) {
                    // Ids 327 then 329 fill the outer slots, and the middle slot falls back to
                    // 5400.
                    n5 = androidx.activity.n_2.y(object3.get(0).value);
                    n7 = androidx.activity.n_2.y(object3.get(1).value);
                    n8 = 5400;
                } else if (object3.get(0).id != 328 || object3.get(1).id != 329) {
                    // Any other pair, such as 328 followed by 327 or a repeated id, sets all three
                    // slots to zero rather than to the defaults.
                    n8 = 0;
                    n7 = 0;
                    n5 = 0;
                } else {
                    n8 = androidx.activity.n_2.y(object3.get(0).value);
                    n7 = androidx.activity.n_2.y(object3.get(1).value);
                }
            } else if (object3.get(0).id != 327) {
                if (object3.get(0).id == 328) {
                    // A single 328 value fills the middle slot and leaves 5400 and 18900 in the
                    // others.
                    n8 = androidx.activity.n_2.y(object3.get(0).value);
                } else {
                    // Any single id other than 327 or 328, not only 329, lands in the third slot.
                    n7 = androidx.activity.n_2.y(object3.get(0).value);
                    n8 = 5400;
                }
            } else {
                n5 = androidx.activity.n_2.y(object3.get(0).value);
                n8 = 5400;
            }
            // A new array replaces angles instead of updating the old one. It stays in place for
            // later draws, which reuse it when the list is empty.
            this.angles = new int[]{n5, n8, n7};
        }
        // The geometry is built fresh on each draw, so the angles chosen above take effect in this
        // draw.
        GeometryDef object2 = new GeometryDef(pointPositions, typeCodes, planetData, this.angles, extras, 21600, 21600, 10800, 10800, signPositions);
        // Writes white into the shape itself, so the fill stays set after this call.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        int n6 = 107;
        // Width and height are the truncated ints used for the rectangle. The fill passed here is
        // the one that may just have been set to white.
        ShapeTemplateRenderer cHIShapeRenderInfo = new ShapeTemplateRenderer(n6, n3, n4, this.element.border.format, this.element.border.scale, this.element.geometry.properties, object2);
        int n9 = this.element.rotation;
        // render receives the element itself along with the rectangle built from its truncated
        // bounds.
        cHIShapeRenderInfo.render(this.context, this.element, rectF2);
        // Drawn after the shape so the text appears on top, and before the state is restored.
        this.drawText();
        this.context.restoreState();
    }
}
