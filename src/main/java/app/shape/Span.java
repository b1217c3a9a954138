/*
 * Mutable holder of line, column, start and end ints plus flags, which start at 0.
 */
package app.shape;

public final class Span {
   public int line;
   public int column;
   public int start;
   public int end;
   public int flags = 0;
}
