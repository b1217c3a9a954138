/*
 * Builds a drawable path as a Group whose children are PointList segments of flattened x,y
 * coordinates or Stroke nodes that each wrap one cubic BezierCurve. accept brackets the Group's
 * own visit of those children between visitPathStyle and afterPathStyle, so a visitor can set path
 * state before any segment is drawn.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.util.ListUtil;

public final class PathBuilder extends Group {

  public static PathBuilder fromTwoPoints(
      FloatPoint a,
      FloatPoint b) {
    PathBuilder p = new PathBuilder();
    PointList ps = new PointList();
    ListUtil.add(a, ps.points);
    ListUtil.add(b, ps.points);
    p.add(ps);
    return p;
  }

  public static PathBuilder fromPoints(
      FloatPoint[] po,
      boolean close) {
    PathBuilder v = new PathBuilder();
    v.closed = close;

    v.addFloatPoints(po);
    return v;
  }

  public void addTriples(
      FloatPoint[] bs) {
    Stroke pl;
    // Consecutive curves share an end point, so the index steps by 3 and each curve reads four
    // points; 7 points give curves 0–3 and 3–6, and fewer than 4 give none.
    for (int i = 0, ln = bs.length; i < ln - 3; i += 3) {
      BezierCurve scope = new BezierCurve(bs[i + 0], bs[i + 1], bs[i + 2], bs[i + 3]);
      pl =
        new Stroke(scope);
      add(pl);
    }
  }

  public void addFloatPoints(FloatPoint[] bs) {
    // Coordinates are interleaved, so two points give a length-4 array laid out as x0, y0, x1, y1.
    float[] pts = new float[bs.length << 1];
    for (int i = 0; i < bs.length; i++) {
      pts[i << 1] = bs[i].x;
      pts[(i << 1) + 1] = bs[i].y;
    }
    PointList pl = new PointList(pts);
    add(pl);
  }

  public boolean closed;

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visitPathStyle(this);
    super.accept(visitor);
    visitor.afterPathStyle(this);
  }

  public int segmentCount() {
    return size();
  }

  public void addSegment(PointList segment) {
    add(segment);
  }
}
