package app.shape;

/**
 * The fields of a pivot table on one axis (axis as in the pivot view: 0 none, 1 rows, 2 columns,
 * 4 page, 8 data), in their order on that axis.
 */
public final class FieldList extends RecordList2<ConnectionRequest> {
    public PivotTable2 owner;
    public int axis;

    public FieldList(PivotTable2 owner, int axis) {
        this.owner = owner;
        this.axis = axis;
    }
}
