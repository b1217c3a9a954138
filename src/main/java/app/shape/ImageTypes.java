/*
 * Identifies embedded image formats and measures them. detectType sniffs a byte buffer into an
 * integer type code, and decodeSize parses that type's header for pixel size and resolution.
 * readImageBytes runs both on a stream and fills an output array with the type, scaled sizes and
 * resolution. Content that stays unidentified goes to readConverted, which re-encodes it as PNG.
 * codeOf, typeFromExtension and extensionFor use the same integer codes, so a new format must be
 * added to each of them.
 */
package app.shape;

import androidx.activity.result.d_2;
import app.chart.geom.ImageCodec;
import app.chart.geom.IntRect;
import app.chart.geom.RectF2;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileInfo;
import app.io.PeekReader;
import app.shape.StringIndex;
import app.office.util.OfficeMathUtil;
import app.pdf.CommentShape;
import app.pdf.EmfHeader;
import app.pdf.ImageProbe;
import app.pdf.ImageSize;
import app.pdf.PlaceableMetafileHeader;
import app.pdf.TaggedValue;
import app.util.DocUtils;
import app.util.StringUtil;

public final class ImageTypes {

    /**
     * Order matters: typeFromExtension switches on the position in this list, so inserting an
     * entry shifts every later case.
     */
    public static final StringIndex extensions = new StringIndex(
            ".bmp", ".emf", ".jpg", ".jpeg", ".png", ".wmf",
            ".pict", ".gif", ".tif", ".tiff", ".svg", ".webp");

    /**
     * Maps a CellType onto the integer codes used by detectType and decodeSize; any other format
     * returns 0, which decodeSize answers with 96 dpi and a 96 by 96 size.
     */
    public static int codeOf(CellType fmt) {
        if (fmt.equals(ImageFormat.JPEG))  return 5;
        if (fmt.equals(ImageFormat.PNG))   return 6;
        if (fmt.equals(ImageFormat.EMF))   return 2;
        if (fmt.equals(ImageFormat.WMF))   return 3;
        if (fmt.equals(ImageFormat.BMP))   return 7;
        // GIF, TIFF and SVG use the same codes as detectType
        if (fmt.equals(ImageFormat.GIF))   return 66;
        if (fmt.equals(ImageFormat.TIFF))  return 67;
        if (fmt.equals(ImageFormat.SVG))   return 68;
        return 0;
    }

