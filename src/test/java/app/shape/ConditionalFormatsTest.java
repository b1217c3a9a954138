/*
 * Checks how a ValueIndex marks duplicates in a three-bit flag vector. Cells 0 and 1 share value 7
 * and both get flagged. Cell 2 with value 8 must stay unflagged, whether it arrives through
 * markCell or addToBucket.
 */
package app.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConditionalFormatsTest {

    @Test
    public void falseAfterTwoTruesIsNotADuplicate() {
        ConditionalFormats formats = new ConditionalFormats(new BlockList(null));
        BitVector flags = BitVector.create(3);
        ConditionalFormats.ValueIndex index = formats.new ValueIndex(flags, null, null);
        index.markCell(0, 7);
        index.markCell(1, 7);
        index.markCell(2, 8);
        assertTrue(flags.getBit(0));
        assertTrue(flags.getBit(1));
        assertFalse(flags.getBit(2));
    }

    @Test
    public void falseTextAfterTwoTruesIsNotADuplicate() {
        ConditionalFormats formats = new ConditionalFormats(new BlockList(null));
        BitVector flags = BitVector.create(3);
        ConditionalFormats.ValueIndex index = formats.new ValueIndex(flags, null, null);
        index.markCell(0, 7);
        index.markCell(1, 7);
        // The last cell goes to addToBucket directly, and bit 2 must still stay clear even though
        // two matching values came before it.
        index.addToBucket(2, 8);
        assertFalse(flags.getBit(2));
    }
}
