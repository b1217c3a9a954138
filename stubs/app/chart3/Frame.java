package app.chart3;

/* Stand-in for the media library's ID3 frame: its id and its raw body. */
public final class Frame {
    public final String id;
    public final byte[] data;

    public Frame(String id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
