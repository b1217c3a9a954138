package app.paint;

/**
 * A custom line cap of a pen: the cap it stands on (baseCap), how far it sits back from the line's
 * end (baseInset), its scale to the pen width, the join of its outline and the caps of its own
 * stroke's start (fillType) and end (strokeType).
 */
public class Component {
   public int baseCap;
   public float baseInset;
   public float widthScale = 1.0F;
   public int joinType;
   public int fillType;
   public int strokeType;

   public Component() {
   }

   public Component(int baseCap) {
      this.baseCap = baseCap;
   }
}
