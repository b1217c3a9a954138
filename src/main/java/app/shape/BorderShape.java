/*
 * Builds outlines for two kinds of shape. Variant 0 is a triangle pointing down, with its text in
 * the upper middle. Every other variant is a rectangle whose four corners are cut by inward
 * quarter arcs. The arc radius comes from the first adjust value scaled against the shorter side,
 * or is 13 percent of the height when there are no adjust values.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class BorderShape extends DrawingObjectShape {
   /**
    * Selects the outline in createPath and the text area in setTextArea: 0 gives the triangle and
    * any other value the cut-corner rectangle.
    */
   public final int variant;

   public BorderShape(BaseDrawingContext context, float x, float y, ShapeElement3 element, int variant) {
      super(context, x, y, element);
      this.variant = variant;
   }

   @Override
   public final Path2 createPath(Rect2 rect) {
      switch (this.variant) {
         case 0:
            float x = rect.x;
            float y = rect.y;
            float width = rect.width;
            float height = rect.height;
            // The apex is at the bottom centre: a rect at 0,0 of 100 by 50 gives the points 0,0,
            // 100,0 and 50,50.
            return FileInfoJsonAdapter.createFromArray(new FloatPoint[]{new FloatPoint(x, y), new FloatPoint(x + width, y), new FloatPoint(width / 2.0F + x, y + height)});
         default:
            Path2 path = new Path2();
            FloatPoint[] points = new FloatPoint[8];
            float radius;
            if (((ArrayList)this.element.shapePath.source).size() > 0) {
               float side = Math.min(rect.width, rect.height);
               radius = DrawingUtils.scaleToUnit(((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value, side, 21600.0F);
            } else {
               // For example, a height of 200 gives a radius of 26.
               radius = rect.height * 0.13F;
            }

            // A zero or negative radius gives a plain closed rectangle with no arcs.
            if (radius <= 0.0F) {
               path.addRect(rect);
               path.close();
               return path;
            } else {
               // straight edges joined by inward quarter arcs at each corner
               float diameter = radius * 2.0F;
               float offset = -radius;
               // This moves the caller's rect so its corner lies one radius up and left of the
               // shape's left and top, keeping its width and height. Each arc box is twice the
               // radius and placed at a corner of rect, so each arc is centred on a corner of the
               // shape.
               rect.x = this.left + offset;
               rect.y = offset + this.top;
               FloatPoint corner = rect.topLeft();
               float cornerX = corner.x;
               float cornerY = corner.y;
               points[0] = new FloatPoint(radius + this.left, this.top);
               points[1] = new FloatPoint(rect.width - radius + this.left, this.top);
               points[2] = new FloatPoint(rect.width + this.left, radius + this.top);
               points[3] = new FloatPoint(rect.width + this.left, rect.height - radius + this.top);
               points[4] = new FloatPoint(rect.width - radius + this.left, rect.height + this.top);
               points[5] = new FloatPoint(radius + this.left, rect.height + this.top);
               points[6] = new FloatPoint(this.left, rect.height - radius + this.top);
               points[7] = new FloatPoint(this.left, radius + this.top);
               path.addLine(points[6], points[7]);
               // Each arc has a negative 90-degree sweep and joins the end of one straight edge to
               // the start of the next: here from left, top plus radius to left plus radius, top.
               path.addArc(cornerX, cornerY, diameter, diameter, 90.0F, -90.0F);
               path.addLine(points[0], points[1]);
               path.addArc(rect.x + rect.width, cornerY, diameter, diameter, 180.0F, -90.0F);
               path.addLine(points[2], points[3]);
               path.addArc(rect.x + rect.width, rect.y + rect.height, diameter, diameter, 270.0F, -90.0F);
               path.addLine(points[4], points[5]);
               path.addArc(rect.x, rect.y + rect.height, diameter, diameter, 360.0F, -90.0F);
               path.addLine(points[6], points[7]);
               return path;
            }
      }
   }

   @Override
   public final void setTextArea(Rect2 rect) {
      switch (this.variant) {
         case 0:
            float x = rect.x;
            float quarterWidth = rect.width / 4.0F;
            float y = rect.y;
            // The triangle's text box starts a quarter of the width in and is half as wide and
            // half as tall: 0,0,100,50 gives 25,0,50,25.
            super.setTextArea(new Rect2(x + quarterWidth, y, rect.width / 2.0F, rect.height / 2.0F));
            break;
         default:
            super.setTextArea(rect);
      }

   }
}
