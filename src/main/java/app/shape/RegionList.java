package app.shape;

/**
 * A sheet view's selections, one RegionIndex per pane (pane number, active cell, active
 * reference index and the selected areas). SheetWriter writes each as a SELECTION record
 * (TextStyleRecord: 9 bytes plus 6 per area).
 */
public final class RegionList extends RecordList2<RegionIndex> {

    /** Adds the selection of one pane. */
    public void add(RegionIndex selection) {
        this.items.add(selection);
    }
}
