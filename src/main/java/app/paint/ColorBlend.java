package app.paint;

import app.shape.Color2;

/**
 * The stops of a multi-colour gradient: colors (a Color2[]) at positions (a float[] from 0 to 1),
 * one position per colour.
 */
public final class ColorBlend {
   public Object colors;
   public Object positions;

   public ColorBlend() {
      this(1);
   }

   public ColorBlend(int count) {
      this.colors = new Color2[count];
      this.positions = new float[count];
   }
}
