/*
 * An Activatable whose formatting and activation calls do nothing, so isActive always reports
 * false. count and value are plain holders.
 */
package app.shape;

public final class NoOpListener implements Activatable {
   public int count = 0;
   public Object value;

   @Override
   public final void applyFormat(Traversal traversal) {
   }

   @Override
   public final void setActive(boolean active) {
   }

   /** Nothing is ever switched on here. */
   @Override
   public final boolean isActive() {
      return false;
   }
}
