/*
 * Snapshots a BoxedValue's kind, code (into index) and payload; slot stays -1 unless given.
 */
package app.shape;

public final class StateCopy {
    public byte kind;
    public int index;
    public Object payload;
    public short slot = -1;

    public StateCopy(BoxedValue op) {
        kind = op.getKind();
        index = op.code;
        payload = op.payload;
    }

    public StateCopy(BoxedValue op, short addSlot) {
        this(op);
        slot = addSlot;
    }
}
