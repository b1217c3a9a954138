package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class BoundsAccumulator {
   public float maxWidth = 0.0F;
   public float totalWidth = 0.0F;
   public float maxHeight = 0.0F;
   public ArrayList items = new ArrayList();

   /**
    * totalWidth sums each offsetY. maxWidth and maxHeight keep the largest offsetX and scale seen.
    */
   public final void accumulate(ModifierBase modifier) {
      ListUtil.addItem(modifier, this.items);
      this.totalWidth += modifier.offsetY;
      if (this.maxWidth < modifier.offsetX) {
         this.maxWidth = modifier.offsetX;
      }

      if (this.maxHeight < modifier.scale) {
         this.maxHeight = modifier.scale;
      }

   }

   /** accumulate under the name LineBuilder uses when it places a text piece on a line. */
   public final void add(ModifierBase modifier) {
      accumulate(modifier);
   }
}
