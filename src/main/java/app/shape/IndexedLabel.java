/*
 * Plain pairing of a text label with an integer index.
 */
package app.shape;

public final class IndexedLabel {
    public String label;
    public int index;
}
