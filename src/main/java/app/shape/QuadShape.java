/*
 * Holds a four-corner path and draws it. The five-argument constructor builds the Path2 from the
 * corners and commands from IntParser.copyBytes(PATH_COMMANDS), setting the top bit of the last
 * command when closed. draw lets the shape's style draw the path when its phase is nonzero, then
 * strokes the four edges when the label is visible. dispose and finalize both go through
 * releaseResources.
 */
package app.shape;

import app.pdf.StrokeStyle;
import app.core.Disposable;
import app.parse.IntParser;
import app.chart.geom.FloatPoint;
import app.paint.Path2;

public final class QuadShape implements Disposable
{
  public static byte[] PATH_COMMANDS = { 0, 1, 1, -127 };
  public Path2 path;
  public boolean disposed;
  public static final QuadShape INSTANCE = new QuadShape();

  public final void draw(BaseDrawingContext context, ShapeNode shape, float scale)
  {
    // Nothing is drawn for a null shape, an empty path or a shape IntParser reports as not
    // available.
    if ((shape != null) && (this.path.size() != 0))
    {
      if (IntParser.isNotAvailable(shape))
        return;
      shape.initStyle();
      if (shape.styleData.phase != 0)
      {
        shape.initStyle();
        shape.styleData.draw(this.path, scale, this.path);
      }
      shape.initLabel();
      if (shape.label.isVisible())
      {
        FloatPoint[] points = this.path.points();
        // The fourth edge runs from point 3 back to point 0, so the outline is drawn closed; the
        // stroke is disposed even if a draw call throws.
        if (points.length >= 4)
        {
          shape.initLabel();
          StrokeStyle stroke = shape.label.setStroke(this.path);
          try
          {
            context.drawLine(stroke, points[0], points[1]);
            context.drawLine(stroke, points[1], points[2]);
            context.drawLine(stroke, points[2], points[3]);
            context.drawLine(stroke, points[3], points[0]);
          }
          finally
          {
            stroke.dispose();
          }
        }
      }
    }
  }

  public QuadShape()
  {
    this.path = new Path2();
    this.disposed = false;
  }

  public QuadShape(FloatPoint first, FloatPoint second, FloatPoint third, FloatPoint fourth, boolean closed)
  {
    this.path = new Path2();
    this.disposed = false;
    byte[] commands = IntParser.copyBytes(PATH_COMMANDS);
    if (closed)
    {
      commands[3] |= 0xFFFFFF80;
    }
    FloatPoint[] corners = { first, second, third, fourth };
    this.path = new Path2(corners, commands);
  }

  @Override
  public final void dispose()
  {
    releaseResources(true);
  }

  @Override
  public final void finalize()
  {
    releaseResources(false);
  }

  public final void releaseResources(boolean explicit)
  {
    // The disposed flag makes every call after the first do nothing.
    if (!this.disposed)
    {
      if (explicit)
        this.path.getClass();
      this.disposed = true;
    }
  }
}
