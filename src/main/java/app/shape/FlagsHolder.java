package app.shape;

/** Flags that the number-format pattern parsers set while they read a pattern. */
public final class FlagsHolder {
    public int flags;
    public byte code;
}
