/*
 * Annotation shape whose integer type chooses how it renders. Type 0 tessellates a fixed outline
 * into its box for stroking. Type 1 paints a face: an ellipse, two darkened eyes and a mouth whose
 * bend can come from the first adjust value. Type 2 outlines a twelve-corner polygon and shrinks
 * the text area to match. Type 3 outlines a seven-pointed star. Other types fall back to the
 * AnnotationShape behaviour; the drawing branches save the inherited context, draw the text and
 * then restore it.
 */
package app.shape;

import app.math.AdjustMath;
import angle.AngleUtil;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;
import app.chart.math.PolarMath;
import app.pdf.StrokeStyle;

public final class PolygonShape extends AnnotationShape {
   /**
    * Selects the variant: 0 and 1 are drawn in drawContent, 2 and 3 supply outlines in createPath,
    * and any other value falls back to the superclass or to an empty path.
    */
   public final int type;

   /**
    * Tessellates one fixed outline, with empty line and fill style lists, into the given box;
    * prepare(0) runs on the geometry before tessellate, and callers check the array length before
    * drawing.
    */
   public static Path2[] buildPaths(Rect2 box) {
      Adjustment[] lineStyles = new Adjustment[0];
      PathCommand[] fillStyles = new PathCommand[0];
      KeyBlock path = new KeyBlock(new byte[] {1, 2, 2}, new long[] {-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L}, 0L, 0L);
      KeyBlock[] paths = new KeyBlock[] {path};
      ValueTable commands = new ValueTable();
      ValueTable styleIndices = new ValueTable();
      ShapeGeometry tess = new ShapeGeometry(lineStyles, fillStyles, paths, commands, styleIndices);
      tess.prepare(0);
      return tess.tessellate(box.x, box.y, box.width, box.height);
   }

