/*
 * Gathers running sums of x, y, xy and y squared from the points a traversal emits, then fits a
 * least-squares line from them in createPlaceholder. The point methods return null while they feed
 * the sums. The function code passed in decides whether the result is the slope, an intercept, or
 * a prediction at a number read from selectable.
 */
package app.shape;

import android.support.v4.media.d_2;
import android.support.v4.media.FormulaFunctions;

public final class ForecastAccumulator implements GeometryFactory {
   public final Traversal traversal;
   public final Selectable selectable;
   public final int function;
   public double sumX;
   public double sumY;
   public double sumXY;
   public double sumYY;
   public int count;

   public ForecastAccumulator(int function, Traversal traversal, Selectable selectable) {
      this.sumY = this.sumX = this.sumXY = this.sumYY = 0.0;
      this.count = 0;
      this.function = function;
      this.traversal = traversal;
      this.selectable = selectable;
   }

   @Override
   public Selectable createPoint(double xVal, double yVal) {
      ++this.count;
      this.sumX += xVal;
      this.sumY += yVal;
      this.sumXY += xVal * yVal;
      this.sumYY += yVal * yVal;
      return null;
   }

   @Override
   public Selectable createArcPoint(double xVal, double yVal, int multiplicity) {
      this.count += multiplicity;
      double mult = (double)multiplicity;
      double weightedX = xVal * mult;
      this.sumX += weightedX;
      this.sumXY = weightedX * yVal + this.sumXY;
      double weightedY = yVal * mult;
      this.sumY += weightedY;
      this.sumYY = weightedY * yVal + this.sumYY;
      return null;
   }

   @Override
   public Selectable createBlank() {
      return ErrorValue.DIV0;
   }

   @Override
   public Selectable createPlaceholder() {
      // The fit treats y as the input. The denominator is n times the sum of y squared minus the
      // squared sum of y. It is zero when there are no points or all y are equal, which gives
      // DIV0.
      double denominator = this.sumYY * (double)this.count - this.sumY * this.sumY;
      if (denominator == 0.0) {
         return ErrorValue.DIV0;
      } else {
         // For example, points (2,1) and (4,2) give n 2 and sums 6, 3, 10 and 5. The denominator
         // is then 1, the slope is (20-18)/1 = 2, and the 311 result is 3 - 2*1.5 = 0.
         double slope = (this.sumXY * (double)this.count - this.sumY * this.sumX) / denominator;
         switch (this.function) {
            case 309:
            case 556:
               double intercept = d_2.a(this.sumY, slope, (double)this.count, this.sumX / (double)this.count);
               double[] target = new double[1];
               // An error while reading the single input number is returned in place of a result.
               ErrorValue error = FormulaFunctions.readNumbers(new Selectable[]{this.selectable}, this.traversal, 0, target, 7);
               if (error != null) {
                  return error;
               }
               return FormulaFunctions.numberOrError(slope * target[0] + intercept);
            case 311:
               return FormulaFunctions.numberOrError(this.sumX / (double)this.count - slope * this.sumY / (double)this.count);
            case 315:
               return FormulaFunctions.numberOrError(slope);
            default:
               throw new SheetStateException(7, "Invalid function in FORECAST algorithm.");
         }
      }
   }
}
