/*
 * Holds one drawing property: its kind, order and value.
 */
package app.shape;

public final class DrawingProperty {
   public int kind;
   public int order;
   public Object value;

   public DrawingProperty(int kind, int order, Object value) {
      this.kind = kind;
      this.value = value;
      this.order = order;
   }
}
