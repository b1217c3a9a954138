/*
 * Builds five separate outlines for one shape and paints them together. draw calls buildPath once
 * per part index with the same bounds. Parts 0 to 2 become plain fills and parts 3 and 4 become
 * shaded fills. Fills, then strokes, are issued before the text. On every call buildPath first
 * recomputes sideInset and topInset from the element's adjust values, so those fields hold the
 * values from the latest call and shape all five parts alike.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.paint.Path2;
import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class ArcFrameShape extends DrawingObjectShape {
  /**
   * Horizontal inset subtracted from half the width to give the horizontal offset `half` used by
   * every part; rewritten by each buildPath call.
   */
  public float sideInset = 0.0F;
  /**
   * Vertical band height behind `stroke` and `bottomExtra`; rewritten by each buildPath call.
   */
  public float topInset = 0.0F;

  // Builds one of the five outlines (part 0..4); adjust values are scaled by 1/21600.
  public final Path2 buildPath(float x, float y, float width, float height, int part) {
    Path2 path = new Path2();

    // Two adjust values: the first feeds topInset through scaleToUnit against the element height,
    // and the second sets sideInset as a fraction (value over 21600) of one third of the element
    // width. Both insets come from the element's own size, not from the width and height
    // arguments.
    if (((ArrayList)this.element.shapePath.source).size() == 2) {
      this.topInset = DrawingUtils.scaleToUnit(
          ((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value,
          this.element.height,
          21600.0F);
      this.sideInset =
          this.element.width
              / 3.0F
              * androidx.activity.n_2.f(((AdjustValue)((ArrayList)this.element.shapePath.source).get(1)).value)
              / 21600.0F;
    } else if (((ArrayList)this.element.shapePath.source).size() == 1) {
      // A single adjust value controls only the inset its id selects: 327 sets topInset and 328
      // sets sideInset, while the other inset keeps its default. Any other id leaves both at their
      // defaults.
      this.topInset =
          ((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).id == 327
              ? androidx.activity.n_2.f(((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value)
                  * this.element.height
                  / 21600.0F
              : this.element.height * 5452.0F / 21600.0F;
      this.sideInset =
          this.element.width
              / 3.0F
              * (((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).id == 328
                  ? androidx.activity.n_2.f(((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value)
                  : 18753.0F)
              / 21600.0F;
    } else {
      // Defaults: for a 216 by 216 element, topInset = 216 * 5452 / 21600 = 54.52 and sideInset =
      // 72 * 18753 / 21600 ≈ 62.51.
      this.topInset = this.element.height * 5452.0F / 21600.0F;
      this.sideInset = this.element.width / 3.0F * 18753.0F / 21600.0F;
    }

    // With the default example, half = 108 - 62.51 = 45.49 and stroke = 216 - 54.52 = 161.48. When
    // height matches the element height, bottomExtra equals topInset (54.52).
    float half = width / 2.0F - this.sideInset;
    float stroke = height - this.topInset;
    float bottomExtra = height - stroke;
    // Part 0 has two subpaths. The first runs along y + stroke between two arcs; newSubpath then
    // starts a second one along the top edge y, which is left open.
    if (part == 0) {
      float leftX = x + half;
      float topY = y + stroke;
      float r0x = width * 0.0555F;
      float r0y = bottomExtra / 2.0F;
      path.addArc(leftX, topY, r0x, r0y, 180.0F, 90.0F);
      float r1x = width * 0.0277F;
      float startX = leftX + r1x;
      float rightEdge = x + width;
      path.addLine(startX, topY, rightEdge - r1x - half, topY);
      float arcLeft = rightEdge - r0x - half;
      path.addArc(arcLeft, topY, r0x, r0y, -90.0F, 90.0F);
      path.newSubpath();
      float rightLineX = rightEdge - half;
      float rightLineY = androidx.activity.m_2.c(3.0F, bottomExtra, 4.0F, y + height);
      float midBottomY = bottomExtra / 4.0F + y;
      path.addLine(rightLineX, rightLineY, rightLineX, midBottomY);
      path.addArc(arcLeft, y, r0x, r0y, 0.0F, -90.0F);
      path.addLine(rightLineX - r1x, y, startX, y);
      path.addArc(leftX, y, r0x, r0y, 270.0F, -90.0F);
      path.addLine(leftX, midBottomY, leftX, rightLineY);
    } else if (part == 1) {
      float topY = y + bottomExtra;
      float leftX = x + half;
      path.addLine(x, topY, leftX, topY);
      float bottomY = y + height;
      path.addLine(leftX, topY, leftX, bottomY - bottomExtra * 3.0F / 4.0F);
      float bottomArcTop = y + stroke;
      float radiusY = bottomExtra / 2.0F;
      float r1x = width * 0.0555F;
      path.addArc(leftX, bottomArcTop, r1x, radiusY, 180.0F, -90.0F);
      float bottomArcBottom = bottomY - radiusY;
      path.addLine(width * 0.0277F + leftX, bottomArcBottom, 0.1F * width + leftX, bottomArcBottom);
      path.addArc(width * 0.0722F + leftX, bottomArcTop + radiusY, r1x, radiusY, 270.0F, 180.0F);
      float midBarX = 0.125F * width + x;
      float midBarY = stroke / 2.0F + topY;
      path.addLine(x, bottomY, midBarX, midBarY);
      path.addLine(midBarX, midBarY, x, topY);
      path.closeSubpath();
    } else if (part == 2) {
      float rightEdge = x + width;
      float topY = y + bottomExtra;
      float innerX = rightEdge - half;
      path.addLine(rightEdge, topY, innerX, topY);
      float bottomY = y + height;
      path.addLine(innerX, topY, innerX, bottomY - bottomExtra * 3.0F / 4.0F);
      float radiusX = width * 0.0555F;
      float arcTop = y + stroke;
      float radiusY = bottomExtra / 2.0F;
      path.addArc(rightEdge - radiusX - half, arcTop, radiusX, radiusY, 0.0F, 90.0F);
      path.addArc(innerX - width * 0.1277F, arcTop + radiusY, radiusX, radiusY, 270.0F, -180.0F);
      float midBarX = 0.875F * width + x;
      float midBarY = stroke / 2.0F + topY;
      path.addLine(rightEdge, bottomY, midBarX, midBarY);
      path.addLine(midBarX, midBarY, rightEdge, topY);
      path.closeSubpath();
    } else if (part == 3) {
      float leftX = x + half;
      float topY = stroke + y;
      float r2y = bottomExtra / 2.0F;
      float r2x = width * 0.0555F;
      path.addArc(leftX, topY, r2x, r2y, 270.0F, -180.0F);
      path.addArc(width * 0.0722F + leftX, topY + r2y, r2x, r2y, 270.0F, 90.0F);
      path.newSubpath();
      float lineX1 = width * 0.1277F + leftX;
      path.addLine(lineX1, y + height - bottomExtra / 4.0F, lineX1, topY);
      path.addLine(lineX1, topY, width * 0.0277F + leftX, topY);
    } else {
      float rightEdge = x + width;
      float r3x = width * 0.0555F;
      float topY = stroke + y;
      float r3y = bottomExtra / 2.0F;
      path.addArc(rightEdge - r3x - half, topY, r3x, r3y, 270.0F, 180.0F);
      float innerX = rightEdge - half;
      float arcCenterX = innerX - width * 0.1277F;
      path.addArc(arcCenterX, topY + r3y, r3x, r3y, 270.0F, -90.0F);
      path.newSubpath();
      path.addLine(arcCenterX, y + height - bottomExtra / 4.0F, arcCenterX, topY);
      path.addLine(arcCenterX, topY, innerX - width * 0.0277F, topY);
    }

    return path;
  }

  @Override
  public final void draw() {
    float x = this.element.x;
    float y = this.element.y;
    float width = this.element.width;
    float height = this.element.height;
    // One stroke style is built from the border and reused for all five outlines.
    StrokeStyle style = GeometryUtils.createStroke(this.element.border);
    Path2 path0 = this.buildPath(x, y, width, height, 0);
    Buffer2 buffer0 = GeometryUtils.createFill(this.element.geometry, path0);
    Path2 path1 = this.buildPath(x, y, width, height, 1);
    Buffer2 buffer1 = GeometryUtils.createFill(this.element.geometry, path1);
    Path2 path2 = this.buildPath(x, y, width, height, 2);
    Buffer2 buffer2 = GeometryUtils.createFill(this.element.geometry, path2);
    Path2 path3 = this.buildPath(x, y, width, height, 3);
    // Parts 3 and 4 use createShadedFill with 0.8 and 0.0 instead of the plain createFill used for
    // parts 0 to 2, from the same geometry.
    Buffer2 buffer3 = GeometryUtils.createShadedFill(this.element.geometry, path3, 0.8F, 0.0F);
    Path2 path4 = this.buildPath(x, y, width, height, 4);
    Buffer2 buffer4 = GeometryUtils.createShadedFill(this.element.geometry, path4, 0.8F, 0.0F);
    // Fills are issued only when isEnabled() returns false, in part order 0 to 4.
    if (!this.element.geometry.isEnabled()) {
      this.context.drawShape(null, buffer0, path0);
      this.context.drawShape(null, buffer1, path1);
      this.context.drawShape(null, buffer2, path2);
      this.context.drawShape(null, buffer3, path3);
      this.context.drawShape(null, buffer4, path4);
    }

    // Strokes are issued only when isActive() returns false, after every fill has been issued.
    if (!this.element.border.isActive()) {
      this.context.strokePath(style, path0);
      this.context.strokePath(style, path1);
      this.context.strokePath(style, path2);
      this.context.strokePath(style, path3);
      this.context.strokePath(style, path4);
    }

    // Text is drawn last, after both the fills and the outlines.
    this.drawText();
  }

  public ArcFrameShape(BaseDrawingContext context, float x, float y, ShapeElement3 shape) {
    super(context, x, y, shape);
  }
}
