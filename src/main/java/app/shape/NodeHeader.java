/*
 * Decodes a packed int record into a header. values[0] is the offset, values[1] the kind and
 * values[2] extra. The low 16 bits of values[3] are attribute flags, bits 16 to 30 are depth, and
 * every later entry is copied into payload. setKind derives sourceIndex and ready from the kind;
 * the other methods test attribute bits or combine them with depth.
 */
package app.shape;

import java.util.ArrayList;

public final class NodeHeader {
   public boolean ready;
   public int sourceIndex;
   public int offset;
   public int kind;
   public int extra;
   public int attributes;
   public int depth;
   public ArrayList children;
   public int[] payload;

   public NodeHeader(ArrayList children, int[] values) {
      this.ready = false;
      this.sourceIndex = 0;
      this.depth = 0;
      // values needs at least four entries, or the indexing throws. For values[3] = 0x00030205 the
      // attributes become 0x0205 and depth 3. The mask drops the sign bit, so depth stays within 0
      // to 32767.
      this.offset = values[0];
      // setKind only writes sourceIndex and ready, so calling it before kind is stored changes
      // nothing else.
      this.setKind(values[1]);
      this.kind = values[1];
      // itemType copies kind at construction, and later writes to kind do not update it.
      this.itemType = this.kind;
      this.extra = values[2];
      this.attributes = values[3] & '\uffff';
      this.depth = (values[3] & 2147418112) >> 16;
      this.payload = new int[values.length - 4];
      System.arraycopy(values, 4, this.payload, 0, this.payload.length);
      this.children = children;
   }

   public NodeHeader(int[] values) {
      this.ready = false;
      this.sourceIndex = 0;
      this.depth = 0;
      this.offset = values[0];
      this.setKind(values[1]);
      this.kind = values[1];
      this.itemType = this.kind;
      this.extra = values[2];
      this.attributes = values[3] & '\uffff';
      this.depth = (values[3] & 2147418112) >> 16;
      this.payload = new int[values.length - 4];
      System.arraycopy(values, 4, this.payload, 0, this.payload.length);
   }

   public NodeHeader(int[] values, int variant) {
      this.ready = false;
      this.sourceIndex = 0;
      this.depth = 0;
      this.offset = values[0];
      this.setKind(values[1]);
      this.kind = values[1];
      this.itemType = this.kind;
      this.extra = values[2];
      this.attributes = values[3] & '\uffff';
      this.depth = (values[3] & 2147418112) >> 16;
      this.payload = new int[values.length - 4];
      System.arraycopy(values, 4, this.payload, 0, this.payload.length);
   }

   /**
    * Kinds 2 to 12 set sourceIndex (the subtotal item's data function, as in ConnectionRequest.getFunction) and mark the header ready. Any other kind leaves both unchanged.
    */
   public void setKind(int kind) {
      // Kind 2 maps to 0, kind 3 to 6, kinds 4 to 8 to 1 to 5, and kinds 9 to 12 to 7 to 10, so
      // kind 5 gives 2. Kinds 0, 1 and 13 keep ready false from the constructor.
      switch(kind) {
         case 2:
            this.sourceIndex = 0;
            break;
         case 3:
            this.sourceIndex = 6;
            break;
         case 4:
            this.sourceIndex = 1;
            break;
         case 5:
            this.sourceIndex = 2;
            break;
         case 6:
            this.sourceIndex = 3;
            break;
         case 7:
            this.sourceIndex = 4;
            break;
         case 8:
            this.sourceIndex = 5;
            break;
         case 9:
            this.sourceIndex = 7;
            break;
         case 10:
            this.sourceIndex = 8;
            break;
         case 11:
            this.sourceIndex = 9;
            break;
         case 12:
            this.sourceIndex = 10;
            break;
         default:
            return;
      }

      this.ready = true;
   }

   public boolean isFlagged() {
      // True only for kinds 1 to 13 with bit 512 set, bit 1024 clear and the hidden bit 2048
      // clear; kind 0 is never flagged.
      if ((this.attributes & 65535 & 512) != 0
         && this.kind >= 1
         && this.kind <= 13
         && !((this.attributes & 65535 & 1024) != 0)
         && !this.isHidden()) {
         return true;
      }

      return false;
   }

   public boolean isHidden() {
      return (this.attributes & 65535 & 2048) != 0;
   }

   public boolean isSealed() {
      return (this.attributes & 65535 & 4096) != 0;
   }

   public int getEnd() {
      // depth times 256 plus attribute bits 1 to 8: depth 1 with attributes 0x0A gives 256 + 5 =
      // 261.
      return (this.depth & '\uffff') * 256 + ((this.attributes & 65535 & 510) >> 1);
   }

   public int getStart() {
      // The shift covers the whole sum, which makes it depth times 128 plus bits 1 to 8. The same
      // depth 1 and 0x0A give (256 + 10) >> 1 = 133.
      return ((this.depth & '\uffff') * 256 + (this.attributes & 65535 & 510)) >> 1;
   }

   /** The item's type (kind) under the styler's name: 0 a data item, 1-12 subtotals, 13 grand total. */
   public int itemType;

   /** A subtotal or grand total item (types 1 to 13) rather than a data item. */
   public boolean isTotal() {
      return this.kind >= 1 && this.kind <= 13;
   }

   /** The item carries a data field's name (bit 0 of the attributes). */
   public boolean hasData() {
      return (this.attributes & 1) != 0;
   }

   /** The index of the data field the item stands for (attribute bits 1 to 8). */
   public int getDataIndex() {
      return (this.attributes & 510) >> 1;
   }
}
