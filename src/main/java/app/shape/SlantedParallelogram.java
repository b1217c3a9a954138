/*
 * Builds a four-corner slanted outline from the shape's position and the given bounds. The
 * annotation's flipMode chooses the slant direction, and the text area is narrowed to keep clear
 * of the slanted ends.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class SlantedParallelogram extends AnnotationShape {
  @Override
  public final Path2 createPath(Rect2 bounds) {
    FloatPoint[] points = new FloatPoint[4];
    float left = this.left;
    float top = this.top;
    float right = this.left + bounds.width;
    float bottom = this.top + bounds.height;
    // The slant is 20% of the width. For example, with width 100 and left 10 the offset is 20.
    float offset = bounds.width * 0.2F;

    switch (this.annotation.flipMode) {
      // Modes 1 and 3 shift the top edge right and the bottom edge left. In the example, the top
      // runs from 30 to 110 and the bottom from 10 to 90.
      case 1, 3 -> {
        points[0] = new FloatPoint(left + offset, top);
        points[1] = new FloatPoint(right, top);
        points[2] = new FloatPoint(bounds.width - offset + left, bottom);
        points[3] = new FloatPoint(left, bottom);
      }

      // Modes 2 and 4 slant the other way: the top runs from left to width - offset + left, and
      // the bottom from left + offset to right.
      case 2, 4 -> {
        points[0] = new FloatPoint(left, top);
        points[1] = new FloatPoint(bounds.width - offset + left, top);
        points[2] = new FloatPoint(right, bottom);
        points[3] = new FloatPoint(left + offset, bottom);
      }
    }

    return FileInfoJsonAdapter.createFromArray(points);
  }

  @Override
  public final void setTextArea(Rect2 bounds) {
    // The text box loses 20% of the width on each side, so it keeps 60% of the width. For example,
    // x 0 and width 100 give x 20 and width 60.
    float horizontalInset = bounds.width * 0.2F;
    Rect2 insetBounds =
        new Rect2(
            bounds.x + horizontalInset, bounds.y, bounds.width - horizontalInset * 2.0F, bounds.height);
    super.setTextArea(insetBounds);
  }

  public SlantedParallelogram(
      BaseDrawingContext context,
      float x,
      float y,
      AnnotationState annotationState) {
    super(context, x, y, annotationState);
  }
}
