package app.shape;

import app.util.DocUtils;

/** A number cached from a linked workbook's sheet (BrtExternCellReal, 368): its column and value. */
public final class NumberRecord extends BinaryRecord {

    public NumberRecord() {
        this.recordId = 368;
    }

    public final void setValue(double value, int column) {
        this.data = new byte[12];
        System.arraycopy(DocUtils.intToBytes(column), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.doubleToBytes(value), 0, this.data, 4, 8);
    }
}
