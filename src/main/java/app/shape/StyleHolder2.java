package app.shape;

import zg.TreeNode;

public final class StyleHolder2
{
   public EffectColor formatInfo;
   public int widthUnits;
   public TileList owner;

   public StyleHolder2(TileList g)
   {
      this.owner = g;
      this.formatInfo = new EffectColor(true);
   }

   public final TreeNode toRef()
   {
      Workbook2 wb = ((MotionState)owner.owner).owner;
      TreeNode qr = new TreeNode(wb);
      qr.value = this.formatInfo;
      return qr;
   }

   /**
    * Width is stored in thousandths. setWidth rounds half up, so 0.0007 is stored as 1 and reads
    * back as 0.001; -0.0007 is stored as 0.
    */
   public final double getWidth()
   {
      return widthUnits/1000.0;
   }

   public final void setWidth(double a)
   {
      widthUnits = (int)(a*1000.0+0.5);
   }

   public final void copyFrom(StyleHolder2 src, SheetMapper srcMap)
   {
      // A source format of type 4 with index 12 takes the mapper's formatInfo colour instead of its
      // own; effects go into a fresh list, so the two holders never share one list object.
      formatInfo.inheritFrom(src.formatInfo, srcMap);

      widthUnits = src.widthUnits;
   }

   /** The stop's position in percent (FillHolder's name for getWidth). */
   public final double getFloat()
   {
      return getWidth();
   }

   public final void setFloat(double position)
   {
      setWidth(position);
   }
}
