/*
 * Rasterises a laid-out page and wraps the pixels in a metafile for EMF or WMF export. render
 * draws the page into a RasterImage at the options' resolution, copies the pixels into a 24-bit
 * device-independent bitmap with deviceIndependentBitmap, and passes that to enhancedMetafile or
 * windowsMetafile depending on the image format. Both writers size the picture from the page's
 * inches, not from its pixel count, so the resolution changes the detail but not the printed size.
 * putInt and putShort write every multi-byte field least significant byte first.
 */
package vector;

import app.imaging.Bitmap;
import app.io.ByteSource;
import app.pdf.DefaultPageWriter;
import app.pdf.NodeVisitor;
import app.shape.CellRangeDrawer;
import app.shape.Color2;
import app.shape.Event;
import app.shape.ExportOptions;
import app.shape.ImageFormat;
import imaging.Graphics;
import imaging.GraphicsFactory;
import imaging.RasterImage;
import java.io.ByteArrayOutputStream;

/**
 * Writes a laid-out page as a metafile (export to EMF or WMF): the page is drawn by the image page
 * writer (CellRangeDrawer, then CanvasRenderer) at the options' resolution and the picture is placed in
 * the metafile as one device-independent bitmap stretched over the page frame (EMR_STRETCHDIBITS,
 * or META_STRETCHDIB after a placeable header for WMF). The page's drawing commands are not
 * replayed as metafile records.
 */
public final class VectorRenderer {
    private VectorRenderer() {
    }

    public static void render(Event page, ByteSource output, NodeVisitor pageWriter, ExportOptions options) {
        // A missing or non-positive resolution falls back to 96 dpi, the unit the page is drawn
        // in.
        int dpiX = options.dpiX > 0 ? options.dpiX : 96;
        int dpiY = options.dpiY > 0 ? options.dpiY : 96;
        // A given DefaultPageWriter is reused; any other visitor only lends its context to a new
        // writer, and a null visitor gives a writer with a null context.
        DefaultPageWriter writer = pageWriter instanceof DefaultPageWriter ? (DefaultPageWriter) pageWriter
                : new DefaultPageWriter(pageWriter == null ? null : pageWriter.context);
        // The page is laid out first, which gives it its size.
        CellRangeDrawer.renderPage(page, writer, page.options != null ? page.options : options, null);
        // Pixel size is the page's inches times dpi, rounded up and at least 1: 8.5 inches at 96
        // dpi gives 816, and at 150 dpi gives 1275.
        int width = Math.max(1, (int) Math.ceil(page.widthInches * dpiX));
        int height = Math.max(1, (int) Math.ceil(page.heightInches * dpiY));
        RasterImage image = new RasterImage(width, height, options.pixelFormat);
        Graphics graphics = GraphicsFactory.create(image);
        try {
            graphics.renderQuality = 2;
            graphics.clear(options.transparentBackground ? new Color2() : Color2.white());
            // The page draws in 96-dpi units, so scaling by dpi/96 (2 at 192 dpi) makes it fill
            // the larger image.
            graphics.transform.scale(dpiX / 96.0F, dpiY / 96.0F);
            writer.paint = options.renderMode;
            writer.drawPage(page, graphics);
        } finally {
            // The graphics are released even when drawing throws; the image itself lives on until
            // its pixels are copied below.
            graphics.dispose();
        }
        byte[] dib = deviceIndependentBitmap(image.getBitmap());
        image.dispose();
        byte[] bytes = options.getImageFormat() == ImageFormat.WMF
                ? windowsMetafile(dib, width, height, page.widthInches, page.heightInches)
                : enhancedMetafile(dib, width, height, page.widthInches, page.heightInches);
        output.write(bytes, 0, bytes.length);
    }

