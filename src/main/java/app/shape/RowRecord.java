package app.shape;

import app.util.DocUtils;

/**
 * Two chart records by kind, each carrying one index (setRow). 4: ChartFormat (0x1014), the
 * head of a chart group, 20 bytes: 16 unused, the flags (bit 0 vary colours by point) and the
 * group's drawing order. 0: SerParent (0x104A), 2 bytes: the 1-based series a trendline or error
 * bar belongs to.
 */
public final class RowRecord extends PrefixedRecord {
    public final int kind;

    public RowRecord(int kind, int index) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.typeCode = (short) 0x1014;
                setData(new byte[20]);
                break;
            case 0:
                this.typeCode = (short) 0x104A;
                setData(new byte[2]);
                break;
            default:
                throw new IllegalArgumentException("Unknown record kind " + kind);
        }
        setRow(index);
    }

    public final void setRow(int index) {
        System.arraycopy(DocUtils.shortToBytes((short) index), 0, this.data, this.kind == 4 ? 18 : 0, 2);
    }
}
