package app.shape;

/**
 * A part that refers to a cell range (RecordParser's record 2056): the range, and the count read
 * with it. A table column (TableColumn.document) holds one when it is bound to such a part.
 */
public final class RangeRecord extends PptPart {
    public CellArea range;
    public int count;
}
