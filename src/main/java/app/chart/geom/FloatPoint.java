/*
 * A mutable point with two float fields that compares x and y with float ==. The fields are public
 * and can also be set through setters. The zero factories create, empty and safe each return a new
 * (0, 0) point through zero().
 */
package app.chart.geom;

public final class FloatPoint {
   public float x;
   public float y;

   public static FloatPoint zero() {
      return new FloatPoint(0.0F, 0.0F);
   }

   /**
    * Identical references are equal, and that includes two nulls; a single null or any differing
    * coordinate gives false. Float == means NaN never matches and 0.0 equals -0.0.
    */
   public static boolean equalPoints(FloatPoint first, FloatPoint second) {
      boolean equal;
      if (first == second) {
         equal = true;
      } else if (first == null || second == null || first.x != second.x || first.y != second.y) {
         equal = false;
      } else {
         equal = true;
      }

      return equal;
   }

   public final void setX(float x) {
      this.x = x;
   }

   public final void setY(float y) {
      this.y = y;
   }

   public final boolean isZero() {
      boolean zero;
      if (this.x == 0.0F && this.y == 0.0F) {
         zero = true;
      } else {
         zero = false;
      }

      return zero;
   }

   public final boolean equals(Object other) {
      return !(other instanceof FloatPoint) ? false : equalPoints(this, (FloatPoint)other);
   }

   public final float getX() {
      return this.x;
   }

   public final float getY() {
      return this.y;
   }

   public final int hashCode() {
      // Each coordinate is truncated to long before the XOR, so (1.7, 2.2) hashes as 1 ^ 2 = 3,
      // and points that are equal under equals hash alike.
      return (int)((long)this.x ^ (long)this.y);
   }

   public final String toString() {
      return "X=" + this.x + ", Y=" + this.y;
   }

   public FloatPoint() {
      this.x = 0.0F;
      this.y = 0.0F;
   }

   public FloatPoint(float x, float y) {
      this.x = x;
      this.y = y;
   }

   public FloatPoint(double x, double y) {
      this((float)x, (float)y);
   }

   public static FloatPoint create() {
      return zero();
   }

   public static FloatPoint empty() {
      return zero();
   }

   public static FloatPoint safe() {
      return zero();
   }

   public static boolean areEqual(FloatPoint first, FloatPoint second) {
      return equalPoints(first, second);
   }

   public final boolean isEmpty() {
      return isZero();
   }
}
