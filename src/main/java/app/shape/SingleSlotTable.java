/*
 * Presents a StyleTable as SheetStyles with one extra slot at index size, the table count taken at
 * construction, which holds a single cached style. registerStyle and indexOf both store the style
 * there and return size, so each call replaces the previous one. findIndex never matches.
 */
package app.shape;

public final class SingleSlotTable implements SheetStyles {
   public final StyleTable table;
   public final int size;
   public CellStyle2 cached;

   public SingleSlotTable(OffsetOptimizer optimizer) {
      this.table = (StyleTable)optimizer.source.container.styles;
      this.size = this.table.count();
   }

   @Override
   public int getStyleCount() {
      // The table's styles plus the cached slot.
      return this.size + 1;
   }

   @Override
   public boolean isLocked() {
      return false;
   }

   @Override
   public CellStyle2 getStyle(int index) {
      int size = this.size;
      // With 20 table styles, index 20 returns the cached slot, which is null until a style is
      // stored. Indices 0 to 19 read the table, and -1 or 25 fall back to table entry 15.
      if (index == size) {
         return this.cached;
      } else {
         return index > -1 && index < size ? this.table.getStyle(index) : this.table.getStyle(15);
      }
   }

   @Override
   public CellStyle2 findStyle(String name) {
      return this.table.lookup(name);
   }

   @Override
   public int findIndex(CellStyle2 style) {
      return -1;
   }

   @Override
   public int registerStyle(CellStyle2 style) {
      this.cached = style;
      return this.size;
   }

   @Override
   public int indexOf(CellStyle2 style) {
      this.cached = style;
      return this.size;
   }

   /**
    * Index size writes the cached slot, and an index below size writes that table entry.
    */
   @Override
   public void setStyle(int index, CellStyle2 style) {
      int size = this.size;
      if (index == size) {
         this.cached = style;
      }

      if (index < size) {
         this.table.setAt(index, style);
      }
   }
}