    /** BITMAPINFOHEADER (40 bytes) and bottom-up 24-bit rows padded to 4 bytes. */
    private static byte[] deviceIndependentBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row holds 3 bytes a pixel, rounded up to a multiple of 4: width 5 gives 15 bytes,
        // stored as 16.
        int stride = (width * 3 + 3) & ~3;
        byte[] dib = new byte[40 + stride * height];
        putInt(dib, 0, 40);
        putInt(dib, 4, width);
        // A positive height marks the rows as bottom-up, which is why row y is written at height -
        // 1 - y.
        putInt(dib, 8, height);
        putShort(dib, 12, 1);
        // One plane, 24 bits a pixel, compression 0 (uncompressed RGB), then the pixel byte count.
        putShort(dib, 14, 24);
        putInt(dib, 16, 0);
        putInt(dib, 20, stride * height);
        for (int y = 0; y < height; y++) {
            int row = 40 + (height - 1 - y) * stride;
            for (int x = 0; x < width; x++) {
                int argb = bitmap.getPixel(x, y);
                int alpha = argb >>> 24;
                // Translucent pixels are laid over white.
                int r = blend(argb >> 16 & 0xFF, alpha);
                int g = blend(argb >> 8 & 0xFF, alpha);
                int b = blend(argb & 0xFF, alpha);
                // DIB pixels are stored blue, green, red.
                dib[row + x * 3] = (byte) b;
                dib[row + x * 3 + 1] = (byte) g;
                dib[row + x * 3 + 2] = (byte) r;
            }
        }
        return dib;
    }

    private static int blend(int channel, int alpha) {
        // Weighs the channel by alpha and white by the rest: channel 0 at alpha 128 gives (0 + 255
        // * 127) / 255 = 127, and alpha 255 keeps the channel unchanged.
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }

    /** EMR_HEADER, EMR_STRETCHDIBITS over the page frame, EMR_EOF; the reference device is 96 dpi. */
    private static byte[] enhancedMetafile(byte[] dib, int width, int height, double widthInches, double heightInches) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame is in hundredths of a millimetre: 8.5 inches gives 21590.
        int frameRight = (int) Math.round(widthInches * 2540);
        int frameBottom = (int) Math.round(heightInches * 2540);
        // Device units are 96-dpi pixels, so the bounds and destination size follow the page's
        // inches rather than the raster: a 192-dpi raster 1632 pixels wide lands in 816 units.
        int deviceWidth = (int) Math.round(widthInches * 96);
        int deviceHeight = (int) Math.round(heightInches * 96);
        int stretchSize = 80 + dib.length;
        // Byte count of all three records: 88 for the header, 80 plus the DIB for the stretch, and
        // 20 for the end.
        int total = 88 + stretchSize + 20;
        byte[] header = new byte[88];
        putInt(header, 0, 1);
        putInt(header, 4, 88);
        putInt(header, 8, 0);
        putInt(header, 12, 0);
        putInt(header, 16, deviceWidth - 1);
        putInt(header, 20, deviceHeight - 1);
        putInt(header, 24, 0);
        putInt(header, 28, 0);
        putInt(header, 32, frameRight);
        putInt(header, 36, frameBottom);
        // The EMF signature and version 1.0, then the total bytes, 3 records and 1 handle.
        putInt(header, 40, 0x464D4520);
        putInt(header, 44, 0x00010000);
        putInt(header, 48, total);
        putInt(header, 52, 3);
        putShort(header, 56, 1);
        putShort(header, 58, 0);
        putInt(header, 60, 0);
        putInt(header, 64, 0);
        putInt(header, 68, 0);
        // Reference device size in pixels, then in millimetres at 96 dpi: 816 pixels gives 216 mm.
        putInt(header, 72, deviceWidth);
        putInt(header, 76, deviceHeight);
        putInt(header, 80, (int) Math.round(deviceWidth * 25.4 / 96));
        putInt(header, 84, (int) Math.round(deviceHeight * 25.4 / 96));
        out.write(header, 0, header.length);
        byte[] stretch = new byte[80];
        // Record type 81 is EMR_STRETCHDIBITS.
        putInt(stretch, 0, 81);
        putInt(stretch, 4, stretchSize);
        putInt(stretch, 8, 0);
        putInt(stretch, 12, 0);
        putInt(stretch, 16, deviceWidth - 1);
        putInt(stretch, 20, deviceHeight - 1);
        putInt(stretch, 24, 0);
        putInt(stretch, 28, 0);
        putInt(stretch, 32, 0);
        putInt(stretch, 36, 0);
        putInt(stretch, 40, width);
        putInt(stretch, 44, height);
        // The bitmap header follows this 80-byte record at offset 80 and the pixels come 40 bytes
        // later; usage 0 means RGB colours and 0x00CC0020 is SRCCOPY.
        putInt(stretch, 48, 80);
        putInt(stretch, 52, 40);
        putInt(stretch, 56, 80 + 40);
        putInt(stretch, 60, dib.length - 40);
        putInt(stretch, 64, 0);
        putInt(stretch, 68, 0x00CC0020);
        putInt(stretch, 72, deviceWidth);
        putInt(stretch, 76, deviceHeight);
        out.write(stretch, 0, stretch.length);
        out.write(dib, 0, dib.length);
        byte[] eof = new byte[20];
        // EMR_EOF with no palette entries; its size is repeated in the last field.
        putInt(eof, 0, 14);
        putInt(eof, 4, 20);
        putInt(eof, 12, 16);
        putInt(eof, 16, 20);
        out.write(eof, 0, eof.length);
        return out.toByteArray();
    }

    /** The placeable header (1440 units an inch), META_HEADER, window origin and extent, META_STRETCHDIB, the end record. */
    private static byte[] windowsMetafile(byte[] dib, int width, int height, double widthInches, double heightInches) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // WMF logical units are twips, 1440 an inch, matching the placeable header's units field.
        int right = (int) Math.round(widthInches * 1440);
        int bottom = (int) Math.round(heightInches * 1440);
        byte[] placeable = new byte[22];
        // The placeable key, then a zero handle and the bounding box from 0,0 to right,bottom.
        putInt(placeable, 0, 0x9AC6CDD7);
        putShort(placeable, 4, 0);
        putShort(placeable, 6, 0);
        putShort(placeable, 8, 0);
        putShort(placeable, 10, right);
        putShort(placeable, 12, bottom);
        putShort(placeable, 14, 1440);
        int checksum = 0;
        // The checksum XORs the first ten 16-bit words, everything before the checksum itself.
        for (int i = 0; i < 20; i += 2) {
            checksum ^= (placeable[i] & 0xFF) | (placeable[i + 1] & 0xFF) << 8;
        }
        putShort(placeable, 20, checksum);
        out.write(placeable, 0, placeable.length);
        // WMF sizes count 16-bit words: the 28-byte record plus the DIB, rounded up.
        int stretchWords = (28 + dib.length + 1) / 2;
        // Words for the header (9), the window origin and extent (5 each), the stretch record, and
        // the end record (3).
        int totalWords = 9 + 5 + 5 + stretchWords + 3;
        byte[] header = new byte[18];
        putShort(header, 0, 1);
        putShort(header, 2, 9);
        putShort(header, 4, 0x0300);
        // A memory metafile with a 9-word header and version 0x0300, then its total size, no
        // objects, and the largest record.
        putInt(header, 6, totalWords);
        putShort(header, 10, 0);
        putInt(header, 12, stretchWords);
        putShort(header, 16, 0);
        out.write(header, 0, header.length);
        byte[] origin = new byte[10];
        // META_SETWINDOWORG with both parameters left zero puts the origin at 0,0.
        putInt(origin, 0, 5);
        putShort(origin, 4, 0x020B);
        out.write(origin, 0, origin.length);
        byte[] extent = new byte[10];
        putInt(extent, 0, 5);
        putShort(extent, 4, 0x020C);
        // WMF parameters are stored in reverse, so y (bottom) comes before x (right).
        putShort(extent, 6, bottom);
        putShort(extent, 8, right);
        out.write(extent, 0, extent.length);
        byte[] stretch = new byte[28];
        putInt(stretch, 0, stretchWords);
        // META_STRETCHDIB, whose parameters run backwards: SRCCOPY, usage 0, source size, source
        // origin, destination size in twips, then destination origin.
        putShort(stretch, 4, 0x0F43);
        putInt(stretch, 6, 0x00CC0020);
        putShort(stretch, 10, 0);
        putShort(stretch, 12, height);
        putShort(stretch, 14, width);
        putShort(stretch, 16, 0);
        putShort(stretch, 18, 0);
        putShort(stretch, 20, bottom);
        putShort(stretch, 22, right);
        putShort(stretch, 24, 0);
        putShort(stretch, 26, 0);
        out.write(stretch, 0, 28);
        out.write(dib, 0, dib.length);
        if (dib.length % 2 != 0) {
            out.write(0);
        }
        byte[] end = new byte[6];
        // The end record is three words long with function 0.
        putInt(end, 0, 3);
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    private static void putInt(byte[] data, int offset, int value) {
        // Least significant byte first, as both metafile formats require.
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }
}
