/*
 * Builds the outline path for two shape kinds from a bounds rectangle. Kind 0 is a four-point
 * trapezoid whose wide edge sits at the top or bottom depending on element.arrowStyle, and its
 * text box is narrowed to the middle 60% of the width. Any other kind is a double-headed block
 * arrow. The arrow's head position and shaft thickness come from zero, one or two adjust values in
 * element.shapePath.source. Its points are placed from the shape's left and top and joined by
 * lines, and degenerate sizes fall back to open lines or a triangle.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class PathShape extends DrawingObjectShape {

   /**
    * 0 selects the trapezoid and any other value the arrow, in both createPath and setTextArea.
    */
   public final int kind;

   public PathShape(BaseDrawingContext drawingContext, float x, float y, ShapeElement3 element, int kind) {
      super(drawingContext, x, y, element);
      this.kind = kind;
   }

   @Override
   public final Path2 createPath(Rect2 bounds) {
      switch (this.kind) {
         case 0:
            switch (this.element.arrowStyle) {
               case 1:
               case 4:
                  // Styles 1 and 4 put the full width on top and inset the bottom edge 20% from
                  // each side. With x 0 and width 100, the top runs 0 to 100 and the bottom 20 to
                  // 80.
                  return FileInfoJsonAdapter.createFromArray(
                     new FloatPoint[]{
                        new FloatPoint(bounds.x, bounds.y),
                        new FloatPoint(bounds.x + bounds.width, bounds.y),
                        new FloatPoint(bounds.x + bounds.width * 0.8F, bounds.y + bounds.height),
                        new FloatPoint(bounds.x + bounds.width * 0.2F, bounds.y + bounds.height)
                     }
                  );
               case 2:
               case 3:
                  // Styles 2 and 3 do the reverse: a narrow top from 20% to 80% and a full-width
                  // bottom.
                  return FileInfoJsonAdapter.createFromArray(
                     new FloatPoint[]{
                        new FloatPoint(bounds.x + bounds.width * 0.2F, bounds.y),
                        new FloatPoint(bounds.x + bounds.width * 0.8F, bounds.y),
                        new FloatPoint(bounds.x + bounds.width, bounds.y + bounds.height),
                        new FloatPoint(bounds.x, bounds.y + bounds.height)
                     }
                  );
               default:
                  // Other directions set no points
                  return FileInfoJsonAdapter.createFromArray(new FloatPoint[4]);
            }
         default:
            // Ten slots cover the largest outline, the ten-point arrow. The fallback outlines use
            // three or four.
            FloatPoint[] points = new FloatPoint[10];
            Path2 path = new Path2();
            // headStart is the x distance from the left edge where the right head begins.
            // shaftHeight is the shaft's thickness.
            float headStart;
            float shaftHeight;
            // Adjust values are fractions of the shape size in units of 1/21600
            int adjustCount = ((ArrayList) this.element.shapePath.source).size();
            // With a single adjust value, id 327 means it sets headStart and the shaft keeps its
            // default. Any other id means it sets the shaft thickness instead and headStart keeps
            // its default.
            if (adjustCount == 1) {
               if (((AdjustValue)((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                  // If n_2.f yields 5400 and width is 200, headStart is 200 - 5400 / 21600 * 200 =
                  // 200 - 50 = 150.
                  headStart = bounds.width - n_2.f(((AdjustValue)((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F * bounds.width;
                  // The default shaft is the height minus twice 0.2336574 of it, about 0.533 of
                  // the height.
                  shaftHeight = bounds.height - bounds.height * 0.2336574F * 2.0F;
               } else {
                  // The default headStart is the fixed fraction 0.74703705 of the width.
                  headStart = bounds.width * 0.74703705F;
                  // A fraction of 0.25 on height 100 gives a shaft of 100 - 25 * 2 = 50.
                  shaftHeight = bounds.height - bounds.height * (n_2.f(((AdjustValue)((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F) * 2.0F;
               }
            } else if (adjustCount == 2) {
               // With two values, the first sets headStart and the second the shaft thickness, by
               // the same formulas as above.
               headStart = bounds.width - n_2.f(((AdjustValue)((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F * bounds.width;
               shaftHeight = bounds.height - bounds.height * (n_2.f(((AdjustValue)((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F) * 2.0F;
            } else {
               headStart = bounds.width * 0.74703705F;
               shaftHeight = bounds.height - bounds.height * 0.2336574F * 2.0F;
            }

            // When there is no shaft and headStart is the full width, there is no room for a body.
            // Only a horizontal line from the left midpoint to the right midpoint and a vertical
            // line down the right edge are drawn, and the path is left open.
            if (shaftHeight <= 0.0F && headStart == bounds.width) {
               points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0F);
               points[1] = new FloatPoint(this.left + bounds.width, this.top);
               points[2] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
               points[3] = new FloatPoint(this.left + bounds.width, this.top + bounds.height);
               path.addLine(points[0], points[2]);
               path.addLine(points[1], points[2]);
               path.addLine(points[2], points[3]);
               return path;
            }

            // Entered when the shaft or headStart is positive. Only both being zero or negative
            // skips to the triangle.
            if (!(shaftHeight <= 0.0F) || !(headStart <= 0.0F)) {
               // Styles 1 to 4 all place the same ten points.
               switch (this.element.arrowStyle) {
                  case 1:
                     // Points go from the left tip up to the left head's top at width - headStart,
                     // in to the shaft's top edge, along to headStart, out to the right head's top
                     // and on to the right tip, then back mirrored along the bottom. With width
                     // 200, headStart 150, height 100 and shaft 50, the heads meet the shaft at x
                     // 50 and 150, and the shaft edges lie at 25 and 75.
                     points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0F);
                     points[1] = new FloatPoint(this.left + (bounds.width - headStart), this.top);
                     points[2] = new FloatPoint(this.left + (bounds.width - headStart), this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[3] = new FloatPoint(this.left + headStart, this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[4] = new FloatPoint(this.left + headStart, this.top);
                     points[5] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
                     points[6] = new FloatPoint(this.left + headStart, this.top + bounds.height);
                     points[7] = new FloatPoint(this.left + headStart, (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[8] = new FloatPoint(this.left + (bounds.width - headStart), (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[9] = new FloatPoint(this.left + (bounds.width - headStart), this.top + bounds.height);
                     break;
                  case 2:
                     points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0F);
                     points[1] = new FloatPoint(this.left + (bounds.width - headStart), this.top);
                     points[2] = new FloatPoint(this.left + (bounds.width - headStart), this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[3] = new FloatPoint(this.left + headStart, this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[4] = new FloatPoint(this.left + headStart, this.top);
                     points[5] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
                     points[6] = new FloatPoint(this.left + headStart, this.top + bounds.height);
                     points[7] = new FloatPoint(this.left + headStart, (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[8] = new FloatPoint(this.left + (bounds.width - headStart), (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[9] = new FloatPoint(this.left + (bounds.width - headStart), this.top + bounds.height);
                     break;
                  case 3:
                     points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0F);
                     points[1] = new FloatPoint(this.left + (bounds.width - headStart), this.top);
                     points[2] = new FloatPoint(this.left + (bounds.width - headStart), this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[3] = new FloatPoint(this.left + headStart, this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[4] = new FloatPoint(this.left + headStart, this.top);
                     points[5] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
                     points[6] = new FloatPoint(this.left + headStart, this.top + bounds.height);
                     points[7] = new FloatPoint(this.left + headStart, (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[8] = new FloatPoint(this.left + (bounds.width - headStart), (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[9] = new FloatPoint(this.left + (bounds.width - headStart), this.top + bounds.height);
                     break;
                  case 4:
                     points[0] = new FloatPoint(this.left, this.top + bounds.height / 2.0F);
                     points[1] = new FloatPoint(this.left + (bounds.width - headStart), this.top);
                     points[2] = new FloatPoint(this.left + (bounds.width - headStart), this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[3] = new FloatPoint(this.left + headStart, this.top + (bounds.height - shaftHeight) / 2.0F);
                     points[4] = new FloatPoint(this.left + headStart, this.top);
                     points[5] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
                     points[6] = new FloatPoint(this.left + headStart, this.top + bounds.height);
                     points[7] = new FloatPoint(this.left + headStart, (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[8] = new FloatPoint(this.left + (bounds.width - headStart), (bounds.height - shaftHeight) / 2.0F + shaftHeight + this.top);
                     points[9] = new FloatPoint(this.left + (bounds.width - headStart), this.top + bounds.height);
               }

               // Ten edges, the last of them back to points[0], then close() seals the outline.
               path.addLine(points[0], points[1]);
               path.addLine(points[1], points[2]);
               path.addLine(points[2], points[3]);
               path.addLine(points[3], points[4]);
               path.addLine(points[4], points[5]);
               path.addLine(points[5], points[6]);
               path.addLine(points[6], points[7]);
               path.addLine(points[7], points[8]);
               path.addLine(points[8], points[9]);
               path.addLine(points[9], points[0]);
               path.close();
               return path;
            }

            // Both sizes are zero or negative: a triangle from the top-left and bottom-left
            // corners to the right midpoint. It is closed by its third line rather than by
            // close().
            points[0] = new FloatPoint(this.left, this.top);
            points[1] = new FloatPoint(this.left + bounds.width, this.top + bounds.height / 2.0F);
            points[2] = new FloatPoint(this.left, this.top + bounds.height);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
      }
   }

   @Override
   public final void setTextArea(Rect2 bounds) {
      switch (this.kind) {
         case 0:
            // The text box starts a fifth of the width in and spans 0.6 of it, matching the
            // trapezoid's narrow edge: width 100 gives x + 20 to x + 80.
            super.setTextArea(new Rect2(bounds.x + bounds.width / 5.0F, bounds.y, bounds.width * 0.6F, bounds.height));
            break;
         default:
            super.setTextArea(bounds);
      }
   }
}
