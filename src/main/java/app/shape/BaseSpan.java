/*
 * Holds one span's style index, Selectable range, underline and visibility flags, mutable start
 * and end offsets, and a selection flag that setActive writes and isActive reads. The same span
 * serves as both the used range and the active cell. containsRange passes the given range and the
 * span, in that order, to AbstractArrayView.containsOrEqual.
 */
package app.shape;

public abstract class BaseSpan extends AbstractArrayView {
   public final Selectable span;
   public final boolean visible;
   public final boolean underlined;
   public final int index;
   public int startOffset;
   public int endOffset;
   /**
    * Starts false, and only setActive changes it.
    */
   public boolean selected = false;

   @Override
   public final int getStyleIndex() {
      return this.index;
   }

   @Override
   public final Selectable getUsedRange() {
      return this.span;
   }

   @Override
   public final boolean isVisible() {
      return this.visible;
   }

   @Override
   public final Selectable getActiveCell() {
      return this.span;
   }

   @Override
   public final void setActive(boolean active) {
      this.selected = active;
   }

   @Override
   public boolean containsRange(Selectable range) {
      return AbstractArrayView.containsOrEqual(range, this.span);
   }

   @Override
   public final boolean isUnderlined() {
      return this.underlined;
   }

   @Override
   public final boolean isActive() {
      return this.selected;
   }

   public BaseSpan(int index, Selectable span, int startOffset, int endOffset, boolean underlined, boolean visible) {
      this.index = index;
      this.span = span;
      this.startOffset = startOffset;
      this.endOffset = endOffset;
      this.underlined = underlined;
      this.visible = visible;
   }
}
