/*
 * Links a Worksheet2 node with a parent CellComment and shares a fixed StringIndex of four key
 * names.
 */
package app.shape;

public final class RecordRef {

    public static final StringIndex KEY_NAMES = new StringIndex("dT", "personId", "id", "parentId");
    public CellComment parent;
    public Worksheet2 node;

    public RecordRef(Worksheet2 worksheet2) {
        this.node = worksheet2;
    }
}
