/*
 * Places an end marker: moves the first path transform to the last point of a polyline, turns it,
 * scales it uniformly and then offsets it.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.paint.Transform;

public final class ArrowEndRenderer extends androidx.fragment.app.z_2
{
  @Override
  public final void A(FloatPoint[] points, float R, float dir, ArrayList paths, float height, boolean rotate, float tmp)
  {
    Transform path = (Transform)paths.get(0);
    FloatPoint end = points[points.length - 1];
    FloatPoint before = points[points.length - 2];
    if (rotate)
    {
      float dx = end.x - before.x;
      // Needs at least two points. Example: before (0,0) and end (1,1) give atan2(1, 1), which is
      // 45 degrees.
      height = (float)(Math.atan2(end.y - before.y, dx) * 180.0 / Math.PI);
    }
    path.translate(end.x, end.y);
    path.rotate(height);
    path.scale(tmp, tmp);
    path.translate(R, dir);
  }

  @Override
  public final String H()
  {
    return "marker-end";
  }
}
