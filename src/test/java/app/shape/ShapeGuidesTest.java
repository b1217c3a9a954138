/*
 * Checks that ShapeGuides.copyFrom rebuilds the formula groups in its shape tree rather than
 * sharing them. The copied group must hold a new ChartSlot that has the same index and the same
 * single record (10, 20).
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class ShapeGuidesTest {

    @Test
    public void copyFromGivesGroupsTheirOwnSlotsWithCopiedPairs() {
        SheetShape shape = new SheetShape(null, 1, null);
        ShapeGuides source = new ShapeGuides(shape);
        // The source's shapeTree is set by hand here, while the copy's tree is filled only through
        // copyFrom.
        source.shapeTree = new ObjectDataParser(shape);
        FormulaGroup group = new FormulaGroup();
        ChartSlot slot = new ChartSlot(2);
        slot.store.addRecord(new ObjectPair(10, 20));
        group.add(slot);
        source.shapeTree.items.add(group);

        ShapeGuides copy = new ShapeGuides(shape);
        copy.copyFrom(source);

        ChartSlot copied = ((FormulaGroup) copy.shapeTree.items.get(0)).slots.get(0);
        // assertNotSame shows the slot object was rebuilt, and the checks below show its index and
        // records were carried over.
        assertNotSame(slot, copied);
        assertEquals(2, copied.index);
        assertEquals(1, copied.store.size());
        assertEquals(10, copied.store.getRecord(0).first);
        assertEquals(20, copied.store.getRecord(0).second);
    }
}
