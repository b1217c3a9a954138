package app.shape;

/**
 * The many-source counterpart of PairCombiner: a group of sources (AlternationGroup and its
 * subclasses) offers the value of each source in turn, and the builder makes one value of them.
 * getCount gives the kind of the values it builds; copyWith gives a builder for another traversal.
 */
public interface MatchBuilder extends Chainable {

    /** Starts a new set of offers. */
    void begin();

    /** Takes the value of source index; true when that settles the result before later offers. */
    boolean offer(int index, Selectable value);

    /** The result an offer settled. */
    Selectable finishMatch();

    /** The result once every source has offered without settling it. */
    Selectable noMatch();

    /**
     * The result detached from later offers, for keeping; with aware, null when it depends on
     * the traversal's position.
     */
    Selectable fallback(boolean aware);

    /** Whether the settled result stands for a match of the offered value. */
    boolean hasMatch();
}