    /**
     * Reads the pixel size and resolution of an image of the given type from its header bytes.
     */
    public static ImageSize decodeSize(int code, byte[] bytes) {
        ImageSize sz;
        switch (code) {
            case 6: {
                return ImageProbe.readPngSize(new ByteStream(bytes, true));
            }
            case 2: {
                ByteStream bs = new ByteStream(bytes, true);
                try {
                    PeekReader rd = new PeekReader(bs);
                    EmfHeader emf = new EmfHeader();
                    emf.read(rd);
                    RectF2 bounds = emf.bounds;
                    int left = (int) bounds.x;
                    int top = (int) bounds.y;
                    int right = (int) (bounds.x + bounds.width);
                    int bottom = (int) (bounds.y + bounds.height);
                    // Resolution is device pixels per device inch: for example 1920 pixels over
                    // 508 mm is 508 / 25.4 = 20 inches, giving 96 dpi, narrowed through float.
                    double dpiX = (float) (emf.deviceWidth / (emf.deviceWidthMm / 25.4));
                    double dpiY = (float) (emf.deviceHeight / (emf.deviceHeightMm / 25.4));
                    return new ImageSize(right - left, bottom - top, dpiX, dpiY);
                } finally { bs.close(); }
            }
            case 3:
                // A plain WMF is measured by ImageProbe, and a placeable one uses its header
                // bounds and units per inch. Anything else throws, which readImageBytes turns into
                // a null result.
                if (ImageProbe.isWmf(bytes)) sz = ImageProbe.readWmfSize(bytes);
                else if (ImageProbe.isPlaceableWmf(bytes)) {
                    ByteStream bs = new ByteStream(bytes, true);
                    try {
                        PeekReader rd = new PeekReader(bs);
                        PlaceableMetafileHeader plh = new PlaceableMetafileHeader();
                        plh.readFrom(rd);
                        int left = plh.getBounds().x;
                        int top = plh.getBounds().y;
                        IntRect rightBounds = plh.getBounds();
                        int right = rightBounds.x + rightBounds.width;
                        IntRect bottomBounds = plh.getBounds();
                        int bottom = bottomBounds.y + bottomBounds.height;
                        double unitsPerInch = plh.dpi;
                        sz = new ImageSize(right - left, bottom - top, unitsPerInch, unitsPerInch);
                        // Falls back only when both extents are zero or negative; one positive
                        // extent keeps the header values.
                        if (sz.width <= 0 && sz.height <= 0) sz = ImageProbe.readWmfSize(bytes);
                    } finally { bs.close(); }
                } else throw new IllegalStateException("Unexpected image type.");
                break;
            case 5: {
                ByteStream bs = new ByteStream(bytes, true);
                try {
                    // sz is handed to readJpegSegment while scanning, and the checks after the
                    // loop restore 96 for any resolution left at 1 or lower.
                    sz = ImageSize.of(96.0, 96.0, 0, 0);
                    TaggedValue rd = new TaggedValue(bs);
                    rd.readIntLittle();
                    while (true) {
                        int key = rd.readIntLittle();
                        // start-of-frame marker (not DHT 0xFFC4 or DAC 0xFFCC)
                        if ((key & 0xFFF0) == 0xFFC0 && (key & 0xFFFF) != 0xFFC4 && (key & 0xFFFF) != 0xFFCC) break;
                        if (!ImageProbe.readJpegSegment(key, rd, sz)) {
                            // Segments readJpegSegment does not handle are skipped by their length
                            // word, which counts its own two bytes, hence the minus 2.
                            bs.seek(1, (rd.readIntLittle() & 0xFFFF) - 2);
                        }
                    }
                    if (sz.dpiX <= 1.0) sz.dpiX = 96.0;
                    if (sz.dpiY <= 1.0) sz.dpiY = 96.0;
                    // Skips three bytes after the frame marker, so the next two words read are
                    // height and then width.
                    bs.seek(1, 3);
                    sz.height = rd.readIntLittle();
                    sz.width = rd.readIntLittle();
                } finally { bs.close(); }
                break;
            }
            case 4: {
                ByteStream bs = new ByteStream(bytes, true);
                try {
                    PeekReader rd = new PeekReader(bs);
                    // The first word is skipped; the four frame coordinates follow, byte-swapped
                    // with reverseBytes16 and masked to unsigned 16-bit values.
                    rd.readShort();
                    int top = CommentShape.reverseBytes16(rd.readShort()) & 0xFFFF;
                    int left = CommentShape.reverseBytes16(rd.readShort()) & 0xFFFF;
                    int bottom = CommentShape.reverseBytes16(rd.readShort()) & 0xFFFF;
                    int right = CommentShape.reverseBytes16(rd.readShort()) & 0xFFFF;
                    int w = right - left;
                    // Each extent goes to EMUs at 12700 per point and back through 914400 per
                    // inch, so any non-zero extent yields a resolution of 72.
                    int dpiX = (int) OfficeMathUtil.roundToLong(w * 12700.0);
                    int h = bottom - top;
                    int dpiY = (int) OfficeMathUtil.roundToLong(12700.0 * h);
                    sz = new ImageSize(w, h, w / (dpiX / 914400.0), h / (dpiY / 914400.0));
                } finally { bs.close(); }
                break;
            }
            case 7: {
                ByteStream bs = new ByteStream(bytes, true);
                try {
                    bs.setPosition(14);
                    PeekReader rd = new PeekReader(bs);
                    rd.readUnsignedInt();
                    int dx = rd.readInt();
                    int dy = rd.readInt();
                    rd.readShort();
                    rd.readShort();
                    rd.readUnsignedInt();
                    rd.readUnsignedInt();
                    int w = rd.readInt();
                    int h = rd.readInt();
                    rd.readUnsignedInt();
                    rd.readUnsignedInt();
                    // Position 14 passes the file header. ImageSize.of takes resolution first: the
                    // two ints after the header size become the pixel dimensions. The later pair
                    // is divided by 39.37 inches per metre to give dpi, and a zero result falls
                    // back to 96.
                    sz = ImageSize.of(w / 39.37007874015748, h / 39.37007874015748, dx, dy);
                    if (sz.dpiX == 0.0) sz.dpiX = 96.0;
                    if (sz.dpiY == 0.0) sz.dpiY = 96.0;
                } finally { bs.close(); }
                break;
            }
            case 66: {
                ByteStream bs = new ByteStream(bytes, true);
                try {
                    // Width and height sit at offset 6 as unsigned 16-bit words; no resolution is
                    // read, so 96 dpi is used.
                    bs.setPosition(6);
                    PeekReader rd = new PeekReader(bs);
                    int w = rd.readShort() & 0xFFFF;
                    int h = rd.readShort() & 0xFFFF;
                    sz = ImageSize.of(96.0, 96.0, w, h);
                } finally { bs.close(); }
                break;
            }
            case 67: {
                ImageCodec cd;
                try {
                    ByteStream bs = new ByteStream(bytes, true);
                    try {
                        cd = ImageCodec.create(bs);
                        int w = cd.getWidth();
                        int h = cd.getHeight();
                        sz = ImageSize.of(cd.dpiX, cd.dpiY, w, h);
                        cd.release();
                    } finally { bs.close(); }
                } catch (Exception e) {
                    // Any exception in the block above yields 96 dpi and a 96 by 96 size instead
                    // of propagating.
                    sz = ImageSize.of(96.0, 96.0, 96, 96);
                }
                break;
            }
            case 72: {
                // Byte 15 is the last character of the first chunk tag and selects the layout; any
                // other tag keeps the 96 by 96 default.
                byte flags = bytes[15];
                int w = 96;
                int h = 96;
                if (flags == ' ') {
                    // VP8 (lossy)
                    w = (bytes[26] & 0xFF) | ((bytes[27] & 0xFF & 0x3f) << 8);
                    h = (bytes[28] & 0xFF) | ((bytes[29] & 0xFF & 0x3f) << 8);
                } else if (flags == 'X') {
                    // VP8X (extended)
                    w = ((bytes[24] & 0xFF) | ((bytes[25] & 0xFF) << 8) | ((bytes[26] & 0xFF) << 16)) + 1;
                    h = ((bytes[27] & 0xFF) | ((bytes[28] & 0xFF) << 8) | ((bytes[29] & 0xFF) << 16)) + 1;
                } else if (flags == 'L') {
                    // VP8L (lossless): 14-bit width and height, each stored minus one
                    int b21 = bytes[21] & 0xFF;
                    int b22 = bytes[22] & 0xFF;
                    int b23 = bytes[23] & 0xFF;
                    int b24 = bytes[24] & 0xFF;
                    w = (b21 | (b22 & 0x3f) << 8) + 1;
                    // The height's low two bits come from the top of byte 22, the next eight from
                    // byte 23 and the top four from the low nibble of byte 24.
                    h = ((0xf & b24) << 10 | (b22 >> 6 & 3) | b23 << 2) + 1;
                }
                sz = ImageSize.of(96.0, 96.0, w, h);
                break;
            }
            case 0:
            default: sz = ImageSize.of(96.0, 96.0, 96, 96); break;
        }
        return sz;
    }

