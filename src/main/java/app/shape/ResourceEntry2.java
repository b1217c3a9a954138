/*
 * Mutable holder of a byte payload, an int length, a DateValue handle and a label.
 */
package app.shape;

public final class ResourceEntry2 {
    public byte[] payload;
    public int length;
    public DateValue handle;
    public String label;
}
