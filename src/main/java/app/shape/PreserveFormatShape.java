/*
 * Draws several preset shapes for a drawing element, with the kind field picking the variant. Kind
 * 0 is a body made of a top ellipse, two arcs and two side lines; kind 1 is a brace of arcs and
 * lines; kind 2 is a parallelogram; and kind 3 is a triangle. Geometry comes from the element's
 * bounds, the left and top offsets, the element's scale value used as an orientation switch, and
 * its adjust values, each converted by DrawingUtils.scaleToUnit against 21600. draw paints kinds 0
 * and 1 directly, createPath outlines kinds 2 and 3, and setTextArea and drawText narrow the text
 * box for kinds 0, 2 and 3. Other cases fall back to the superclass.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class PreserveFormatShape extends DrawingObjectShape {
  /**
   * Computes the text box for kinds 0 and 3, the only kinds for which setTextArea calls it. Any
   * kind other than 0 takes the triangle branch.
   */
  public final Rect2 adjustBounds(Rect2 bounds) {
    float left, centerX, centerY, top, width, height;
    float adjustValue;

    switch (this.kind) {
      case 0:
        left = bounds.x;
        top = bounds.y;
        height = bounds.height;
        // Keeps x and the width, halves the height, and takes the top from
        // LayoutUtils.scaleWithOffset applied to the height and the top.
        return new Rect2(left, LayoutUtils.scaleWithOffset(height, 2f, 6.0f, top), bounds.width, height * 3f
            / 6f);
      default:
        FloatPoint[] points = new FloatPoint[3];

        // The first adjust value positions the apex along the width; without one, the apex sits at
        // the horizontal middle.
        if (((ArrayList) this.element.shapePath.source).size() > 0)
          adjustValue = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, bounds.width, 21600.0f);
        else
          adjustValue = bounds.width / 2.0f;

        // Scale 2 or 3 puts the base on top and the apex at the bottom, and scale 1 or 4 the
        // reverse. These points match the ones createPath builds for kind 3.
        switch (this.element.scale) {
          case 2:
          case 3:
            points[0] = new FloatPoint(this.left, this.top);
            points[1] = new FloatPoint(bounds.width + this.left, this.top);
            points[2] = new FloatPoint(adjustValue + this.left, bounds.height + this.top);
            break;
          case 1:
          case 4:
            points[0] = new FloatPoint(adjustValue + this.left, this.top);
            points[1] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
            points[2] = new FloatPoint(this.left, bounds.height + this.top);
            break;
        }

        // The box is centred between the first and third points, and its width runs to the
        // midpoint of the first two points' x values. Example: bounds 100 by 60 at left 10, top
        // 20, with scale 2 and no adjust value, give points (10,20), (110,20), (60,80) and a Rect2
        // of 35, 50, 25, 30.
        centerX = (points[2].x + points[0].x) / 2.0f;

        centerY = (points[2].y + points[0].y) / 2.0f;

        width = (points[1].x + points[0].x) / 2.0f - centerX;

        height = bounds.height / 2.0f;

        return new Rect2(centerX, centerY, width, height);
    }
  }

  @Override
  public final Path2 createPath(Rect2 bounds) {
    Path2 path;
    float adjustValue;
    switch (this.kind) {
      case 3:
        path = new Path2();
        FloatPoint[] positionPoints = new FloatPoint[3];

        // Uses the same apex rule as adjustBounds: the scaled first adjust value, or half the
        // width.
        if (((ArrayList) this.element.shapePath.source).size() > 0) adjustValue = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, bounds.width, 21600.0f);
        else adjustValue = bounds.width / 2.0f;

        int rotation = this.element.scale;

        switch (rotation) {
          case 2:
          case 3:
            positionPoints[0] = new FloatPoint(this.left, this.top);
            positionPoints[1] = new FloatPoint(bounds.width + this.left, this.top);
            positionPoints[2] = new FloatPoint(adjustValue + this.left, bounds.height + this.top);
            break;
          case 1:
          case 4:
            positionPoints[0] = new FloatPoint(adjustValue + this.left, this.top);
            positionPoints[1] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
            positionPoints[2] = new FloatPoint(this.left, bounds.height + this.top);
            break;
        }

        // The three edges are joined in order and closed into one triangle.
        path.connect(positionPoints[0], positionPoints[1]);
        path.connect(positionPoints[1], positionPoints[2]);
        path.connect(positionPoints[2], positionPoints[0]);

        path.close();

        return path;
      case 2:
        path = new Path2();

        // The adjust value is the horizontal slant. Without one it defaults to 0.25444445 of the
        // width, for example 25.44 on a width of 100.
        if (((ArrayList) this.element.shapePath.source).size() > 0) adjustValue = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, bounds.width, 21600.0f);
        else adjustValue = 0.25444445f * bounds.width;

        // A zero or negative slant draws a plain rectangle over the bounds instead.
        if (adjustValue <= 0) path.addRect(bounds);
        else {
          FloatPoint[] corners = new FloatPoint[4];

          // The top and bottom edges are both width minus slant long and are offset from each
          // other by the slant; scale 2 or 4 leans one way, 1 or 3 the other. Example: width 100
          // and height 40 at the origin with scale 2 give (0,0), (74.56,0), (100,40), (25.44,40).
          switch (this.element.scale) {
            case 2:
            case 4:
              corners[0] = new FloatPoint(this.left, this.top);
              corners[1] = new FloatPoint(bounds.width - adjustValue + this.left, this.top);
              corners[2] = new FloatPoint(bounds.width + this.left, bounds.height + this.top);
              corners[3] = new FloatPoint(adjustValue + this.left, bounds.height + this.top);
              break;
            case 1:
            case 3:
              corners[0] = new FloatPoint(adjustValue + this.left, this.top);
              corners[1] = new FloatPoint(bounds.width + this.left, this.top);
              corners[2] = new FloatPoint(bounds.width - adjustValue + this.left, bounds.height + this.top);
              corners[3] = new FloatPoint(this.left, bounds.height + this.top);
              break;
          }

          path.connect(corners[0], corners[1]);
          path.connect(corners[1], corners[2]);
          path.connect(corners[2], corners[3]);
          path.connect(corners[3], corners[0]);
        }

        path.close();

        return path;
    }

    // Kinds without an outline here, including 0 and 1, get an empty path.
    return new Path2();
  }

  @Override
  public final void drawText() {
    switch (this.kind) {
      case 2:
        Rect2 bounds = this.element.getBounds();
        // When the border is not active, the box is inset by minus half the border scale.
        if (!this.element.border.isActive()) {
          float inset = -(this.element.border.scale / 2f);
          bounds.inset(inset, inset);
        }

        // Text is pulled in by a quarter of the element width, plus a quarter of the fill paint
        // size when the matching inset is zero.
        float shift = this.element.getBounds().width / 4.0F;

        float z = (this.element.fillPaint.getSize() / 4.0f);
        int title;

        title = this.element.horizontalAlign;
        switch (title) {
          // Alignments 7 and 9 move the left edge right; alignments 0 and 8 pull the right edge
          // in.
          case 7:
          case 9:
            if ((int) this.element.insets.left == 0) bounds.x += z;
            bounds.x += shift;
            break;
          case 0:
          case 8:
            if ((int) this.element.insets.right == 0) bounds.width -= z;
            bounds.width -= shift;
            break;
        }

        bounds.x += (float) this.element.insets.left;
        bounds.y += (float) this.element.insets.top;

        // A text that is exactly a single newline is not drawn.
        if (!this.element.text.equals("\n")) GeometryUtils.drawText(this.context,
            this.element,
            bounds,
            this.element.text,
            this.element.lineSpacing,
            this.element.fillPaint,
            this.element.color,
            this.element.horizontalAlign,
            this.element.verticalAlign);

        return;
    }

    // Every kind other than 2 uses the superclass text drawing.
    super.drawText();
  }

  public PreserveFormatShape(BaseDrawingContext context, float offsetX, float offsetY, ShapeElement3 shape, int kind) {
    super(context, offsetX, offsetY, shape);
    this.kind = kind;
  }

  @Override
  public final void setTextArea(Rect2 bounds) {
    // Kinds 0 and 3 get the narrowed box from adjustBounds; all other kinds use the bounds
    // unchanged.
    switch (this.kind) {
      case 0:
      case 3:
        super.setTextArea(adjustBounds(bounds));
        return;
    }

    super.setTextArea(bounds);
  }

  @Override
  public final void draw() {
    float thirdHeight;

    float right;

    float twoThirds, bounceMid, y;
    Buffer2 fill;
    StrokeStyle stroke;
    Path2 path;

    float x;

    switch (this.kind) {
      case 1:
        x = this.left;
        y = this.top;
        right = this.element.getBounds().width;
        thirdHeight = this.element.getBounds().height;
        // The state saved here is restored only after the text has been drawn, at the end of this
        // case.
        this.context.saveState();

        Rect2 bounds = new Rect2(this.left, this.top, right, thirdHeight);
        fill = GeometryUtils.createBrush(this.element.geometry, bounds);
        stroke = GeometryUtils.createStroke(this.element.border);

        // Exactly two adjust values set both twoThirds and bounceMid. A single value applies only
        // when its id is 327 (twoThirds) or 328 (bounceMid). Otherwise the defaults are a tenth of
        // the height and half the height. Example: a height of 120 with no adjust values gives 12
        // and 60, so each arc is 24 high.
        if (((ArrayList) this.element.shapePath.source).size() != 2) {
          if (((ArrayList) this.element.shapePath.source).size() == 1) {
            if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) twoThirds = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, thirdHeight, 21600.0f);
            else twoThirds = thirdHeight / 10.0f;

            if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328) bounceMid = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, thirdHeight, 21600.0f);
            else bounceMid = 3.0f * thirdHeight / 6.0f;
          } else {
            twoThirds = thirdHeight / 10.0f;
            bounceMid = 3.0f * thirdHeight / 6.0f;
          }

        } else {
          twoThirds = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, thirdHeight, 21600.0f);
          bounceMid = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, thirdHeight, 21600.0f);
        }

        int vert = this.element.scale;

        // Scale 1 or 2 places the boxes of the top and bottom arcs at x plus half the width and
        // the middle arcs at x minus half the width; scale 3 or 4 swaps these sides.
        switch (vert) {
          case 1:
          case 2:
            // The fill path is built only when geometry.isEnabled() is false, and the outline is
            // stroked only when border.isActive() is false. The two checks are independent.
            if (!this.element.geometry.isEnabled()) {
              path = new Path2();
              float halfWidth = right / 2.0f;
              float rightX = x + halfWidth;
              float arcHeight = twoThirds * 2.0f;

              path.addArc(rightX, y, right, arcHeight, 270.0f, -90.0f);

              float middleY = y + bounceMid;
              // The vertical spans stop twoThirds short of the top, the middle and the bottom so
              // they meet the arcs, whose height is twice twoThirds.
              path.addLine(rightX, y + twoThirds, rightX, middleY - twoThirds);

              float leftX = x - halfWidth;
              path.addArc(leftX, middleY - arcHeight, right, arcHeight, 0.0f, 90.0f);
              path.addArc(leftX, middleY, right, arcHeight, 270.0f, 90.0f);

              float bottomY = y + thirdHeight;
              path.addLine(rightX, middleY + twoThirds, rightX, bottomY - twoThirds);
              path.addArc(rightX, bottomY - arcHeight, right, arcHeight, 180.0f, -90.0f);
              path.close();

              this.context.drawShape(null, fill, path);
            }

            if (!this.element.border.isActive()) {
              float halfWidth = right / 2.0f;
              float rightX = x + halfWidth;
              float arcHeight = 2.0f * twoThirds;

              this.context.drawArc(stroke, rightX, y, right, arcHeight, 270.0f, -90.0f);

              float middleY = bounceMid + y;
              float leftX = x - halfWidth;
              this.context.drawArc(stroke, leftX, middleY - arcHeight, right, arcHeight, 0.0f, 90.0f);
              this.context.drawArc(stroke, leftX, middleY, right, arcHeight, 270.0f, 90.0f);

              float bottomY = y + thirdHeight;
              this.context.drawArc(stroke, rightX, bottomY - arcHeight, right, arcHeight, 180.0f, -90.0f);

              this.context.drawLine(stroke, rightX, y + twoThirds, rightX, middleY - twoThirds);

              this.context.drawLine(stroke,
                  rightX,
                  middleY + twoThirds,
                  rightX,
                  bottomY - twoThirds);
            }
            break;
          case 3:
          case 4:
            if (!this.element.geometry.isEnabled()) {
              path = new Path2();
              float halfWidth = right / 2.0f;
              float leftX = x - halfWidth;
              float arcHeight = 2.0f * twoThirds;

              path.addArc(leftX, y, right, arcHeight, 270.0f, 90.0f);

              float rightX = x + halfWidth;
              float middleY = y + bounceMid;
              path.addLine(rightX, y + twoThirds, rightX, middleY - twoThirds);
              path.addArc(rightX, middleY - arcHeight, right, arcHeight, 180.0f, -90.0f);
              path.addArc(rightX, middleY, right, arcHeight, 270.0f, -90.0f);

              float bottomY = y + thirdHeight;
              path.addLine(rightX, middleY + twoThirds, rightX, bottomY - twoThirds);
              path.addArc(leftX, bottomY - arcHeight, right, arcHeight, 0.0f, 90.0f);
              path.close();

              this.context.drawShape(null, fill, path);
            }

            if (!this.element.border.isActive()) {
              float halfWidth = right / 2.0f;
              float leftX = x - halfWidth;
              float arcHeight = 2.0f * twoThirds;

              this.context.drawArc(stroke, leftX, y, right, arcHeight, 270.0f, 90.0f);

              float rightX = x + halfWidth;
              float middleY = bounceMid + y;
              this.context.drawArc(stroke, rightX, middleY - arcHeight, right, arcHeight, 180.0f, -90.0f);
              this.context.drawArc(stroke, rightX, middleY, right, arcHeight, 270.0f, -90.0f);

              float bottomY = y + thirdHeight;
              this.context.drawArc(stroke, leftX, bottomY - arcHeight, right, arcHeight, 0.0f, 90.0f);

              this.context.drawLine(stroke, rightX, y + twoThirds, rightX, middleY - twoThirds);

              this.context.drawLine(stroke,
                  rightX,
                  middleY + twoThirds,
                  rightX,
                  bottomY - twoThirds);
            }
            break;
        }

        // Text is drawn inside the saved state, before it is restored. Calling the superclass
        // directly skips this class's kind-2 text handling.
        super.drawText();
        this.context.restoreState();
        return;
      case 0:
        x = this.left;
        y = this.top;
        right = this.element.getBounds().width;
        thirdHeight = this.element.getBounds().height;
        this.context.saveState();

        // This rectangle only feeds GeometryUtils.createFill; the visible shape is drawn from the
        // ellipse, arcs and lines below.
        path = new Path2();
        path.moveTo(x, y);
        path.lineTo(x + right, y);
        path.lineTo(x + right, y + thirdHeight);
        path.lineTo(x, y + thirdHeight);
        path.closePath();

        fill = GeometryUtils.createFill(this.element.geometry, path);
        stroke = GeometryUtils.createStroke(this.element.border);

        if (!this.element.geometry.isEnabled()) {
          // The top ellipse and the arcs are a third of the height tall. Example: a height of 90
          // gives 30-high ellipses and side lines running from y + 15 to y + 75.
          this.context.fillEllipseAt(fill, x, y, right, thirdHeight / 3.0f);
          path = new Path2();

          path.addArc(x, y, right, thirdHeight / 3.0f, 0.0f, 180.0f);
          path.addLine(x, y + thirdHeight / 6.0f, x, y + 5.0f * thirdHeight / 6.0f);

          path.addArc(x,
              LayoutUtils.scaleWithOffset(thirdHeight, 2.0f, 3.0f, y),
              right,
              thirdHeight / 3f,
              180.0f,
              -180.0f);

          path.addLine(x + right, y + 5.0f * thirdHeight / 6.0f, x + right, y + thirdHeight / 6.0f);
          path.close();

          this.context.drawShape(null, fill, path);
        }

        if (!this.element.border.isActive()) {
          this.context.strokeEllipseBox(stroke, x, y, right, thirdHeight / 3.0f);
          this.context.drawArc(stroke, x, y, right, thirdHeight / 3.0f, 0.0f, 180.0f);
          this.context.drawLine(stroke, x, y + thirdHeight / 6.0f, x, y + 5.0f * thirdHeight / 6.0f);
          this.context.drawArc(stroke,
              x,
              LayoutUtils.scaleWithOffset(thirdHeight, 2.0f, 3.0f, y),
              right,
              thirdHeight / 3f,
              180.0f,
              -180.0f);
          this.context.drawLine(stroke, x + right, y + 5.0f * thirdHeight / 6.0f, x + right, y + thirdHeight
              / 6.0f);
        }

        super.drawText();
        this.context.restoreState();
        return;
    }
    // Kinds 2 and 3, and any other value, use the superclass drawing.
    super.draw();
  }

  /**
   * Set in the constructor and never changed; it steers every override in this class.
   */
  public final int kind;
}
