/*
 * A ContainerNode of kind 22 holding text, an item list and a lazily built ThemeFontRun, with
 * copying that duplicates the text and the list.
 */
package app.shape;

import java.util.ArrayList;

public final class TextElement extends ContainerNode {
   public String text;
   public ArrayList items;
   public ThemeFontRun layout;

   public final ThemeFontRun getLayout() {
      // The run is built on first request from the owner and this element and is then reused;
      // copyNodeFrom does not touch it.
      if (this.layout == null) {
         this.layout = new ThemeFontRun(this.owner, this);
      }

      return this.layout;
   }

   public TextElement(Workbook2 workbook, CellRecord cellRecord) {
      super(22, cellRecord, workbook);
   }

   @Override
   public final void copyNodeFrom(ContainerNode node, SheetMapper context) {
      TextElement other = (TextElement)node;
      this.text = other.text;
      // When the source has no list, this element keeps any list it already had rather than
      // clearing it. ArrayList.clone copies the list but shares its elements.
      if (other.items != null) {
         this.items = (ArrayList)other.items.clone();
      }

      super.copyNodeFrom(node, context);
   }
}
