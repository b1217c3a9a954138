package app.shape;

/**
 * Two chart records. BeginRecord(byte axisType) is the Axis record (0x101D) that opens an axis
 * block, 18 bytes: the axis type (0 category, 1 value, 2 series) and 16 reserved bytes.
 * BeginRecord(1) is the Line record (0x1018) of a line chart group, 2 bytes of flags: bit 0
 * stacked, bit 1 stacked to 100 percent, bit 2 shadow.
 */
public final class BeginRecord extends PrefixedRecord {

    public BeginRecord(byte axisType) {
        this.typeCode = (short) 0x101D;
        setData(new byte[18]);
        this.data[0] = axisType;
    }

    public BeginRecord(int kind) {
        if (kind != 1) {
            throw new IllegalArgumentException("Unknown record kind " + kind);
        }
        this.typeCode = (short) 0x1018;
        setData(new byte[2]);
    }
}
