/*
 * Mutable style state for SVG drawing, with its starting values set in the constructor.
 */
package app.shape;

public final class SvgStyleState
{
   public Color2 geometry;
   public boolean visible;
   public int startIndex;
   public int endIndex;
   public float[] dashes;
   public float strokeWidth;
   public float opacity;
   public float scaleX;
   public float scaleY;
   public float rotation;
   public float alpha;
   public SvgStyleState()
   {
      geometry = Color2.transparent();
      visible = true;
      // Both index bounds and the stroke width start at -1, and opacity starts at 0, while the
      // scales, rotation and alpha start at 1.
      startIndex = endIndex = -1;
      dashes = new float[0];
      strokeWidth = -1F;
      opacity = 0F;
      scaleX = scaleY = alpha = rotation = 1F;
   }
}
