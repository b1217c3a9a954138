/*
 * Pairs a base point with horizontal and vertical offsets; the empty constructor leaves base null
 * and both offsets zero.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class Offset {
   public FloatPoint base;
   public float offsetX;
   public float offsetY;

   public Offset() {
   }

   public Offset(FloatPoint base, float offsetX, float offsetY) {
      this.base = base;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }
}
