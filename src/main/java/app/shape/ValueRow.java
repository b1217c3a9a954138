package app.shape;

/**
 * A record of the pivot cache as the pivot layout sees it: per cache field, the index of the
 * item the record holds (an Integer, or null). visited marks a record that a layout pass has
 * already placed under a header.
 */
public final class ValueRow {
    public Object[] values;
    public boolean visited;

    public ValueRow(Object[] values) {
        this.values = values;
    }
}
