/*
 * Plain mutable data holder: origin, size, depth, a count, a label, visibility, two cell styles
 * and an item list.
 */
package app.shape;

import java.util.ArrayList;

public final class ShapeStyle3 {
  public float originX;
  public float originY;
  public float width;
  public float height;
  public float depth;
  public int count;
  public String label;
  public boolean visible;
  public CellStyle2 stroke;
  public CellStyle2 fill;
  public ArrayList items = new ArrayList();
}
