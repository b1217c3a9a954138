/*
 * A record with type code 144 and a visible flag, whose writeTo goes straight to the
 * PrefixedRecord implementation.
 */
package app.shape;

public final class SpacingRecord extends PrefixedRecord {
    public boolean visible;

    public SpacingRecord() {
        super();
        this.typeCode = (short) 144;
    }

    @Override 
    public final void writeTo(Sink sink) {
        super.writeTo(sink);
    }

}
