package app.shape;

import java.util.ArrayList;

public final class ByteEncoder {
    public PictureTable codec;
    public int level;
    public Timeline buffer = new Timeline();
    public ArrayList pending;
    public ByteEncoder(int level) {
        this.level = level;
    }
    public final int encode(byte[] data) {
        return this.getCodec().loadImage(null, data);
    }
    /**
     * The codec is created on the first call and reused afterwards.
     */
    public final PictureTable getCodec() {
        if (this.codec == null) this.codec = new PictureTable(1);
        return this.codec;
    }

    /** The picture table behind this encoder (PictureFill's name for getCodec). */
    public final PictureTable getStore() {
        return getCodec();
    }

    /** Stores a picture's bytes (or finds the same picture) and returns its 0-based handle: encode. */
    public final int importBytes(byte[] data) {
        return encode(data);
    }
}
