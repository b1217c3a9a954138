package app.chart3;

/* Stand-in for the media library's shared empty byte array. */
public final class ByteArrays {
    public static final byte[] EMPTY = new byte[0];

    private ByteArrays() {
    }
}
