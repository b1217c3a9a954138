package app.shape;

import app.io.ByteSource;

/**
 * Writes numbers straight to a byte stream in little-endian order (callers that need big-endian
 * reverse the bytes first). Callers also write raw bytes to output between the numbers, so
 * nothing is held back: each value reaches the stream when it is written.
 */
public final class ShapeRecord {
    public final ByteSource output;
    public final ByteSource source;
    private final byte[] scratch = new byte[4];

    public ShapeRecord(ByteSource stream) {
        this.output = stream;
        this.source = stream;
    }

    private void put(int value, int size) {
        for (int i = 0; i < size; i++) {
            scratch[i] = (byte) (value >> (8 * i));
        }
        output.write(scratch, 0, size);
    }

    public final void writeShort(int value) {
        put(value, 2);
    }

    public final void writeUShort(int value) {
        put(value & 0xFFFF, 2);
    }

    public final void writeInt(int value) {
        put(value, 4);
    }

    /** Writes a 32-bit value, like writeInt. */
    public final void write(int value) {
        put(value, 4);
    }

    /** Every value is already in the stream; there is nothing left to hand on. */
    public final void flush() {
    }

    /*
     * The fill view of a drawing property table (FillHolder, ShapeSerializer): the shape, its
     * properties (fill ids 384..447) and the workbook they belong to. No stream is written.
     */
    public int kind;
    public Object shape;
    public AttributeMap attributes;
    public Object owner;

    public ShapeRecord(int kind, Object shape, AttributeMap attributes, Object owner) {
        this.output = null;
        this.source = null;
        this.kind = kind;
        this.shape = shape;
        this.attributes = attributes;
        this.owner = owner;
    }

    /** fillType (384): 0 solid, 1 pattern, 2 texture, 3 picture, 4..8 shades; solid when unset. */
    public final int getKind() {
        return this.attributes.getInt(384, 0);
    }

    /** fillColor (385), white when unset. */
    public final Color2 getForeColor() {
        return this.attributes.getColor(385, Color2.white());
    }

    /** fillBackColor (387), white when unset. */
    public final Color2 getBackColor() {
        return this.attributes.getColor(387, Color2.white());
    }

    /** fillOpacity (386), 16.16 fixed point; opaque when unset. */
    public final double getAmount() {
        return this.attributes.getFloat(1.0F, 386);
    }

    /** fFilled, bit 4 of the fill booleans (447); a shape is filled unless it says otherwise. */
    public final boolean isPresent() {
        return this.attributes.getFlag(447, 4, true);
    }

    /** fillShadeType (412): 1 gamma, 2 sigma, 4 band, 8 one colour, 0x40000000 parameter link; gamma and sigma when unset. */
    public final int getFlags() {
        return this.attributes.getInt(412, 0x40000003);
    }

    /**
     * The preset texture whose picture has the given digest (the picture store's readBytes: the
     * MD5 of the picture), 0 to 23; 24 when the picture is no preset texture.
     */
    public static int parseType(byte[] digest) {
        for (int type = 0; type < app.codec.DateFormatter.COUNT; type++) {
            byte[] blip = app.codec.DateFormatter.typeBytes(type);
            if (java.util.Arrays.equals(digest, java.util.Arrays.copyOfRange(blip, 8, 24))) {
                return type;
            }
        }
        return 24;
    }
}
