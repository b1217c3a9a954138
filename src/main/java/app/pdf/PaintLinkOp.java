package app.pdf;

import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;
import app.shape.Color2;

/**
 * The pen of a drawn path node, in device units: width, brush, line join (0 miter, 1 bevel,
 * 2 round, 3 clipped miter), start and end caps (0 flat, 1 square, 2 round, 3 triangle, anchors
 * from 16), dash style (0 solid ... 5 custom pattern in line widths), dash offset and dash cap.
 */
public final class PaintLinkOp {
   public float width = 1.0F;
   public Buffer2 brush;
   public int lineJoin;
   public float miterLimit = 10.0F;
   public int startCap;
   public int endCap;
   public int dashStyle;
   public float dashOffset;
   public int dashCap;
   public float[] dashPattern;

   public PaintLinkOp(Color2 color) {
      this(color, 1.0F);
   }

   public PaintLinkOp(Color2 color, float width) {
      this.brush = new Paint2(color);
      this.width = width;
   }

   public PaintLinkOp(Buffer2 brush, float width) {
      this.brush = brush;
      this.width = width;
   }

   /** Sets a custom dash pattern (style 5), in multiples of the line width. */
   public final void setDashPattern(float[] pattern) {
      this.dashPattern = pattern;
      this.dashStyle = 5;
   }

   /**
    * The device pen of an engine pen whose width is in pixels at dpi; the device unit is the
    * point, so a 4 px pen at 96 dpi is 3 pt wide.
    */
   public static PaintLinkOp create(StrokeStyle pen, float dpi) {
      app.chart.geom.StrokeStyle state = pen.state;
      PaintLinkOp op = new PaintLinkOp((Buffer2) state.brush.copy(), state.width * 72.0F / dpi);
      op.lineJoin = state.capType;
      op.miterLimit = state.miterLimit;
      op.startCap = state.alignment;
      op.endCap = state.joinType;
      op.dashStyle = state.dashStyle;
      op.dashOffset = state.phase;
      if (state.dashArray != null) {
         op.dashPattern = state.dashArray.clone();
      }
      return op;
   }
}
