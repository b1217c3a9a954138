/*
 * Compiles =5 into token bytes with FormulaParser2, then turns those bytes back into text with
 * FormulaTextBuilder. The builder already holds x, and the text must be appended after it, giving
 * x=5.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaTextBuilderTest {

    @Test
    public void parseBytesKeepsTextAlreadyInTheBuilder() {
        Workbook2 workbook = new Workbook2();
        byte[] tokens = new FormulaParser2(workbook, 0, false).compileText("=5", false);
        StringBuilder builder = new StringBuilder("x");
        new FormulaTextBuilder(0, workbook).parseBytes(tokens, 0, -1, builder);
        assertEquals("x=5", builder.toString());
    }
}
