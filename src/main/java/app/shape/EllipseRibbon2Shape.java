/*
 * Draws one preset shape by handing a ShapeTemplateRenderer a GeometryDef built from static
 * tables, which every instance shares, and from this instance's three adjust values. draw replaces
 * the base class's fill-and-stroke path entirely. It reads up to three AdjustValue items from the
 * element's shapePath source, keyed by the codes 327, 328 and 329, and stores them in
 * defaultAngles. It then renders the outline into the element's box and draws the text with the
 * inherited drawText, all between one saveState and restoreState pair. defaultAngles outlives each
 * call, so a draw whose source is empty reuses the values an earlier draw stored.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

/**
 * Draws a preset shape from the static tables below; only the three adjust values differ per
 * instance and per element.
 */
public final class EllipseRibbon2Shape extends DrawingObjectShape {

    /**
     * Shared by every instance and passed unchanged as GeometryDef's last argument, so changing an
     * element here changes every EllipseRibbon2Shape drawn afterwards.
     */
    public static final IntPoint[] ANGLE_PAIRS = { new IntPoint(10800, 0), new IntPoint(2700, -2147483635), new IntPoint(10800, -2147483612), new IntPoint(18900, -2147483635) };
    
    /**
     * Not final, so assigning a new array here changes the geometry of every instance drawn
     * afterwards; draw passes it to GeometryDef as the quad argument.
     */
    public static PairHolder[] DEFAULT_QUAD = { new PairHolder(-2147483643, -2147483619, -2147483632, -2147483641) };
    
    /**
     * Assigned once in the static block; GeometryDef receives it as its third argument, after
     * RANGES and CODES, not in declaration order.
     */
    public static final PresetGeom[] SHAPE_SPECS;
    
    /**
     * Passed to GeometryDef as its second argument; its entries are used as given and nothing here
     * checks them.
     */
    public static final int[] CODES;
    
    /**
     * Passed to GeometryDef as its first argument, ahead of CODES and SHAPE_SPECS.
     */
    public static final IntPoint[] RANGES;
    
    /**
     * Adjust values for this instance: 5400, 16200 and 2700 until updateLayout finds path items,
     * and after that the values from the last call that had items.
     */
    public int[] defaultAngles;
    
