/*
 * Pairs a piece of text with the cell style that applies to it.
 */
package app.shape;

public final class StyledRun {
   public String text;
   public CellStyle style;
}
