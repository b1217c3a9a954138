package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;
import java.util.ArrayList;

/**
 * A drawing node: an elliptical arc inside the box at origin with the given size, from angle
 * extent1 sweeping extent2 degrees (clockwise, y pointing down). A round rectangle uses the node
 * with the corner width and height in extent1 and extent2.
 */
public final class ColorOp extends DrawingNode {
   public FloatPoint origin;
   public Size3 size;
   public float extent1;
   public float extent2;

   /**
    * The arc as cubic Bezier pieces of at most 90 degrees each. An angle is measured to the point
    * on the ellipse, so 45 degrees on a wide ellipse is the point on the line of 45 degrees.
    */
   public final BezierCurve[] toSegments() {
      float rx = this.size.width / 2.0F;
      float ry = this.size.height / 2.0F;
      float cx = this.origin.x + rx;
      float cy = this.origin.y + ry;
      float sweep = this.extent2;
      if (sweep > 360.0F) {
         sweep = 360.0F;
      } else if (sweep < -360.0F) {
         sweep = -360.0F;
      }
      int count = (int) Math.ceil(Math.abs(sweep) / 90.0F);
      ArrayList<BezierCurve> segments = new ArrayList<>();
      if (count == 0 || rx == 0.0F || ry == 0.0F) {
         return new BezierCurve[0];
      }
      double step = sweep / (double) count;
      double angle = this.extent1;
      double t0 = parametric(angle, rx, ry);
      for (int i = 0; i < count; i++) {
         double next = angle + step;
         double t1 = parametric(next, rx, ry);
         // Keep the parametric step on the same side as the sweep.
         double dt = t1 - t0;
         if (step > 0 && dt <= 0) {
            dt += 2 * Math.PI;
         } else if (step < 0 && dt >= 0) {
            dt -= 2 * Math.PI;
         }
         double k = 4.0 / 3.0 * Math.tan(dt / 4.0);
         double cos0 = Math.cos(t0), sin0 = Math.sin(t0);
         double cos1 = Math.cos(t0 + dt), sin1 = Math.sin(t0 + dt);
         FloatPoint p0 = new FloatPoint((float) (cx + rx * cos0), (float) (cy + ry * sin0));
         FloatPoint p3 = new FloatPoint((float) (cx + rx * cos1), (float) (cy + ry * sin1));
         FloatPoint p1 = new FloatPoint((float) (p0.x - k * rx * sin0), (float) (p0.y + k * ry * cos0));
         FloatPoint p2 = new FloatPoint((float) (p3.x + k * rx * sin1), (float) (p3.y - k * ry * cos1));
         segments.add(new BezierCurve(p0, p1, p2, p3));
         angle = next;
         t0 += dt;
      }
      return segments.toArray(new BezierCurve[0]);
   }

   private static double parametric(double degrees, float rx, float ry) {
      double radians = Math.toRadians(degrees);
      return Math.atan2(Math.sin(radians) / ry, Math.cos(radians) / rx);
   }

   @Override
   public final void accept(NodeVisitor visitor) {
      visitor.visitGroup(this);
   }
}
