package data;

/** The bytes of a resource an SVG document links to; value is null when there is nothing to load. */
public final class ByteHolder {
    public Object value;

    public ByteHolder(byte[] value) {
        this.value = value;
    }
}
