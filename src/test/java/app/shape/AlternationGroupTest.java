/*
 * Builds a GroupNode, seen as an AlternationGroup, from the same constant-fill child twice, and
 * checks that the group reports active.
 */
package app.shape;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlternationGroupTest {

    @Test
    public void activeWhenEveryChildIsActive() {
        Worksheet child = new ConstantFillLayout(1, 1, null);
        AlternationGroup group = new GroupNode(new Worksheet[]{child, child}, null, null);
        assertTrue(group.isActive());
    }
}
