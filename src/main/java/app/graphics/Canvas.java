package app.graphics;

import app.geometry.FontOps;
import app.imaging.Bitmap;

/**
 * A drawing surface with a current paint, font, transform (user space to pixels) and clip, each
 * of which can be read, changed and put back.
 */
public abstract class Canvas {
   public abstract CanvasState getPaint();

   public abstract void setPaint(RgbaColor color);

   public abstract void setPaint(CanvasState paint);

   public abstract ClipState getFont();

   public abstract void setFont(ClipState font);

   public abstract FontCallback getTransform();

   public abstract void setTransform(FontCallback transform);

   /** Appends a transform to the current one: it applies to user coordinates first. */
   public abstract void transform(FontCallback transform);

   public abstract FontSnapshot getClip();

   public abstract void setClip(FontSnapshot clip);

   /** Narrows the clip to a rectangle in user space. */
   public abstract void clip(FontOps.Rect rect);

   /** Draws text with its baseline starting at x, y in user space. */
   public abstract void drawString(String text, float x, float y);

   public abstract void fillRect(int x, int y, int width, int height);

   public abstract void drawBitmap(Bitmap bitmap, int x, int y);

   /** Draws the source rectangle (sx1,sy1)-(sx2,sy2) of bitmap scaled into the target rectangle (dx1,dy1)-(dx2,dy2). */
   public abstract void drawImage(Bitmap bitmap, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2);

   /** Draws the whole bitmap scaled into the rectangle at x, y of width by height. */
   public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
      drawImage(bitmap, x, y, x + width, y + height, 0, 0, bitmap.getWidth(), bitmap.getHeight());
   }

   /** drawBitmap under the name the exporter uses. */
   public final void drawImage(Bitmap bitmap, int x, int y) {
      drawBitmap(bitmap, x, y);
   }

   /** drawImage with a source and a target rectangle, under the name ShapePath's picture tiles use. */
   public final void drawImageRect(Bitmap bitmap, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
      drawImage(bitmap, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2);
   }

   /** Sets a solid colour as the current paint. */
   public final void setFillColor(app.shape.Color2 color) {
      setPaint(color.toRgbColor());
   }

   /** Fills a rectangle in user space with the current paint (its edges rounded to whole units). */
   public final void fillRect(FontOps.Rect rect) {
      fillRect(Math.round(rect.x), Math.round(rect.y), Math.round(rect.width), Math.round(rect.height));
   }
}
