/*
 * Holds layout parameters for a shape: an anchor, index, type, name, default and limit sizes, a
 * priority, and a packed flags word. Vertical mode lives in the bits of mask 12, horizontal mode
 * in mask 192, and three auto-size switches in single bits 32768, 65536 and 131072. Each setter
 * clears only its own bits before writing, so every other flag bit keeps its value.
 */
package app.shape;

import app.core.Guid;

public final class LayoutParams2 {
   public Guid anchor;
   public int index;
   public int type;
   public String name;
   public int defaultWidth = 240;
   public int defaultHeight = 120;
   public int minWidth = 14940;
   public int maxWidth = 9225;
   public int flags = 66359;
   public int priority = 600;

   public final void setVerticalMode(int mode) {
      int bits;
      switch (mode) {
         case 0:
            bits = 8;
            break;
         case 1:
            bits = 4;
            break;
         default:
            bits = 0;
      }

      // -13 clears the 4 and 8 bits. Mode 0 writes 8 and mode 1 writes 4. Any other mode writes 0,
      // which getVerticalMode reads back as mode 2.
      this.flags = this.flags & -13 | bits;
   }

   /**
    * Uses the 64/128 bits (mask 192). Mode 1 writes 128, which getHorizontalMode reads back as
    * mode 1.
    */
   public final void setHorizontalMode(int mode) {
      int bits;
      switch (mode) {
         case 0:
            bits = 0;
            break;
         case 1:
            bits = 128;
            break;
         case 2:
            bits = 64;
            break;
         default:
            bits = 0;
      }

      this.flags = this.flags & -193 | bits;
   }

   /**
    * Both bits set (12) falls to the default branch and reads as mode 0, the same as 8 alone.
    */
   public final int getVerticalMode() {
      switch (this.flags & 12) {
         case 0:
            return 2;
         case 4:
            return 1;
         default:
            return 0;
      }
   }

   public final int getHorizontalMode() {
      switch (this.flags & 192) {
         case 0:
            return 0;
         case 64:
            return 2;
         default:
            return 1;
      }
   }

   public final void setAutoWidth(boolean enabled) {
      this.flags = enabled ? this.flags | 32768 : this.flags & -32769;
   }

   public final void setAutoHeight(boolean enabled) {
      this.flags = enabled ? this.flags | 131072 : this.flags & -131073;
   }

   public final void setAutoSize(boolean enabled) {
      this.flags = enabled ? this.flags | 65536 : this.flags & -65537;
   }
}
