/*
 * Plain holder for a font family, style string and integer size.
 */
package app.shape;

public final class FontSpec {
    public String family;
    public String style;
    public int size;
}
