package app.paint;

/**
 * An arrow-head line cap: a triangle width wide and height long in pen widths, its tip on the
 * line's end; indent pulls the middle of its back toward the tip (0 none, 0.9 a stealth arrow).
 */
public final class ArrowCap extends Component {
   public final float width;
   public final float height;
   public float indent;

   public ArrowCap(float width, float height) {
      super(3);
      this.width = width;
      this.height = height;
      this.baseInset = height;
   }
}
