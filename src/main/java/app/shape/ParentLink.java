/*
 * Surface implementation over public fields: the paint accessors use target, the font accessors
 * use parent, and getScale returns weight.
 */
package app.shape;

public final class ParentLink implements Surface {
   public Color2 parent;
   public float weight;
   public EffectColor target;

   @Override
   public void setPaint(EffectColor paint) {
      this.target = paint;
   }

   @Override
   public float getScale() {
      return this.weight;
   }

   @Override
   public EffectColor getPaint() {
      return this.target;
   }

   @Override
   public void setFont(Color2 font) {
      this.parent = font;
   }

   @Override
   public Color2 getFont() {
      return this.parent;
   }
}
