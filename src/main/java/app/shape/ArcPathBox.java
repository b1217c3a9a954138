/*
 * Draws a shape's text inside a zigzag outline and builds that outline as a path of straight
 * segments. createPath sets arcRadius, and draw shrinks and recentres the text box by it, so draw
 * uses the full bounds until createPath has run and arcRadius is no longer 0.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.RectF2;
import app.chart.SeriesLayout;
import app.chart.geom.Rect2;
import app.chart.geom.Font;
import app.paint.Path2;

public final class ArcPathBox extends DrawingObjectShape {
   public float arcRadius = 0.0f;

   public ArcPathBox(BaseDrawingContext ctx, float x, float y, ShapeElement3 shape) {
      super(ctx, x, y, shape);
   }

   @Override
   public final void draw() {
      // The width and height lose the whole arcRadius while the origin later moves by half of it,
      // which keeps the box centred: 200x100 with arcRadius 20 becomes 180x80, shifted 10 right
      // and 10 down.
      Rect2 bounds = this.element.getBounds();
      bounds.width -= this.arcRadius;
      bounds.height -= this.arcRadius;
      if(!this.element.border.isActive()) {
         bounds.offset(-this.element.border.scale / 2.0f, -this.element.border.scale / 2.0f);
      }

      float textSize = this.element.fillPaint.getSize();
      Font font = GeometryUtils.DEFAULT_FONT;
      // A quarter of the font size is kept clear when the matching inset is zero: alignments 0 and
      // 8 trim it from the width, 7 and 9 move x right by it, and the other alignments leave the
      // box alone.
      float indent = textSize / 4.0f;
      ShapeElement3 element = this.element;
      switch(element.horizontalAlign) {
      case 0:
      case 8:
         if((int)element.insets.right == 0) {
            bounds.width -= indent;
         }
         break;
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
         if((int)element.insets.left == 0) {
            bounds.x += indent;
         }
      }

      bounds.x = this.arcRadius / 2.0f + (bounds.x + (float)this.element.insets.left);
      bounds.y = this.arcRadius / 2.0f + (bounds.y + (float)this.element.insets.top);

      int lineCount = this.element.fillPaint.getLineHeight();
      // A box shorter than one line grows to the line height around its old middle: height 10 with
      // line height 20 moves y up by 5 and sets height 20.
      if(bounds.height < (float)lineCount) {
         bounds = new Rect2(bounds.x, bounds.y - (lineCount - bounds.height) / 2.0f, bounds.width, (float)lineCount);
      }

      // Text that is exactly one newline draws nothing.
      if(!this.element.text.equals("\n")) {
         BaseDrawingContext context = this.context;
         ShapeElement3 target = this.element;
         GeometryUtils.drawText(context, target, bounds, target.text, target.lineSpacing, this.element.fillPaint, this.element.color, this.element.horizontalAlign, this.element.verticalAlign);
      }

   }

   @Override
   public final Path2 createPath(Rect2 bounds) {
      float xOrig = bounds.x;
      float yOrig = bounds.y;
      float width = bounds.width;
      float height = bounds.height;
      int arcSize = 24;
      float arcSep = 15.0f;
      float arcSepHalf = 7.5f;
      // arcRadius is (1 - f(value) / 10800) times half the height when an adjust value exists,
      // else a fixed fraction of half the height.
      if(((ArrayList) this.element.shapePath.source).size() > 0) {
         this.arcRadius = (1.0F - androidx.activity.n_2.f(((AdjustValue)((ArrayList) this.element.shapePath.source).get(0)).value) / 10800.0F) * (height / 2.0f);
      } else {
         this.arcRadius = height / 2.0f * 0.7708333F;
      }

      float innerHeight = android.support.v4.media.d_2.backward(bounds.height / 2.0F, this.arcRadius, 2.0F, height);
      // The inner size keeps the aspect ratio: width 200, height 100 and innerHeight 60 give
      // innerWidth 120.
      float innerWidth = innerHeight * width / height;
      Path2 pth = new Path2();
      FloatPoint[] pts = new FloatPoint[3];

      // Twenty-four steps of 15 degrees cover 360. pts[0] and pts[2] use the step's start and end
      // angles with the full width and height, pts[1] the half-step angle with the inner size;
      // coordinates are cut to int.
      for(int x = 0; x < arcSize; ++x) {
         int nextX = x + 1;
         pts[0] = new FloatPoint((int)(androidx.activity.result.d_2.b(Math.cos(SeriesLayout.toRadians((double)((float)x * arcSep))), (double)width, 2.0D, (double)(xOrig + width / 2.0F))), (int)(androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians((double)((float)x * arcSep))), (double)height, 2.0D, (double)(yOrig + height / 2.0F))));
         pts[1] = new FloatPoint((int)(androidx.activity.result.d_2.b(Math.cos(SeriesLayout.toRadians((double)((float)x * arcSep + arcSepHalf))), (double)innerWidth, 2.0D, (double)(xOrig + width / 2.0F))), (int)(androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians((double)((float)x * arcSep + arcSepHalf))), (double)innerHeight, 2.0D, (double)(yOrig + height / 2.0F))));
         pts[2] = new FloatPoint((int)((double)width / 2.0D * Math.cos(SeriesLayout.toRadians((double)((float)nextX * arcSep))) + (double)(xOrig + width / 2.0F)), (int)(androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians((double)((float)nextX * arcSep))), (double)height, 2.0D, (double)(yOrig + height / 2.0F))));
         pth.addSegment(pts[0], pts[1]);
         pth.addSegment(pts[1], pts[2]);
      }

      return pth;
   }
}
