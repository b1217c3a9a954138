/*
 * Declares Chainable queries over Selectable ranges: emptiness, anchor, last, containment and
 * overlap.
 */
package app.shape;

public interface PairCombiner extends Chainable {

	boolean isEmpty2();

	Selectable getAnchor();

	Selectable getRange(boolean include);

	Selectable getLast();

	boolean contains(Selectable range);

	boolean overlaps(Selectable range);
}
