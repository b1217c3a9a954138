/*
 * Holds one replaceable CellArea in a public field, so holders can share and swap it.
 */
package app.shape;

public class ExtentHolder {
   public CellArea extent;

   public ExtentHolder(CellArea extent) {
      this.extent = extent;
   }
}
