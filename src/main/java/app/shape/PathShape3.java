/*
 * Builds the outline and the text area of a shape whose form is set by variant, fixed at
 * construction. Variant 0 makes an open path: an elliptical arc swept over 300 degrees plus three
 * straight segments that trace one corner of the bounds, the corner chosen by the model's
 * arrowStyle. Any other variant makes a closed diamond through the midpoints of the sides.
 * setTextArea adjusts the text bounds per variant before passing them to the base class.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.SeriesLayout;
import app.draw.AngleMath;
import app.paint.Path2;

public final class PathShape3 extends DrawingObjectShape
{
  /**
   * @param canvas   the drawing context of the parent
   * @param x   initial x-position of the shape
   * @param y   initial y-position of the shape
   * @param m    shape model
   * @param variant     Variant of the path shape
   */
  public PathShape3(BaseDrawingContext canvas, float x, float y, ShapeElement3 m, int variant)
  {
    super(canvas, x, y, m);
    this.variant = variant;
  }

  @Override
  public final void setTextArea(Rect2 bounds)
  {
    switch (variant)
    {
    case 0:
    {
      super.setTextArea(AngleMath.normalizeRect(bounds));
      break;
    }
    // The text area is the centre half of the bounds, inset a quarter on each side: bounds
    // 0,0,100,40 give 25,10,50,20.
    case 1:
    {
      super.setTextArea(new Rect2(bounds.x + bounds.width / 4, bounds.y + bounds.height / 4, bounds.width / 2, bounds.height / 2));
      break;
    }
    default:
    {
      super.setTextArea(bounds);
      break;
    }
    }
  }

  @Override
  public final Path2 createPath(Rect2 rect)
  {
    switch (variant)
    {
    case 0:
    {
      float startX = rect.x;
      float startY = rect.y;
      float width = rect.width;
      float height = rect.height;
      Path2 path2 = new Path2();
      // arrowStyle 1 to 4 picks the corner that the segments trace: bottom-right, top-right,
      // top-left or bottom-left.
      int direction = element.arrowStyle;
      if (direction == 1)
      {
        path2.addArc(startX, startY, width, height, 45.0F, -300.0F);
        float rx = width / 2.0F;
        float center_x = startX + rx;
        // The point (center_x + cos·rx, centre y − sin·ry) lies on the ellipse for any angle, so
        // the segments end back on the curve.
        double end_x = Math.cos(SeriesLayout.toRadians(315.0)) * rx + center_x;
        float ry = height / 2.0F;
        float end_y = (float) (startY + ry - Math.sin(SeriesLayout.toRadians(315.0)) * ry);
        float bottom = startY + height;
        float right = startX + width;
        // The segments run from the middle of the bottom edge to the bottom-right corner, up the
        // right edge to end_y, and across to end_x.
        path2.addSegment(center_x, bottom, right, bottom);
        path2.addSegment(right, bottom, right, end_y);
        path2.addSegment(right, end_y, (float) end_x, end_y);
        return path2;
      }
      else if (direction == 2)
      {
        path2.addArc(startX, startY, width, height, -45.0F, 300.0F);
        float rx = width / 2.0F;
        float center_x = startX + rx;
        // Here sin is added rather than subtracted, and the segments run along the top edge and
        // down the right edge.
        double end_x = Math.cos(SeriesLayout.toRadians(315.0)) * rx + center_x;
        float ry = height / 2.0F;
        float end_y = (float) (Math.sin(SeriesLayout.toRadians(315.0)) * ry + (startY + ry));
        float right = startX + width;
        path2.addSegment(center_x, startY, right, startY);
        path2.addSegment(right, startY, right, end_y);
        path2.addSegment(right, end_y, (float) end_x, end_y);
        return path2;
      }
      else if (direction == 3)
      {
        path2.addArc(startX, startY, width, height, 270.0F, 300.0F);
        float star_x = width / 2.0F;
        float center_x = startX + star_x;
        // Here cos is subtracted, so the last point sits left of centre, and the segments run
        // along the left edge to the top-left corner and on to the middle of the top.
        double end_x = center_x - Math.cos(SeriesLayout.toRadians(315.0)) * star_x;
        float star_y = height / 2.0F;
        float end_y = (float) (Math.sin(SeriesLayout.toRadians(315.0)) * star_y + (startY + star_y));
        path2.addSegment((float) end_x, end_y, startX, end_y);
        path2.addSegment(startX, end_y, startX, startY);
        path2.addSegment(startX, startY, center_x, startY);
        return path2;
      }
      else if (direction == 4)
      {
        path2.addArc(startX, startY, width, height, 90.0F, -300.0F);
        float star_x = width / 2.0F;
        float center_x = startX + star_x;
        double end_x = center_x - Math.cos(SeriesLayout.toRadians(315.0)) * star_x;
        float star_y = height / 2.0F;
        float end_y = (float) (startY + star_y - Math.sin(SeriesLayout.toRadians(315.0)) * star_y);
        // The segments run to the left edge, down to the bottom-left corner, and along to the
        // middle of the bottom edge.
        path2.addSegment((float) end_x, end_y, startX, end_y);
        float bottom = startY + height;
        path2.addSegment(startX, end_y, startX, bottom);
        path2.addSegment(startX, bottom, center_x, bottom);
        return path2;
      }
      // Any other arrowStyle returns an empty path.
      return path2;
    }
    default:
    {
      // diamond through the midpoints of the sides
      Path2 path2 = new Path2();
      FloatPoint[] pts = new FloatPoint[4];
      // Corners come from the shape's left and top fields with rect's width and height; rect.x and
      // rect.y are not used. Left 10, top 20, width 100 and height 40 give 60,20, 110,40, 60,60
      // and 10,40.
      float mid_x = rect.width / 2.0F + left;
      float mid_y = rect.height / 2.0F + top;
      pts[0] = new FloatPoint(mid_x, top);
      pts[1] = new FloatPoint(rect.width + left, mid_y);
      pts[2] = new FloatPoint(mid_x, rect.height + top);
      pts[3] = new FloatPoint(left, mid_y);
      path2.addLine(pts[0], pts[1]);
      path2.addLine(pts[1], pts[2]);
      path2.addLine(pts[2], pts[3]);
      path2.addLine(pts[3], pts[0]);
      path2.close();
      return path2;
    }
    }
  }

  /**
   * Set once: 0 selects the arc path and a normalized text area; 1 selects the diamond and a
   * centred text area; any other value selects the diamond with unchanged bounds.
   */
  public final int variant;
}
