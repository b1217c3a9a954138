/*
 * Parses a fixed-layout binary header by reading fields strictly in sequence from a TaggedValue,
 * keeping nine values in final fields and discarding the rest. Each read advances the reader, so
 * the order of the calls alone fixes where each field sits. If reading the last, optional group
 * throws, lowestPpem stays 0.
 */
package app.pdf;

public final class FontHeader {
    public final int checksum;
    public final int created;
    public final short flags;
    public final int magic;
    public final short lowestPpem;
    public final short macStyle;
    public final int modified;
    public final int revision;
    public final short majorVersion;

    public FontHeader(TaggedValue reader) {
        reader.readInt();
        reader.readShort();
        this.magic = reader.readInt();
        reader.readInt();
        this.revision = reader.readInt();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        this.majorVersion = reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readBytes(10);
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readLong();
        reader.readBytes(4);
        this.checksum = reader.readInt();
        reader.readInt();
        reader.readInt();
        this.flags = reader.readShort();
        this.macStyle = reader.readShort();
        reader.readShort();
        this.created = reader.readInt();
        this.modified = reader.readInt();
        short s = 0;
        // The trailing fields are missing from shorter tables.
        try {
            reader.readLong();
            reader.readLong();
            reader.readShort();
            // Only the second short of the optional group is kept; the other reads just consume
            // the rest of it.
            s = reader.readShort();
            reader.readInt();
            reader.readInt();
            reader.readInt();
        } catch (Exception unused) {
        }
        // Assigned once, after the try, because a final field may not be set inside a block that
        // can throw and then set again in the fallback.
        this.lowestPpem = s;
    }
}
