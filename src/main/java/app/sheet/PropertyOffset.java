package app.sheet;

/** A property id and the offset of its value from the start of its section. */
public final class PropertyOffset {
    public final int id;
    public final int offset;

    public PropertyOffset(int id, int offset) {
        this.id = id;
        this.offset = offset;
    }
}
