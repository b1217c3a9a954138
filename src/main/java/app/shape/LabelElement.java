/*
 * A ContainerNode carrying a caption string, empty by default, that is copied along with the base
 * node's state.
 */
package app.shape;

public final class LabelElement extends ContainerNode {
   public String caption = "";

   public LabelElement(int id, CellRecord cellRecord, Workbook2 workbook) {
      super(id, cellRecord, workbook);
   }

   @Override
   public final void copyNodeFrom(ContainerNode node, SheetMapper context) {
      // The cast requires the source to be a LabelElement; the caption is taken before the base
      // class copies its own state.
      this.caption = ((LabelElement)node).caption;
      super.copyNodeFrom(node, context);
   }
}
