package app.shape;

/** Revision record 28 read by RecordParser: a sheet entry with size, flags, guid, span and name. */
public final class ChartSheet extends PptPart {
    public int direction;
    public short width;
    public short height;
    public boolean visible;
    public boolean locked;
    public boolean hidden;
    public byte[] guid;
    public int start;
    public int end;
    public String name;
}
