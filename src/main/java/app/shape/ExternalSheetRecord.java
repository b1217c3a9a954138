package app.shape;

import app.util.DocUtils;

/**
 * The start of a linked workbook's cached sheet (BrtExternTableStart, 363): the sheet's index and
 * whether its last refresh failed (bit 0 of the flag byte). Its cells and the end record (364)
 * follow.
 */
public final class ExternalSheetRecord extends BinaryRecord {

    public ExternalSheetRecord(int sheet, boolean refreshError) {
        this.recordId = 363;
        this.data = new byte[5];
        System.arraycopy(DocUtils.intToBytes(sheet), 0, this.data, 0, 4);
        if (refreshError) {
            this.data[4] = 1;
        }
    }
}
