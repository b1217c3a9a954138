/*
 * Holds an outline level limited to 0 through 3 and a suppressed flag. Suppressing resets the
 * level to 0, and setting a level of 1 to 3 clears suppression.
 */
package app.shape;

public final class OutlineLevel {
   public int level;
   public boolean enabled = true;
   public boolean suppressed = false;

   public final void setSuppressed(boolean val) {
      this.suppressed = val;
      if (val) {
         this.level = 0;
      }

   }

   public final void setLevel(int level) {
      if (level < 0 || level > 3) {
         throw new SheetStateException(2, "Please input a integer between 0 and 3");
      } else {
         if (level >= 1 && level <= 3) {
            this.setSuppressed(false);
         }

         // Level 0 is stored without changing suppression.
         this.level = level;
      }
   }
}
