/*
 * Checks that getItem returns the same pair objects as getPair, both for a pair added with addPair
 * and for one added with putValue.
 */
package app.shape;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IntPairListTest {

    @Test
    public void getItemReturnsStoredPair() {
        IntPairList list = new IntPairList(0);
        list.addPair(3, 7);
        list.putValue(5, 9);
        assertSame(list.getPair(0), list.getItem(0));
        assertSame(list.getPair(1), list.getItem(1));
    }
}
