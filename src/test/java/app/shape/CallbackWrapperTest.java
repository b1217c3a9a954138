package app.shape;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallbackWrapperTest {

    @Test
    public void readPropertiesMapsScriptValueThreeToSubscript() {
        CellStyle2 style = new CellStyle2(null);
        // A font message of one field: 12 (script position) with value 3.
        CallbackWrapper.readProperties(style, new WireReader(new byte[] {2, 0x60, 3}, null));
        assertTrue(style.getFont().isSubscript());
    }
}
