/*
 * A container node that carries an integer bit set plus eight boolean flags for hidden edges and
 * strike lines. setFlag ORs bits into flags3 and hasFlag tests them. copyNodeFrom copies every one
 * of these fields from another instance and then hands over to the superclass copy.
 */
package app.shape;

public final class FlaggedRecord extends ContainerNode {
   public int flags3;
   public boolean hideBottom = false;
   public boolean hideLeft = false;
   public boolean hideRight = false;
   public boolean hideTop = false;
   public boolean strikeBottomLeftTopRight = false;
   public boolean strikeHorizontal = false;
   public boolean strikeTopLeftBottomRight = false;
   public boolean strikeVertical = false;

   public FlaggedRecord(int id, CellRecord entry, Workbook2 workbook) {
      super(id, entry, workbook);
   }

   /**
    * True when mask and flags3 share at least one bit: with flags3 = 0b0101, mask 0b0100 gives
    * true and 0b1010 gives false. A mask of 0 always gives false.
    */
   public final boolean hasFlag(int mask) {
      return (mask & this.flags3) != 0;
   }

   @Override
   public final void copyNodeFrom(ContainerNode node, SheetMapper context) {
      // The cast throws ClassCastException unless node is a FlaggedRecord.
      FlaggedRecord source = (FlaggedRecord)node;
      this.flags3 = source.flags3;
      this.hideBottom = source.hideBottom;
      this.hideLeft = source.hideLeft;
      this.hideRight = source.hideRight;
      this.hideTop = source.hideTop;
      this.strikeBottomLeftTopRight = source.strikeBottomLeftTopRight;
      this.strikeHorizontal = source.strikeHorizontal;
      this.strikeTopLeftBottomRight = source.strikeTopLeftBottomRight;
      this.strikeVertical = source.strikeVertical;
      super.copyNodeFrom(node, context);
   }

   /**
    * This method only adds bits and never clears one: setFlag(0b0010) on 0b0101 leaves 0b0111.
    */
   public final void setFlag(int mask) {
      this.flags3 = mask | this.flags3;
   }
}
