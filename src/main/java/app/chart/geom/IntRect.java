/*
 * A mutable integer rectangle given by its top-left corner, width and height, with edge, centre
 * and size accessors derived from those four fields. It converts from a float Rect2 by rounding
 * each field separately. inflate grows it about its centre. Equality compares all four fields, and
 * equal rectangles share the shifted-XOR hash.
 */
package app.chart.geom;

public final class IntRect {
   public int x;
   public int y;
   public int width;
   public int height;

   public static IntRect fromFloatRect(Rect2 rect) {
      // Each field rounds on its own with Math.round, where halves go up: 1.5 becomes 2 and -1.5
      // becomes -1. The right and bottom edges can therefore differ from rounding the float edges.
      int x = Math.round(rect.x);
      int y = Math.round(rect.y);
      int width = Math.round(rect.width);
      int height = Math.round(rect.height);
      return new IntRect(x, y, width, height);
   }

   public final void setSize(Size2 size) {
      this.width = size.width;
      this.height = size.height;
   }

   public final String toString() {
      return "{X=" + this.x + ",Y=" + this.y + ",Width=" + this.width + ",Height=" + this.height + "}";
   }

   public IntRect() {
      this.x = 0;
      this.y = 0;
      this.width = 0;
      this.height = 0;
   }

   public IntRect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public static IntRect zero() {
      return new IntRect(0, 0, 0, 0);
   }

   public final void setX(int x) {
      this.x = x;
   }

   public final void inflate(int dx, int dy) {
      // Moves the corner out by dx and dy and grows each size by twice that, so the centre stays
      // put: (10, 10, 20, 20) inflated by 5, 5 gives (5, 5, 30, 30). Negative values shrink it.
      this.x -= dx;
      this.y -= dy;
      this.width += 2 * dx;
      this.height += 2 * dy;
   }

   public final boolean equals(Object other) {
      boolean equal;
      if (!(other instanceof IntRect)) {
         equal = false;
      } else {
         IntRect rect = (IntRect)other;
         if (this == rect) {
            equal = true;
         } else if (rect != null && this.x == rect.x && this.y == rect.y && this.width == rect.width && this.height == rect.height) {
            equal = true;
         } else {
            equal = false;
         }
      }

      return equal;
   }

   public final Size2 getSize() {
      return new Size2(this.width, this.height);
   }

   public final void setY(int y) {
      this.y = y;
   }

   public final int getX() {
      return this.x;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final int getY() {
      return this.y;
   }

   public final void setHeight(int height) {
      this.height = height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getTop() {
      return this.y;
   }

   public final int getRight() {
      return this.x + this.width;
   }

   public final int getBottom() {
      // The sum is in int, so a very large y plus height wraps around; getRight does the same with
      // x plus width.
      return this.y + this.height;
   }

   public final boolean isEmpty() {
      boolean empty;
      // Empty means all four fields are zero, so a zero-size rectangle at a nonzero corner is not
      // empty here.
      if (this.height == 0 && this.width == 0 && this.x == 0 && this.y == 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   public final int hashCode() {
      long left = (long)this.x;
      long top = (long)this.y;
      long w = (long)this.width;
      long h = (long)this.height;
      // Shifts y, width and height left and right by different amounts and ORs each pair before
      // the XOR. The work is done in long, so the right shifts see sign-extended 64-bit values,
      // and the final cast keeps the low 32 bits.
      return (int)(left ^ (top << 13 | top >> 19) ^ (w << 26 | w >> 6) ^ (h << 7 | h >> 25));
   }

   public final int getLeft() {
      return this.x;
   }

   public final void setLeft(int left) {
      this.x = left;
   }

   public final void setTop(int top) {
      this.y = top;
   }

   /** The x of the rectangle's middle. */
   public final float centerX() {
      // Dividing by 2.0f keeps the half for odd widths: x 3 with width 5 gives 5.5. getCenterX
      // computes the same value.
      return this.x + this.width / 2.0f;
   }

   /** The x of the rectangle's middle. */
   public final float getCenterX() {
      return this.x + this.width / 2.0F;
   }

   /** The rectangle's size as a Size3 (the box a text measure fits into). */
   public final Size3 bounds() {
      // The ints widen to float, which is exact for magnitudes up to 2^24.
      return new Size3(this.width, this.height);
   }
}
