/*
 * Draws a box shape: an optional fill, then an optional outline crossed by lines joining the
 * midpoints of opposite sides, then its text. Context state is saved first and restored last, so
 * the pen and fill set here stay within this shape.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.draw.AngleMath;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class BoxShape extends DrawingObjectShape
{
  public BoxShape(BaseDrawingContext canvas, float x, float y, ShapeElement3 m)
  {
    super(canvas, x, y, m);
  }

  @Override
  public final void draw()
  {
    this.context.saveState();
    StrokeStyle pen = GeometryUtils.createStroke(element.border);
    float tx = left;
    float ty = top;
    ShapeElement3 m = element;
    float tcx = m.width;
    float tcy = m.height;
    // The fill is drawn only when geometry.isEnabled() returns false, and before the outline so
    // the outline lies on top.
    if (!m.geometry.isEnabled())
    {
      Path2 path = new Path2();
      path.addRect(tx, ty, tcx, tcy);
      Buffer2 rect_buffer = GeometryUtils.createFill(element.geometry, path);
      this.context.drawRectangle(null, rect_buffer, tx, ty, tcx, tcy);
    }
    if (!element.border.isActive())
    {
      float cy_ = ty + tcy;
      float cx_ = tx + tcx;
      // The points are the left, top, right and bottom midpoints, so pts[0]–pts[2] and
      // pts[1]–pts[3] form a cross. For a box 0,0,100,40 the lines are 0,20 to 100,20 and 50,0 to
      // 50,40.
      FloatPoint[] pts = {new FloatPoint(tx, ty + tcy / 2.0F),
                              new FloatPoint(tx + tcx / 2.0F, ty),
                              new FloatPoint(cx_, ty + tcy / 2.0F),
                              new FloatPoint(tx + tcx / 2.0F, cy_)};
      this.context.drawRectangle(pen, null, tx, ty, tcx, tcy);
      this.context.drawLine(pen, pts[0], pts[2]);
      this.context.drawLine(pen, pts[1], pts[3]);
    }
    this.drawText();
    this.context.restoreState();
  }

  @Override
  public final void setTextArea(Rect2 bounds)
  {
    // Text bounds go through normalizeRect before the base class takes them.
    super.setTextArea(AngleMath.normalizeRect(bounds));
  }
}
