/*
 * Outlines a star-like shape in one of two forms. Variant 0 is a fixed 24-point jagged outline
 * scaled into the rect, with its text box taken from four of those points. Other variants build a
 * ten-pointed star whose inner radius comes from the first adjustment or a default. createPath
 * stores the text area in bounds; getTextRect returns it for variant 0 and drawContent applies it
 * for variant 1.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.result.d_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class StarOutlineShape extends AnnotationShape {
   public Rect2 bounds = Rect2.empty();
   public final int variant;

   public StarOutlineShape(BaseDrawingContext context, float x, float y, AnnotationState state, int variant) {
      super(context, x, y, state);
      this.variant = variant;
      // Variant 1 keeps an empty bounds until createPath fills it in; the other variants start
      // with the whole annotation box.
      if (variant != 1) {
         this.bounds = new Rect2();
         this.bounds = new Rect2(x, y, state.getBounds().width, state.getBounds().height);
      }
   }

   @Override
   public final Path2 createPath(Rect2 rect) {
      float left = rect.x;
      float top = rect.y;
      float width = rect.width;
      float height = rect.height;
      FloatPoint[] points;
      Path2 path;
      switch (this.variant) {
         case 0:
            points = new FloatPoint[]{new FloatPoint(width * 0.015F + left, 0.105F * height + top), new FloatPoint(width * 0.3369F + left, 0.2916F * height + top), new FloatPoint(width * 0.3841F + left, 0.105F * height + top), new FloatPoint(width * 0.5F + left, 0.2682F * height + top), new FloatPoint(width * 0.6717F + left, height * 0.0F + top), new FloatPoint(width * 0.6545F + left, 0.2478F * height + top), new FloatPoint(width * 0.8519F + left, 0.207F * height + top), new FloatPoint(width * 0.7725F + left, 0.3382F * height + top), new FloatPoint(width * 0.9742F + left, 0.3761F * height + top), new FloatPoint(width * 0.8155F + left, 0.484F * height + top), new FloatPoint(width * 1.0F + left, 0.6152F * height + top), new FloatPoint(0.779F * width + left, 0.6006F * height + top), new FloatPoint(width * 0.8412F + left, 0.8367F * height + top), new FloatPoint(width * 0.6502F + left, 0.6706F * height + top), new FloatPoint(width * 0.6137F + left, 0.9155F * height + top), new FloatPoint(0.4871F * width + left, 0.691F * height + top), new FloatPoint(width * 0.3927F + left, 1.0F * height + top), new FloatPoint(0.3562F * width + left, 0.7201F * height + top), new FloatPoint(0.221F * width + left, 0.8192F * height + top), new FloatPoint(width * 0.2618F + left, 0.6443F * height + top), new FloatPoint(width * 0.0064F + left, 0.6764F * height + top), new FloatPoint(width * 0.1695F + left, 0.5481F * height + top), new FloatPoint(width * 0.0F + left, 0.3994F * height + top), new FloatPoint(width * 0.2124F + left, 0.3557F * height + top)};
            path = FileInfoJsonAdapter.createFromArray(points);
            // The text box spans from vertex 23 across to vertex 7, and from vertex 1 down to
            // vertex 19, so it stays inside the jagged edge.
            this.bounds = new Rect2(points[23].x, points[1].y, points[7].x - points[23].x, points[19].y - points[1].y);
            return path;
         default:
            Sink sink = this.annotation.adjustments;
            float side;
            float adjust;
            if (sink != null && ((ArrayList)sink.target).size() > 0) {
               // Both branches give the height: 300 by 200 takes the minimum, 200, and 200 by 300
               // takes the maximum, 300.
               if (width > height) {
                  side = Math.min(width, height);
               } else {
                  side = Math.max(width, height);
               }

               adjust = l_2.c((ArrayList)this.annotation.adjustments.target, 0, side, 100000.0F);
            } else {
               if (width > height) {
                  side = Math.min(width, height);
               } else {
                  side = Math.max(width, height);
               }

               // The default adjust is 42533/100000 of side, about 85.07 for a height of 200.
               adjust = side * 42533.0F / 100000.0F;
            }

            // The tips lie on an ellipse widened by 1/cos 18 degrees, about 105.15 for a width of
            // 100. The tips at 18 and 162 degrees therefore land exactly on the rect's left and
            // right sides.
            float outerWidth = (float)(width / Math.cos(Math.toRadians(18.0D)));
            // Since rect.height equals height, this works out to twice adjust: 170.13 in the
            // example. innerWidth keeps the outer ellipse's proportions.
            float innerHeight = height - (rect.height / 2.0F - adjust) * 2.0F;
            float innerWidth = innerHeight * outerWidth / height;
            // Shifts the widened ellipse so its centre, originX plus half of outerWidth, equals
            // left plus half of width.
            float originX = (float)(left - (1.0D - Math.cos(Math.toRadians(18.0D))) * (double)outerWidth / 2.0D);
            FloatPoint[] segment = new FloatPoint[3];
            FloatPoint[] corners = new FloatPoint[3];
            path = new Path2();

            // ten outer tips, each joined to the next through an inner vertex
            for (int step = 0; step < 10; ++step) {
               segment[0] = new FloatPoint((int)FileInfoJsonAdapter.cosScaleAdd((double)(step * 36 + 18), (double)outerWidth, 2.0D, (double)(outerWidth / 2.0F + originX)), (int)d_2.b(-Math.sin(Math.toRadians((double)(step * 36 + 18))), (double)height, 2.0D, (double)(height / 2.0F + top)));
               segment[2] = new FloatPoint((int)FileInfoJsonAdapter.cosScaleAdd((double)((step + 1) * 36 + 18), (double)outerWidth, 2.0D, (double)(outerWidth / 2.0F + originX)), (int)d_2.b(-Math.sin(Math.toRadians((double)((step + 1) * 36 + 18))), (double)height, 2.0D, (double)(height / 2.0F + top)));
               segment[1] = new FloatPoint((int)d_2.b(Math.cos(Math.toRadians((double)(step * 36 + 36))), (double)innerWidth, 2.0D, (double)(outerWidth / 2.0F + originX)), (int)d_2.b(-Math.sin(Math.toRadians((double)(step * 36 + 36))), (double)innerHeight, 2.0D, (double)(height / 2.0F + top)));
               path.addLine(segment[0], segment[1]);
               path.addLine(segment[1], segment[2]);
               // The inner vertices at 36, 144 and 216 degrees are kept for the text box. With y
               // taken from minus the sine, the first two lie upper right and upper left, and the
               // third lower left.
               if (step == 0) {
                  corners[0] = new FloatPoint(segment[1].x, segment[1].y);
               } else if (step == 3) {
                  corners[1] = new FloatPoint(segment[1].x, segment[1].y);
               } else if (step == 5) {
                  corners[2] = new FloatPoint(segment[1].x, segment[1].y);
               }
            }

            // The box spans from the upper-left inner vertex across to the upper-right one, and
            // down to the lower-left one.
            this.bounds.x = corners[1].x;
            this.bounds.y = corners[1].y;
            this.bounds.width = corners[0].x - corners[1].x;
            this.bounds.height = corners[2].y - corners[1].y;
            return path;
      }
   }

   @Override
   public final Rect2 getTextRect(Rect2 rect) {
      switch (this.variant) {
         case 0:
            return this.bounds;
         default:
            return super.getTextRect(rect);
      }
   }

   @Override
   public final void drawContent() {
      switch (this.variant) {
         case 1:
            this.setTextArea(this.bounds);
            break;
         default:
            super.drawContent();
      }

   }
}
