/*
 * Holds one picture's bytes together with a record code and instance value chosen from its
 * decoder's compression kind, and reports the picture's stored size. The three-argument
 * constructor maps compression kinds 2 to 7 to codes 61466 through 61471 and their instances, and
 * throws for any other kind. The one-argument constructor records only the decoder.
 */
package app.shape;

public final class PictureData {

    public byte[] bytes;
    public byte[] header;
    public byte compression;
    public int code;
    public int dataSize;
    public short instance;
    public byte type;
    public byte marker;
    public ImageDecoder decoder;

    /**
     * The size is the byte count, plus 16 when a header exists, plus 50 for compression kinds 2-4
     * or 17 for the others. No bytes gives 0. For example, 1000 bytes with a header and kind 5
     * give 1033.
     */
    public final long getSize() {
        if (this.bytes == null) {
            return 0L;
        }
        int n = 0;
        if (this.bytes != null) {
            if (this.header != null) {
                n = 16;
            }
            if (this.isCompressedFormat()) {
                n += 50;
            } else {
                n += 17;
            }
        }
        return n + this.bytes.length;
    }


    /**
     * The decoder must be non-null. Kinds 2, 3 and 4 count as compressed formats.
     */
    public final boolean isCompressedFormat() {
        return this.decoder.compression == 2 || this.decoder.compression == 3 || this.decoder.compression == 4;
    }

    public PictureData(final ImageDecoder decoder, final byte[] bytes, final int dataSize) {
        this.header = null;
        this.marker = -1;
        this.decoder = decoder;
        this.bytes = bytes;
        this.type = 0;
        this.compression = -2;
        this.dataSize = dataSize;
        int instance = 0;
        switch (this.decoder.compression) {
            case 2: {
                this.code = 61466;
                instance = 980;
                break;
            }
            case 3: {
                this.code = 61467;
                instance = 534;
                break;
            }
            case 4: {
                this.code = 61468;
                instance = 1346;
                break;
            }
            case 5: {
                this.code = 61469;
                instance = 1130;
                break;
            }
            case 6: {
                this.code = 61470;
                instance = 1760;
                break;
            }
            case 7: {
                this.code = 61471;
                instance = 1960;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported image format.");
            }
        }
        this.instance = (short) instance;
    }
    public PictureData(final ImageDecoder decoder) {
        this.header = null;
        this.marker = -1;
        this.decoder = decoder;
    }

}
