package app.shape;

/**
 * Exposes an int count and per-index access to int elements.
 */
public interface IntSource
{
    int count();

    int elementAt(int index);

    /** The count under the name the search helpers use. */
    default int size() {
        return count();
    }

    /** The element under the name the search helpers use. */
    default int get(int index) {
        return elementAt(index);
    }
}
