/*
 * Holds a shape entry whose text is an index into a string source, read from a cached array when
 * there is one and otherwise from a table parsed from altData.
 */
package app.shape;

public final class SharedStringEntry extends SheetShape {
   public int minLength;
   public int maxLength;
   public Object tag;
   public String[] sharedStrings;
   public boolean resolved;
   public int stringIndex;

   public SharedStringEntry(ShapeList list, Object tag) {
      super(list, 20, list);
      this.minLength = 8;
      this.maxLength = 15;
      this.tag = tag;
      // Only this constructor marks the document as modified.
      list.workbook.book.settings.modified = true;
   }

   public SharedStringEntry(ShapeList list) {
      super(list, 20, list);
      this.maxLength = 15;
      this.minLength = 8;
      this.resolved = false;
   }

   public final String resolveText() {
      Cell7 cell = null;
      if(this.sharedStrings != null && this.resolved) {
         // Only the low 16 bits of stringIndex are used, and an index past the end of the array
         // falls through to the table lookup.
         int position = this.stringIndex & '\uffff';
         if(position < this.sharedStrings.length) {
            return this.sharedStrings[position];
         }
      }

      if(this.altData != null && this.resolved) {
         StyleSink table = this.parseTable(this.altData);
         if(table != null) {
            cell = table.get(this.stringIndex & '\uffff');
         }
      }

      // An unresolved entry, or one whose lookups find nothing, yields an empty string.
      return cell == null?"":cell.asText();
   }

   @Override
   public final byte[] getData() {
      return this.data;
   }

   @Override
   public final void setData(byte[] data) {
      this.data = data;
      // Dropping the cached strings makes resolveText fall back to altData.
      this.sharedStrings = null;
   }
}
