package app.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * A picture embedded in the PDF once (ResourceRegistry.images, by checksum): an image XObject of
 * its decoded pixels, 8-bit DeviceRGB compressed with FlateDecode, and, when some pixels are not
 * opaque, a DeviceGray soft mask of their alpha written right after it. Pictures that do not decode
 * as bitmaps (vector metafiles) give none, as on the raster pages (CanvasRenderer).
 */
public final class ImageResource extends PathWriter {
    public final int width;
    public final int height;
    /** The soft mask (alpha) image, or null for an opaque picture; for a mask itself, null. */
    public ImageResource mask;
    public final boolean gray;

    public ImageResource(ContextHolder document, int width, int height, byte[] samples, boolean gray) {
        super(document);
        this.width = width;
        this.height = height;
        this.gray = gray;
        byte[] packed = deflate(samples);
        this.data.write(packed, 0, packed.length);
    }

    /** The embedded form of a picture's bytes, or null when they do not decode as a bitmap. */
    public static ImageResource decode(ContextHolder document, byte[] bytes) {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgb = new byte[pixels.length * 3];
        byte[] alpha = new byte[pixels.length];
        boolean translucent = false;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[i * 3] = (byte) (pixel >> 16);
            rgb[i * 3 + 1] = (byte) (pixel >> 8);
            rgb[i * 3 + 2] = (byte) pixel;
            alpha[i] = (byte) (pixel >>> 24);
            translucent |= (pixel >>> 24) != 255;
        }
        ImageResource image = new ImageResource(document, width, height, rgb, false);
        if (translucent) {
            image.mask = new ImageResource(document, width, height, alpha, true);
        }
        return image;
    }

    private static byte[] deflate(byte[] samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(samples.length / 2 + 64);
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(samples);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public int getResourceType() {
        return this.gray ? 0 : 4;
    }

    @Override
    public void writeForm(PdfWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeEntry(this.width, "/Width");
        writer.writeEntry(this.height, "/Height");
        writer.writeEntry("/ColorSpace", this.gray ? "/DeviceGray" : "/DeviceRGB");
        writer.writeEntry("/BitsPerComponent", "8");
        writer.writeEntry("/Filter", "/FlateDecode");
        if (this.mask != null) {
            writer.writeEntry("/SMask", this.mask.reference());
        }
    }

    @Override
    public void write(PdfWriter writer) {
        super.write(writer);
        if (this.mask != null) {
            this.mask.write(writer);
        }
    }
}
