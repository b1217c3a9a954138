package app.shape;

/** An entry an OffsetTable holds in place of an offset; getItem and findOther hand it back. */
public class OffsetEntry {
}
