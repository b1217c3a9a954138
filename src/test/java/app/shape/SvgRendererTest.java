/*
 * Checks convertSvg on a 10 by 10 SVG whose only child is a use element pointing its filter at an
 * id that the document never defines.
 */
package app.shape;

import static org.junit.Assert.assertNull;

import app.chart.geom.Size2;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SvgRendererTest {

    @Test
    public void useWithAnUndefinedFilterIsConverted() {
        // The use element carries no href, only the filter, so the undefined reference is the only
        // thing being exercised.
        byte[] svg = ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"10\" height=\"10\">"
                + "<use filter=\"url(#shadow)\"/></svg>").getBytes(StandardCharsets.UTF_8);
        // Nothing is drawn, so no page comes back; the conversion must not throw.
        assertNull(new SvgRenderer().convertSvg(svg, new Size2(1, 1)));
    }
}
