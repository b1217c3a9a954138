/*
 * Draws an annotation as three stacked pages: a front rectangle with a wavy bottom edge, and two
 * L-shaped edges of pages set behind it, each offset one margin up and to the right. drawContent
 * first derives the margins from the annotation bounds. It then traces the same three outlines
 * twice: once filled into a buffer built from the annotation fill, once stroked with a style from
 * the annotation line. setTextArea uses the margins stored by drawContent to keep the text inside
 * the front page, so both margins stay zero until drawContent has run.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class FramedShape extends AnnotationShape {
  
  public float marginX = 0.0f;
  public float marginY = 0.0f;
    
  @Override
  public final void drawContent() {
    // The margins are 7.4% of the width and 9.2% of the height; a 100 x 50 bound gives marginX 7.4
    // and marginY 4.6.
    marginX = 0.074f * annotation.getBounds().width;
    marginY = 0.092f * annotation.getBounds().height;
    
    context.saveState();
    
    float x = left;
    // The front page starts two vertical margins below the top and loses two margins in each
    // direction. With the 100 x 50 example it is 85.2 x 40.8, with its top at top + 9.2.
    float y = top + 2 * marginY;
    float width = annotation.getBounds().width - 2 * marginX;
    float height = annotation.getBounds().height - (2 * marginY);

    StrokeStyle style = ShapeBounds.createStyle(annotation.line);
    
    Path2 path = new Path2();
    path.moveTo(x, y);
    path.lineTo(x + width, y);
    path.lineTo(x + width, y + height);
    path.lineTo(x, y + height);
    path.closePath();
    
    Buffer2 buffer = Painters.buildShapeInContext(annotation.fill, path);
    
    if (!annotation.fill.isActive()) {
      path = new Path2();
      // The right edge stops at 80% of the height and the left edge at 93%. The curve between them
      // has control points at mid-width, at 80% and 113% of the height, which makes the wavy
      // bottom.
      FloatPoint[] points = new FloatPoint[] {
        new FloatPoint(x, y),
        new FloatPoint(x + width, y),
        new FloatPoint(x + width, y + 0.8f * height),
        new FloatPoint(x, y + 0.93f * height)
      };
      float controlX = x + width / 2;
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addCurve(
          points[2].x,
          points[2].y,
          controlX,
          y + 0.8f * height,
          controlX,
          y + 1.13f * height,
          points[3].x,
          points[3].y);
      path.addLine(points[3], points[0]);
      path.close();
      context.drawShape(null, buffer, path);

      // Middle page edge: a strip along the top between one and two margins below top, joined to a
      // strip down the right side as far as 66% of annotation.height, one margin lower than the
      // back page.
      path = new Path2();
      path.addPolygon(new FloatPoint[] {
          new FloatPoint(x + marginX, top + 2 * marginY),
          new FloatPoint(x + marginX, top + marginY),
          new FloatPoint(x + annotation.width - marginX, top + marginY),
          new FloatPoint(x + annotation.width - marginX, 
            top + marginY + .66f * annotation.height),
          new FloatPoint(x + annotation.width - 2 * marginX, 
              top + marginY + .66f * annotation.height),
          new FloatPoint(x + annotation.width - 2 * marginX, 
              top + 2 * marginY) });
      context.drawShape(null, buffer, path);

      // Back page edge: the same L shape moved one margin further up and to the right, reaching
      // the top and the full annotation.width.
      path = new Path2();
      path.addPolygon(new FloatPoint[] {
          new FloatPoint(x + 2 * marginX, top + marginY),
          new FloatPoint(x + 2 * marginX, top),
          new FloatPoint(x + annotation.width, top),
          new FloatPoint(x + annotation.width, 
              top + .66f * annotation.height),
          new FloatPoint(x + annotation.width - marginX, 
              top + .66f * annotation.height),
          new FloatPoint(x + annotation.width - marginX, 
              top + marginY) });
      context.drawShape(null, buffer, path);
    }

    // Repeats the three outlines from the fill block, but strokes them with the style made from
    // annotation.line.
    if (!annotation.line.isEnabled()) {
      path = new Path2();
      FloatPoint[] points = new FloatPoint[] {
        new FloatPoint(x, y),
        new FloatPoint(x + width, y),
        new FloatPoint(x + width, y + 0.8f * height),
        new FloatPoint(x, y + 0.93f * height)
      };
      float controlX = x + width / 2;
      path.addLine(points[0], points[1]);
      path.addLine(points[1], points[2]);
      path.addCurve(
          points[2].x,
          points[2].y,
          controlX,
          y + 0.8f * height,
          controlX,
          y + 1.13f * height,
          points[3].x,
          points[3].y);
      path.addLine(points[3], points[0]);
      path.close();
      context.strokePath(style, path);

      path = new Path2();
      path.addPolygon(new FloatPoint[] {
          new FloatPoint(x + marginX, top + 2 * marginY),
          new FloatPoint(x + marginX, top + marginY),
          new FloatPoint(x + annotation.width - marginX, top + marginY),
          new FloatPoint(x + annotation.width - marginX, 
            top + marginY + .66f * annotation.height),
          new FloatPoint(x + annotation.width - 2 * marginX, 
              top + marginY + .66f * annotation.height),
          new FloatPoint(x + annotation.width - 2 * marginX, 
              top + 2 * marginY) });
      context.strokePath(style, path);

      path = new Path2();
      path.addPolygon(new FloatPoint[] {
          new FloatPoint(x + 2 * marginX, top + marginY),
          new FloatPoint(x + 2 * marginX, top),
          new FloatPoint(x + annotation.width, top),
          new FloatPoint(x + annotation.width, 
              top + .66f * annotation.height),
          new FloatPoint(x + annotation.width - marginX, 
              top + .66f * annotation.height),
          new FloatPoint(x + annotation.width - marginX, 
              top + marginY) });
      context.strokePath(style, path);
    }
    
    drawText();
    
    // Matches the saveState made before drawing.
    context.restoreState();
  }
  
  @Override
  public final void setTextArea(Rect2 bounds) {
    // Confines text to the front page: moved down two margins, two margins narrower, and 90% of
    // the height minus two margins. For a bound 50 high with marginY 4.6 that is 45 - 9.2 = 35.8,
    // which keeps the text above the wavy bottom.
    super.setTextArea(new Rect2(
        bounds.x,
        bounds.y + 2 * marginY,
        bounds.width - 2 * marginX,
        .9f * bounds.height - 2 * marginY));
  }
  
  public FramedShape(
         BaseDrawingContext graphics,
         float x,
         float y,
         AnnotationState element) {
    super(graphics, x, y, element);
  }
}
