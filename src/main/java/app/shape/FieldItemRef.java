package app.shape;

/** A reference to one item of a pivot field: the field's index and the item's index (low 16 bits each). */
public final class FieldItemRef {
    public int field;
    public int item;
}
