/*
 * Draws a rectangular box with a horizontal arrow attached; depending on the annotation's
 * orientation the arrow points right from the box or left from it. createPath sizes the shaft,
 * head and box from four adjustments or from defaults and outlines them all as one 11-point
 * polygon. It also stores a text area in bounds, which drawContent applies later, so createPath
 * must run first for the narrower area to take effect.
 */
package app.shape;

import androidx.activity.l_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import java.util.ArrayList;
import app.paint.Path2;

public final class ColumnShape extends AnnotationShape {
   /**
    * Text area. The constructor makes it cover the whole annotation; createPath resets it to the
    * given rect and, for orientations 1 and 2, narrows it to the box.
    */
   public Rect2 bounds = new Rect2();

   public ColumnShape(BaseDrawingContext context, float x, float y, AnnotationState state) {
      super(context, x, y, state);
      this.bounds = new Rect2(x, y, state.getBounds().width, state.getBounds().height);
   }

   @Override
   public final Path2 createPath(Rect2 rect) {
      this.bounds = new Rect2(rect.x, rect.y, rect.width, rect.height);
      float left = this.left;
      float top = this.top;
      float width = this.annotation.getBounds().width;
      float height = this.annotation.getBounds().height;
      float minSide = Math.min(width, height);
      Sink sink = this.annotation.adjustments;
      float shaftWidth;
      float headWidth;
      float headLength;
      float boxWidth;
      // Adjustments are used only if the sink exists and holds entries. The first three scale
      // against the shorter side and the fourth against the width.
      if (sink != null && ((ArrayList)sink.target).size() > 0) {
         shaftWidth = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 0, minSide, 100000.0F);
         headWidth = l_2.c((ArrayList)this.annotation.adjustments.target, 1, minSide, 100000.0F);
         headLength = l_2.c((ArrayList)this.annotation.adjustments.target, 2, minSide, 100000.0F);
         boxWidth = l_2.c((ArrayList)this.annotation.adjustments.target, 3, width, 100000.0F);
      } else {
         // Defaults for a 200 by 100 annotation: shaft width, head width and head length are all
         // 25, and the box width is about 129.2.
         shaftWidth = 0.25F * minSide;
         boxWidth = width * 0.64616F;
         headLength = shaftWidth;
         headWidth = headLength;
      }

      // Continuing the example: the head starts at x 175 and the middle is at 50. The head edges
      // are 25 from the top and bottom, and the shaft edges 37.5. So the head spans twice
      // headWidth vertically, while the shaft spans only shaftWidth.
      float headStart = width - headLength;
      float midY = height / 2.0F;
      float headInset = midY - headWidth;
      float shaftInset = midY - shaftWidth / 2.0F;
      Path2 path = new Path2();
      FloatPoint[] points = new FloatPoint[11];
      // Orientations other than 1 to 4 return an empty path and leave bounds as the copy of rect.
      switch (this.annotation.orientation) {
         case 1:
         case 2:
            // box on the left, arrow pointing right
            float boxRight = boxWidth + left;
            float shaftTop = top + shaftInset;
            float headX = headStart + left;
            float bottom = top + height;
            float shaftBottom = bottom - shaftInset;
            points[0] = new FloatPoint(left, top);
            points[1] = new FloatPoint(boxRight, top);
            points[2] = new FloatPoint(boxRight, shaftTop);
            points[3] = new FloatPoint(headX, shaftTop);
            points[4] = new FloatPoint(headX, top + headInset);
            points[5] = new FloatPoint(width + left, midY + top);
            points[6] = new FloatPoint(headX, bottom - headInset);
            points[7] = new FloatPoint(headX, shaftBottom);
            points[8] = new FloatPoint(boxRight, shaftBottom);
            points[9] = new FloatPoint(boxRight, bottom);
            points[10] = new FloatPoint(left, bottom);
            path.addPolygon(points);
            // The text area becomes the box alone: from left to boxRight over the full height.
            this.bounds = new Rect2(points[0], new Size3(points[1].x - points[0].x, height));
            break;
         case 3:
         case 4:
            // box on the right, arrow pointing left
            float right = width + left;
            float boxLeft = right - boxWidth;
            float lowerEdge = height + top;
            float lowerShaft = lowerEdge - shaftInset;
            float headEndX = headLength + left;
            float upperShaft = top + shaftInset;
            points[0] = new FloatPoint(boxLeft, top);
            points[1] = new FloatPoint(right, top);
            points[2] = new FloatPoint(right, lowerEdge);
            points[3] = new FloatPoint(boxLeft, lowerEdge);
            points[4] = new FloatPoint(boxLeft, lowerShaft);
            points[5] = new FloatPoint(headEndX, lowerShaft);
            points[6] = new FloatPoint(headEndX, lowerEdge - headInset);
            points[7] = new FloatPoint(left, midY + top);
            points[8] = new FloatPoint(headEndX, headInset + top);
            points[9] = new FloatPoint(headEndX, upperShaft);
            points[10] = new FloatPoint(boxLeft, upperShaft);
            // This branch leaves bounds as the copy of rect made at the start of createPath.
            path.addPolygon(points);
      }

      return path;
   }

   @Override
   public final void drawContent() {
      this.setTextArea(this.bounds);
   }
}