    public static byte[] readImageBytes(
            String name, ByteStream input, int maxDim, int jpegQuality, int[] out) {
        // out must hold at least five ints: type, scaled width, scaled height, resolution, and a
        // flag set to 1 when that resolution is not 96. Clearing out[0] first leaves 0 there on an
        // early failure.
        out[0] = 0;
        try {
            byte[] buf = new byte[(int) input.getLength()];
            input.read(buf, 0, buf.length);

            int type = detectType(buf);
            // Size is decoded from the sniffed type before the extension fallback, so a type found
            // only by extension keeps the 96 by 96 default size.
            ImageSize size = decodeSize(type, buf);

            if (type == 0 && !StringUtil.isNullOrEmpty(name)) {
                type = typeFromExtension(FileInfo.getExtension(name));
            }

            // A non-null result means out already describes the converted PNG. On null, the code
            // below overwrites out with type 0 and the default size.
            if (type == 0) {
                byte[] converted = readConverted(input, maxDim, out);
                if (converted != null) return converted;
            }

            out[0] = type;
            // The last d_2.b argument is 0.9 for an EMF height and 0.5 otherwise; width always
            // passes 0.5.
            double scale = (type == 2) ? 0.9 : 0.5;
            out[1] = (int) d_2.b(Math.abs(size.widthInPoints()), maxDim, 72.0, 0.5);
            out[2] = (int) d_2.b(Math.abs(size.heightInPoints()), maxDim, 72.0, scale);
            out[3] = (int) size.dpiX;
            out[4] = out[3] != 96 ? 1 : 0;
            // A WMF whose first little-endian int equals this key has input positioned after its
            // 22-byte header; every other type is rewound to the start. Returning null leaves
            // input positioned for reading the original bytes.
            if (out[0] == 3 && (buf == null || DocUtils.readIntLE(buf, 0) == -1698247209)) {
                // skip the 22-byte placeable metafile header
                input.seek(0, 22L);
            } else {
                input.seek(0, 0L);
            }
            return null;
        } catch (Exception e) {
            // Any exception, including the one decodeSize throws for unrecognised WMF data, gives
            // null, and out may be partly filled.
            return null;
        }
    }

