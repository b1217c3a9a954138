package app.pdf;

import app.chart.geom.Rect2;

/**
 * Marks drawing elements that repeat one tile over an area: the elements of one key share a
 * tile; bounds is the area this element covers, reversed lays the tiles out leftwards, and layers
 * counts how many tiles cover the area once that is known (0 before).
 */
public final class ElementGroup {
   public final Object key;
   public final Rect2 bounds;
   public boolean reversed;
   public int layers;

   public ElementGroup(Object key, Rect2 bounds, boolean reversed) {
      this.key = key;
      this.bounds = bounds;
      this.reversed = reversed;
   }

   /** Whether other is this same group, which is never weighed against itself. */
   public final boolean isSeparateFrom(ElementGroup other) {
      return other == this;
   }

   /** Whether the two areas share any part. */
   public final boolean overlaps(ElementGroup other) {
      Rect2 a = this.bounds;
      Rect2 b = other.bounds;
      return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
   }
}
