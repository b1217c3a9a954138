/*
 * Writes a block of binary records to the inherited output stream and picks the layout by mode.
 * Mode 0 expects a ShapeOptions payload. It writes that payload's options record and, when it has
 * extras, nested lists of extras and chart references, each wrapped in start and end records.
 * Every other mode expects a CellList2 of ParseState items and writes one record group per item
 * between records 341 and 342. The payload is cast without checks, so a payload of the wrong type
 * throws ClassCastException.
 */
package app.shape;

import java.util.Iterator;

public final class ExtensionListWriter extends BinaryPartWriter {
    public final int mode;
    public Object payload;

    @Override
    public void writeRecords() {
        switch (mode) {
            default:
                BinaryRecord.writeInt(341, this.out);
                CellList2 cols = (CellList2) payload;
                // Each item writes three records built from it and a target value record, then the
                // ids 350, 348, 346 and 344 in that order.
                for (Iterator it = cols.iterator(); it.hasNext(); ) {
                    ParseState colInfo = (ParseState) it.next();
                    new ParseStateRecord(colInfo).writeTo(this.out);
                    BinaryRecord.writeBytes(345, 1, 4, this.out);
                    new ParseStateDetailRecord(colInfo).writeTo(this.out);
                    new TargetValueRecord(colInfo.target.value).writeTo(this.out);
                    BinaryRecord.writeInt(350, this.out);
                    BinaryRecord.writeInt(348, this.out);
                    BinaryRecord.writeInt(346, this.out);
                    BinaryRecord.writeInt(344, this.out);
                }
                BinaryRecord.writeInt(342, this.out);
                break;
            case 0:
                ShapeOptionsRecord async = new ShapeOptionsRecord((ShapeOptions) payload);
                async.writeTo(this.out);
                if ((((ShapeOptions) payload).extras != null)
                        && (((ShapeOptions) payload).extras.count() > 0)) {
                    ShapeExtrasRecord ext = new ShapeExtrasRecord((ShapeOptions) payload);
                    ext.writeTo(this.out);

                    if ((((ShapeOptions) payload).extras != null)
                            && (((ShapeOptions) payload).extras.count() > 0)) {
                        // Record 455 carries the extras count ahead of the items; each item is
                        // followed by 458, and the list closes with 456.
                        BinaryRecord.writeBytes(455, ((ShapeOptions) payload).extras.count(), 4, this.out);
                        for (int i = 0; i < ((ShapeOptions) payload).extras.count(); i++) {
                            SpanInfo myProps = ((ShapeOptions) payload).extras.get(i);

                            new RecordPayload(myProps).writeTo(this.out);

                            BinaryRecord.writeInt(458, this.out);
                        }
                        BinaryRecord.writeInt(456, this.out);
                    }
                    // Chart references sit inside the extras branch, so they are written only when
                    // extras is non-empty.
                    if ((((ShapeOptions) payload).chartRef != null)
                            && (((ShapeOptions) payload).chartRef.count() > 0)) {
                        BinaryRecord.writeBytes(451, ((ShapeOptions) payload).chartRef.count(), 4, this.out);
                        for (int i = 0; i < ((ShapeOptions) payload).chartRef.count(); i++) {
                            SpanInfo myProps = ((ShapeOptions) payload).chartRef.get(i);

                            new ChartRefRecord(myProps).writeTo(this.out);

                            BinaryRecord.writeInt(454, this.out);
                        }
                        BinaryRecord.writeInt(452, this.out);
                    }
                    BinaryRecord.writeInt(450, this.out);
                }
                // Record 448 closes the mode 0 block whether or not extras were written.
                BinaryRecord.writeInt(448, this.out);
        }
    }

    public ExtensionListWriter(int mode, Object payload) {
        super();
        this.mode = mode;
        this.payload = payload;
    }
}
