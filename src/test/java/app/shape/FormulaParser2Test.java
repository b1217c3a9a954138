/*
 * Parses the text 1E, a number whose last character is an exponent letter. The resulting NameNode
 * must span both characters and stay inside the formula.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaParser2Test {

    @Test
    public void numberEndingInAnExponentLetterStaysInsideTheFormula() {
        FormulaParser2 parser = new FormulaParser2(new Workbook2(), 0, false);
        parser.resetParser("1E".toCharArray(), 0, 2);
        MatchNode node = parser.parseFormula();
        assertEquals(2, ((NameNode) node).charCount());
    }
}
