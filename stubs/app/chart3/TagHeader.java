package app.chart3;

/* Stand-in for the media library's ID3 tag header: version, size of the frames, unsynchronisation. */
public final class TagHeader {
    public final int majorVersion;
    public final int framesSize;
    public final boolean unsynchronized;

    public TagHeader(int majorVersion, int framesSize, boolean unsynchronized) {
        this.majorVersion = majorVersion;
        this.framesSize = framesSize;
        this.unsynchronized = unsynchronized;
    }
}
