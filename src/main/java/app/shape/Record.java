/*
 * Plain mutable record: label, start, length, kind, level and an enabled flag.
 */
package app.shape;

public final class Record {
    public String label;
    public int start, length;
    public byte kind, level;
    public boolean enabled;
}
