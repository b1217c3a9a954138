/*
 * Holds a line and a column; column starts at -1, line at 0.
 */
package app.shape;

public final class Position2 {

    public int column = -1;
    public int line;
}
