/*
 * Wraps a Traversal source for the Chainable calls: reset does nothing, the emptiness and activity
 * checks and the count return fixed values, and attach copies a position into the source.
 */
package app.shape;

public abstract class ValueHolderBase implements Chainable {
   public final Traversal source;
   public double weight = 0.0D;
   public int index = -1;
   public boolean enabled = true;
   public Selectable listener;

   public ValueHolderBase(Traversal source) {
      this.enabled = true;
      this.index = -1;
      this.weight = 0.0D;
      this.source = source;
   }

   @Override
   public final void reset() {
   }

   public final boolean isEmpty() {
      return true;
   }

   public final boolean isActive() {
      return true;
   }

   public final Selectable getListener() {
      return this.listener;
   }

   @Override
   public final int getCount() {
      return 15;
   }

   @Override
   public final void attach(Traversal other) {
      FormulaToken2 target = this.source;
      // Copying is skipped when other is the source itself; otherwise its row and column overwrite
      // the source's.
      if(other != target) {
         target.row = other.row;
         target.column = other.column;
      }
   }
}
