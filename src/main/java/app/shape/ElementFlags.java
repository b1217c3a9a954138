/*
 * Plain mutable record of x and y coordinates, a width, a visibility flag and label text.
 */
package app.shape;

public final class ElementFlags {
    public int x;
    public int y;
    public int width;
    public boolean visible;
    public String label;
}
