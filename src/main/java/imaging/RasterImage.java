package imaging;

import android.graphics.Bitmap.CompressFormat;

import java.io.ByteArrayOutputStream;

import app.imaging.Bitmap;
import app.io.ByteSource;
import app.shape.CellType;
import app.shape.ImageFormat;

/**
 * A raster image over an ARGB bitmap, with its resolution (0 until one is set, when the image
 * counts as being at screen resolution). It saves as PNG, JPEG or BMP.
 */
public final class RasterImage extends Image {
    public Bitmap bitmap;
    public float dpiX;
    public float dpiY;

    /** A transparent image of this size; every pixel format is held as 32-bit ARGB. */
    public RasterImage(int width, int height, int pixelFormat) {
        this(new Bitmap(width, height, pixelFormat), ImageFormat.PNG);
    }

    public RasterImage(Bitmap bitmap, CellType format) {
        this.bitmap = bitmap;
        this.format = format;
        this.size = new Dimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public final void save(ByteSource out, CellType format) {
        byte[] bytes;
        if (format == ImageFormat.BMP) {
            bytes = toBmp();
        } else {
            CompressFormat compress;
            if (format == ImageFormat.PNG) {
                compress = CompressFormat.PNG;
            } else if (format == ImageFormat.JPEG) {
                compress = CompressFormat.JPEG;
            } else {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            this.bitmap.image.compress(compress, 100, stream);
            bytes = stream.toByteArray();
        }
        out.write(bytes, 0, bytes.length);
    }

    /** The image as a 32-bit BMP file: file and info headers, then the rows bottom-up in BGRA. */
    private byte[] toBmp() {
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        int dataSize = width * height * 4;
        byte[] bmp = new byte[54 + dataSize];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, 54);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        bmp[26] = 1;
        bmp[28] = 32;
        putInt(bmp, 34, dataSize);
        int ppm = (int) Math.round((this.dpiX > 0 ? this.dpiX : 96) / 0.0254);
        putInt(bmp, 38, ppm);
        putInt(bmp, 42, (int) Math.round((this.dpiY > 0 ? this.dpiY : 96) / 0.0254));
        int offset = 54;
        for (int y = height - 1; y >= 0; y--) {
            for (int x = 0; x < width; x++) {
                int argb = this.bitmap.getPixel(x, y);
                bmp[offset++] = (byte) argb;
                bmp[offset++] = (byte) (argb >> 8);
                bmp[offset++] = (byte) (argb >> 16);
                bmp[offset++] = (byte) (argb >> 24);
            }
        }
        return bmp;
    }

    private static void putInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    @Override
    public final void dispose() {
        if (this.bitmap != null && this.bitmap.image != null) {
            this.bitmap.image.recycle();
        }
    }

    /** The pixels, which a RasterWriter draws into. */
    public final Bitmap getBuffer() {
        return this.bitmap;
    }

    /** Sets the pixel at x, y to the ARGB colour. */
    public final void setRgb(int x, int y, int argb) {
        this.bitmap.setPixel(x, y, argb);
    }

    /** dispose under the name PageRenderer releases a page it rendered only to lay pages out. */
    public final void close() {
        dispose();
    }
}
