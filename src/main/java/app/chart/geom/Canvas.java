package app.chart.geom;

import android.graphics.BitmapFactory;
import app.imaging.Bitmap;
import app.io.ByteSource;
import app.shape.CellType;
import app.shape.Color2;
import java.io.ByteArrayOutputStream;

/**
 * A raster image: a bitmap of ARGB pixels with its pixel format (2498570 is 32-bit ARGB, 139273
 * 32-bit RGB, 137224 24-bit RGB), made empty at a size, decoded from PNG/JPEG/BMP/GIF/WEBP bytes,
 * or copied from another image.
 */
public final class Canvas extends ImageCodec {
   public int pixelFormat = 2498570;

   /** A transparent image. */
   public Canvas(int width, int height) {
      this(width, height, 2498570);
   }

   public Canvas(int width, int height, int pixelFormat) {
      super(new Bitmap(width, height, 2), CellType.PNG);
      this.pixelFormat = pixelFormat;
   }

   /** The image whose encoded bytes the source holds, read from its current position. */
   public Canvas(ByteSource source) {
      byte[] bytes = readAll(source);
      android.graphics.Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      if (decoded == null) {
         throw new IllegalArgumentException("Parameter is not valid.");
      }
      this.data = bytes;
      this.bitmap = new Bitmap(decoded.copy(android.graphics.Bitmap.Config.ARGB_8888, true));
      this.size = new Size2(this.bitmap.getWidth(), this.bitmap.getHeight());
      this.format = CellType.PNG;
   }

   /** A copy of another image's pixels. */
   public Canvas(ImageCodec image) {
      this(image, image.getWidth(), image.getHeight());
   }

   /** Another image's pixels scaled to width by height. */
   public Canvas(ImageCodec image, int width, int height) {
      super(new Bitmap(android.graphics.Bitmap.createScaledBitmap(image.getBitmap().image, Math.max(1, width), Math.max(1, height), true)
            .copy(android.graphics.Bitmap.Config.ARGB_8888, true)), CellType.PNG);
   }

   private static byte[] readAll(ByteSource source) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int read;
      while ((read = source.read(buffer, 0, buffer.length)) > 0) {
         out.write(buffer, 0, read);
      }
      return out.toByteArray();
   }

   @Override
   public final ImageCodec decode() {
      return this;
   }

   @Override
   public final int getFormatId() {
      return this.pixelFormat;
   }

   public final Color2 getPixel(int x, int y) {
      return Color2.fromInt(this.bitmap.getPixel(x, y));
   }

   /** The raster this image was made from, sharing its pixels; null for other images. */
   public imaging.RasterImage raster;

   /** The image over a raster's pixels (writes to the raster show in the image). */
   public Canvas(imaging.RasterImage raster, java.util.Hashtable properties) {
      super(raster.getBitmap(), CellType.PNG);
      this.raster = raster;
   }

   /** Lets go of the pixels once the image has been encoded (release under ShapePath's name). */
   public final void disconnect() {
      release();
   }
}
