package app.value;

/**
 * A value read from a document together with its kind (2 = a text, e.g. a hyperlink's URL read
 * from a Numbers hyperlink field; RecordReader).
 */
public final class ValueBox {
    public final int kind;
    public Object value;

    public ValueBox(int kind) {
        this.kind = kind;
    }
}
