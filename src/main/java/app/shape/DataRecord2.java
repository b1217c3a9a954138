/*
 * Builds fixed record payloads in three ways: an 8-byte one around an int, an empty or preset one
 * chosen by type, or an 8-byte one packed from a BitFlags3. setPayload can swap in any byte array
 * afterwards.
 */
package app.shape;

import app.util.DocUtils;

public final class DataRecord2 extends PrefixedRecord {
    public DataRecord2(int value) {
        super();
        this.typeCode = 449;
        this.optionBits = 8;
        this.data = new byte[8];
        this.data[0] = -63;
        this.data[1] = 1;
        this.data[4] = 34;
        this.data[5] = -66;
        this.data[6] = 1;
        // The last four bytes end up holding value.
        System.arraycopy(DocUtils.intToBytes(value), 0, this.data, 4, 4);
    }

    public DataRecord2(int type, int unused) {
        super();
        switch (type) {
            // Type 2 sets only the type code and leaves length and data as the superclass set
            // them. Type 3 and any unknown type give 6 zero bytes.
            case 2:
                this.typeCode = 2212;
                break;
            case 3:
            default:
                this.typeCode = 4135;
                this.optionBits = 6;
                this.data = new byte[6];
                break;
            case 4:
                this.typeCode = 4154;
                this.optionBits = 14;
                this.data = new byte[14];
                this.data[0] = 20;
                this.data[2] = 15;
                this.data[4] = 30;
                this.data[6] = 100;
                this.data[8] = 100;
                this.data[10] = -106;
        }
    }

    public DataRecord2(BitFlags3 flags) {
        super();
        this.typeCode = 242;
        this.optionBits = 8;
        this.data = new byte[this.optionBits];
        // Writes four 2-byte fields in order: saved, value, the packed flags and the entry count.
        System.arraycopy(DocUtils.intToBytes(flags.saved), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.intToBytes(flags.value), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(flags.packFlags()), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(flags.entries.size()), 0, this.data, 6, 2);
    }

    public final void setPayload(byte[] payload) {
        // The length is stored as a short, so payloads are expected to stay under 32768 bytes for
        // it to remain positive.
        this.optionBits = (short) payload.length;
        this.data = payload;
    }
}
