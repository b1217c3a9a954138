/*
 * Draws several annotation shapes picked by the kind field: for kind 0 a box plus a three-segment
 * polyline and its text, for kind 1 a box split into three shaded faces, for kind 2 a figure of
 * four elliptical arcs and two vertical lines, for kind 3 a filled and stroked arrow outline from
 * buildPath, and for kind 4 a 17-point outline from createPath. Each override switches on kind and
 * passes unhandled kinds to AnnotationShape, except createPath, which returns an empty Path2.
 * Geometry comes from the shared annotation state, and adjustment values, when present, replace
 * the built-in proportions. Kinds 1 to 3 wrap their drawing in saveState/restoreState on the
 * shared context so transforms made for the text stay local.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;

/**
 * Callers choose the variant through the constructor: the four-argument form always yields kind 0,
 * and the five-argument form stores whatever kind it is given.
 */
public final class AdjustableShape extends AnnotationShape {

  /**
   * Selects the branch every override takes; it is final, so one instance never switches shape
   * after construction.
   */
  public final int kind;

  public AdjustableShape(BaseDrawingContext context,
                         float x,
                         float pad,
                         AnnotationState state) {
    super(context, x, pad, state);
    kind = 0;
    Transform transform;
    // flipMode 4 mirrors x across the box width, 2 mirrors y across the height, and 3 does both.
    // For example, with width 100, mode 4 maps x=10 to -10+100=90. Any other mode returns before
    // applyTransform, leaving the context untouched.
    switch (annotation.flipMode) {
      case 4:
        transform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, annotation.getBounds().width, 0.0F);
        break;
      case 2:
        transform = new Transform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, annotation.getBounds().height);
        break;
      case 3:
        transform = new Transform(-1.0F, 0.0F, 0.0F, -1.0F, annotation.getBounds().width, annotation.getBounds().height);
        break;

