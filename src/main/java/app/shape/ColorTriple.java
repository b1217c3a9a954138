/*
 * A plain mutable holder for red, green and blue integer channels, with no range checks.
 */
package app.shape;

public final class ColorTriple
{
    public int red;
    public int green;
    public int blue;
}