    static {
        // Entry order matters to GeometryDef, so entries can only be inserted or removed together
        // with every table that refers to them.
        SHAPE_SPECS = new PresetGeom[]{ 
            new PresetGeom(24576, 329, 1061, 0), new PresetGeom(8193, 327, 1, 3), new PresetGeom(24576, 1024, 1063, 0), new PresetGeom(8193, 327, 2, 3), 
            new PresetGeom(40960, 1030, 0, 1072), new PresetGeom(8192, 327, 0, 0), new PresetGeom(24576, 1053, 1061, 0), new PresetGeom(24576, 1053, 328, 0), 
            new PresetGeom(8192, 327, 2700, 0), new PresetGeom(24576, 1081, 328, 0), new PresetGeom(40960, 1033, 0, 1082), new PresetGeom(8192, 1063, 21600, 0), 
            new PresetGeom(57345, 1086, 1086, 1071), new PresetGeom(24576, 1042, 1088, 0), new PresetGeom(32768, 21600, 0, 1025), new PresetGeom(32768, 21600, 0, 1027), 
            new PresetGeom(32768, 21600, 0, 327), new PresetGeom(32768, 21600, 0, 1032), new PresetGeom(24576, 1036, 1061, 0), new PresetGeom(8192, 327, 900, 0), 
            new PresetGeom(24576, 1031, 1093, 0), new PresetGeom(8192, 327, 1800, 0), new PresetGeom(24576, 1048, 1100, 0), new PresetGeom(8192, 327, 2700, 0), 
            new PresetGeom(24576, 1097, 328, 0), new PresetGeom(24576, 1048, 1061, 0), new PresetGeom(32768, 21600, 0, 1043), new PresetGeom(32768, 21600, 0, 1045), 
            new PresetGeom(32768, 21600, 0, 1047), new PresetGeom(57345, 1069, 1069, 1071), new PresetGeom(8193, 1091, 2, 3), new PresetGeom(24576, 1053, 1094, 0), 
            new PresetGeom(8193, 1092, 1, 3), new PresetGeom(32768, 21600, 0, 1056), new PresetGeom(32768, 21600, 0, 1054), new PresetGeom(24576, 328, 1055, 0), 
            new PresetGeom(8192, 328, 0, 0), new PresetGeom(32768, 21600, 0, 1062), new PresetGeom(24576, 328, 329, 0), new PresetGeom(24577, 1064, 1065, 1), 
            new PresetGeom(16385, 10800, 1066, 1), new PresetGeom(8192, 1067, 0, 1), new PresetGeom(24577, 329, 1, 5400), new PresetGeom(32768, 1, 0, 1068), 
            new PresetGeom(8193, 1025, 1, 10800), new PresetGeom(32768, 1, 0, 1070), new PresetGeom(8193, 327, 1, 10800), new PresetGeom(32769, 1, 1, 329), 
            new PresetGeom(24577, 1073, 1074, 1), new PresetGeom(24577, 1075, 1066, 1), new PresetGeom(40960, 1069, 0, 1076), new PresetGeom(32768, 10800, 0, 327), 
            new PresetGeom(32768, 1, 0, 1077), new PresetGeom(8193, 1027, 1, 10800), new PresetGeom(57345, 1079, 1079, 1071), new PresetGeom(32768, 1, 0, 1080), 
            new PresetGeom(8193, 1032, 1, 10800), new PresetGeom(24576, 1078, 1061, 0), new PresetGeom(24577, 1083, 1084, 1), new PresetGeom(24577, 1085, 1066, 1), 
            new PresetGeom(40960, 1079, 0, 1069), new PresetGeom(32768, 10800, 0, 1032), new PresetGeom(32768, 1, 0, 1087), new PresetGeom(1, 2700, 1, 10800), 
            new PresetGeom(8193, 328, 1, 2), new PresetGeom(32768, 1, 0, 1090), new PresetGeom(8193, 1054, 1, 10800), new PresetGeom(8192, 327, 5400, 0), 
            new PresetGeom(8192, 327, 21600, 0), new PresetGeom(24577, 1073, 1, -12), new PresetGeom(24577, 1073, 1095, 1), new PresetGeom(40960, 1089, 0, 1069), 
            new PresetGeom(8193, 1043, 1, 10800), new PresetGeom(57345, 1098, 1098, 1071), new PresetGeom(32768, 1, 0, 1099), new PresetGeom(8193, 1047, 1, 10800), 
            new PresetGeom(24577, 1101, 1066, -12), new PresetGeom(32768, 10800, 0, 1047)
        };
        CODES = new int[] { 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768 };
        RANGES = new IntPoint[] { new IntPoint(0, Integer.MIN_VALUE), new IntPoint(-2147483647, -2147483646), new IntPoint(-2147483645, -2147483644), new IntPoint(-2147483643, -2147483642), new IntPoint(-2147483643, -2147483641), new IntPoint(-2147483640, -2147483639), new IntPoint(-2147483643, -2147483638), new IntPoint(-2147483647, -2147483637), new IntPoint(0, 21600), new IntPoint(2700, -2147483635), new IntPoint(0, Integer.MIN_VALUE), new IntPoint(21600, Integer.MIN_VALUE), new IntPoint(-2147483634, -2147483646), new IntPoint(-2147483633, -2147483644), new IntPoint(-2147483632, -2147483642), new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483631, -2147483639), new IntPoint(-2147483632, -2147483638), new IntPoint(-2147483634, -2147483637), new IntPoint(21600, 21600), new IntPoint(18900, -2147483635), new IntPoint(21600, Integer.MIN_VALUE), new IntPoint(-2147483643, -2147483641), new IntPoint(-2147483629, -2147483628), new IntPoint(-2147483627, -2147483626), new IntPoint(-2147483625, -2147483624), new IntPoint(-2147483625, -2147483623), new IntPoint(-2147483643, -2147483641), new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483622, -2147483628), new IntPoint(-2147483621, -2147483626), new IntPoint(-2147483620, -2147483624), new IntPoint(-2147483620, -2147483623), new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483643, -2147483619), new IntPoint(-2147483618, -2147483617), new IntPoint(-2147483616, 0), new IntPoint(10800, 0), new IntPoint(-2147483615, 0), new IntPoint(-2147483614, -2147483617), new IntPoint(-2147483632, -2147483619), new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483614, -2147483613), new IntPoint(-2147483615, -2147483612), new IntPoint(10800, -2147483612), new IntPoint(-2147483616, -2147483612), new IntPoint(-2147483618, -2147483613), new IntPoint(-2147483643, -2147483641), new IntPoint(-2147483643, -2147483619) };
    }
    
    /**
     * x and y become left and top through the superclass, but draw places the shape at element.x
     * and element.y and never reads them. The starting adjust values equal draw's fallbacks, so a
     * first draw with no path items renders with 5400, 16200 and 2700.
     */
    public EllipseRibbon2Shape(final BaseDrawingContext context, final float x, final float y, final ShapeElement3 element) {
        super(context, x, y, element);
        this.defaultAngles = new int[] { 5400, 16200, 2700 };
    }
    
    /**
     * Requires element.shapePath.source to be an ArrayList of AdjustValue items; any other type
     * makes the casts below throw ClassCastException. The base createPath is never called, and
     * only the base drawText and setTextArea are used, for the text.
     */
    @Override
    public final void draw() {
        // These defaults match the constructor's, but they reach defaultAngles only when the
        // element has at least one path item.
        int adjust1 = 5400;
        int adjust2 = 16200;
        int adjust3 = 2700;
        // The casts drop any fraction, so an x of 10.7 becomes 10.
        final int x = (int)this.element.x;
        final int y = (int)this.element.y;
        // Width and height are truncated as well, so an element 99.9 wide is drawn 99 wide, both
        // in shapeRect and in the renderer.
        final int width = (int)this.element.width;
        final int height = (int)this.element.height;
        // Built from the element's own position, not from the left and top given to the
        // constructor.
        final Rect2 shapeRect = new Rect2(x, y, width, height);
        // Every state change made while drawing is undone by the restoreState call at the end.
        this.context.saveState();
        // Adjust values are keyed by the property codes 327, 328 and 329.
        if (((java.util.ArrayList) this.element.shapePath.source).size() > 0) {
            // An empty source never reaches this switch, because the guard above skips it, so
            // defaultAngles keeps what it held before.
            switch (((java.util.ArrayList) this.element.shapePath.source).size()) {
                // With one item, code 327 sets only adjust1 and 328 only adjust2. Any other code
                // sets adjust3 and keeps the other two at their defaults.
                case 1: {
                    // Example: one item with id 327 and value v sets adjust1 to the result for v,
                    // and break leaves the switch with defaultAngles becoming {adjust1, 16200,
                    // 2700}.
                    if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                        adjust1 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                        break;
                    }
                    if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328) {
                        // Example: one item with id 328 gives {5400, adjust2, 2700}.
                        adjust2 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                        break;
                    }
                    adjust3 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                    adjust1 = 5400;
                    adjust2 = 16200;
                    break;
                }
                // A pair is recognised only in ascending code order. Any other pair, including
                // reversed or repeated codes, sets all three values to 0.
                case 2: {
                    // Example: items (327, a) and (328, b) give {a', b', 2700}, where a' and b'
                    // are the converted values.
                    if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                        adjust1 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                        adjust2 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value);
                        adjust3 = 2700;
                        break;
                    }
                    // Example: items (327, a) and (329, c) give {a', 16200, c'}.
                    if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        adjust1 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                        adjust3 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value);
                        adjust2 = 16200;
                        break;
                    }
                    // Example: items (328, b) and (329, c) give {5400, b', c'}.
                    if (((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                        adjust2 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                        adjust3 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value);
                        adjust1 = 5400;
                        break;
                    }
                    adjust1 = 0;
                    adjust2 = 0;
                    adjust3 = 0;
                    break;
                }
                // With three items the values are taken by position and the codes are not checked.
                case 3: {
                    // Example: items with ids 329, 328 and 327 and values A, B and C give {A', B',
                    // C'}, so the first item always lands in adjust1 whatever its id.
                    adjust1 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(0)).value);
                    adjust2 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(1)).value);
                    adjust3 = n_2.y(((AdjustValue) ((java.util.ArrayList) this.element.shapePath.source).get(2)).value);
                    break;
                }
            }
            // With more than three items no case matches, so the defaults 5400, 16200 and 2700 are
            // stored.
            this.defaultAngles = new int[] { adjust1, adjust2, adjust3 };
        }
        // The shared static tables are combined with this instance's three adjust values.
        final GeometryDef geometryDef = new GeometryDef(EllipseRibbon2Shape.RANGES, EllipseRibbon2Shape.CODES, EllipseRibbon2Shape.SHAPE_SPECS, this.defaultAngles, EllipseRibbon2Shape.DEFAULT_QUAD, 21600, 21600, 10800, 10800, EllipseRibbon2Shape.ANGLE_PAIRS);
        // This overwrites the element's own fill with white, and the change stays on the element
        // after drawing.
        if (this.element.geometry.isEnabled()) {
            this.element.geometry.properties = Color2.white();
        }
        // Receives the truncated width and height, the border colour and width that
        // DrawingShapeConverter set (its line width in points scaled by the DPI over 72), and the
        // fill after any white replacement above. 108 is passed through as given.
        final ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(108, width, height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
        final int rotation = this.element.rotation;
        // The renderer gets both shapeRect and the element itself, so it also sees any change made
        // to the element above, such as the white fill.
        renderer.render(this.context, this.element, shapeRect);
        // Text is updated while the saved drawing state is still in effect.
        this.drawText();
        // There is no finally block, so the state is restored only when render and drawText both
        // return normally.
        this.context.restoreState();
    }
}
