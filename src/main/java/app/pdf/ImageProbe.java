package app.pdf;

import app.io.ByteStream;
import app.shape.ImageTypes;

/**
 * Recognises metafiles (WMF with or without the placeable header, EMF) and reads the size of PNG
 * and WMF images without decoding them.
 */
public final class ImageProbe {
    private static final int PLACEABLE_KEY = 0x9AC6CDD7;

    private ImageProbe() {
    }

    private static int word(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8;
    }

    private static int dword(byte[] b, int offset) {
        return word(b, offset) | word(b, offset + 2) << 16;
    }

    private static int bigEndian(byte[] b, int offset) {
        return (b[offset] & 0xFF) << 24 | (b[offset + 1] & 0xFF) << 16 | (b[offset + 2] & 0xFF) << 8 | (b[offset + 3] & 0xFF);
    }

    /** A WMF without the placeable header: memory or disk type, 9-word header, version 1 or 3. */
    public static boolean isWmf(byte[] b) {
        if (b == null || b.length < 18) {
            return false;
        }
        int type = word(b, 0);
        int version = word(b, 4);
        return (type == 1 || type == 2) && word(b, 2) == 9 && (version == 0x0100 || version == 0x0300);
    }

    /** A WMF that starts with the 22-byte placeable header. */
    public static boolean isPlaceableWmf(byte[] b) {
        return b != null && b.length >= 22 && dword(b, 0) == PLACEABLE_KEY;
    }

    /** An EMF: a header record (type 1) carrying the " EMF" signature at offset 40. */
    public static boolean isEmf(byte[] b) {
        return b != null && b.length >= 44 && dword(b, 0) == 1 && dword(b, 40) == 0x464D4520;
    }

    /**
     * The logical size of a WMF from its last SETWINDOWEXT record, at 96 dpi; 0 by 0 when the
     * file sets no window extent. A placeable header in front is skipped.
     */
    public static ImageSize readWmfSize(byte[] b) {
        int width = 0;
        int height = 0;
        int pos = isPlaceableWmf(b) ? 22 : 0;
        if (b != null && b.length >= pos + 18) {
            pos += word(b, pos + 2) * 2;
            while (pos + 6 <= b.length) {
                long words = dword(b, pos) & 0xFFFFFFFFL;
                int function = word(b, pos + 4);
                if (words < 3 || function == 0) {
                    break;
                }
                // SETWINDOWEXT holds the height, then the width.
                if (function == 0x020C && pos + 10 <= b.length) {
                    height = Math.abs((short) word(b, pos + 6));
                    width = Math.abs((short) word(b, pos + 8));
                }
                long next = pos + words * 2;
                if (next > b.length) {
                    break;
                }
                pos = (int) next;
            }
        }
        return new ImageSize(width, height, 96.0, 96.0);
    }

    /**
     * The size of the PNG image from the stream's position on, with the resolution of its pHYs
     * chunk when that is given per meter, else 96 dpi.
     */
    public static ImageSize readPngSize(ByteStream stream) {
        byte[] b = stream.toBytes();
        int start = (int) stream.getPosition();
        ImageSize size = new ImageSize(0, 0, 96.0, 96.0);
        int pos = start + 8;
        while (pos + 8 <= b.length) {
            int length = bigEndian(b, pos);
            String type = new String(b, pos + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int data = pos + 8;
            if (length < 0 || data + length > b.length) {
                break;
            }
            if (type.equals("IHDR") && length >= 8) {
                size.width = bigEndian(b, data);
                size.height = bigEndian(b, data + 4);
            } else if (type.equals("pHYs") && length >= 9 && b[data + 8] == 1) {
                size.dpiX = (bigEndian(b, data) & 0xFFFFFFFFL) * 0.0254;
                size.dpiY = (bigEndian(b, data + 4) & 0xFFFFFFFFL) * 0.0254;
            } else if (type.equals("IDAT") || type.equals("IEND")) {
                break;
            }
            pos = data + length + 4;
        }
        return size;
    }

    /** The size of the image held from the stream's position on, whatever its format. */
    public static ImageSize probe(ByteStream stream) {
        byte[] all = stream.toBytes();
        byte[] rest = java.util.Arrays.copyOfRange(all, Math.min((int) stream.getPosition(), all.length), all.length);
        return ImageTypes.decodeImageSize(rest);
    }

    /**
     * Reads one JPEG segment for the size probe, the reader standing just after its marker. A JFIF
     * APP0 segment gives the resolution (units 1: dots per inch, 2: dots per centimetre; units 0
     * is only an aspect ratio and sets none) and is read to its end; markers that carry no length
     * (SOI, RST0-RST7, TEM) have nothing to read. Returns false for any other segment, which the
     * caller then skips by its length field.
     */
    public static boolean readJpegSegment(int marker, TaggedValue reader, ImageSize size) {
        marker &= 0xFFFF;
        if (marker == 0xFFD8 || marker == 0xFF01 || (marker >= 0xFFD0 && marker <= 0xFFD7)) {
            return true;
        }
        if (marker != 0xFFE0) {
            return false;
        }
        int length = reader.readIntLittle();
        int read = 2;
        if (length >= 16) {
            byte[] id = reader.readBytes(5);
            read += 5;
            if (id[0] == 'J' && id[1] == 'F' && id[2] == 'I' && id[3] == 'F' && id[4] == 0) {
                reader.readIntLittle();
                int units = reader.readByte() & 0xFF;
                int densityX = reader.readIntLittle();
                int densityY = reader.readIntLittle();
                read += 7;
                if (units == 1) {
                    size.dpiX = densityX;
                    size.dpiY = densityY;
                } else if (units == 2) {
                    size.dpiX = densityX * 2.54;
                    size.dpiY = densityY * 2.54;
                }
            }
        }
        reader.getSource().seek(1, length - read);
        return true;
    }

    /**
     * The picture in the bytes (any format the platform decodes) re-encoded as a BMP file; throws
     * when the bytes hold no picture the platform can read.
     */
    public static byte[] convertToBmp(byte[] data) throws java.io.IOException {
        android.graphics.Bitmap decoded = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) {
            throw new java.io.IOException("Unsupported picture format.");
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        app.imaging.io.ImageWriter.write(new app.imaging.Bitmap(decoded), "BMP", out);
        return out.toByteArray();
    }
}
