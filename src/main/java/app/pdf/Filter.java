package app.pdf;

import app.chart.geom.FloatPoint;

/** A drawing node: a straight line from start to end drawn with its own pen. */
public final class Filter extends DrawingNode {
   public final FloatPoint start;
   public final FloatPoint end;
   public final PaintLinkOp stroke;

   public Filter(FloatPoint start, FloatPoint end, PaintLinkOp stroke) {
      this.start = start;
      this.end = end;
      this.stroke = stroke;
   }

   @Override
   public final void accept(NodeVisitor visitor) {
      visitor.visitFilter(this);
   }
}
