/*
 * Chooses an encoder by the upper-cased format name. BMP goes to writeBmp, and JPEG, JPG and WEBP
 * go to the platform compressor at quality 90. Every other name, unknown ones included, falls
 * through to PNG, and a false return from the compressor becomes an IOException.
 */
package app.imaging.io;

import app.imaging.Bitmap;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap in a named format: PNG, JPEG and WEBP through the platform's encoders, BMP as a
 * 32-bit uncompressed file. The platform has no GIF or TIFF encoder, so those are written as PNG.
 */
public final class ImageWriter {
   private ImageWriter() {
   }

   public static void write(Bitmap bitmap, String formatName, OutputStream stream) throws IOException {
      String format = formatName.toUpperCase();
      if (format.equals("BMP")) {
         writeBmp(bitmap, stream);
      } else if (format.equals("JPEG") || format.equals("JPG")) {
         if (!bitmap.image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream)) throw new IOException("Could not encode image as JPEG");
      } else if (format.equals("WEBP")) {
         if (!bitmap.image.compress(android.graphics.Bitmap.CompressFormat.WEBP, 90, stream)) throw new IOException("Could not encode image as WEBP");
      } else {
         if (!bitmap.image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream)) throw new IOException("Could not encode image as PNG");
      }
   }

   private static void writeBmp(Bitmap bitmap, OutputStream stream) throws IOException {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Four bytes per pixel with no row padding, since 32-bit rows already end on a four-byte
      // boundary; e.g. a 2 by 1 image gives 8 bytes and a file size of 62.
      int imageSize = width * height * 4;
      byte[] header = new byte[54];
      header[0] = 'B';
      header[1] = 'M';
      // Standard BMP layout: total file size at 2, pixel data offset 54 at 10, info header size 40
      // at 14, width and height at 18 and 22, one plane at 26 and 32 bits per pixel at 28.
      putInt(header, 2, 54 + imageSize);
      putInt(header, 10, 54);
      putInt(header, 14, 40);
      putInt(header, 18, width);
      putInt(header, 22, height);
      header[26] = 1;
      header[28] = 32;
      putInt(header, 34, imageSize);
      putInt(header, 38, 3780);
      putInt(header, 42, 3780);
      stream.write(header);
      int[] row = new int[width];
      byte[] out = new byte[width * 4];
      // Rows are stored bottom up, each pixel as blue, green, red, alpha.
      for (int y = height - 1; y >= 0; y--) {
         // Reading one row at a time keeps only a single row of pixels in memory, whatever the
         // height.
         bitmap.image.getPixels(row, 0, width, 0, y, width, 1);
         for (int x = 0; x < width; x++) {
            int argb = row[x];
            out[x * 4] = (byte) argb;
            out[x * 4 + 1] = (byte) (argb >> 8);
            out[x * 4 + 2] = (byte) (argb >> 16);
            out[x * 4 + 3] = (byte) (argb >>> 24);
         }
         stream.write(out);
      }
   }

   /**
    * Stores the value little-endian, lowest byte first, as BMP header fields require.
    */
   private static void putInt(byte[] buffer, int pos, int value) {
      buffer[pos] = (byte) value;
      buffer[pos + 1] = (byte) (value >> 8);
      buffer[pos + 2] = (byte) (value >> 16);
      buffer[pos + 3] = (byte) (value >> 24);
   }
}
