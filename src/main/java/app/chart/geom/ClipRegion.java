package app.chart.geom;

import app.paint.Path2;

/**
 * A clipping region: the area inside a path, or everything when it has no path.
 */
public final class ClipRegion {
   /** The outline of the region; null for the unbounded region. */
   public Path2 region;

   public ClipRegion() {
   }

   public ClipRegion(Path2 region) {
      this.region = region;
   }

   public ClipRegion(Rect2 bounds) {
      this.region = new Path2();
      this.region.addRect(bounds);
   }

   public ClipRegion(IntRect bounds) {
      this(new Rect2(bounds.x, bounds.y, bounds.width, bounds.height));
   }

   public final boolean isInfinite() {
      return this.region == null;
   }

   /** The smallest box around the region; null for the unbounded region. */
   public final Rect2 getBounds() {
      return this.region == null ? null : this.region.getBounds();
   }

   public final ClipRegion copy() {
      return new ClipRegion(this.region == null ? null : this.region.copy());
   }
}
