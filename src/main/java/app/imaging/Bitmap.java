package app.imaging;

import app.graphics.CanvasBase;

/** A raster of ARGB pixels, held in a platform bitmap. */
public final class Bitmap {
   public android.graphics.Bitmap image;
   /** The pixel format asked for when the bitmap was made (the pixels are ARGB whatever it is). */
   public int pixelFormat;

   /** A transparent bitmap; every type is 32-bit ARGB. */
   public Bitmap(int width, int height, int type) {
      this(android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888));
      this.pixelFormat = type;
   }

   public Bitmap(android.graphics.Bitmap image) {
      this.image = image;
   }

   public final int getWidth() {
      return this.image.getWidth();
   }

   public final int getHeight() {
      return this.image.getHeight();
   }

   public final int getPixel(int x, int y) {
      return this.image.getPixel(x, y);
   }

   public final void setPixel(int x, int y, int argb) {
      this.image.setPixel(x, y, argb);
   }

   /** A drawing surface over this bitmap. */
   public final CanvasBase createGraphics() {
      return new CanvasBase(this);
   }

   /** createGraphics under the name the exporter uses. */
   public final CanvasBase getGraphics() {
      return createGraphics();
   }
}
