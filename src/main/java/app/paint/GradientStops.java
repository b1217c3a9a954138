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
      this.style = this.patternIndex = this.shading = this.values = this.positions = this.data = gradX;
      this.foreColor = this.foreground = startColor;
      this.backColor = this.background = endColor;
   }

   @Override
   public Object copy() {
      return new GradientStops(this.gradX, this.startColor.copy(), this.endColor.copy());
   }

   /** The hatch style (gradX) under the names its readers use. */
   public final int style, patternIndex, shading, values, positions, data;
   /** The line colour (startColor). */
   public final Color2 foreColor, foreground;
   /** The colour between the lines (endColor). */
   public final Color2 backColor, background;
}
