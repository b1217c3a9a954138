/*
 * Checks that switching auto size on for a CellFormat4 that has its own text makes getText return
 * the override text in place of that text.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CellFormat4Test {

    @Test
    public void setAutoSizeTrueTurnsAutoTextOnAndUsesOverrideText() {
        CellFormat4 label = new CellFormat4(null, null);
        label.setText("own");
        label.overrideText = "auto";
        label.setAutoSize(true);
        assertTrue(label.isAutoSize());
        assertEquals("auto", label.getText());
    }
}
