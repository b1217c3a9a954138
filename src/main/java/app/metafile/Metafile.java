package app.metafile;

import app.chart.geom.ImageCodec;
import app.chart.geom.Size2;
import app.io.ByteSource;
import java.io.ByteArrayOutputStream;

/**
 * A vector picture (WMF with a placeable header, or EMF) kept as its bytes; its size in pixels at
 * 96 dpi comes from the header, and ImageCodec.getBitmap draws it when pixels are needed.
 */
public final class Metafile extends ImageCodec {

   public Metafile(ByteSource source) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int read;
      while ((read = source.read(buffer, 0, buffer.length)) > 0) {
         out.write(buffer, 0, read);
      }
      this.data = out.toByteArray();
      this.size = headerSize(this.data);
   }

   /** The picture's size in pixels at 96 dpi, or 0 by 0 when the header is not recognised. */
   public static Size2 headerSize(byte[] data) {
      if (data.length >= 22 && readInt(data, 0) == 0x9AC6CDD7) {
         // Placeable WMF: the bounds are in units of which "inch" make an inch.
         int left = readShort(data, 6);
         int top = readShort(data, 8);
         int right = readShort(data, 10);
         int bottom = readShort(data, 12);
         int inch = readShort(data, 14) & 0xFFFF;
         if (inch == 0) {
            inch = 1440;
         }
         return new Size2(Math.round((right - left) * 96.0F / inch), Math.round((bottom - top) * 96.0F / inch));
      }
      if (data.length >= 40 && readInt(data, 0) == 1) {
         // EMF: the frame is in hundredths of a millimetre.
         int left = readInt(data, 24);
         int top = readInt(data, 28);
         int right = readInt(data, 32);
         int bottom = readInt(data, 36);
         return new Size2(Math.round((right - left) / 2540.0F * 96.0F), Math.round((bottom - top) / 2540.0F * 96.0F));
      }
      return new Size2(0, 0);
   }

   private static int readInt(byte[] data, int pos) {
      return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 3] & 0xFF) << 24;
   }

   private static short readShort(byte[] data, int pos) {
      return (short) ((data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8);
   }

   @Override
   public final ImageCodec decode() {
      return this;
   }

   @Override
   public final int getWidth() {
      return this.size.width;
   }

   @Override
   public final int getHeight() {
      return this.size.height;
   }
}
