/*
 * SheetHolder built with 0 and a reader. Its four state queries all answer true and set dirty, so
 * dirty shows whether any of them has been called.
 */
package app.shape;

public final class DirtyFlagSink extends SheetHolder {
   public boolean dirty = false;

   public DirtyFlagSink(FormulaTokenReader reader) {
      super(0, reader);
   }

   @Override
   public boolean isUnlinked() {
      this.dirty = true;
      return true;
   }

   @Override
   public boolean isVisible() {
      this.dirty = true;
      return true;
   }

   @Override
   public boolean isQueued() {
      this.dirty = true;
      return true;
   }

   @Override
   public boolean isSelected() {
      this.dirty = true;
      return true;
   }
}
