/*
 * Prepares lookup data for a conditional format rule. Kinds 2, 3 and 4 build nothing and keep
 * startIndex at -1; other kinds build the style data and tree, and take start as startIndex when
 * their checks pass, or when raw data exists for kinds other than 0 and 1.
 */
package app.shape;

public final class SourceIndex {
   public int index;
   public ConditionalFormatRule source;
   public int startIndex = -1;
   public DataBlock stringData = null;
   public RecordState tree;
   public byte[] raw;

   public SourceIndex(int id, int start, ConditionalFormatRule source) {
      this.index = id;
      this.source = source;
      if(this.source.kind != 0 && this.source.kind != 1) {
         if(this.source.kind == 2 || this.source.kind == 3 || this.source.kind == 4) {
            return;
         }

         this.buildIndex();
         if(this.source.data != null) {
            this.raw = this.source.data;
            this.startIndex = start;
         }
      } else {
         this.buildIndex();
         // Kinds 0 and 1 keep start when there is no string data or its length equals the style
         // value's length.
         if(this.stringData == null || this.stringData.data == null || this.stringData.data.length == this.source.style.value.length()) {
            this.startIndex = start;
         }
      }

   }

   public final void buildIndex() {
      // Nothing is built without a style, and a tree with no entries after applyFlags is dropped
      // to null.
      if(this.source.style != null) {
         this.stringData = new DataBlock(this.source.style);
         this.tree = new RecordState();
         this.tree.applyFlags(this.source.style);
         if(this.tree.size() < 1) {
            this.tree = null;
         }
      }

   }
}
