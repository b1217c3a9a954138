package app.shape;

/** The range PortRecord writes as record 255: its start, its end (0xffff: open) and its flags. */
public final class RangeEntry {
    public int rangeStart;
    public int rangeEnd;
    public int firstIndex;
}
