/*
 * Plain holder pairing a text label with a CellStyle2 value.
 */
package app.shape;

public final class NamedValue {

    public String label;
    public CellStyle2 value;

    public NamedValue() {
    }

}
