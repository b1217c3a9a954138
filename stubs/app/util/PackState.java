package app.util;

import java.util.List;

/* Stand-in for Play asset delivery's state of an asset pack (written from its callers). */
public final class PackState {
    public final String name;
    public final long version;
    public int status;
    public final long totalBytes;
    public final List<NameEntry2> slices;
    public final String versionTag;

    public PackState(String name, long version, int status, long totalBytes, List<NameEntry2> slices, String versionTag) {
        this.name = name;
        this.version = version;
        this.status = status;
        this.totalBytes = totalBytes;
        this.slices = slices;
        this.versionTag = versionTag;
    }
}