    public static byte[] readConverted(ByteStream input, int maxDim, int[] out) {
        // Re-encodes whatever ImageCodec can open as PNG in memory, with the codec reset even when
        // writing fails. It reports type 6 and the PNG's measured size in out and returns the PNG
        // bytes; any failure returns null.
        try {
            ByteStream dst = new ByteStream();
            try {
                ImageCodec cd = ImageCodec.create(input);
                try {
                    cd.writeTo(dst, ImageFormat.PNG);
                } finally {
                    cd.reset();
                }

                dst.setPosition(0);
                byte[] buf = dst.toByteArray();
                out[0] = 6;
                ImageSize s = ImageProbe.readPngSize(dst);
                out[1] = (int) d_2.b(Math.abs(s.widthInPoints()), maxDim, 72.0, 0.5);
                // Unlike the width, height here is scaled directly as points times maxDim over 72:
                // 144 points with maxDim 96 gives 192.
                out[2] = (int) (Math.abs(s.heightInPoints()) * maxDim / 72.0);
                out[3] = (int) s.dpiX;
                out[4] = out[3] != 96 ? 1 : 0;
                return buf;
            } finally {
                dst.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static int detectType(byte[] buf) {
        // The first match wins. Metafile probes run first, then fixed signatures, and the broad
        // sniffer and glTF check last. Each probe opens a fresh stream, so every check starts at
        // offset 0.
        if (buf == null) return 0;
        if (ImageProbe.isWmf(buf)) {
            return 3;
        }
        if (ImageProbe.isPlaceableWmf(buf)) {
            return 3;
        }
        if (ImageProbe.isEmf(buf)) {
            return 2;
        }

        // JPEG (FF D8)
        ByteStream bs3 = new ByteStream(buf, true);
        try {
            PeekReader rd3 = new PeekReader(bs3);
            if (((long) rd3.readShort() & 0xFFFFL) == 55551L) {
                return 5;
            }
        } finally {
            bs3.close();
        }

        // PNG signature
        ByteStream bs4 = new ByteStream(buf, true);
        try {
            PeekReader rd4 = new PeekReader(bs4);
            if ((rd4.readUnsignedInt() & 0xFFFFFFFFL) == 1196314761L) {
                // Both 4-byte words must match; a match on the first word alone falls through to
                // the later checks.
                if ((rd4.readUnsignedInt() & 0xFFFFFFFFL) == 169478669L) return 6;
            }
        } finally {
            bs4.close();
        }

        // BMP ("BM" header)
        boolean isBmp = false;
        ByteStream bsBmp = new ByteStream(buf, true);
        try {
            PeekReader rdBmp = new PeekReader(bsBmp);
            check:
            {
                if (((long) rdBmp.readShort() & 0xFFFFL) != 19778L) break check;
                // u1 is the file-size field and u3 the pixel-data offset; a non-zero size smaller
                // than the offset rejects the buffer.
                long u1 = rdBmp.readUnsignedInt() & 0xFFFFFFFFL;
                rdBmp.readUnsignedInt();
                long u3 = rdBmp.readUnsignedInt() & 0xFFFFFFFFL;
                if (u1 != 0 && u3 > u1) break check;
                long headerSize = rdBmp.readUnsignedInt();
                // A 12-byte header holds 16-bit dimensions, read as one uint. Any other header
                // needs at least 16 bytes and holds two 32-bit dimensions.
                boolean isOs2 = headerSize == 12;
                if (!isOs2 && (headerSize & 0xFFFFFFFFL) < 16) break check;
                if (isOs2) {
                    rdBmp.readUnsignedInt();
                } else {
                    rdBmp.readInt();
                    rdBmp.readInt();
                }
                // The plane count must be 1 and the bit depth one of 1, 4, 8, 16, 24 or 32.
                if (((long) rdBmp.readShort() & 0xFFFFL) != 1L) break check;
                long bitCount = ((long) rdBmp.readShort() & 0xFFFFL);
                isBmp = bitCount == 1L || bitCount == 4L || bitCount == 8L || bitCount == 16L || bitCount == 24L || bitCount == 32L;
            }
        } finally {
            bsBmp.close();
        }
        if (isBmp) return 7;

        // PICT version opcode
        ByteStream bs5 = new ByteStream(buf, true);
        try {
            PeekReader rd5 = new PeekReader(bs5);
            // Skips ten bytes and reads the byte-swapped version word. Either of two version forms
            // counts as PICT, and the second also needs the next word to match.
            rd5.readShort(); rd5.readShort(); rd5.readShort(); rd5.readShort(); rd5.readShort();
            int version = CommentShape.reverseBytes16(rd5.readShort()) & 0xFFFF;
            if (version == 4353) return 4;
            if (version == 17 && (CommentShape.reverseBytes16(rd5.readShort()) & 0xFFFF) == 767) return 4;
        } finally {
            bs5.close();
        }

        // GIF ("GIF")
        ByteStream bs9 = new ByteStream(buf, true);
        try {
            PeekReader rd9 = new PeekReader(bs9);
            // Only the low three bytes of the first int are compared, so later bytes do not affect
            // the match.
            if ((rd9.readInt() & 0xFFFFFF) == 4606279) return 66;
        } finally {
            bs9.close();
        }

        // TIFF ("II" / "MM" byte order mark)
        boolean isTiff = false;
        ByteStream bsTiff = new ByteStream(buf, true);
        try {
            byte[] tmpTiff = new byte[16];
            int offTiff = 0;
            // Reads the two byte-order bytes directly and throws IllegalStateException if the
            // stream returns no data before both arrive.
            while (offTiff < 2) {
                int recTiff = bsTiff.read(tmpTiff, offTiff, 2 - offTiff);
                if (recTiff == 0) throw new IllegalStateException("End of file reached.");
                offTiff += recTiff;
            }
            short byteOrder = (short) (((tmpTiff[1] & 0xFF) << 8) | (tmpTiff[0] & 0xFF));
            isTiff = byteOrder == 18761 || byteOrder == 19789;
        } finally {
            bsTiff.close();
        }
        if (isTiff) return 67;

        // WebP ("RIFF" .... "WEBP")
        if (buf.length > 16 && buf[0] == 'R' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == 'F'
                && buf[8] == 'W' && buf[9] == 'E' && buf[10] == 'B' && buf[11] == 'P') {
            return 72;
        }
        // SVM ("VCLMTF")
        if (buf.length > 6 && buf[0] == 'V' && buf[1] == 'C' && buf[2] == 'L'
                && buf[3] == 'M' && buf[4] == 'T' && buf[5] == 'F') {
            return 69;
        }
        int typeCode;
        ByteStream bs6 = new ByteStream(buf, true);
        try {
            PeekReader rd6 = new PeekReader(bs6);
            // Reads the first eight bytes as one long, then steps back eight so FormatSniffer sees
            // the stream from the start along with that signature. Its codes 6 and 7 map to 68 and
            // 69.
            long signature = rd6.readLong();
            bs6.seek(1, -8L);
            typeCode = FormatSniffer.detect(bs6, rd6, signature);
        } finally {
            bs6.close();
        }
        if (typeCode == 6) return 68;
        if (typeCode == 7) return 69;

        // binary glTF ("glTF")
        ByteStream bs7 = new ByteStream(buf, true);
        long magic;
        try {
            magic = new PeekReader(bs7).readUnsignedInt();
        } finally {
            bs7.close();
        }
        if (magic == 1179937895L) return 70;

        return 0;
    }

    public static int typeFromExtension(String ext) {
        // Lowercases the extension before lookup, so it must include the dot: ".JPG" becomes
        // ".jpg" at index 2, giving type 5. Null or unlisted extensions give 0.
        if (ext == null) return 0;
        switch (extensions.indexOf(ext.toLowerCase())) {
            case 0: return 7;
            case 1: return 2;
            case 2:
            case 3: return 5;
            case 4: return 6;
            case 5: return 3;
            case 6: return 4;
            case 7: return 66;
            case 8:
            case 9: return 67;
            case 10: return 68;
            case 11: return 72;
            default: return 0;
        }
    }

    public static String extensionFor(int type) {
        // JPEG always gets ".jpeg" and TIFF ".tif"; type 7, 0 or any unlisted code gives ".bmp".
        switch (type) {
            case 2:  return ".emf";
            case 3:  return ".wmf";
            case 4:  return ".pict";
            case 5:  return ".jpeg";
            case 6:  return ".png";
            case 66: return ".gif";
            case 67: return ".tif";
            case 68: return ".svg";
            case 72: return ".webp";
            case 69: return ".svm";
            case 70: return ".glb";
            default: return ".bmp";
        }
    }

    public static int detectStreamType(ByteSource src) {
        // Rewinds, reads up to 64 bytes and rewinds again so the caller's next read starts at 0.
        // Only this head is sniffed, and bytes past the end of a short stream stay zero.
        src.setPosition(0);
        byte[] head = new byte[64];
        src.read(head, 0, head.length);
        src.setPosition(0);
        return detectType(head);
    }

    public static ImageSize decodeImageSize(byte[] data) {
        return decodeSize(detectType(data), data);
    }

}
