/*
 * Mutable pair of integer coordinates held in public x and y fields.
 */
package app.shape;

public final class IntPoint2 {
    public int x, y;
}
