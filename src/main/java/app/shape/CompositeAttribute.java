/*
 * Record that writes its own data through the superclass and then each child record in array
 * order, under a fixed type code.
 */
package app.shape;

public final class CompositeAttribute extends PrefixedRecord {
    public PrefixedRecord[] children;

    @Override
    public final void writeTo(Sink s) {
        super.writeTo(s);
        
        PrefixedRecord[] array = children;
        if (array == null) return;
        for(PrefixedRecord record : array) {
            record.writeTo(s);
        }
    }

    public CompositeAttribute() {
        typeCode = 0x87E;  // 2174
    }
}
