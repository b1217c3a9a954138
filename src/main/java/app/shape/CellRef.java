/*
 * Plain holder pairing a column and row index with a text value.
 */
package app.shape;

public final class CellRef {
public int col;
public int row;
public String text;
}
