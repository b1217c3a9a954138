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
