/*
 * A sheet shape holding an index into the workbook's extensions list. getItemAt returns that
 * entry, or null when the list is missing, the index is -1 or the index is past the end.
 */
package app.shape;

public final class IndexedEntry extends SheetShape {
   public int index;
   public String label3 = null;

   public final int getDefaultLevel() {
      return this.properties.getAttributes().getInt(16644, 0);
   }

   public final ImportContext getItemAt() {
      RecordList2 records = this.container.workbook.extensions;
      ImportContext item;
      if (records != null && this.index != -1 && this.index < records.size()) {
         item = (ImportContext)records.items.get(this.index);
      } else {
         item = null;
      }

      return item;
   }

   public IndexedEntry(ShapeList container, int index) {
      super(container, 32, container);
      this.index = index;
   }
}