   @Override
   public final void drawContent() {
      switch (this.type) {
         case 0: {
            AnnotationState annotation = this.annotation;
            float x1;
            float y1;
            // With neither an own nor a parent position, the box origin is the negated parent
            // viewport corner, e.g. parent bounds at (40, 20) give a box starting at (-40, -20);
            // otherwise the shape's own left and top are used.
            if (!annotation.hasOwnPosition && !annotation.hasParentPosition) {
               Rect2 viewport = annotation.parentBounds;
               x1 = -viewport.x;
               y1 = -viewport.y;
            } else {
               x1 = this.left;
               y1 = this.top;
            }

            float w1 = annotation.getBounds().width;
            float h1 = this.annotation.getBounds().height;
            Rect2 b = new Rect2(x1, y1, w1, h1);
            Path2[] eclipsePaths = buildPaths(b);
            int n = eclipsePaths.length;
            // Saving state, drawing the text and restoring happen only when tessellation produced
            // at least one path, so an empty result draws nothing, not even the text.
            if (n > 0) {
               context.saveState();
               // One stroke style is built before the loop and reused for every path.
               StrokeStyle st = ShapeBounds.createStyle(this.annotation.line);

               for(int i = 0; i < n; ++i) {
                  if (!this.annotation.line.isEnabled()) {
                     context.strokePath(st, eclipsePaths[i]);
                  }
               }

               this.drawText();
               context.restoreState();
            }
            break;
         }
         case 1: {
            // State saved here is restored after the text at the end of this case.
            context.saveState();
            float xc = this.left;
            float yc = this.top;
            float ws = this.annotation.getBounds().width;
            float hs = this.annotation.getBounds().height;
            // This outline only shapes the face fill buffer; the face itself is drawn as an
            // ellipse over the shape's box.
            Path2 eclipsePath = new Path2();
            eclipsePath.lineTo(xc, yc);
            eclipsePath.moveTo(xc + ws, yc);
            eclipsePath.moveTo(xc + ws, yc + hs);
            eclipsePath.moveTo(xc, yc + hs);
            eclipsePath.closePath();
            Buffer2 faceFill = Painters.buildShapeInContext(this.annotation.fill, eclipsePath);
            StrokeStyle strStrokeStyle = ShapeBounds.createStyle(this.annotation.line);
            // The fill is drawn first and the outline second, so the stroke lies on top of the
            // face.
            context.drawEllipse(null, faceFill, xc, yc, ws, hs);
            context.drawEllipse(strStrokeStyle, null, xc, yc, ws, hs);
            // The eyes use a darkened version of the face fill.
            Buffer2 darkFill = Painters.applyShapeTransform(faceFill, new DarkenFilter());
            // eyes
            context.fillEllipseAt(darkFill, androidx.appcompat.widget.a_2.a(this.annotation.getBounds().width, 0.3F, this.annotation.offsetX, 0.0F), androidx.appcompat.widget.a_2.a(this.annotation.getBounds().height, 0.3F, this.annotation.offsetY, 0.0F), this.annotation.getBounds().width * 0.1F, this.annotation.getBounds().height * 0.1F);
            context.strokeEllipseBox(strStrokeStyle, androidx.appcompat.widget.a_2.a(this.annotation.getBounds().width, 0.3F, this.annotation.offsetX, 0.0F), androidx.appcompat.widget.a_2.a(this.annotation.getBounds().height, 0.3F, this.annotation.offsetY, 0.0F), this.annotation.getBounds().width * 0.1F, this.annotation.getBounds().height * 0.1F);
            // The second eye repeats the first with 0.6 in place of 0.3 for the horizontal
            // argument; each eye is 10% of the bounds wide and high, filled and then stroked.
            context.fillEllipseAt(darkFill, androidx.appcompat.widget.a_2.a(this.annotation.getBounds().width, 0.6F, this.annotation.offsetX, 0.0F), androidx.appcompat.widget.a_2.a(this.annotation.getBounds().height, 0.3F, this.annotation.offsetY, 0.0F), this.annotation.getBounds().width * 0.1F, this.annotation.getBounds().height * 0.1F);
            context.strokeEllipseBox(strStrokeStyle, androidx.appcompat.widget.a_2.a(this.annotation.getBounds().width, 0.6F, this.annotation.offsetX, 0.0F), androidx.appcompat.widget.a_2.a(this.annotation.getBounds().height, 0.3F, this.annotation.offsetY, 0.0F), this.annotation.getBounds().width * 0.1F, this.annotation.getBounds().height * 0.1F);
            // The mouth starts at 2/9 of the width and spans 5/9 of it, at 7/10 of the height in a
            // band one tenth of the height tall; e.g. width 90 and height 100 give xc 20, yc 70,
            // x2 50 and y2 10.
            xc = this.annotation.getBounds().width * 2.0F / 9.0F;
            yc = this.annotation.getBounds().height * 7.0F / 10.0F;
            float x2 = this.annotation.getBounds().width * 5.0F / 9.0F;
            float y2 = this.annotation.getBounds().height * 1.0F / 10.0F;
            float y4;
            // With adjust values, the first one (index 0) is passed together with y2 to set the
            // bend; without them the bend is half of y2, e.g. 5 for y2 = 10.
            if (this.annotation.adjustments != null && ((ArrayList)this.annotation.adjustments.target).size() > 0) {
               y4 = AdjustMath.scaleAdjust((ArrayList)this.annotation.adjustments.target, 0, 10000.0F, y2);
            } else {
               y4 = y2 * 0.5F;
            }

            float o = Math.abs(y4);
            float angle = 0.0F;
            float radius = 0.0F;
            // A zero bend leaves radius and angle at 0, which avoids a division by zero, and leads
            // to the straight-line branch.
            if (o != 0.0F) {
               // radius of the circle whose arc spans the mouth width with a sagitta of twice the curvature
               radius = (x2 * x2 + o * 16.0F * o) / 16.0F / o;
               // Worked example: x2 = 50 and o = 5 give a radius of (2500 + 400) / 80 = 36.25 and
               // a half-angle of asin(25 / 36.25) ≈ 43.6 degrees, so the arc sweeps about 87
               // degrees.
               angle = androidx.activity.n_2.f(Math.asin(x2 / 2.0F / radius) * 180.0D / Math.PI);
            }

            // mouth: an arc bending one way or the other, or a straight line when flat
            if (y4 < 0.0F) {
               // A negative bend centres the arc on 270 degrees, sweeping from 270 - angle through
               // twice the angle, with the circle's box offset by the bend depth o.
               context.drawArc(strStrokeStyle, x2 / 2.0F + xc - radius + 0.0F + this.annotation.offsetX, y2 / 2.0F + yc - o + 0.0F + this.annotation.offsetY, radius * 2.0F, radius * 2.0F, 270.0F - angle, angle * 2.0F);
            } else if (!(y4 > 0.0F)) {
               float lineY = androidx.recyclerview.widget.d_2.b(y2, 2.0F, yc, 0.0F) + this.annotation.offsetY;
               context.drawLine(strStrokeStyle, xc + 0.0F + this.annotation.offsetX, lineY, xc + x2 + 0.0F + this.annotation.offsetX, lineY);
            } else {
               // A positive bend centres the arc on 90 degrees instead, and the box is shifted up
               // by its full diameter.
               float arcX = x2 / 2.0F + xc - radius + 0.0F + this.annotation.offsetX;
               float arcY = androidx.recyclerview.widget.d_2.b(y2, 2.0F, yc, o) - radius * 2.0F + 0.0F + this.annotation.offsetY;
               context.drawArc(strStrokeStyle, arcX, arcY, radius * 2.0F, radius * 2.0F, 90.0F - angle, angle * 2.0F);
            }

            this.drawText();
            context.restoreState();
            break;
         }
         default:
            super.drawContent();
            break;
      }

   }

