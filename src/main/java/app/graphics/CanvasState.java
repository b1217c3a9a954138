package app.graphics;

/** The paint of a drawing surface, as saved and restored around a drawing step. */
public final class CanvasState {
   public final int argb;

   public CanvasState(int argb) {
      this.argb = argb;
   }
}
