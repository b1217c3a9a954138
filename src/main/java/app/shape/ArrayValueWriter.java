/*
 * Writes the rows in data.renderState as binary records, and only when the workbook is not
 * protected and there is at least one row. It writes a record 193 with the row count, then a short
 * header and one record per cell for each row, and then a closing record 194. If protection is on,
 * renderState is null, or the row list is null or empty, nothing is written, not even the closing
 * record.
 */
package app.shape;

import app.chart.PivotCacheValues;
import app.io.ByteStream;
import java.util.ArrayList;

public final class ArrayValueWriter extends BinaryPartWriter {
    public ImageStreamBase data;

    public ArrayValueWriter(ImageStreamBase data) {
        this.data = data;
    }

    @Override
    public final void writeRecords() {
        if (!this.data.document.workbook.book.protection.isProtected()) {
            PivotCacheValues pivotValues = this.data.renderState;
            if (pivotValues != null) {
                ArrayList pivots = (ArrayList) pivotValues.rows;
                if (pivots != null && pivots.size() != 0) {
                    Record.writeBytes(193, pivots.size(), 4, this.out);
                    int rowIndex = 0;
                    while (rowIndex < pivots.size()) {
                        ByteStream stream = this.out;
                        byte[] header = new byte[8];
                        // Of the 8-byte buffer, only encodeLength's return value plus one bytes
                        // are written, not the whole buffer.
                        stream.write(header, 0, BinaryRecord.encodeLength(0, 34, header) + 1);
                        Object[] row = (Object[]) pivots.get(rowIndex);
                        int column = 0;
                        while (column < row.length) {
                            // The record class follows the cell's runtime class. A null cell
                            // becomes an empty-value record, and any unlisted class, such as Long,
                            // falls through to ErrorCellValue.
                            Object obj = row[column];
                            (obj instanceof Double ? new ValueRecord(obj)
                                    : obj instanceof Integer ? new IntegerValueRecord(obj)
                                    : obj instanceof String ? new StyleRecord(obj)
                                    : obj instanceof Boolean ? new BooleanValueRecord(obj)
                                    : obj instanceof DateValue ? new DateValueRecord(obj)
                                    : obj == null ? new EmptyValueRecord() : new ErrorCellValue(obj)).writeTo(this.out);
                            column++;
                        }
                        rowIndex++;
                    }
                    Record.writeInt(194, this.out);
                }
            }
        }
    }
}
