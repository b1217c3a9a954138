package app.shape;

/**
 * Holds a value with its kind and order, unchecked.
 */
public final class TaggedValue2 {
   public int kind;
   public int order;
   public Object value;

   public TaggedValue2(int kind, int order, Object value) {
      this.kind = kind;
      this.value = value;
      this.order = order;
   }
}
