/*
 * Draws one fixed outline: draw reads the element's position and size, builds a GeometryDef from
 * the static point tables, and passes it with the element's border format, border scale and
 * geometry properties to a ShapeTemplateRenderer. All of this runs between a saved and a restored
 * context state. The tables are filled once, when the class loads, and every instance shares them.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

/**
 * Fixed outline with no adjust values, so GeometryDef gets null for the path and adjust arrays.
 */
public final class HeartShape extends DrawingObjectShape {
    /**
     * Outline points in the same units as the 21615 by 21602 size given to GeometryDef. The static
     * block fills this array, and draw passes it to each GeometryDef it builds.
     */
    public static final IntPoint[] angleSteps;

    /**
     * Seven entries, passed unchanged as the flags argument of each GeometryDef.
     */
    public static final int[] flagsList = {2, 8208, 1, 8208, 1, 24576, 32772};

    /**
     * Passed to GeometryDef as its last argument.
     */
    public static final IntPoint[] pointLimits;
    /**
     * Holds one PairHolder of two points, which GeometryDef receives next to the null adjust
     * arrays.
     */
    public static final PairHolder[] handleGroups;

    /**
     * Each call builds a fresh GeometryDef and renderer, so nothing from an earlier draw is
     * reused.
     */
    @Override
    public final void draw() {
        ShapeElement3 shapeElement3 = this.element;
        // The int casts drop the fraction, so an x of 10.7 becomes 10. The same happens to y,
        // width and height.
        int x = (int) shapeElement3.x;
        int y = (int) shapeElement3.y;
        int width = (int) shapeElement3.width;
        int height = (int) shapeElement3.height;
        // Built from the cut-down values, so a fractional size never reaches the renderer.
        Rect2 rect2 = new Rect2(x, y, width, height);
        // Paired with restoreState after render.
        context.saveState();
        // The size is 21615 by 21602, not 21600 square. It matches the extent of angleSteps: x
        // from -9 to 21606 (21606 + 9 = 21615) and y from 0 to 21602.
        GeometryDef geometryDef = new GeometryDef(angleSteps, flagsList, null, null, handleGroups,
                21615, 21602, Integer.MIN_VALUE, Integer.MIN_VALUE, pointLimits);
        // This writes into the element before the renderer reads geometry.value, so the replaced
        // default stays after layout.
        if (this.element.geometry.isEnabled()) this.element.geometry.properties = Color2.white();
        // Width and height appear twice: as renderer arguments here, and inside rect2 at render
        // time.
        ShapeTemplateRenderer shapeRenderer5 = new ShapeTemplateRenderer(74, width, height,
                element.border.format, element.border.scale, element.geometry.properties, geometryDef);
        shapeRenderer5.render(context, element, rect2);
        // Runs after render returns, so anything render changes in the context state is undone
        // before the next shape draws.
        context.restoreState();
    }

    /**
     * Passes every argument to DrawingObjectShape and adds no state of its own, because all
     * geometry comes from the static tables.
     */
    public HeartShape(BaseDrawingContext baseDrawingContext, float posX, float posY, ShapeElement3 shapeElement3) {
        super(baseDrawingContext, posX, posY, shapeElement3);
    }

    static {
        // Runs from (10800, 21599) to (10802, 21602). Any point moved beyond the current extent
        // needs the 21615 by 21602 size in layout changed to match.
        angleSteps = new IntPoint[]{
                new IntPoint(10800, 21599), new IntPoint(321, 6886), new IntPoint(70, 6036),
                new IntPoint(-9, 5766), new IntPoint(-1, 5474), new IntPoint(2, 5192), new IntPoint(6, 4918), new IntPoint(43, 4641),
                new IntPoint(101, 4370), new IntPoint(159, 4103), new IntPoint(245, 3837), new IntPoint(353, 3582),
                new IntPoint(460, 3326), new IntPoint(591, 3077), new IntPoint(741, 2839), new IntPoint(892, 2598),
                new IntPoint(1066, 2369), new IntPoint(1253, 2155), new IntPoint(1443, 1938), new IntPoint(1651, 1732),
                new IntPoint(1874, 1543), new IntPoint(2097, 1351), new IntPoint(2337, 1174), new IntPoint(2587, 1014),
                new IntPoint(2839, 854), new IntPoint(3106, 708), new IntPoint(3380, 584), new IntPoint(3656, 459),
                new IntPoint(3945, 350), new IntPoint(4237, 264), new IntPoint(4533, 176), new IntPoint(4838, 108),
                new IntPoint(5144, 66), new IntPoint(5454, 22), new IntPoint(5771, 1), new IntPoint(6086, 3), new IntPoint(6407, 7),
                new IntPoint(6731, 35), new IntPoint(7048, 89), new IntPoint(7374, 144), new IntPoint(7700, 226),
                new IntPoint(8015, 335), new IntPoint(8344, 447), new IntPoint(8667, 590), new IntPoint(8972, 756),
                new IntPoint(9297, 932), new IntPoint(9613, 1135), new IntPoint(9907, 1363), new IntPoint(10224, 1609),
                new IntPoint(10504, 1900), new IntPoint(10802, 2169), new IntPoint(11697, 1363), new IntPoint(11971, 1116),
                new IntPoint(12304, 934), new IntPoint(12630, 756), new IntPoint(12935, 590), new IntPoint(13256, 450),
                new IntPoint(13589, 335), new IntPoint(13901, 226), new IntPoint(14227, 144), new IntPoint(14556, 89),
                new IntPoint(14872, 35), new IntPoint(15195, 7), new IntPoint(15517, 3), new IntPoint(15830, 0),
                new IntPoint(16147, 22), new IntPoint(16458, 66), new IntPoint(16764, 109), new IntPoint(17068, 177),
                new IntPoint(17365, 264), new IntPoint(17658, 349), new IntPoint(17946, 458), new IntPoint(18222, 584),
                new IntPoint(18496, 708), new IntPoint(18762, 854), new IntPoint(19015, 1014), new IntPoint(19264, 1172),
                new IntPoint(19504, 1349), new IntPoint(19730, 1543), new IntPoint(19950, 1731), new IntPoint(20158, 1937),
                new IntPoint(20350, 2155), new IntPoint(20536, 2369), new IntPoint(20710, 2598), new IntPoint(20861, 2839),
                new IntPoint(21010, 3074), new IntPoint(21143, 3323), new IntPoint(21251, 3582), new IntPoint(21357, 3835),
                new IntPoint(21443, 4099), new IntPoint(21502, 4370), new IntPoint(21561, 4639), new IntPoint(21595, 4916),
                new IntPoint(21600, 5192), new IntPoint(21606, 5474), new IntPoint(21584, 5760), new IntPoint(21532, 6036),
                new IntPoint(21478, 6326), new IntPoint(21366, 6603), new IntPoint(21282, 6887), new IntPoint(10802, 21602)
        };
        // One point per side of the box; the top point sits at y 2180, not 0.
        pointLimits = new IntPoint[]{
                new IntPoint(10800, 2180), new IntPoint(3090, 10800), new IntPoint(10800, 21600), new IntPoint(18490, 10800)
        };
        handleGroups = new PairHolder[]{
                new PairHolder(new IntPoint(5080, 2540), new IntPoint(16520, 13550))
        };
    }
}
