/*
 * Builds fixed PrefixedRecord objects: one constructor stores a single byte in a two-byte payload,
 * and the other picks a type code from a selector.
 */
package app.shape;

public final class ConstantRecord extends PrefixedRecord {
    public ConstantRecord(byte b) {
        this.typeCode = (short) 4124;
        this.optionBits = (short) 2;
        this.data = new byte[2];
        this.data[0] = b;
    }

    public ConstantRecord(int i) {
        switch (i) {
        case 1:
            this.typeCode = (short) 2175;
            break;
        case 2:
            this.typeCode = (short) 177;
            break;
        // Any selector other than 1 or 2 also sets option bits and gets a zeroed two-byte payload.
        default:
            this.typeCode = (short) 4107;
            this.optionBits = (short) 2;
            this.data = new byte[2];
            break;
        }
    }
}
