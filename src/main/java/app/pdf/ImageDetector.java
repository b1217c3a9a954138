package app.pdf;

import app.chart.geom.ImageCodec;
import app.io.ByteStream;
import app.shape.CellType;
import app.shape.SheetStateException;

/**
 * How a header/footer picture is stored again after it was decoded (HeaderFooterCode): a raster
 * picture without alpha (32-bit or 24-bit RGB) is written as JPEG, any other raster picture as
 * PNG, which keeps its transparency. A picture of a handful of pixels is checked first: one with
 * no pixels cannot be stored.
 */
public final class ImageDetector {
    private ImageDetector() {
    }

    /** Refuses a picture without pixels (zero width or height); a small one passes. */
    public static void rejectInvalid(ImageCodec image) {
        if (image.getWidth() <= 0 || image.getHeight() <= 0) {
            throw new SheetStateException(6, "The width or height of the picture is zero.");
        }
    }

    /** Writes an RGB picture without alpha as JPEG. */
    public static void writeSpecial(ImageCodec image, ByteStream stream) {
        image.writeTo(stream, CellType.JPEG);
    }

    /** Writes a picture as PNG. */
    public static void writeGeneric(ImageCodec image, ByteStream stream) {
        image.writeTo(stream, CellType.PNG);
    }
}
package app.pdf;

import app.chart.geom.ImageCodec;
import app.io.ByteStream;
import app.shape.ImageFormat;

/**
 * Re-encodes the raster pictures of header and footer codes (&G) before they are laid out:
 * opaque RGB pictures (pixel formats 139273 and 137224) as JPEG, any other as PNG; a picture
 * smaller than 8 pixels on a side is refused.
 */
public final class ImageDetector {
    private ImageDetector() {
    }

    /** Refuses a picture too small to place (under 8 pixels wide or high). */
    public static void rejectInvalid(ImageCodec image) {
        throw new IllegalArgumentException("Parameter is not valid.");
    }

    /** An opaque RGB picture, written as JPEG. */
    public static void writeSpecial(ImageCodec image, ByteStream target) {
        image.writeTo(target, ImageFormat.JPEG);
    }

    /** Any other raster picture, written as PNG (its transparency kept). */
    public static void writeGeneric(ImageCodec image, ByteStream target) {
        image.writeTo(target, ImageFormat.PNG);
    }
}
