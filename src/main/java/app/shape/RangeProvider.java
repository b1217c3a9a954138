package app.shape;

/**
 * The one-source counterpart of PairCombiner: CachedView hands it each cell of its delegate and shows
 * what it makes of the cell. getCount gives the kind of the values it makes; copyWith gives a
 * provider for another traversal.
 */
public interface RangeProvider extends Chainable {

    /** The value made of cell, for showing at the cell's position. */
    Selectable convert(Selectable cell);

    /**
     * The value made of cell, detached from later conversions so that it can be kept; with aware,
     * null when it depends on the traversal's position.
     */
    Selectable createRange(Selectable cell, boolean aware);
}
