package app.util;

import java.util.List;

/* Stand-in for Play asset delivery's slice of an asset pack (written from its callers). */
public final class NameEntry2 {
    public final String id;
    public final String hash;
    public final long uncompressedSize;
    public final List<SliceChunk> chunks;
    public final int compressionFormat;
    public final int patchFormat;

    public NameEntry2(String id, String hash, long uncompressedSize, List<SliceChunk> chunks, int compressionFormat, int patchFormat) {
        this.id = id;
        this.hash = hash;
        this.uncompressedSize = uncompressedSize;
        this.chunks = chunks;
        this.compressionFormat = compressionFormat;
        this.patchFormat = patchFormat;
    }
}
