package app.pdf;

import app.chart.geom.FloatPoint;

/** A drawing node: one cubic Bezier piece of a figure. */
public final class Stroke extends DrawingNode {
   public final BezierCurve geometry;

   public Stroke(BezierCurve geometry) {
      this.geometry = geometry;
   }

   public Stroke(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
      this(new BezierCurve(start, control1, control2, end));
   }

   @Override
   public final void accept(NodeVisitor visitor) {
      visitor.visitStroke(this);
   }
}
