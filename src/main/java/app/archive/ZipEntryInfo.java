/*
 * Holds one zip entry's name and metadata. The numeric fields start at -1 and loaded at false
 * until set.
 */
package app.archive;

import app.shape.DateValue;

public final class ZipEntryInfo {
    public int index = -1;
    public long dataOffset = -1L;
    public long compressedSize = -1L;
    public long size = -1L;
    public DateValue owner;
    public String name;
    public boolean loaded = false;
    public String comment = null;

    public ZipEntryInfo(String name) {
        this.name = name;
    }
}
