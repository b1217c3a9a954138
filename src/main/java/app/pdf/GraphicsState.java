/*
 * Holds fill, stroke and text colors as DateValue fields, each starting at DateValue.DEFAULT.
 */
package app.pdf;

import app.shape.DateValue;

public final class GraphicsState {

   public DateValue fillColor;
   public DateValue strokeColor;
   public DateValue textColor;
   public GraphicsState() {
      fillColor = DateValue.DEFAULT;
      strokeColor = DateValue.DEFAULT;
      textColor = DateValue.DEFAULT;
   }
}
