package app.pdf;

import app.chart.geom.Rect2;

/** The union of the pixel boxes a renderer has touched (PdfRenderer.tracker). */
public final class BoundsTracker {
   private float left = Float.MAX_VALUE;
   private float top = Float.MAX_VALUE;
   private float right = -Float.MAX_VALUE;
   private float bottom = -Float.MAX_VALUE;

   public void add(float x, float y, float width, float height) {
      left = Math.min(left, x);
      top = Math.min(top, y);
      right = Math.max(right, x + width);
      bottom = Math.max(bottom, y + height);
   }

   /** The union so far; an empty box at 0,0 when nothing was drawn. */
   public Rect2 getBounds() {
      if (right < left) {
         return new Rect2(0.0F, 0.0F, 0.0F, 0.0F);
      }
      return new Rect2(left, top, right - left, bottom - top);
   }
}
