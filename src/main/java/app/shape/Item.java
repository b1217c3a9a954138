package app.shape;

/**
 * One criterion of a filter column's value list (a type 1 ConditionalRule holds them in a
 * CustomFilterCriteria): the value compared against and the comparison operator, 0 to 5 (SheetWriter3 writes
 * them as the AUTOFILTER comparison codes 3, 1, 2, 4, 5, 6).
 */
public final class Item {
    /** The filter column the criterion belongs to. */
    public final ConditionalRule owner;
    /** A Boolean, a Double or a String; null for none. */
    public Object value;
    public int operator;

    public Item(ConditionalRule owner) {
        this.owner = owner;
    }

    public Object value() {
        return this.value;
    }

    public int operator() {
        return this.operator;
    }
}
