/*
 * A curve whose evaluate returns ((x+1)^e − 1)·(slope·x + 1)·base/x + scale·(x+1)^e + offset.
 * derivative returns the exact derivative of that expression. The curve reports itself monotonic
 * on every range and never clipped.
 */
package app.shape;

public final class PowerCurve extends Curve {
   public double baseValue;
   public double slope;
   public double offset;
   public double exponent;
   public double scale;

   @Override
   public final boolean isMonotonic(double from, double to) {
      return true;
   }

   @Override
   public final double derivative(double x) {
      // In the return expression, the term −(base/x + tail)·power equals −base·(x+1)^e/x².
      // Combined with the other terms, this is the product-rule derivative of evaluate.
      double power = Math.pow(x + 1.0, this.exponent - 1.0);
      double base = this.baseValue;
      double tail = base / (x * x);
      double exponent = this.exponent;
      double scaled = this.scale * exponent;
      return ((1.0 / x + this.slope) * (exponent * base) + scaled - base / x - tail) * power + tail;
   }

   @Override
   public final boolean isClipped(double from, double to) {
      return false;
   }

   @Override
   public final double evaluate(double x) {
      // At x = 0 the division yields NaN from 0/0, and derivative likewise divides by zero.
      double power = Math.pow(x + 1.0, this.exponent);
      double scaled = this.scale * power;
      double base = this.baseValue;
      return (power - 1.0) * ((this.slope * x + 1.0) * base) / x + scaled + this.offset;
   }
}
