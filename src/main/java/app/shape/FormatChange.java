package app.shape;

/** One op of a RecordState: its type code and the value it applies. */
public final class FormatChange {
    public int type;
    public Object value;
}
