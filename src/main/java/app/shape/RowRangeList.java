package app.shape;

/**
 * A list of row page breaks: each entry is the row a break comes before and the columns it spans
 * (IndexRange2), as a custom view (CustomSheetView.getLineSet) or a sheet keeps them beside its column
 * breaks (PageBreakList).
 */
public final class RowRangeList extends RecordList2<IndexRange2> {
    public final IndexRange2 itemAt(int index) {
        return get(index);
    }
}
