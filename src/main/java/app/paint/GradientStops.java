package app.paint;

import app.chart.geom.Buffer2;
import app.shape.Color2;

/** A hatch brush: a pattern of lines of style gradX in startColor over endColor. */
public final class GradientStops extends Buffer2 {
   public final int gradX;
   public final Color2 startColor;
   public final Color2 endColor;

   public GradientStops(int gradX, Color2 startColor, Color2 endColor) {
      this.gradX = gradX;
      this.startColor = startColor;
      this.endColor = endColor;
   }

   @Override
   public Object copy() {
      return new GradientStops(this.gradX, this.startColor.copy(), this.endColor.copy());
   }
}
