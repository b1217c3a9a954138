package app.shape;

import app.util.DocUtils;

/**
 * BIFF8 records that the chart and workbook writers build by kind: 5 StartObject (0x0854, the
 * opening of a chart object block: object kind, context and two instance numbers), 3 BRAI
 * (0x1051, the source of a chart text or series part), 0 FILEPASS (0x002F), 6 UserSViewBegin
 * (0x01AA), 7 XFCRC (0x087C); and Pos (0x104F), the position of a chart element.
 */
public final class ShapeRecord5 extends PrefixedRecord {

    public ShapeRecord5(int kind) {
        switch (kind) {
            case 5:
                this.typeCode = (short) 0x0854;
                setData(new byte[12]);
                // The future-record header repeats the record type.
                System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, this.data, 0, 2);
                break;
            case 3:
                this.typeCode = (short) 0x1051;
                setData(new byte[8]);
                break;
            case 0:
                this.typeCode = (short) 0x002F;
                break;
            case 6:
                this.typeCode = (short) 0x01AA;
                break;
            case 7:
                this.typeCode = (short) 0x087C;
                setData(new byte[20]);
                break;
            default:
                throw new IllegalArgumentException("Unknown record kind " + kind);
        }
    }

    /**
     * A Pos record of 20 bytes: the two position modes, then x, y, width and height (4 bytes each)
     * that the caller fills in. Both modes are 2 (relative to the chart) for false; for true they
     * are 5 (relative to the parent element), the form of a plot area or legend position.
     */
    public ShapeRecord5(boolean relative) {
        this.typeCode = (short) 0x104F;
        setData(new byte[20]);
        int mode = relative ? 5 : 2;
        System.arraycopy(DocUtils.shortToBytes((short) mode), 0, this.data, 0, 2);
        System.arraycopy(DocUtils.shortToBytes((short) mode), 0, this.data, 2, 2);
    }

    /**
     * StartObject: the object kind (0 axis group, 4 axis, 5 chart group, 9 legend, 12 series,
     * 13 sheet, 14 data format...), its context and two instance numbers, 2 bytes each after the
     * 4-byte header.
     */
    public final void setValues(int objectKind, int context, int instance1, int instance2) {
        System.arraycopy(DocUtils.shortToBytes((short) objectKind), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.shortToBytes((short) context), 0, this.data, 6, 2);
        System.arraycopy(DocUtils.shortToBytes((short) instance1), 0, this.data, 8, 2);
        System.arraycopy(DocUtils.shortToBytes((short) instance2), 0, this.data, 10, 2);
    }

    /**
     * BRAI of a chart title or label: id 0 (the text itself) with reference type 1, literal text
     * that a SeriesText record carries; no number format and no formula.
     */
    public final void reset() {
        setData(new byte[8]);
        this.data[0] = 0;
        this.data[1] = 1;
    }
}
