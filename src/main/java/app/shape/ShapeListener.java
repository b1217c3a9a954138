package app.shape;

/**
 * A chart legend's entry list (ZOrderList for a DocumentView chart, ShapeCollection for a
 * DocumentPage chart): makes the entry for a series number and appends it to the list.
 */
public interface ShapeListener {
    DisposableResource createItem(int index);

    /** The entry of a series number, or null (ChartConverter matches legend entry formats so). */
    DisposableResource findById(int id);
}
