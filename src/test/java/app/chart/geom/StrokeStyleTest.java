/*
 * Builds a custom-dash StrokeStyle of width 2 with dash array {3, 1}. The tests check how its cap
 * and join types carry into the StrokeSpec that toStroke produces.
 */
package app.chart.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.graphics.StrokeSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrokeStyleTest {

    private static StrokeStyle customDash(int capType, int joinType) {
        StrokeStyle style = new StrokeStyle(new Paint2(), 2.0F);
        style.dashStyle = 5;
        style.dashArray = new float[]{3.0F, 1.0F};
        style.capType = capType;
        style.joinType = joinType;
        return style;
    }

    @Test
    public void squareCapShortensDashesWithDefaultJoin() {
        // Scaling {3, 1} by the width 2 gives {6, 2}. With cap type 1, 2 is taken from the dash
        // and added to the gap, giving {4, 4}.
        assertArrayEquals(new float[]{4.0F, 4.0F}, customDash(1, 0).toStroke().dashes, 0.0F);
    }

    @Test
    public void flatCapKeepsDashesWithRoundJoin() {
        // With flat cap 0, the width-scaled {6, 2} is kept as it is.
        assertArrayEquals(new float[]{6.0F, 2.0F}, customDash(0, 2).toStroke().dashes, 0.0F);
    }

    @Test
    public void roundCapAndMiterJoinLandInTheirOwnFields() {
        StrokeSpec spec = customDash(2, 0).toStroke();
        // Cap type 2 comes out as spec cap 1, while join type 0 stays 0.
        assertEquals(1, spec.cap);
        assertEquals(0, spec.join);
    }
}
