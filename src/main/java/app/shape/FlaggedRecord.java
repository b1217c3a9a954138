package app.shape;

public final class FlaggedRecord extends ContainerNode {
   public int flags3;
   public boolean flagS = false;
   public boolean flagT = false;
   public boolean flagU = false;
   public boolean flagV = false;
   public boolean flagW = false;
   public boolean flagX = false;
   public boolean flagY = false;
   public boolean flagZ = false;

   public FlaggedRecord(int id, CellRecord entry, Workbook2 workbook) {
      super(id, entry, workbook);
   }

   /**
    * True when any bit of the mask is set, not only when all are set.
    */
   public final boolean hasFlag(int mask) {
      return (mask & this.flags3) != 0;
   }

   @Override
   public final void copyNodeFrom(ContainerNode node, SheetMapper context) {
      // A node of another type throws ClassCastException. This class's fields are copied before
      // the base copy.
      FlaggedRecord source = (FlaggedRecord)node;
      this.flags3 = source.flags3;
      this.flagS = source.flagS;
      this.flagT = source.flagT;
      this.flagU = source.flagU;
      this.flagV = source.flagV;
      this.flagW = source.flagW;
      this.flagX = source.flagX;
      this.flagY = source.flagY;
      this.flagZ = source.flagZ;
      super.copyNodeFrom(node, context);
   }

   /**
    * Bits only accumulate; nothing here clears them.
    */
   public final void setFlag(int mask) {
      this.flags3 = mask | this.flags3;
   }
}
