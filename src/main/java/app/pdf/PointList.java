/*
 * Polyline node holding FloatPoint vertices in list order; accept hands it to a NodeVisitor's
 * visitPolyline.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.util.ListUtil;
import java.util.ArrayList;

public final class PointList extends DrawingNode {
  public final ArrayList points;

  /**
   * Starts with no points, because the loop walks the list it has just created.
   */
  public PointList(int capacity) {
    this.points = new ArrayList();
    for (FloatPoint point : (ArrayList<FloatPoint>) this.points) {
      ListUtil.addItem(point, this.points);
    }
  }

  public PointList(float[] coordinates) {
    this.points = new ArrayList();
    // Values are paired as x, y, and an odd trailing value is ignored; for example, 5 values give
    // 2 points.
    int count = coordinates.length / 2;
    for (int i = 0; i < count; i += 1) {
      FloatPoint point = new FloatPoint(coordinates[i * 2], coordinates[i * 2 + 1]);
      ArrayList list = this.points;
      ListUtil.addItem(point, list);
    }

  }

  public PointList() {
    this.points = new ArrayList();
  }

  @Override
  public final void accept(NodeVisitor visitor) {
    visitor.visitPolyline(this);
  }
}
