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
