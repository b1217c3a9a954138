/*
 * Container node carrying an int mask and a label string. copyNodeFrom copies both before the base
 * copy and needs a LabeledAttribute source, or the cast throws ClassCastException.
 */
package app.shape;

public final class LabeledAttribute extends ContainerNode {
   public int mask;
   public String label = "";

   public LabeledAttribute(int id, CellRecord record, Workbook2 workbook) {
      super(id, record, workbook);
   }

   @Override
   public void copyNodeFrom(ContainerNode node, SheetMapper mapper) {
      LabeledAttribute source = (LabeledAttribute)node;
      this.mask = source.mask;
      this.label = source.label;
      super.copyNodeFrom(node, mapper);
   }

   public boolean hasFlag(int flag) {
      // True when flag and mask share any bit: mask 6 with flag 3 shares the value 2 and gives
      // true, and flag 0 always gives false.
      return (flag & this.mask) != 0;
   }
}
