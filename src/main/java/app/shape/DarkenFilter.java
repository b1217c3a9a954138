/*
 * Darkens a color by scaling red, green and blue to 80 percent, keeping alpha unchanged.
 */
package app.shape;

public final class DarkenFilter extends androidx.fragment.app.z_2 {
   @Override
   public final Color2 p(Color2 color) {
      int alpha = color.alphaByte() & 255;
      double red = (double)(color.redByte() & 255);
      double green = (double)(color.greenByte() & 255);
      double blue = (double)((byte)(color.argb & 255) & 255);
      // Adding 0.5 before truncating rounds to nearest, so 201 becomes 161.
      return Color2.fromArgb(alpha, (int)(red * 0.8 + 0.5), (int)(green * 0.8 + 0.5), (int)(blue * 0.8 + 0.5));
   }
}
