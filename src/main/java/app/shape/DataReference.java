package app.shape;

/**
 * One row style of a document being written (DataCollection.getOrCreateRef keeps one per
 * distinct value set and names them "ro1", "ro2", ...): the row height, a second value the
 * callers pass as 0, and whether the height is automatic.
 */
public final class DataReference {
    public final int height;
    public final int kind;
    public final boolean autoHeight;
    public String name;

    public DataReference(int height, int kind, boolean autoHeight) {
        this.height = height;
        this.kind = kind;
        this.autoHeight = autoHeight;
    }
}
