/*
 * Setter callbacks for row and column lists, indent, alignment, bold, italic and spacing, plus a
 * getter for a selection. The short-named default methods are aliases that pass their argument
 * unchanged to one of these setters, or return the selection.
 */
package app.shape;

import java.util.ArrayList;

public interface Listener {

   public void setRows(ArrayList rows);

   public void setColumns(ArrayList columns);

   public void setIndent(int indent);

   public ChartElement getSelection();

   public void setAlignment(int alignment);

   public void setBold(boolean bold);

   public void setItalic(boolean italic);

   public void setSpacing(double spacing);

   /*
    * ChartConverter's names for error bars: value type, amount, direction, plus and minus values
    * and the line.
    */
   default void f(int valueType) { setAlignment(valueType); }
   default void q(double amount) { setSpacing(amount); }
   default void c(int direction) { setIndent(direction); }
   default void b(ArrayList plusValues) { setColumns(plusValues); }
   default void a(ArrayList minusValues) { setRows(minusValues); }
   default ChartElement e() { return getSelection(); }
}
