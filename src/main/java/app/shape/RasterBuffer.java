/*
 * Copies a Canvas's pixels into a byte array, and setPixel writes one ARGB value back to the
 * canvas bitmap. fillBuffer records the size, renders the bitmap, fixes the depth at 24 bits, and
 * fills pixelData with three bytes per pixel in blue, green, red order. The outer counter runs
 * over the height and the inner one over the width, both backwards.
 */
package app.shape;

import app.chart.geom.Canvas;

public final class RasterBuffer {
   public int width;
   public int height;
   public int bitsPerPixel;
   public byte[] pixelData;
   public Canvas image;

   public final void setPixel(int x, int y, int alpha, int red, int green, int blue) {
      Canvas surface = this.image;
      Color2 color = Color2.fromArgb(alpha, red, green, blue);
      surface.bitmap.setPixel(x, y, color.argb);
   }

   public RasterBuffer(Canvas image) {
      this.image = image;
   }

   public final void fillBuffer() {
      this.height = this.image.getHeight();
      this.width = this.image.getWidth();
      // The pixels are rendered (getBitmap) before any is read.
      this.image.getBitmap();
      this.bitsPerPixel = 24;
      int column = this.height;
      // The counter starts at height and is decremented before use, so it covers height−1 down to
      // 0. The array holds height·width·3 bytes.
      this.pixelData = new byte[column * this.width * 3];

      while(true) {
         --column;
         if (column < 0) {
            return;
         }

         for(int row = this.width - 1; row >= 0; --row) {
            // With height 2 and width 3, outer 1 and inner 2 give (2·2+1)·3 = 15. The largest
            // offset is (height·width−1)·3, which is the last triple of the array.
            int offset = (this.height * row + column) * 3;
            Color2 color = this.image.getPixel(column, row);
            // bitsPerPixel is set to 24 above, so of the three branches only the 24-bit one writes
            // here.
            if (this.bitsPerPixel == 32) {
               this.pixelData[offset] = (byte)(color.argb & 255);
               this.pixelData[offset + 1] = color.greenByte();
               this.pixelData[offset + 2] = color.redByte();
               this.pixelData[offset + 3] = color.alphaByte();
            }

            if (this.bitsPerPixel == 24) {
               // The low byte of the ARGB value is blue, so each triple is stored as B, G, R.
               this.pixelData[offset] = (byte)(color.argb & 255);
               this.pixelData[offset + 1] = color.greenByte();
               this.pixelData[offset + 2] = color.redByte();
            }

            if (this.bitsPerPixel == 8) {
               this.pixelData[offset] = (byte)(color.argb & 255);
            }
         }
      }
   }
}
