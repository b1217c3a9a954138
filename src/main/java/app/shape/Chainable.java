/*
 * Contract for a countable, resettable item that is attached to and copied with a Traversal.
 */
package app.shape;

public interface Chainable {
    Chainable copyWith(Traversal traversal);

    int getCount();

    boolean isEmpty();

    void reset();

    void attach(Traversal traversal);
}
