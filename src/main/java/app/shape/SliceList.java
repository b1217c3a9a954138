package app.shape;

/**
 * The data points of a chart series (Sprite): one SheetObject per value index, in index order.
 * A point is made when it is first asked for by index, together with any missing points before
 * it, so a point's index is its place in the list (SheetObject.getIndex).
 */
public final class SliceList extends RecordList2<SheetObject> implements ItemSource {
    public DocumentPage page;
    public Sprite owner;
    /** The series again, under the names other callers give it (the series does not change). */
    public final Sprite sprite;
    public final Sprite chart;
    public final Sprite plotArea;

    public SliceList(DocumentPage page, Sprite owner) {
        this.page = page;
        this.owner = owner;
        this.sprite = owner;
        this.chart = owner;
        this.plotArea = owner;
    }

    /** The point at index, made (with the missing points before it) when the series has none there yet. */
    public final SheetObject getSlice(int index) {
        while (this.items.size() <= index) {
            SheetObject point = new SheetObject(this.page);
            point.container = this;
            this.items.add(point);
        }
        return (SheetObject) this.items.get(index);
    }

    /** The point at index when it has been made, else null. */
    public final SheetObject findItem(int index) {
        return index < 0 || index >= this.items.size() ? null : (SheetObject) this.items.get(index);
    }

    public final SheetObject itemAt(int index) {
        return findItem(index);
    }

    @Override
    public final SheetObject get(int index) {
        return getSlice(index);
    }

    @Override
    public final SheetObject getItem(int index) {
        return getSlice(index);
    }

    @Override
    public final Session getOptions() {
        return this.owner;
    }

    @Override
    public final SheetObject getItemAt(double position) {
        return getSlice((int) position);
    }

    public final SheetObject getPoint(int index) {
        return findItem(index);
    }

    public final SheetObject getSliceAt(int index) {
        return getSlice(index);
    }

    public final SheetObject getSheetObject(int index) {
        return getSlice(index);
    }

    public final SheetObject getEntry(int index) {
        return getSlice(index);
    }

    public final SheetObject getAt(int index) {
        return getSlice(index);
    }

    public final SheetObject getElement(int index) {
        return getSlice(index);
    }

    public final SheetObject slotAt(int index) {
        return getSlice(index);
    }

    public final SheetObject item(int index) {
        return getSlice(index);
    }

    public final SheetObject slice(int index) {
        return getSlice(index);
    }

    public final SheetObject select(int index) {
        return getSlice(index);
    }

    /** Makes sure the point at index exists (the pie-of-pie split moves it to the second plot). */
    public final SheetObject markSlice(int index) {
        return getSlice(index);
    }

    public final SheetObject pointAt(int index) {
        return findItem(index);
    }
}
