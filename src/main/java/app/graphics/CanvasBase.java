/*
 * Draws onto a Bitmap through a platform canvas, keeping the paint colour, font, transform and
 * clip in its own fields. Each drawing call builds a paint from the current colour. Then begin()
 * saves the platform canvas and applies the stored clip and transform, and the call restores the
 * canvas in a finally block, so nothing carries over to the next call. Transforms are copied in
 * and out, so a transform saved with getTransform can be put back later.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import app.geometry.FontOps;
import app.imaging.Bitmap;

/** The drawing surface of a bitmap, over the platform canvas. */
public class CanvasBase extends Canvas {
   public final Bitmap bitmap;
   private final android.graphics.Canvas target;
   private int color = 0xFF000000;
   private ClipState font = new ClipState(android.graphics.Typeface.DEFAULT, 12.0F, 0);
   private FontCallback transform = new FontCallback();
   /**
    * The clip outline in device pixels; null means no clip, and begin() then skips clipping.
    */
   private FontSnapshot clip;

   public CanvasBase(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.target = new android.graphics.Canvas(bitmap.image);
   }

   @Override
   public CanvasState getPaint() {
      return new CanvasState(this.color);
   }

   @Override
   public void setPaint(RgbaColor color) {
      this.color = color.argb;
   }

   @Override
   public void setPaint(CanvasState paint) {
      this.color = paint.argb;
   }

   @Override
   public ClipState getFont() {
      return this.font;
   }

   @Override
   public void setFont(ClipState font) {
      this.font = font;
   }

   @Override
   public FontCallback getTransform() {
      return new FontCallback(this.transform);
   }

   @Override
   public void setTransform(FontCallback transform) {
      this.transform = new FontCallback(transform);
   }

   @Override
   public void transform(FontCallback transform) {
      // preConcat makes the given transform act on user coordinates before the existing one.
      this.transform.matrix.preConcat(transform.matrix);
   }

   @Override
   public FontSnapshot getClip() {
      return this.clip;
   }

   @Override
   public void setClip(FontSnapshot clip) {
      this.clip = clip;
   }

   @Override
   public void clip(FontOps.Rect rect) {
      Path path = new Path();
      path.addRect(new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height), Path.Direction.CW);
      // Mapping through the current transform fixes the clip in device pixels, so later transform
      // changes don't move it; e.g. under a scale of 2, a rectangle at 1,1 of 2 by 3 becomes 2,2
      // through 6,8.
      path.transform(this.transform.matrix);
      if (this.clip != null) {
         path.op(this.clip.devicePath, Path.Op.INTERSECT);
      }
      this.clip = new FontSnapshot(path);
   }

   private Paint paint() {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(this.color);
      return paint;
   }

   /** Sets the clip and transform on the platform canvas; restore() must follow. */
   private void begin() {
      this.target.save();
      if (this.clip != null) {
         // The clip is set before concat because its path is already in device pixels; set after
         // concat, it would be transformed a second time.
         this.target.clipPath(this.clip.devicePath);
      }
      this.target.concat(this.transform.matrix);
   }

   @Override
   public void drawString(String text, float x, float y) {
      Paint paint = paint();
      paint.setTypeface(this.font.typeface);
      paint.setTextSize(this.font.pixelSize);
      // Style bits 4 and 8 of the font select underline and strike-through.
      paint.setUnderlineText((this.font.style & 4) != 0);
      paint.setStrikeThruText((this.font.style & 8) != 0);
      begin();
      try {
         this.target.drawText(text, x, y, paint);
      } finally {
         this.target.restore();
      }
   }

   @Override
   public void fillRect(int x, int y, int width, int height) {
      begin();
      try {
         this.target.drawRect(x, y, x + width, y + height, paint());
      } finally {
         this.target.restore();
      }
   }

   @Override
   public void drawBitmap(Bitmap bitmap, int x, int y) {
      begin();
      try {
         this.target.drawBitmap(bitmap.image, x, y, null);
      } finally {
         this.target.restore();
      }
   }

   /** The platform canvas of the bitmap, for drawing that goes past this surface's own state. */
   public final android.graphics.Canvas platformCanvas() {
      // Drawing straight on this canvas bypasses begin(), so the stored clip, transform and colour
      // don't apply.
      return this.target;
   }

   @Override
   public void drawImage(Bitmap bitmap, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
      begin();
      try {
         // Bitmap filtering smooths the source when it is scaled into a target of a different
         // size.
         this.target.drawBitmap(bitmap.image, new android.graphics.Rect(sx1, sy1, sx2, sy2),
               new android.graphics.Rect(dx1, dy1, dx2, dy2), new Paint(Paint.FILTER_BITMAP_FLAG));
      } finally {
         this.target.restore();
      }
   }
}
