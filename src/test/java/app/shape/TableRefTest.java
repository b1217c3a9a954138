/*
 * Checks the RefPtg that TableRef.RangeRef.scan builds for a table named "Sales" with extern index
 * 0: its first two data bytes, and the name stored as UTF-16 after the fixed part of the token.
 */
package app.shape;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableRefTest {

    @Test
    public void scanOfARangeReferenceKeepsItsToken() {
        TableRef ref = new TableRef.RangeRef(new FormulaToken.ExternIndexToken((short) 0), new NameNode.Text(0, "Sales"));
        RefPtg ptg = (RefPtg) ref.scan(new char[0], new FormulaParser2(new Workbook2(), 0, false));
        assertEquals(24, ptg.data[0]);
        assertEquals(25, ptg.data[1]);
    }

    @Test
    public void scanWritesTheTableNameAsUtf16ForItsReaders() {
        TableRef ref = new TableRef.RangeRef(new FormulaToken.ExternIndexToken((short) 0), new NameNode.Text(0, "Sales"));
        RefPtg ptg = (RefPtg) ref.scan(new char[0], new FormulaParser2(new Workbook2(), 0, false));
        // The extra area follows the 14-byte token: 3 bytes, the character count, then the name.
        assertEquals("Sales", CharsetCodec.unicode().decode(14 + 5, 5 * 2, ptg.data));
    }
}
