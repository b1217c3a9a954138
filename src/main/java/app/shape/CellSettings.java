/*
 * Mutable holder of a short defaulting to 0x7FFD, two strings and a count.
 */
package app.shape;

public final class CellSettings {
    public short value = 0x7FFD;
    public String text, label;
    public int count;
}
