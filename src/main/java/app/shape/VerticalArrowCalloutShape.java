/*
 * Builds the outline of a callout: a rectangular text box with an arrow stem and head running
 * vertically from it. createPath takes stem width, head half-width, head length and box height
 * from four adjustments or from defaults. It places eleven points for a downward or upward arrow
 * and stores the box rectangle in bounds. drawContent passes bounds to setTextArea, so until
 * createPath runs the text area is the shape's full size set in the constructor.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class VerticalArrowCalloutShape extends AnnotationShape {
   /**
    * The text box area: the full shape from the constructor, then the box part after each
    * createPath.
    */
   public Rect2 bounds = new Rect2();

   public VerticalArrowCalloutShape(BaseDrawingContext context, float x, float y, AnnotationState state) {
      super(context, x, y, state);
      this.bounds = new Rect2(x, y, state.getBounds().width, state.getBounds().height);
   }

   @Override
   public final void drawContent() {
      this.setTextArea(this.bounds);
   }

   @Override
   public final Path2 createPath(Rect2 area) {
      float left = this.left;
      float top = this.top;
      float width = this.annotation.getBounds().width;
      float height = this.annotation.getBounds().height;
      float minSide = Math.min(width, height);
      float stemWidth;
      float headHalfWidth;
      float headLength;
      float boxHeight;
      if (this.annotation.adjustments != null && ((ArrayList)this.annotation.adjustments.target).size() > 0) {
         // Entries 0 to 2 are computed against the shorter side and entry 3 against the full
         // height.
         stemWidth = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 0, minSide, 100000.0F);
         headHalfWidth = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 1, minSide, 100000.0F);
         headLength = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 2, minSide, 100000.0F);
         boxHeight = androidx.activity.l_2.c((ArrayList)this.annotation.adjustments.target, 3, height, 100000.0F);
      } else {
         // For example, a 100 by 200 shape gives stem width, head half-width and head length 25,
         // and box height about 132.04.
         stemWidth = 0.25F * minSide;
         boxHeight = height * 0.66019F;
         headLength = stemWidth;
         headHalfWidth = stemWidth;
      }

      // With width 100 and the defaults above, halfWidth is 50, headInset 25 and stemInset 37.5,
      // so the stem runs from x 37.5 to 62.5.
      float headStart = height - headLength;
      float halfWidth = width / 2.0F;
      float headInset = halfWidth - headHalfWidth;
      float stemInset = halfWidth - stemWidth / 2.0F;
      FloatPoint[] points = new FloatPoint[11];
      Path2 path = new Path2();
      // Path types 1 and 4 point the arrow down, 2 and 3 point it up.
      switch(this.annotation.orientation) {
      case 1:
      case 4:
         // The box sits on top; points run down its left side, around the stem and the head tip at
         // the bottom centre, then up the right side.
         points[0] = new FloatPoint(left, top);
         points[1] = new FloatPoint(left, top + boxHeight);
         points[2] = new FloatPoint(left + stemInset, top + boxHeight);
         points[3] = new FloatPoint(left + stemInset, top + headStart);
         points[4] = new FloatPoint(left + headInset, top + headStart);
         points[5] = new FloatPoint(left + halfWidth, top + height);
         points[6] = new FloatPoint(left + width - headInset, top + headStart);
         points[7] = new FloatPoint(left + width - stemInset, top + headStart);
         points[8] = new FloatPoint(left + width - stemInset, top + boxHeight);
         points[9] = new FloatPoint(left + width, top + boxHeight);
         points[10] = new FloatPoint(left + width, top);
         break;
      case 2:
      case 3:
         // The box sits at the bottom, with the head tip at the top centre.
         points[0] = new FloatPoint(left, top + height - boxHeight);
         points[1] = new FloatPoint(left + stemInset, top + height - boxHeight);
         points[2] = new FloatPoint(left + stemInset, top + headLength);
         points[3] = new FloatPoint(left + headInset, top + headLength);
         points[4] = new FloatPoint(left + halfWidth, top);
         points[5] = new FloatPoint(left + width - headInset, top + headLength);
         points[6] = new FloatPoint(left + width - stemInset, top + headLength);
         points[7] = new FloatPoint(left + width - stemInset, top + height - boxHeight);
         points[8] = new FloatPoint(left + width, top + height - boxHeight);
         points[9] = new FloatPoint(left + width, top + height);
         points[10] = new FloatPoint(left, top + height);
      }

      // points[0] is the box's top-left in both orientations: the shape's top for a down arrow,
      // top+height-boxHeight for an up arrow.
      this.bounds = new Rect2(points[0].x, points[0].y, width, boxHeight);
      path.addPoints(points);
      return path;
   }
}
