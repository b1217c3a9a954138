package app.pdf;

import app.chart.geom.ImageCodec;
import app.io.ByteStream;
import app.shape.CellType;
import app.shape.SheetStateException;

/**
 * How a header/footer picture is stored again after it was decoded (HeaderFooterCode): a raster
 * picture without alpha (32-bit or 24-bit RGB) is written as JPEG, any other raster picture as
 * PNG, which keeps its transparency. A picture under 8 pixels on a side (the caller checks) is
 * refused.
 */
public final class ImageDetector {
    private ImageDetector() {
    }

    /** Refuses a picture too small to place. */
    public static void rejectInvalid(ImageCodec image) {
        throw new SheetStateException(6, "The picture is too small: " + image.getWidth() + " x " + image.getHeight() + " pixels.");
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
