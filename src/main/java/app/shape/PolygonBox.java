/*
 * Draws an annotation shape and places its text. It has two forms, chosen by kind: a callout for
 * kind 0, made of a box and two lines, and an arrow polygon for any other kind. The arrow's shaft
 * width and head length come from the node's adjustments or from defaults. The constructor may
 * mirror the drawing context once, before any drawing. drawContent then fills, strokes and calls
 * drawText. For the callout, drawText repeats the same overflow offsets so the text area matches
 * the drawn box. Kind 1 also replaces the text-rectangle, text-fit and margin rules.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class PolygonBox extends AnnotationShape {
  /**
   * 0 selects callout drawing and text placement. 1 selects the arrow text rules and skips the
   * constructor's mirroring. Any other value draws the arrow with the parent's text rules.
   */
  public final int kind;

  public PolygonBox(BaseDrawingContext context, float x, float y, AnnotationState node,
                    int kind) {
    super(context, x, y, node);
    this.kind = kind;
    // For every kind but 1, shape types 2, 3 and 4 mirror the context inside the annotation's
    // bounds. Each matrix pairs a -1 scale with a translation by width or height, so the mirrored
    // drawing stays in the same box. Other types leave the context untouched.
    if (kind != 1) {
      int st = this.annotation.shapeType;
      Transform t;
      if (st != 2) {
        if (st != 3) {
          if (st != 4) {
            return;
          }
          // Type 4: x becomes width - x, a horizontal mirror.
          t = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, this.annotation.getBounds().width, 0.0F);
        } else {
          // Type 3: both axes are mirrored, so the point (0,0) maps to (width, height).
          t = new Transform(-1.0F, 0.0F, 0.0F, -1.0F, this.annotation.getBounds().width, this.annotation.getBounds().height);
        }
      } else {
        // Type 2: y becomes height - y, a vertical mirror.
        t = new Transform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.annotation.getBounds().height);
      }
      // Applied once here, before drawContent ever saves the context state.
      this.context.applyTransform(t, 0);
    }
  }

  /**
   * Returns the arrow outline for the given bounds, or null when a fill is asked for and there is
   * neither shaft nor head. Shaft width comes from a helper given the first adjustment, the width
   * and 100000. Shaft length is the height times 1 minus the second adjustment's value over 100000
   * times an aspect factor. That factor is height/width when the box is taller than wide, else 1.
   */
  public static Path2 buildPolygonPath(AnnotationState node, Rect2 bounds, boolean forFill) {
    float shaftWidth = 0.0F;
    float shaftLength = 0.0F;
    Path2 path;
    if (node.adjustments != null) {
      if (((ArrayList) node.adjustments.target).size() > 0) {
        shaftWidth = androidx.activity.l_2.c((ArrayList) node.adjustments.target, 0, bounds.width, 100000.0F);
        float aspect = 1.0F;
        if (bounds.height > bounds.width) {
          aspect = bounds.height / bounds.width;
        }

        shaftLength = (1.0F - androidx.activity.n_2.f(((ArrayList) node.adjustments.target).get(1)) / (aspect * 100000.0F)) * bounds.height;
      } else {
        // By default the head is half the height divided by the aspect factor. Example: width 100
        // and height 200 give aspect 2 and shaftLength 200 * (1 - 0.25) = 150. Width 200 and
        // height 100 give aspect 1 and shaftLength 50.
        shaftLength = bounds.height * (1.0F - 50000.0F / ((bounds.height > bounds.width ? bounds.height / bounds.width : 1.0F) * 100000.0F));
        // The default shaft spans half the width, so with width 100 it runs from x + 25 to x + 75.
        shaftWidth = bounds.width * 0.5F;
      }
    } else {
      // The same defaults apply when there is no adjustment list at all.
      shaftLength = bounds.height * (1.0F - 50000.0F / ((bounds.height > bounds.width ? bounds.height / bounds.width : 1.0F) * 100000.0F));
      shaftWidth = bounds.width * 0.5F;
    }
    // This is exact float equality: shaftWidth at or below 0 and shaftLength equal to the full
    // height, which means a head length of zero.
    if (shaftWidth <= 0.0F && shaftLength == bounds.height) {
      if (forFill) {
        // drawContent checks for this null and then skips the fill, as there is no area to paint.
        return null;
      } else {
        // No shaft and no head: only a top line and a centre line are drawn
        float midX = bounds.width / 2.0F + bounds.x;
        FloatPoint[] points = new FloatPoint[]{
            new FloatPoint(bounds.x, bounds.y),
            new FloatPoint(midX, bounds.y),
            new FloatPoint(bounds.width + bounds.x, bounds.y),
            new FloatPoint(midX, bounds.height + bounds.y),
            null,
            null,
            null};
        path = new Path2();
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[1], points[3]);
        return path;
      }
    } else if ((double) shaftLength <= 0.0D) {
      // Head only: a plain triangle
      float bottomY = bounds.height + bounds.y;
      // The apex is at top centre and the base runs along the bottom edge. The three lines end
      // where they began, so the outline meets itself.
      FloatPoint[] points = new FloatPoint[]{
          new FloatPoint(bounds.width / 2.0F + bounds.x, bounds.y),
          new FloatPoint(bounds.width + bounds.x, bottomY), new FloatPoint(bounds.x, bottomY), null, null, null, null};

      path = new Path2();
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[0]);
      return path;
    } else {
      FloatPoint[] points;
      // Types 1 and 4 build a down-pointing arrow, with the shaft at the top and the tip at bottom
      // centre. Types 2 and 3 build the up-pointing form, with the tip at top centre and the head
      // base at height - shaftLength. Points run round the outline, so each consecutive pair forms
      // one edge.
      switch (node.shapeType) {
        case 1:
          // Order: shaft top-left, shaft top-right, shaft foot right, head right corner, tip, head
          // left corner, shaft foot left. With width 100, height 200 and the defaults, x is 25,
          // 75, 75, 100, 50, 0, 25 and y is 0, 0, 150, 150, 200, 150, 150, each plus the bounds'
          // origin.
          points = new FloatPoint[]{new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + shaftWidth + bounds.x, bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + shaftWidth + bounds.x, shaftLength + bounds.y), new FloatPoint(bounds.width + bounds.x, shaftLength + bounds.y), new FloatPoint(bounds.width / 2.0F + bounds.x, bounds.height + bounds.y), new FloatPoint(bounds.x, shaftLength + bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, shaftLength + bounds.y)};

          break;
        case 2:
        case 3:
          // The head base sits at y + height - shaftLength. With the defaults above that is y +
          // 50, and the shaft runs from there to the bottom edge.
          points = new FloatPoint[]{new FloatPoint(bounds.x, bounds.height - shaftLength + bounds.y), new FloatPoint(bounds.width / 2.0F + bounds.x, bounds.y), new FloatPoint(bounds.width + bounds.x, bounds.height - shaftLength + bounds.y), new FloatPoint(shaftWidth + (bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.height - shaftLength + bounds.y), new FloatPoint(shaftWidth + (bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.height + bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.height + bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.height - shaftLength + bounds.y)};

          break;
        case 4:
          points = new FloatPoint[]{new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + shaftWidth + bounds.x, bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + shaftWidth + bounds.x, shaftLength + bounds.y), new FloatPoint(bounds.width + bounds.x, shaftLength + bounds.y), new FloatPoint(bounds.width / 2.0F + bounds.x, bounds.height + bounds.y), new FloatPoint(bounds.x, shaftLength + bounds.y), new FloatPoint((bounds.width - shaftWidth) / 2.0F + bounds.x, shaftLength + bounds.y)};

          break;
        default:
          points = new FloatPoint[7];
      }
      // Seven edges join the points in order, the last one returning to points[0] before close()
      // ends the subpath.
      path = new Path2();
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addLine(points[2], points[3]);
      path.addLine(points[3], points[4]);
      path.addLine(points[4], points[5]);
      path.addLine(points[5], points[6]);
      path.addLine(points[6], points[0]);
      path.close();
      return path;
    }
  }

  /**
   * For kind 1 with shape type 1, narrows the given rectangle in place to the shaft plus part of
   * the head. Other shape types return it unchanged. A shape with no shaft width and either no
   * head or no shaft gives an empty rectangle. Other kinds defer to the parent.
   */
  @Override
  public final Rect2 getTextRect(Rect2 bounds) {
    switch (kind) {
      default: {
        return super.getTextRect(bounds);
      }
      case 1: {
        // Uses this shape's own position and size, so the passed rectangle's values are never
        // read; for shape type 1 they are overwritten.
        float left = this.left;
        float top = this.top;
        float width = this.annotation.getBounds().width;
        float height = this.annotation.getBounds().height;
        new Path2();
        float shaftWidth;
        float headRatio;
        if (this.annotation.adjustments != null) {
          if (((ArrayList) this.annotation.adjustments.target).size() > 0) {
            shaftWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, width, 100000.0F);
            float aspect = 1.0F;
            if (height > width) {
              aspect = height / width;
            }

            headRatio = 1.0F - androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) / (aspect * 100000.0F);
          } else {
            headRatio = 1.0F - 50000.0F / ((height > width ? height / width : 1.0F) * 100000.0F);
            shaftWidth = width * 0.5F;
          }
        } else {
          headRatio = 1.0F - 50000.0F / ((height > width ? height / width : 1.0F) * 100000.0F);
          shaftWidth = width * 0.5F;
        }

        // shaftLength matches what buildPolygonPath computes for the same size and adjustments.
        float shaftLength = headRatio * height;
        if (shaftWidth <= 0.0F && shaftLength == height || shaftWidth <= 0.0F && shaftLength <= 0.0F) {
          bounds = Rect2.empty();
        } else if (this.annotation.shapeType == 1) {
          float halfGap = (width - shaftWidth) / 2.0F;
          float shaftLeft = halfGap + left;
          float headY = shaftLength + top;
          bounds.x = shaftLeft;
          bounds.y = top;
          bounds.width = halfGap + shaftWidth + left - shaftLeft;
          // The height covers the shaft plus the part of the head that is still at least as wide
          // as the shaft, that is, head height times halfGap over half the width. Example: width
          // 100 and height 200 with defaults give halfGap 25, a shaft 50 wide, and height 150 + 50
          // * 25 / 50 = 175.
          bounds.height = headY - top + (height + top - headY) * (shaftLeft - left) / (width / 2.0F + left - left);
        }

        return bounds;
      }
    }
  }

  /**
   * For kind 1, when there are text runs, a non-empty body, or wrapMode 1, this returns a new
   * rectangle alignHint tall and centred on the old one. For example, y 10, height 20 and hint 40
   * give y 0 and height 40. With no text, negative sizes are clamped in place to 0.001. Other
   * kinds use the parent's rule.
   */
  @Override
  public final Rect2 fitText(Rect2 r, int alignHint) {
    switch (kind) {
      default:
        return super.fitText(r, alignHint);
      case 1:
        if (this.annotation.runs.size() != 0 || this.annotation.body.getLength() != 0 || this.annotation.wrapMode == 1) {
          float targetHeight = (float) alignHint;
          float shift = (targetHeight - r.height) / 2.0F;
          r = new Rect2(r.x, r.y - shift, r.width, targetHeight);
        } else {
          if (r.width < 0.0F) {
            r.width = 0.001F;
          }

          if (r.height < 0.0F) {
            r.height = 0.001F;
          }
        }

        return r;
    }
  }

  /**
   * Kind 0 sets the text area to the callout box; every other kind uses the parent's text drawing.
   */
  @Override
  public final void drawText() {
    if (kind != 0) {
      super.drawText();
      return;
    }
    float originX = this.annotation.offsetX;
    float originY = this.annotation.offsetY;
    float width = this.annotation.width;
    float height = this.annotation.height;
    float x1;
    float x2;
    float y1;
    float y2;
    // Adjustment indices 1 and 3 are scaled by width to give the line's x ends, and 0 and 2 are
    // scaled by height to give its y ends. Each is passed to a helper along with 100000.
    if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
      x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F) * this.annotation.width;
      x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
      y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
      y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
    } else {
      // Example with width 120 and height 80: x1 is about -10, x2 about -46, y1 is 15 and y2 is
      // 90.
      x1 = -0.08333F * width;
      x2 = -0.38333F * width;
      y1 = height * 0.1875F;
      y2 = 1.125F * height;
    }

    float minX = x1 > x2 ? x2 : x1;
    float maxX = x1 < x2 ? x2 : x1;
    float minY = y1 > y2 ? y2 : y1;
    float maxY = y1 < y2 ? y2 : y1;

    // How far the callout line sticks out of the box on each side
    float leftOverflow = minX < 0.0F ? -minX : 0.0F;
    // Continuing the example: leftOverflow 46, rightOverflow 0, bottomOverflow 10, topOverflow 0.
    float rightOverflow = maxX > width ? maxX - width : 0.0F;
    float bottomOverflow = maxY > height ? maxY - height : 0.0F;
    float topOverflow = minY < 0.0F ? -minY : 0.0F;

    // A horizontal flip takes the right overflow and a vertical flip takes the bottom overflow. In
    // the example, no flip gives (46, 0) and flipV gives (46, 10). drawContent computes the same
    // offsets, so this text area matches the drawn box.
    float dx = this.annotation.flipH ? rightOverflow : leftOverflow;
    float dy = !this.annotation.flipV ? topOverflow : bottomOverflow;
    this.setTextArea(new Rect2(originX + dx, originY + dy, width, height));
  }

  /**
   * Kind 0 draws the callout box and lines. All other kinds fill and stroke the arrow polygon
   * inside a saved context state.
   */
  @Override
  public final void drawContent() {
    switch (this.kind) {
      default: {
        Rect2 bounds = new Rect2(this.left, this.top, this.annotation.getBounds().width, this.annotation.getBounds().height);
        this.context.saveState();

        // The fill branch runs only when isActive() returns false. Inside it, strokeVisible
        // therefore depends only on the style type being 0 and the colour not being automatic.
        if (!this.annotation.fill.isActive()) {
          Path2 fillPath = buildPolygonPath(this.annotation, bounds, true);
          if (fillPath != null) {
            boolean strokeVisible;
            if (this.annotation.fill.isActive() || this.annotation.fill.getStyle().type != 0) {
              strokeVisible = false;
            } else {
              strokeVisible = this.annotation.fill.getStyle().getColor().auto ^ true;
            }

            // The alpha is lowered only for this fill and restored right after, so the node's
            // fill colour is unchanged once drawing ends.
            float savedThickness = this.annotation.fill.getStyle().getColor().alpha;
            // Example: alpha 1.0 with shadowAlphaOffset 0.3 paints this fill at 0.7, and
            // afterwards the saved 1.0 is written back.
            if (this.hasShadow && strokeVisible) {
              this.annotation.fill.getStyle().getColor().alpha -= this.annotation.shadowAlphaOffset;
            }

            Buffer2 fill = Painters.buildShapeInContext(this.annotation.fill, fillPath);
            this.context.drawShape(null, fill, fillPath);
            if (this.hasShadow && strokeVisible) {
              this.annotation.fill.getStyle().getColor().alpha = savedThickness;
            }
          }
        }

        // The outline is drawn after the fill so it lies on top, and only when line.isEnabled()
        // returns false. Its non-fill path still yields the top and centre lines when there is no
        // shaft and no head.
        if (!this.annotation.line.isEnabled()) {
          Path2 outlinePath = buildPolygonPath(this.annotation, bounds, false);
          StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
          this.context.strokePath(style, outlinePath);
        }

        // Text is drawn before restoreState, so it sees the same context state as the shape.
        this.drawText();
        this.context.restoreState();
        return;
      }
      case 0: {
        Path2 fillPath = new Path2();
        float originX = this.annotation.offsetX;
        float originY = this.annotation.offsetY;
        float width = this.annotation.width;
        float height = this.annotation.height;
        float x1;
        float x2;
        float y1;
        float y2;
        // Same endpoints as in drawText; both the null case and the empty-list case fall back to
        // the same defaults.
        if (this.annotation.adjustments != null) {
          if (((ArrayList) this.annotation.adjustments.target).size() > 0) {
            x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F);
            x1 *= this.annotation.width;
            x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F);
            x2 *= this.annotation.width;
            y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F);
            y1 *= this.annotation.height;
            y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F);
            y2 *= this.annotation.height;
          } else {
            y2 = 1.125F * this.annotation.height;
            y1 = 0.1875F * this.annotation.height;
            x2 = this.annotation.width * -0.38333F;
            x1 = this.annotation.width * -0.08333F;
          }
        } else {
          x1 = width * -0.08333F;
          x2 = width * -0.38333F;
          y1 = height * 0.1875F;
          y2 = 1.125F * height;
        }

        float minX = x1 > x2 ? x2 : x1;
        float maxX = x1 < x2 ? x2 : x1;
        float minY = y1 > y2 ? y2 : y1;
        float maxY = y1 < y2 ? y2 : y1;

        float topOverflow = 0.0F;
        // Overflows are measured from the unflipped ends. dx and dy start as the left and bottom
        // overflow and are then chosen by the flip flags, matching drawText.
        float dx = minX < 0.0F ? -minX : 0.0F;
        float rightOverflow = maxX > width ? maxX - width : 0.0F;
        float dy = maxY > height ? maxY - height : 0.0F;
        if (minY < 0.0F) {
          topOverflow = -minY;
        }

        // A horizontal flip mirrors the line ends across the box width. In the width 120 example,
        // x1 becomes about 130 and x2 about 166, and dx takes the right overflow, which is 0.
        if (this.annotation.flipH) {
          x1 = -x1 + width;
          x2 = -x2 + width;
          dx = rightOverflow;
        }

        // A vertical flip mirrors the y ends about the height and keeps dy as the bottom overflow;
        // otherwise dy takes the top overflow.
        if (this.annotation.flipV) {
          y1 = -y1 + height;
          y2 = -y2 + height;
        } else {
          dy = topOverflow;
        }

        // The offsets put the outermost line end exactly at the origin. In the unflipped example,
        // x2 + dx is -46 + 46 = 0, so the line starts at originX and the box starts 46 to its
        // right.
        float boxX = originX + dx;
        float boxY = originY + dy;
        Path2 boxPath = new Path2();
        boxPath.lineTo(boxX, boxY);
        float boxRight = width + boxX;
        boxPath.moveTo(boxRight, boxY);
        float boxBottom = boxY + height;
        boxPath.moveTo(boxRight, boxBottom);
        boxPath.moveTo(boxX, boxBottom);
        boxPath.closePath();
        // boxPath only feeds the paint built for the fill; fillPath, with the same corners, is
        // what gets drawn.
        Buffer2 fill = Painters.buildShapeInContext(this.annotation.fill, boxPath);
        StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
        if (!this.annotation.fill.isActive()) {
          fillPath.lineTo(boxX, boxY);
          fillPath.moveTo(boxRight, boxY);
          fillPath.moveTo(boxRight, boxBottom);
          fillPath.moveTo(boxX, boxBottom);
          fillPath.closePath();
          this.context.drawShape(null, fill, fillPath);
        }

        // The first line joins the two adjustment points. A second, vertical line at x1 spans the
        // box's full height. Both are shifted by the same offsets as the box.
        float lineX = x1 + originX + dx;
        this.context.drawLine(style, lineX, y1 + originY + dy, originX + x2 + dx, originY + y2 + dy);
        this.context.drawLine(style, lineX, boxY, lineX, originY + height + dy);
        // drawText repeats the offset calculation and sets its text area to this same box.
        this.drawText();
        return;
      }
    }
  }

  /**
   * Kind 1 shrinks the rectangle in place by the annotation's insets and keeps each size at least
   * 0.001. For example, width 50 with left and right insets of 30 each becomes -10 and is set to
   * 0.001. Other kinds let the parent adjust the same rectangle, which is then returned.
   */
  @Override
  public final Rect2 adjustForMargin(Rect2 bounds) {
    switch (kind) {
      default: {
        super.adjustForMargin(bounds);
        return bounds;
      }
      case 1:
        bounds.x += (float) this.annotation.insets.left;
        bounds.width -= (float) (this.annotation.insets.left + this.annotation.insets.right);
        bounds.y += (float) this.annotation.insets.top;
        bounds.height -= (float) (this.annotation.insets.top + this.annotation.insets.bottom);
        if (bounds.width < 0.0F) {
          bounds.width = 0.001F;
        }

        if (bounds.height < 0.0F) {
          bounds.height = 0.001F;
        }

        return bounds;
    }
  }
}
