package app.shape;

import java.util.ArrayList;

/** What RecordEncoder writes as record 174: a record id, a cell (rowIndex, columnIndex) and its areas (CellArea). */
public final class TableModel {
    public int recordId;
    public int rowIndex;
    public int columnIndex;
    public ArrayList areas;

    public final int getRecordId() {
        return this.recordId;
    }
}