   @Override
   public final Path2 createPath(Rect2 bounds) {
      Path2 result;
      switch (this.type) {
         // The corners are placed from this.left and this.top rather than from bounds.x and
         // bounds.y, while the size comes from bounds.
         case 2: {
            float width = bounds.width;
            float height = bounds.height;
            Path2 path = new Path2();
            float left = this.left;
            float top = this.top;
            // Twelve corners cut at 14%, 37%, 63% and 86% of each side; the 14% cut matches the
            // inset applied in getTextRect().
            FloatPoint[] points = new FloatPoint[]{new FloatPoint(left + width * 0.37F, top), new FloatPoint(left + width * 0.63F, top), new FloatPoint(left + width * 0.86F, top + height * 0.14F), new FloatPoint(left + width, top + height * 0.37F), new FloatPoint(left + width, top + height * 0.63F), new FloatPoint(left + width * 0.86F, top + height * 0.86F), new FloatPoint(left + width * 0.63F, top + height), new FloatPoint(left + width * 0.37F, top + height), new FloatPoint(left + width * 0.14F, top + height * 0.86F), new FloatPoint(left, top + height * 0.63F), new FloatPoint(left, top + height * 0.37F), new FloatPoint(left + width * 0.14F, top + height * 0.14F)};
            // Each segment joins consecutive corners, and the last one returns to the first before
            // close().
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[7]);
            path.addLine(points[7], points[8]);
            path.addLine(points[8], points[9]);
            path.addLine(points[9], points[10]);
            path.addLine(points[10], points[11]);
            path.addLine(points[11], points[0]);
            path.close();
            result = path;
            break;
         }
         case 3: {
            float x0 = bounds.x;
            float y0 = bounds.y;
            float width = bounds.width;
            float height = bounds.height;
            Sink adjustValues = this.annotation.adjustments;
            float adjust;
            // Both arms of the size choice give bounds.height: for a wide box the minimum is the
            // height, and otherwise the maximum is. The default adjust is therefore height *
            // 0.35591, e.g. 35.591 for a height of 100.
            if (adjustValues != null && ((ArrayList)adjustValues.target).size() > 0) {
               adjust = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 0, width > height ? Math.min(width, height) : Math.max(width, height), 100000.0F);
            } else {
               adjust = (width > height ? Math.min(width, height) : Math.max(width, height)) * 35591.0F / 100000.0F;
            }

            // Worked example for a 100 by 100 box: sin(64.2857 degrees) ≈ 0.901 gives a starHeight
            // of about 105.21, and cos(12.857 degrees) ≈ 0.975 gives a starWidth of about 102.57.
            float starHeight = (float)(height * 2.0F / (Math.sin(AngleUtil.toRadians(64.28571428571429D)) + 1.0D));
            float starWidth = (float)(width / Math.cos(AngleUtil.toRadians(12.857142857142858D)));
            // The inner ring loses twice the gap between half the box height and adjust, giving
            // 105.21 - 2 * (50 - 35.591) ≈ 76.39 in the example; innerWidth keeps the star's
            // aspect ratio.
            float innerHeight = starHeight - (bounds.height / 2.0F - adjust) * 2.0F;
            float innerWidth = innerHeight * starWidth / starHeight;
            double widthD = starWidth;
            double heightD = starHeight;
            // Shifting left by (1 - cos) * starWidth / 2 makes left + starWidth / 2 equal x0 +
            // width / 2, so the star is centred on the box horizontally.
            float left = (float)((double)x0 - (1.0D - Math.cos(AngleUtil.toRadians(12.857142857142858D))) * widthD / 2.0D);
            Path2 path = new Path2();
            // The array is reused on each pass: index 0 holds the outer point, 1 the inner vertex
            // and 2 the next outer point.
            FloatPoint[] points = new FloatPoint[3];

            // seven points, each joined through an inner vertex to the next one
            int i = 0;
            while (i < 7) {
               double centerX = starWidth / 2.0F + left;
               // Integer division rounds the step down, e.g. i = 1 gives 51 and i = 2 gives 102;
               // outer points sit 12 degrees before that angle and inner vertices 12 degrees after
               // it.
               int baseAngle = i * 360 / 7;
               double outerAngle = baseAngle - 12;
               // Each coordinate is cast to int, so every vertex lands on a whole unit.
               float x1 = (int)PolarMath.project(outerAngle, widthD, 2.0D, centerX);
               double centerY = starHeight / 2.0F + y0;
               float y1 = (int)android.support.v4.media.d_2.a(Math.sin(AngleUtil.toRadians(outerAngle)), heightD, 2.0D, centerY);
               points[0] = new FloatPoint(x1, y1);
               // i advances before nextAngle is computed, so that angle belongs to the following
               // point.
               i++;
               double nextAngle = PolarMath.stepAngle(i, 360, 7, -12);
               float x2 = (int)PolarMath.project(nextAngle, widthD, 2.0D, centerX);
               // Subtracting the sine term means a positive sine gives a y smaller than centerY.
               float y2 = (int)(centerY - Math.sin(AngleUtil.toRadians(nextAngle)) * heightD / 2.0D);
               points[2] = new FloatPoint(x2, y2);
               double innerAngle = baseAngle + 12;
               float x3 = (int)androidx.activity.result.d_2.b(Math.cos(AngleUtil.toRadians(innerAngle)), innerWidth, 2.0D, centerX);
               float y3 = (int)android.support.v4.media.d_2.a(Math.sin(AngleUtil.toRadians(innerAngle)), innerHeight, 2.0D, centerY);
               points[1] = new FloatPoint(x3, y3);
               // Each pass adds two segments, outer to inner to the next outer point, making
               // fourteen over the seven passes; the path is returned without close().
               path.addLine(points[0], points[1]);
               path.addLine(points[1], points[2]);
            }

            result = path;
            break;
         }
         default:
            // Any other type yields an empty path.
            result = new Path2();
      }

      return result;
   }

   @Override
   public final Rect2 getTextRect(Rect2 r) {
      switch (this.type) {
         case 2:
            // Type 2 insets each side by 14% and then falls through, with no break, to the
            // superclass; e.g. a rect 100 wide moves x by 14 and ends up 72 wide.
            float dx = r.width * 0.14F;
            float dy = r.height * 0.14F;
            r.x += dx;
            r.y += dy;
            r.width -= 2.0F * dx;
            r.height -= 2.0F * dy;
         default:
            return super.getTextRect(r);
      }
   }

   /**
    * The type is fixed at construction, and it chooses the branch of every switch in this class.
    */
   public PolygonShape(BaseDrawingContext drawingContext, float x, float y, AnnotationState state, int type) {
      super(drawingContext, x, y, state);
      this.type = type;
   }

   /** As buildPaths(box): this outline has no adjust values, so the state adds nothing. */
   public static Path2[] buildPaths(AnnotationState state, Rect2 box) {
      return buildPaths(box);
   }
}
