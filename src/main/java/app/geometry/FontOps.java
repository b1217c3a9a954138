package app.geometry;

/** Geometry values of the drawing surface. */
public final class FontOps {
   private FontOps() {
   }

   /** A rectangle in float units. */
   public static final class Rect {
      public final float x;
      public final float y;
      public final float width;
      public final float height;

      public Rect(float x, float y, float width, float height) {
         this.x = x;
         this.y = y;
         this.width = width;
         this.height = height;
      }
   }
}
