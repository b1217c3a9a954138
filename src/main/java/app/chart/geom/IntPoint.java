/*
 * A mutable point with int x and y that is equal to another point when both coordinates match. Its
 * hash is an XOR of the two, so equal points hash alike; it is reliable as a hash key only while
 * its public fields stay unchanged.
 */
package app.chart.geom;

public final class IntPoint {
   public int x;
   public int y;

   public final boolean equals(Object other) {
      if (other instanceof IntPoint) {
         IntPoint point = (IntPoint)other;
         boolean same;
         if (this == point) {
            same = true;
         } else if (point != null && this.x == point.x && this.y == point.y) {
            same = true;
         } else {
            same = false;
         }

         if (same) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final int hashCode() {
      // Swapped coordinates collide: (2, 5) and (5, 2) both give 7.
      return this.x ^ this.y;
   }

   public final String toString() {
      return "X=" + this.x + ", Y=" + this.y;
   }

   public IntPoint() {
      this.x = 0;
      this.y = 0;
   }

   public IntPoint(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
