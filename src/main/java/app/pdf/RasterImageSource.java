/*
 * Turns a canvas image into separate RGB and alpha byte arrays for export. The constructor first
 * redraws any image whose format id is not 2498570 or 139273 onto a new 2498570 canvas at 96 dpi.
 * It then decodes the pixels and splits each four-byte pixel into color and alpha. The getters
 * report size, bit depth, color space and whether alpha is used from that state.
 */
package app.pdf;

import app.shape.StringIndex;
import app.parse.IntParser;
import export.ExportException;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart.geom.TextPainter;
import imaging.ImageSourceBase;
import app.shape.Color2;

public final class RasterImageSource extends ImageSourceBase {
    public Canvas sourceImage;
    public int width;
    public int height;
    public int pixelFormat;
    public boolean hasAlpha = false;
    public boolean invertAlpha = false;

    public RasterImageSource(Canvas image, boolean invertAlpha) {
        this.sourceImage = image;
        this.width = image.getWidth();
        this.height = this.sourceImage.getHeight();
        this.invertAlpha = invertAlpha;
        // Other formats are drawn at 0,0 onto a canvas of the same size with format 2498570, so
        // the decoding below sees only the two accepted layouts.
        if (this.sourceImage.getFormatId() != 2498570 && this.sourceImage.getFormatId() != 139273) {
            int imageWidth = this.sourceImage.getWidth();
            int imageHeight = this.sourceImage.getHeight();
            StringIndex formatTable = PixelFormats.table;
            Canvas converted = new Canvas(imageWidth, imageHeight, 2498570);
            converted.horizontalResolution = 96.0F;
            converted.verticalResolution = 96.0F;
            TextPainter painter = TextPainter.snapshot(converted);
            ImageCodec original = this.sourceImage;
            painter.graphics.drawImage(original.getNativeImage(), 0, 0);
            this.sourceImage = converted;
        }

        this.pixelFormat = this.sourceImage.getFormatId();
        // Both accepted format ids have the 65536 bit clear, so after the conversion above this
        // branch is taken.
        if ((this.pixelFormat & 65536) != 65536) {
            byte[][] decoded = {new byte[0]};
            int[] strideHolder = {0};
            IntParser.decodeInto(this.sourceImage, decoded, strideHolder);
            byte[] source = decoded[0];
            int stride = strideHolder[0];
            int pixelCount = this.height * this.width;
            int rgbLength = pixelCount * 3;
            // pixels holds three bytes per pixel in R, G, B order, and alphaBytes holds one byte
            // per pixel.
            this.pixels = new byte[rgbLength];
            this.alphaBytes = new byte[pixelCount];
            this.palette = new Color2[0];
            int rgbIndex = 0;
            int alphaIndex = 0;
            // A negative stride means rows come bottom-up, so writing starts at the last output
            // row; only the sign of stride is used, and the source is read as consecutive
            // four-byte pixels.
            if (stride < 0) {
                rgbIndex = rgbLength - this.width * 3;
            }

            if (stride < 0) {
                alphaIndex = pixelCount - this.width * 1;
            }

            this.hasAlpha = false;
            boolean noAlphaChannel = this.sourceImage.getFormatId() == 139273;
            int sourceIndex = 0;
            for (int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    // Source pixels are B, G, R, then a fourth byte; the first three are stored
                    // reversed into the R, G, B slots.
                    byte[] rgb = (byte[]) this.pixels;
                    int blueIndex = rgbIndex + 2;
                    rgb[blueIndex] = source[sourceIndex++];
                    int greenIndex = rgbIndex + 1;
                    rgb[greenIndex] = source[sourceIndex++];
                    int redIndex = rgbIndex + 0;
                    rgb[redIndex] = source[sourceIndex++];
                    // For format 139273 the fourth byte is skipped and alphaBytes stays all zero.
                    if (noAlphaChannel) {
                        sourceIndex++;
                    } else {
                        byte alpha = source[sourceIndex++];
                        ((byte[]) this.alphaBytes)[alphaIndex++] = alpha;
                        int alphaValue = alpha & 255;
                        if (alphaValue < 255) {
                            // Example of the blend: alpha 128 and red 0 give opacity 128/255 and
                            // background 127, so red becomes 127; alpha still goes into
                            // alphaBytes, but hasAlpha stays false.
                            if (this.invertAlpha) {
                                // blend the pixel onto a white background
                                double opacity = alphaValue / 255.0;
                                double background = (1.0 - opacity) * 255.0;
                                rgb[blueIndex] = (byte) (int) Math.round((rgb[blueIndex] & 255) * opacity + background);
                                rgb[greenIndex] = (byte) (int) Math.round((rgb[greenIndex] & 255) * opacity + background);
                                rgb[redIndex] = (byte) (int) Math.round((rgb[redIndex] & 255) * opacity + background);
                            } else {
                                // Otherwise alpha is kept and flagged; fully transparent black
                                // pixels are stored as white, since -1 is 0xFF in each byte.
                                this.hasAlpha = true;
                                if (alphaValue == 0 && (rgb[blueIndex] & 255) == 0 && (rgb[greenIndex] & 255) == 0 && (rgb[redIndex] & 255) == 0) {
                                    rgb[blueIndex] = -1;
                                    rgb[greenIndex] = -1;
                                    rgb[redIndex] = -1;
                                }
                            }
                        }
                    }
                    rgbIndex += 3;
                }
                // The loop has already moved one row forward, so stepping back two rows lands on
                // the row above. Example: with width 2 and height 3, the rows are written at 12, 6
                // and then 0.
                if (stride < 0) {
                    rgbIndex -= this.width * 3 * 2;
                    alphaIndex -= this.width * 1 * 2;
                }
            }
        } else {
            byte[][] decoded = {null};
            int[] strideHolder = {0};
            IntParser.decodeInto(this.sourceImage, decoded, strideHolder);
            this.pixels = new byte[((int) Math.ceil((this.getBitsPerChannel() * (float) this.width / 8f))) * this.height];
            boolean alphaFormat = this.pixelFormat == 397319 || (this.pixelFormat == 925707) || (this.pixelFormat == 2498570);
            if (alphaFormat) {
                this.alphaBytes = new byte[this.width * this.height * 1];
            } else {
                if ((this.pixelFormat & 65536) == 65536) {
                    throw new ExportException("");
                }
                this.alphaBytes = new byte[0];
            }
            throw new ExportException("");
        }
    }

    @Override
    public final ColorSpaceType getColorSpaceType() {
        // The 65536 bit alone decides between indexed and RGB.
        return ((this.pixelFormat & 65536) == 65536) ? ColorSpaceType.INDEXED : ColorSpaceType.DEVICE_RGB;
    }

    @Override
    public final boolean isSmall() {
        // Small means under 4096 bytes at 3 bytes per pixel with no alpha: 30 by 40 gives 3600 and
        // counts, while 40 by 40 gives 4800 and does not.
        return this.width * this.height * 24 / 8 < 4096 && !this.hasAlpha;
    }

    @Override
    public final ImageCodec getImage() {
        return this.sourceImage;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final int getBitsPerChannel() {
        // Maps format ids to bits per channel; an unknown id raises a checked Exception that
        // sneakyThrow rethrows unchanged, so callers get it without a throws clause.
        try {
            switch (this.pixelFormat) {
                case 137224:
                case 139273:
                case 198659:
                case 925707:
                case 2498570:
                    return 8;
                case 196865:
                    return 1;
                case 197634:
                    return 4;
                case 1060876:
                case 1851406:
                case 3424269:
                    return 16;
                default:
                    throw new Exception("Unexpected pixel format.");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean hasAlpha() {
        return this.hasAlpha;
    }

    @Override
    public final void release() {
        // Drops the image, pixel and palette references; getImage returns null afterwards.
        this.sourceImage = null;
        this.pixels = null;
        this.palette = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