      default:
        return;
    }
    // The transform is put on the context at construction, so everything this instance later draws
    // through context is mirrored.
    this.context.applyTransform(transform, 0);
  }

  /**
   * Applies no flip transform, unlike the four-argument constructor.
   */
  public AdjustableShape(BaseDrawingContext context,
                         float x,
                         float pad,
                         AnnotationState state,
                         int kind) {
    super(context, x, pad, state);
    this.kind = kind;
  }

  /** Builds the arrow outline; returns null for a fill when the shape degenerates to lines. */
  public static Path2 buildPath(AnnotationState state, Rect2 bounds, boolean forFill) {
    // Seven slots fit the largest case, the head-and-stem outline; the degenerate cases use only
    // three or four of them.
    FloatPoint[] points = new FloatPoint[7];
    Path2 path = new Path2();
    float stemWidth;
    float stemHeight;
    // With adjustments, stemWidth comes from entry 0 scaled against the width and stemHeight from
    // entry 1. Without them the stem is half the width. In both branches the raw value is divided
    // by ratio*100000, where ratio is height/width for tall boxes and 1 otherwise.
    if (state.adjustments != null && ((ArrayList) state.adjustments.target).size() > 0) {
      float width = bounds.width;
      stemWidth = androidx.activity.l_2.c((ArrayList) state.adjustments.target, 0, width, 100000.0F);
      float height = bounds.height;
      float ratio = height > width ? height / width : 1.0F;
      stemHeight = (1.0F - androidx.activity.n_2.f(((ArrayList) state.adjustments.target).get(1)) / (ratio * 100000.0F)) * height;
    } else {
      float width = bounds.width;
      stemWidth = 0.5F * width;
      float height = bounds.height;
      float ratio = height > width ? height / width : 1.0F;
      // Worked default: width 100 and height 200 give ratio 2 and stemHeight (1 -
      // 50000/200000)*200 = 150. Width 200 and height 100 give ratio 1 and stemHeight 50.
      stemHeight = (1.0F - 50000.0F / (ratio * 100000.0F)) * height;
    }

    // A zero-width stem that fills the full height leaves no area. Fills get null, which
    // drawContent checks for. Strokes get a T made of the top edge split at its midpoint plus a
    // line from that midpoint to the bottom.
    if (stemWidth <= 0.0F) {
      float height = bounds.height;
      if (stemHeight == height) {
        if (forFill) {
          return null;
        }
        float left = bounds.x;
        float top = bounds.y;
        points[0] = new FloatPoint(left, top);
        float width = bounds.width;
        float middle = width / 2.0F + left;
        points[1] = new FloatPoint(middle, top);
        points[2] = new FloatPoint(left + width, top);
        points[3] = new FloatPoint(middle, height + top);
        path.addSegment(points[0], points[1]);
        path.addSegment(points[1], points[2]);
        path.addSegment(points[1], points[3]);
        return path;
      }
    }

    // A stem of zero or negative height collapses the outline to a triangle with its apex at the
    // top middle; it is returned for fill and stroke alike.
    if (stemHeight <= 0.0F) {
      float left = bounds.x;
      float width = bounds.width;
      float top = bounds.y;
      points[0] = new FloatPoint(width / 2.0F + left, top);
      float bottom = bounds.height + top;
      points[1] = new FloatPoint(width + left, bottom);
      points[2] = new FloatPoint(left, bottom);
      path.addSegment(points[0], points[1]);
      path.addSegment(points[1], points[2]);
      path.addSegment(points[2], points[0]);
      return path;
    }

    // Modes 1 and 4 put the head at the top with the stem running down to the bottom. Modes 2 and
    // 3 put the stem at the top and the head's tip at the bottom middle.
    switch (state.flipMode) {
      case 1: {
        float left = bounds.x;
        float height = bounds.height;
        float top = bounds.y;
        // Worked case for bounds (0,0,100,200), stemWidth 50 and stemHeight 150: stemTop is 50 and
        // inset is 25, giving the points (0,50),(50,0),(100,50),(75,50),(75,200),(25,200),(25,50).
        float stemTop = height - stemHeight + top;
        points[0] = new FloatPoint(left, stemTop);
        float width = bounds.width;
        points[1] = new FloatPoint(width / 2.0F + left, top);
        points[2] = new FloatPoint(width + left, stemTop);
        float inset = (width - stemWidth) / 2.0F;
        float stemRight = stemWidth + inset + left;
        points[3] = new FloatPoint(stemRight, stemTop);
        float bottom = height + top;
        points[4] = new FloatPoint(stemRight, bottom);
        float stemLeft = inset + left;
        points[5] = new FloatPoint(stemLeft, bottom);
        points[6] = new FloatPoint(stemLeft, stemTop);
        break;
      }
      case 2:
      case 3: {
        float left = bounds.x;
        float width = bounds.width;
        // Unlike mode 1, the stem's left edge here comes from LayoutMath.centered rather than from
        // the inset formula.
        float stemLeft = LayoutMath.centered(width, stemWidth, 2.0F, left);
        float top = bounds.y;
        points[0] = new FloatPoint(stemLeft, top);
        float stemRight = stemWidth + stemLeft;
        points[1] = new FloatPoint(stemRight, top);
        float stemBottom = stemHeight + top;
        points[2] = new FloatPoint(stemRight, stemBottom);
        points[3] = new FloatPoint(left + width, stemBottom);
        float bottom = bounds.height + top;
        points[4] = new FloatPoint(width / 2.0F + left, bottom);
        points[5] = new FloatPoint(left, stemBottom);
        points[6] = new FloatPoint(stemLeft, stemBottom);
        break;
      }
      case 4: {
        float left = bounds.x;
        float height = bounds.height;
        float top = bounds.y;
        float stemTop = height - stemHeight + top;
        points[0] = new FloatPoint(left, stemTop);
        float width = bounds.width;
        points[1] = new FloatPoint(width / 2.0F + left, top);
        points[2] = new FloatPoint(left + width, stemTop);
        float stemLeft = LayoutMath.centered(width, stemWidth, 2.0F, left);
        float stemRight = stemWidth + stemLeft;
        points[3] = new FloatPoint(stemRight, stemTop);
        float bottom = height + top;
        points[4] = new FloatPoint(stemRight, bottom);
        points[5] = new FloatPoint(stemLeft, bottom);
        points[6] = new FloatPoint(stemLeft, stemTop);
        break;
      }
      default:
        break;
    }
    // Seven segments join the points in array order, and the last one returns to points[0], so the
    // array order decides how the outline is traced.
    path.addSegment(points[0], points[1]);
    path.addSegment(points[1], points[2]);
    path.addSegment(points[2], points[3]);
    path.addSegment(points[3], points[4]);
    path.addSegment(points[4], points[5]);
    path.addSegment(points[5], points[6]);
    path.addSegment(points[6], points[0]);
    path.close();
    path.close();
    return path;
  }

  /**
   * Only kind 0 lays out its text here; every other kind uses the inherited drawText.
   */
  @Override
  public final void drawText() {
    switch (kind) {
      case 0: {
        float left = this.annotation.left;
        float top = this.annotation.top;
        float width = this.annotation.width;
        float height = this.annotation.height;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // Adjustments come in y,x pairs: even indices 0,2,4,6 are scaled by height and odd indices
        // 1,3,5,7 by width. This gives four points relative to the box origin.
        if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
          x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F) * this.annotation.width;
          y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
          x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
          y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
          x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 5, 100000.0F) * this.annotation.width;
          y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 4, 100000.0F) * this.annotation.height;
          x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 7, 100000.0F) * this.annotation.width;
          y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) this.annotation.adjustments.target, 6, 100000.0F) * this.annotation.height;
        } else {
          // The default points for width 120 and height 80 are (-10,15), (-20,15), (-20,80) and
          // (-10,90.37), all of which lie to the left of or below the box.
          x1 = -0.08333F * width;
          y1 = 0.1875F * height;
          x2 = width * -0.16667F;
          y3 = height * 1.0F;
          y4 = 1.12963F * height;
          x4 = x1;
          y2 = y1;
          x3 = x2;
        }

        // Bounding box of the callout points; x4 and y4 end up holding the maxima.
        float minX;
        // minX is built in two steps: the smaller of x1 and x2 is compared against x3, then the
        // result against x4. With the defaults above, minX is -20.
        if (x3 > (x1 > x2 ? x2 : x1)) {
          minX = x1 > x2 ? x2 : x1;
        } else {
          minX = x3;
        }
        if (!(x4 > minX)) {
          minX = x4;
        }
        // From here on, x1 is overwritten with max(x1,x2,x3), so the original x1 is not available
        // below this point.
        if (x3 < (x1 < x2 ? x2 : x1)) {
          if (x1 < x2) {
            x1 = x2;
          }
        } else {
          x1 = x3;
        }
        if (x4 < x1) {
          x4 = x1;
        }
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
          minY = y1 > y2 ? y2 : y1;
        } else {
          minY = y3;
        }
        if (!(y4 > minY)) {
          minY = y4;
        }
        if (y3 < (y1 < y2 ? y2 : y1)) {
          if (y1 < y2) {
            y1 = y2;
          }
        } else {
          y1 = y3;
        }
        if (y4 < y1) {
          y4 = y1;
        }

        // Each overflow is how far the points reach past one box edge. The defaults above give
        // leftOverflow 20, rightOverflow 0, topOverflow 0 and bottomOverflow about 10.37.
        float leftOverflow = minX < 0.0F ? -minX : 0.0F;
        float rightOverflow = x4 > width ? x4 - width : 0.0F;
        float bottomOverflow = y4 > height ? y4 - height : 0.0F;
        float topOverflow = minY < 0.0F ? -minY : 0.0F;
        boolean flipped = this.annotation.flipH;
        // Horizontal flipping takes the right and bottom overflow instead. This matches
        // drawContent, which mirrors the points before applying the same offsets, so the text box
        // lands on the drawn box.
        float offsetX = flipped ? rightOverflow : leftOverflow;
        float offsetY = !flipped ? topOverflow : bottomOverflow;

        // With the defaults and no flip, the text box is the shape box moved 20 units right:
        // (left+20, top, 120, 80).
        Rect2 textRect = new Rect2(left + offsetX, top + offsetY, width, height);
        // Runs when isEnabled returns false, and passes minus half the line width for both axes to
        // Rect2.inset.
        if (!this.annotation.line.isEnabled()) {
          float inset = -(this.annotation.line.lineWidth / 2.0F);
          textRect.inset(inset, inset);
        }

        // Alignments 0 and 8 trim the width by side and then fall through to the break. Alignments
        // 7 and 9 shift the left edge by side without changing the width. All others leave the box
        // as it is.
        final float side = ShapeBounds.quarterFontSize(this.annotation.font);
        switch (this.annotation.horizontalAlignment) {
          case 0:
          case 8:
            textRect.width -= side;
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          default:
            break;
          case 7:
          case 9:
            textRect.x += side;
        }

        // A text made of a single newline only is skipped, so nothing is drawn for it.
        if (!this.annotation.text.equals("\n")) {
          Painters.drawText(this.context, this.annotation, new app.chart.geom.RectF2(textRect.x, textRect.y, textRect.width, textRect.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
        }
        return;
      }
      default:
        super.drawText();
        return;
    }
  }

  /**
   * Kinds 0 to 3 are drawn here; any other kind goes to AnnotationShape.drawContent.
   */
  @Override
  public final void drawContent() {
    switch (kind) {
      case 0: {
        Path2 path = new Path2();
        float left = annotation.left;
        float top = annotation.top;
        float width = annotation.width;
        float height = annotation.height;
        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // Reads the points the same way drawText does; the two are kept in step so the polyline
        // and the text share one offset.
        if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
          x1 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 1, 100000.0F) * annotation.width;
          y1 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 0, 100000.0F) * annotation.height;
          x2 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 3, 100000.0F) * annotation.width;
          y2 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 2, 100000.0F) * annotation.height;
          x3 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 5, 100000.0F) * annotation.width;
          y3 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 4, 100000.0F) * annotation.height;
          x4 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 7, 100000.0F) * annotation.width;
          y4 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target, 6, 100000.0F) * annotation.height;
        } else {
          x1 = -0.08333F * width;
          y2 = 0.1875F * height;
          x2 = -0.16667F * width;
          y3 = height * 1.0F;
          y4 = height * 1.12963F;
          y1 = y2;
          x4 = x1;
          x3 = x2;
        }

        // Bounding box of the callout points.
        float minX;
        if (x3 > (x1 > x2 ? x2 : x1)) {
          minX = x1 > x2 ? x2 : x1;
        } else {
          minX = x3;
        }
        if (!(x4 > minX)) {
          minX = x4;
        }
        // Unlike drawText, the maxima get their own variables, so x1 to x4 keep their values for
        // the lines drawn below.
        float maxX;
        if (x3 < (x1 < x2 ? x2 : x1)) {
          maxX = x1 < x2 ? x2 : x1;
        } else {
          maxX = x3;
        }
        if (!(x4 < maxX)) {
          maxX = x4;
        }
        float minY;
        if (y3 > (y1 > y2 ? y2 : y1)) {
          minY = y1 > y2 ? y2 : y1;
        } else {
          minY = y3;
        }
        if (!(y4 > minY)) {
          minY = y4;
        }
        float maxY;
        if (y3 < (y1 < y2 ? y2 : y1)) {
          maxY = y1 < y2 ? y2 : y1;
        } else {
          maxY = y3;
        }
        if (!(y4 < maxY)) {
          maxY = y4;
        }

        // offsetY starts as the bottom overflow and is replaced with the top overflow when not
        // flipped, which mirrors drawText's choice.
        float offsetX = minX < 0.0F ? -minX : 0.0F;
        float rightOverflow = maxX > width ? maxX - width : 0.0F;
        float offsetY = maxY > height ? maxY - height : 0.0F;
        float topOverflow = 0.0F;
        if (minY < 0.0F) {
          topOverflow = -minY;
        }
        boolean flipped = annotation.flipH;
        // Points are mirrored after the bounding box is taken: x becomes width - x, so -10 in a
        // 120-wide box becomes 130. The old right overflow is then the new left overflow, which is
        // why offsetX switches to rightOverflow.
        if (flipped) {
          x1 = -x1 + width;
          x2 = -x2 + width;
          x3 = -x3 + width;
          x4 = -x4 + width;
          offsetX = rightOverflow;
        }
        // The same flipH flag also mirrors y, so this branch reflects both axes.
        if (flipped) {
          y1 = -y1 + height;
          y2 = -y2 + height;
          y3 = -y3 + height;
          y4 = -y4 + height;
        } else {
          offsetY = topOverflow;
        }

        float boxLeft = left + offsetX;
        float boxTop = top + offsetY;
        Path2 boundsPath = new Path2();
        boundsPath.lineTo(boxLeft, boxTop);
        float boxRight = width + boxLeft;
        boundsPath.moveTo(boxRight, boxTop);
        float boxBottom = height + boxTop;
        boundsPath.moveTo(boxRight, boxBottom);
        boundsPath.moveTo(boxLeft, boxBottom);
        boundsPath.closePath();
        // The paint is built from boundsPath, a separate path through the same four corners, while
        // the outline that is drawn is rebuilt into path.
        Buffer2 paint = Painters.buildShapeInContext(this.annotation.fill, boundsPath);
        StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
        // The box is drawn only when isActive returns false.
        if (!this.annotation.fill.isActive()) {
          path.lineTo(boxLeft, boxTop);
          path.moveTo(boxRight, boxTop);
          path.moveTo(boxRight, boxBottom);
          path.moveTo(boxLeft, boxBottom);
          path.closePath();
          this.context.drawShape(null, paint, path);
        }

        // The three drawLine calls chain (x1,y1)→(x2,y2)→(x3,y3)→(x4,y4), each shifted by the box
        // origin and offset. midX/midY and kneeX/kneeY are the shared ends of consecutive
        // segments.
        float midX = x2 + left + offsetX;
        float midY = y2 + top + offsetY;
        this.context.drawLine(style, x1 + left + offsetX, y1 + top + offsetY, midX, midY);
        float kneeX = left + x3 + offsetX;
        float kneeY = top + y3 + offsetY;
        this.context.drawLine(style, midX, midY, kneeX, kneeY);
        this.context.drawLine(style, kneeX, kneeY, left + x4 + offsetX, top + y4 + offsetY);
        // drawText recomputes the same offsets on its own. Changing the offset rules in one method
        // without the other moves the text away from the box.
        this.drawText();
        return;
      }
      case 1: {
        // Uses the shape's own left and top fields, while the size comes from
        // annotation.getBounds().
        float left = this.left;
        float top = this.top;
        float w = annotation.getBounds().width;
        float h = annotation.getBounds().height;
        context.saveState();
        float dim = Math.min(w, h);
        // depth is the adjustment value scaled against the smaller side, or a quarter of that side
        // by default. For example, w 100 and h 80 give depth 20.
        float depth = annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0
            ? androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, dim, 100000.0F) : dim * 0.25F;
        FloatPoint[] points = new FloatPoint[7];
        new Rect2();
        Path2 topFace = new Path2();
        Path2 frontFace = new Path2();
        Path2 sideFace = new Path2();
        float cubeLeft = left;
        float cubeTop = top;
        // For w 100, h 80 and depth 20 at origin (0,0), the points are
        // (0,20),(20,0),(100,0),(80,20),(100,60),(80,80),(0,80). points[3] is the corner shared by
        // all three faces.
        float frontTop = depth + cubeTop;
        points[0] = new FloatPoint(cubeLeft, frontTop);
        points[1] = new FloatPoint(depth + cubeLeft, cubeTop);
        float cubeRight = w + cubeLeft;
        points[2] = new FloatPoint(cubeRight, cubeTop);
        float frontWidth = w - depth;
        float frontRight = frontWidth + cubeLeft;
        points[3] = new FloatPoint(frontRight, frontTop);
        float frontHeight = h - depth;
        points[4] = new FloatPoint(cubeRight, frontHeight + cubeTop);
        float cubeBottom = cubeTop + h;
        points[5] = new FloatPoint(frontRight, cubeBottom);
        points[6] = new FloatPoint(cubeLeft, cubeBottom);
        // The first face runs through points 0,1,2,3, the second through 0,3,5,6 and the third
        // through 3,2,4,5. Each is closed by a last segment back to its start.
        topFace.addSegment(points[0], points[1]);
        topFace.addSegment(points[1], points[2]);
        topFace.addSegment(points[2], points[3]);
        topFace.addSegment(points[3], points[0]);
        topFace.close();
        frontFace.addSegment(points[0], points[3]);
        frontFace.addSegment(points[3], points[5]);
        frontFace.addSegment(points[5], points[6]);
        frontFace.addSegment(points[6], points[0]);
        frontFace.close();
        sideFace.addSegment(points[3], points[2]);
        sideFace.addSegment(points[2], points[4]);
        sideFace.addSegment(points[4], points[5]);
        sideFace.addSegment(points[5], points[3]);
        sideFace.close();
        // The text box is the second face, the 0,3,5,6 rectangle. In the worked case it sits at
        // (0,20) and is 80 by 60.
        Rect2 textRect = new Rect2(points[0].x, points[0].y, frontWidth, frontHeight);
        Path2 boundsPath = new Path2();
        boundsPath.lineTo(left, top);
        float right = w + left;
        boundsPath.moveTo(right, top);
        float bottom = top + h;
        boundsPath.moveTo(right, bottom);
        boundsPath.moveTo(left, bottom);
        boundsPath.closePath();
        // All three paints come from the same full-box path. The top and side use
        // buildShapeAdjusted with different arguments, and the front uses buildShapeInContext.
        Buffer2 topPaint = Painters.buildShapeAdjusted(annotation.fill, boundsPath, 1.0F, 20.0F);
        Buffer2 frontPaint = Painters.buildShapeInContext(annotation.fill, boundsPath);
        Buffer2 sidePaint = Painters.buildShapeAdjusted(annotation.fill, boundsPath, 0.8F, 0.0F);
        if (!annotation.fill.isActive()) {
          // With zero depth the faces collapse, so the whole box is drawn as one rectangle
          // instead.
          if (depth == 0.0F) {
            context.strokeRectangle(null, frontPaint, left, top, w, h);
          } else {
            context.drawShape(null, topPaint, topFace);
            context.drawShape(null, frontPaint, frontFace);
            context.drawShape(null, sidePaint, sideFace);
          }
        }
        StrokeStyle style = ShapeBounds.createStyle(annotation.line);
        if (!annotation.line.isEnabled()) {
          if (depth == 0.0F) {
            // The zero-depth rectangle outline uses int-cast coordinates. Whenever this branch
            // runs, the three face paths are stroked afterwards as well.
            context.strokeRectangle(style, null, (int) left, (int) top, (int) w, (int) h);
          }
          context.strokePath(style, topFace);
          context.strokePath(style, frontFace);
          context.strokePath(style, sideFace);
        }
        // The first save/restore pair scopes the shape drawing; the second scopes the text
        // mirroring so that it does not reach later drawing.
        context.restoreState();
        context.saveState();
        boolean flipVertical = annotation.flipV;
        // Mirror the text back when exactly one flip is set.
        if (!flipVertical && annotation.flipH || flipVertical && !annotation.flipH) {
          float textLeft = textRect.x;
          float center = textRect.width / 2.0F + textLeft;
          // Transform(-1,0,0,1,2c,0) maps x to 2c - x, mirroring around the vertical line through
          // the text box center c. For example, with x 0 and width 80, c is 40 and x 10 goes to
          // 70.
          Transform transform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, center * 2.0F, 0.0F);
          context.applyTransform(transform, 0);
        }
        // setTextArea runs while the mirror is active; restoreState then removes it.
        setTextArea(textRect);
        context.restoreState();
        return;
      }
      case 2: {
        float baseX = left;
        float baseY = top;
        float w = annotation.getBounds().width;
        float h = annotation.getBounds().height;
        float dim = Math.min(w, h);
        context.saveState();
        StrokeStyle style = ShapeBounds.createStyle(annotation.line);
        float deltaX;
        float stemLength;
        // With adjustments, deltaX is entry 0 scaled against the smaller side and deltaY is entry
        // 1 scaled against the height. A zero deltaX is replaced by 0.1 before the comparison
        // below.
        if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
          deltaX = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, dim, 120000.01F);
          if (deltaX == 0.0F) {
            deltaX = 0.1F;
          }
          float deltaY = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, h, 100000.0F);
          // When entry 0's raw value is below 100000 and deltaX is larger than deltaY, the two
          // swap roles: the larger becomes stemLength and the smaller is used as the radius.
          if (androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(0)) >= 100000.0F || !(deltaX > deltaY)) {
            stemLength = deltaY;
          } else {
            stemLength = deltaX;
            deltaX = deltaY;
          }
        } else {
          // Defaults: w 24 and h 120 give radius 24/12 = 2 and span 60, which is half the height.
          deltaX = dim / 12.0F;
          stemLength = 3.0F * h / 6.0F;
        }
        float radius = Math.abs(deltaX);
        float span = Math.abs(stemLength);
        int direction = annotation.flipMode;
        // Modes 1 and 2 take the else branch, and modes 3 and 4 take the branch below. Any other
        // mode draws no shape but still reaches drawText and restoreState.
        if (direction != 1 && direction != 2) {
          if (direction == 3 || direction == 4) {
            if (!annotation.fill.isActive()) {
              Path2 path = new Path2();
              // Every arc has the box width w and height 2*radius and sits at either baseX - w/2
              // or baseX + w/2. The vertical lines at x = baseX + w/2 therefore lie on the edge
              // shared by those two placements.
              float l = w / 2.0F;
              float mb = baseX + l;
              float mr = radius * 2.0F;
              path.addArc(mb, baseY, w, mr, 270.0F, -90.0F);
              // ml is where the two middle arcs meet, span below the top. Each vertical line stops
              // radius short of the arcs, which is where the arcs end vertically.
              float ml = baseY + span;
              path.addLine(mb, baseY + radius, mb, ml - radius);
              float bl = baseX - l;
              path.addArc(bl, ml - mr, w, mr, 0.0F, 90.0F);
              path.addArc(bl, ml, w, mr, 270.0F, 90.0F);
              float br = baseY + h;
              path.addLine(mb, ml + radius, mb, br - radius);
              path.addArc(mb, br - mr, w, mr, 180.0F, -90.0F);
              path.close();
              Buffer2 paint = Painters.buildShapeInContext(annotation.fill, path);
              this.context.drawShape(null, paint, path);
            }
            // The stroke branch repeats the fill geometry with drawArc and drawLine calls. Both
            // must change together, or the outline drifts away from the fill.
            if (!annotation.line.isEnabled()) {
              float l = w / 2.0F;
              float mb = baseX + l;
              float mr = 2.0F * radius;
              this.context.drawArc(style, mb, baseY, w, mr, 270.0F, -90.0F);
              float ml = span + baseY;
              float bl = baseX - l;
              this.context.drawArc(style, bl, ml - mr, w, mr, 0.0F, 90.0F);
              this.context.drawArc(style, bl, ml, w, mr, 270.0F, 90.0F);
              float br = h + baseY;
              this.context.drawArc(style, mb, br - mr, w, mr, 180.0F, -90.0F);
              this.context.drawLine(style, mb, baseY + radius, mb, ml - radius);
              this.context.drawLine(style, mb, ml + radius, mb, br - radius);
            }
          }
        } else {
          // Compared with modes 3 and 4, this branch swaps which arcs sit at baseX - w/2 and which
          // at baseX + w/2, and reverses their sweeps to match, giving the mirrored figure.
          if (!annotation.fill.isActive()) {
            Path2 path = new Path2();
            float l = w / 2.0F;
            float bl = baseX - l;
            float mr = radius * 2.0F;
            path.addArc(bl, baseY, w, mr, 270.0F, 90.0F);
            float mb = l + baseX;
            float ml = baseY + span;
            path.addLine(mb, baseY + radius, mb, ml - radius);
            path.addArc(mb, ml - mr, w, mr, 180.0F, -90.0F);
            path.addArc(mb, ml, w, mr, 270.0F, -90.0F);
            float br = baseY + h;
            path.addLine(mb, ml + radius, mb, br - radius);
            path.addArc(bl, br - mr, w, mr, 0.0F, 90.0F);
            path.close();
            Buffer2 paint = Painters.buildShapeInContext(annotation.fill, path);
            this.context.drawShape(null, paint, path);
          }
          if (!annotation.line.isEnabled()) {
            float l = w / 2.0F;
            float bl = baseX - l;
            float mr = 2.0F * radius;
            this.context.drawArc(style, bl, baseY, w, mr, 270.0F, 90.0F);
            float mb = baseX + l;
            float ml = span + baseY;
            this.context.drawArc(style, mb, ml - mr, w, mr, 180.0F, -90.0F);
            this.context.drawArc(style, mb, ml, w, mr, 270.0F, -90.0F);
            float br = h + baseY;
            this.context.drawArc(style, bl, br - mr, w, mr, 0.0F, 90.0F);
            this.context.drawLine(style, mb, baseY + radius, mb, ml - radius);
            this.context.drawLine(style, mb, ml + radius, mb, br - radius);
          }
        }
        // Text uses the inherited drawText, not the kind 0 layout.
        super.drawText();
        context.restoreState();
        return;
      }
      case 3: {
        // Bounds use the shape's left and top with the annotation's size, the same origin that
        // getTextRect reads.
        Rect2 bounds = new Rect2(left, top, annotation.getBounds().width, annotation.getBounds().height);
        context.saveState();
        if (!annotation.fill.isActive()) {
          Path2 path = buildPath(annotation, bounds, true);
          // buildPath returns null for a fill only in the zero-width, full-height case. The fill
          // is then skipped and only the stroke is drawn.
          if (path != null) {
            // applyShadow requires fill style type 0 and a color not marked auto. The alpha is
            // lowered by shadowAlphaOffset only while the paint is built and drawn, then restored,
            // so the stored color comes out unchanged.
            boolean applyShadow = !this.annotation.fill.isActive() && this.annotation.fill.getStyle().type == 0 && !this.annotation.fill.getStyle().getColor().auto;
            float oldAlpha = this.annotation.fill.getStyle().getColor().alpha;
            if (hasShadow && applyShadow) {
              this.annotation.fill.getStyle().getColor().alpha = this.annotation.fill.getStyle().getColor().alpha - this.annotation.shadowAlphaOffset;
            }
            Buffer2 paint = Painters.buildShapeInContext(annotation.fill, path);
            context.drawShape(null, paint, path);
            if (hasShadow && applyShadow) {
              this.annotation.fill.getStyle().getColor().alpha = oldAlpha;
            }
          }
        }
        if (!annotation.line.isEnabled()) {
          // With forFill false, buildPath returns a path in every case, so strokePath always gets
          // a non-null path.
          Path2 path = buildPath(annotation, bounds, false);
          StrokeStyle style = ShapeBounds.createStyle(annotation.line);
          this.context.strokePath(style, path);
        }
        this.drawText();
        context.restoreState();
        return;
      }
      default:
        super.drawContent();
        return;
    }
  }

  /**
   * For kind 3 with runs, body text or wrap mode 1, the box is resized to the requested height
   * around the same vertical center. For example, y 100, height 40 and a request of 60 give diff
   * 10, so y becomes 90 and height 60, keeping the center at 120.
   */
  @Override
  public final Rect2 fitText(Rect2 bounds, int height) {
    switch (kind) {
      case 3:
        if (this.annotation.runs.size() != 0
                || this.annotation.body.getLength() != 0
                || this.annotation.wrapMode == 1) {
          float diff = ((float) height - bounds.height) / 2.0F;
          return new Rect2(bounds.x, bounds.y - diff, bounds.width, (float) height);
        }

        // Otherwise, negative sizes are clamped to 0.001 in place and the same Rect2 is returned,
        // so callers see the change on the object they passed.
        if (bounds.width < 0.0F) {
          bounds.width = 0.001F;
        }

        if (bounds.height < 0.0F) {
          bounds.height = 0.001F;
        }

        return bounds;
    }

    return super.fitText(bounds, height);
  }

  /**
   * Kind 3 recomputes stemWidth and the stem height (here called side) exactly as buildPath does,
   * so the two methods must change together.
   */
  @Override
  public final Rect2 getTextRect(Rect2 bounds) {
    switch (kind) {
      case 3:
        float perimeterX = this.annotation.getBounds().width;
        float perimeterY = this.annotation.getBounds().height;
        new Path2();
        float stemWidth;
        float side;
        float rightAdjust;
        if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
          stemWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, perimeterX, 100000.0F);
          rightAdjust = perimeterY > perimeterX ? perimeterY / perimeterX : 1.0F;
          side = 1.0F - androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) / (rightAdjust * 100000.0F);
        } else {
          stemWidth = 0.5F * perimeterX;
          rightAdjust = perimeterY > perimeterX ? perimeterY / perimeterX : 1.0F;
          side = 1.0F - 50000.0F / (rightAdjust * 100000.0F);
        }
        side = side * perimeterY;

        // Both cases where buildPath gives no stem, the T of lines and the triangle, yield an
        // empty rectangle here.
        if (stemWidth <= 0.0F && side == perimeterY || side <= 0.0F) {
          return Rect2.empty();
        }

        // Only mode 1 rewrites bounds; other modes keep the passed rectangle, apart from the
        // rotation below.
        if (this.annotation.flipMode == 1) {
          float left = this.left;
          float top = this.top;
          float handle = perimeterY - side + top;
          float inset = (perimeterX - stemWidth) / 2.0F;
          float stemLeft = inset + left;
          // rise is how far the head's slanted edge climbs between the left edge and stemLeft.
          // Worked case: W 100, H 200, stemWidth 50, side 150, origin 0 gives handle 50, inset 25,
          // stemLeft 25 and rise 25*50/50 = 25. The bounds become (25,25), sized 50 by 175.
          float rise = (stemLeft - left) * (handle - top) / (perimeterX / 2.0F + left - left);
          bounds.x = stemLeft;
          bounds.y = handle - rise;
          bounds.width = stemWidth + inset + left - stemLeft;
          bounds.height = perimeterY + top - handle + rise;
        }

        // Sideways text swaps width and height around the same center. For example, 80 by 20 at
        // (0,0) gives diff 30, a new origin of (30,-30) and a size of 20 by 80, with the center
        // still at (40,10).
        if (this.annotation.autoRotate && this.annotation.isSideways()) {
          float diff = Math.abs(bounds.width - bounds.height) / 2.0F;
          float oldWidth = bounds.width;
          float oldHeight = bounds.height;
          if (oldWidth > oldHeight) {
            bounds.x += diff;
            bounds.y -= diff;
          } else {
            bounds.x -= diff;
            bounds.y += diff;
          }

          bounds.width = oldHeight;
          bounds.height = oldWidth;
        }

        return bounds;
    }

    return super.getTextRect(bounds);
  }

  /**
   * Only kind 4 builds an outline; any other kind gets an empty Path2 rather than the inherited
   * path.
   */
  @Override
  public final Path2 createPath(Rect2 bounds) {
    switch (kind) {
      case 4: {
        float x = bounds.x;
        float y = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        float fMin = Math.min(width, height);
        float yC2 = 0.0F;
        float yC;
        float yC1;
        // Entries 0, 1 and 2 are each scaled against the smaller side. A raw entry 1 of exactly
        // 50000 sets yC1 to zero, and a raw entry 1 of 0 leaves yC2 at 0.
        if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
          float headSize = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 0, fMin, 100000.0F);
          yC = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 1, fMin, 100000.0F);
          yC1 = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target, 2, fMin, 100000.0F);
          if (androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(1)) == 50000.0F) {
            yC1 = 0.0F;
          }

          if (androidx.activity.n_2.f(((ArrayList) annotation.adjustments.target).get(1)) != 0.0F) {
            yC2 = headSize;
          }
        } else {
          // Defaults set all three values to a quarter of the smaller side.
          yC2 = fMin * 0.25F;
          yC1 = yC2;
          yC = yC1;
        }

        // Worked default for (0,0,100,200): fMin 100, yC=yC1=yC2=25, halfWidth 50, sliceWidth 25,
        // halfHead 12.5, notch 12.5 and w2 37.5.
        float halfWidth = width / 2.0F;
        float sliceWidth = halfWidth - yC;
        float halfHead = yC2 / 2.0F;
        float notch = yC - halfHead;
        float w2 = halfWidth - halfHead;
        FloatPoint[] points = new FloatPoint[17];
        switch (annotation.flipMode) {
          // Modes 2 and 3 put one tip at the bottom middle and two at the left and right edges
          // near the top. With the worked values these tips are (50,200), (0,25) and (100,25), and
          // the vertical bar runs between x 37.5 and 62.5.
          case 2:
          case 3: {
            float bottom = height + y;
            float base = bottom - yC1;
            points[0] = new FloatPoint(x + sliceWidth, base);
            points[1] = new FloatPoint(halfWidth + x, bottom);
            float right = width + x;
            points[2] = new FloatPoint(right - sliceWidth, base);
            float innerRight = right - w2;
            points[3] = new FloatPoint(innerRight, base);
            float barTop = y + notch;
            float barBottom = yC2 + barTop;
            points[4] = new FloatPoint(innerRight, barBottom);
            float rightPost = right - yC1;
            points[5] = new FloatPoint(rightPost, barBottom);
            float postEnd = 2.0F * yC + y;
            points[6] = new FloatPoint(rightPost, postEnd);
            float tipY = yC + y;
            points[7] = new FloatPoint(right, tipY);
            points[8] = new FloatPoint(rightPost, y);
            points[9] = new FloatPoint(rightPost, barTop);
            float leftPost = yC1 + x;
            points[10] = new FloatPoint(leftPost, barTop);
            points[11] = new FloatPoint(leftPost, y);
            points[12] = new FloatPoint(x, tipY);
            points[13] = new FloatPoint(leftPost, postEnd);
            float innerY = postEnd - notch;
            points[14] = new FloatPoint(leftPost, innerY);
            float innerLeft = x + w2;
            points[15] = new FloatPoint(innerLeft, innerY);
            points[16] = new FloatPoint(innerLeft, base);
            // The 17 points are passed to createFromArray in array order, which is the order in
            // which they trace the outline.
            return FileInfoJsonAdapter.createFromArray(points);
          }
          // Modes 1 and 4 mirror modes 2 and 3 top to bottom. With the worked values the tips are
          // (50,0), (0,175) and (100,175), and postEnd is 150 where the other branch had 50.
          case 1:
          case 4: {
            float stemTop = y + yC1;
            points[0] = new FloatPoint(x + sliceWidth, stemTop);
            points[1] = new FloatPoint(halfWidth + x, y);
            float right = width + x;
            points[2] = new FloatPoint(right - sliceWidth, stemTop);
            float innerRight = right - w2;
            points[3] = new FloatPoint(innerRight, stemTop);
            float bottom = y + height;
            float barBottom = bottom - notch;
            float headHeight = halfHead * 2.0F;
            float barTop = barBottom - headHeight;
            points[4] = new FloatPoint(innerRight, barTop);
            float rightPost = right - yC1;
            points[5] = new FloatPoint(rightPost, barTop);
            float postEnd = bottom - notch * 2.0F - headHeight;
            points[6] = new FloatPoint(rightPost, postEnd);
            float tipY = barBottom - halfHead;
            points[7] = new FloatPoint(right, tipY);
            points[8] = new FloatPoint(rightPost, bottom);
            points[9] = new FloatPoint(rightPost, barBottom);
            float leftPost = yC1 + x;
            points[10] = new FloatPoint(leftPost, barBottom);
            points[11] = new FloatPoint(leftPost, bottom);
            points[12] = new FloatPoint(x, tipY);
            points[13] = new FloatPoint(leftPost, postEnd);
            points[14] = new FloatPoint(leftPost, barTop);
            float innerLeft = x + w2;
            points[15] = new FloatPoint(innerLeft, barTop);
            points[16] = new FloatPoint(innerLeft, stemTop);
            return FileInfoJsonAdapter.createFromArray(points);
          }
          default:
            return FileInfoJsonAdapter.createFromArray(points);
        }
      }
      default: {
        return new Path2();
      }
    }

  }

  /**
   * Kind 3 moves the origin in by the left and top insets and shrinks each axis by both of its
   * insets, in place. For example, width 10 with insets 4 and 8 gives -2, which is clamped to
   * 0.001.
   */
  @Override
  public final Rect2 insetBounds(Rect2 bounds) {
    switch (kind) {
      case 3: {
        float x = bounds.x;
        double left = annotation.insets.left;
        bounds.x = x + (float) left;
        float newWidth = bounds.width -= (float) (left + annotation.insets.right);
        float y = bounds.y;
        double top = annotation.insets.top;
        bounds.y = y + (float) top;
        float newHeight = bounds.height -= (float) (top + annotation.insets.bottom);
        if (newWidth < 0.0F) {
          bounds.width = 0.001F;
        }
        if (newHeight < 0.0F) {
          bounds.height = 0.001F;
        }
        return bounds;
      }
      default: {
        // The value returned by super is discarded, and the caller gets back the same bounds
        // object it passed in.
        super.insetBounds(bounds);
        return bounds;
      }
    }
  }

}
