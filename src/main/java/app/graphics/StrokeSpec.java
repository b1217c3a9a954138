package app.graphics;

/**
 * How a line is stroked on the drawing surface: width, cap (0 butt, 1 round, 2 square), join
 * (0 miter, 1 round, 2 bevel), miter limit, dash lengths (null for a solid line) and the dash
 * phase.
 */
public final class StrokeSpec {
   public final float width;
   public final int cap;
   public final int join;
   public final float miterLimit;
   public final float[] dashes;
   public final float phase;

   public StrokeSpec(float width, int join, int cap, float miterLimit, float[] dashes, float phase) {
      this.width = width;
      this.cap = cap;
      this.join = join;
      this.miterLimit = miterLimit;
      this.dashes = dashes;
      this.phase = phase;
   }
}
