/*
 * Declares a contract of a no-argument isEmpty test and an index-based isSet test.
 */
package app.shape;

public interface RowVisibility {
    boolean isEmpty();

    boolean isSet(int index);
}
