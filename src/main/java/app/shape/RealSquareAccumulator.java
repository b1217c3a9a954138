/*
 * Implements GeometryFactory as a running sum of differences of squares. Each point adds value² −
 * other², and each arc point adds that difference times count. createPlaceholder wraps the current
 * sum in a NumberValue. For example, points (3,1) then (2,2) give 8 + 0 = 8.
 */
package app.shape;

public final class RealSquareAccumulator implements GeometryFactory {
   public double accumulator = 0.0;

   @Override
   public final Selectable createPoint(double value, double other) {
      this.accumulator = this.accumulator + (value * value - other * other);
      return null;
   }

   @Override
   public final Selectable createArcPoint(double value, double other, int count) {
      // Equal values return BoolValue.FALSE, and nothing is added to the sum.
      if (value == other) {
         return BoolValue.FALSE;
      } else {
         this.accumulator = this.accumulator + (value * value - other * other) * count;
         return null;
      }
   }

   @Override
   public final Selectable createBlank() {
      return ErrorValue.DIV0;
   }

   @Override
   public final Selectable createPlaceholder() {
      return new NumberValue(this.accumulator);
   }
}
