package app.pdf;

import app.chart.geom.FloatPoint;

/** One cubic Bezier piece of a path: its start, two control points and its end. */
public final class BezierCurve {
   public FloatPoint start;
   public FloatPoint control1;
   public FloatPoint control2;
   public FloatPoint end;

   public BezierCurve() {
   }

   public BezierCurve(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
      this.start = start;
      this.control1 = control1;
      this.control2 = control2;
      this.end = end;
   }
}
