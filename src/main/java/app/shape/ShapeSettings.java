/*
 * Mutable settings holder. Its constructor allocates a two-byte data buffer, sets both indices to
 * -1 and scale to 1, and turns visible and enabled on, leaving the other fields at their defaults.
 */
package app.shape;

import java.util.ArrayList;

public final class ShapeSettings {
   public byte[] data;
   public double offsetX;
   public double offsetY;
   public ArrayList points;
   public ArrayList segments;
   public int mode;
   public int startIndex;
   public int endIndex;
   public double scale;
   public boolean visible;
   public boolean enabled;
   public DateValue start;
   public DateValue end;

   public ShapeSettings() {
      this.data = new byte[2];
      this.startIndex = -1;
      this.endIndex = -1;
      this.scale = 1.0D;
      this.visible = true;
      this.enabled = true;
   }
}
