/*
 * Draws a fixed right-angle path that starts at the top-left corner, runs along the top edge and
 * then down the right edge. The points are set on a 21600 by 21600 grid, and ShapeTemplateRenderer
 * receives that grid together with the element's width and height. The geometry has no adjust
 * values or text rectangles, so every draw produces the same outline.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class BentConnector2Shape extends DrawingObjectShape
{
  public static final IntPoint[] PATH_VERTICES = { new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600) };
  public static final int[] PATH_FLAGS = { 2, 32768 };
  public static final IntPoint[] EMPTY_GUIDES = new IntPoint[0];

  @Override
  public void draw()
  {
    ShapeElement3 shape = this.element;
    int i = (int)shape.width;
    int j = (int)shape.height;
    // Bounds start at 0,0, not at the element's position.
    Rect2 bounds = new Rect2(0.0F, 0.0F, i, j);
    Object adjustments = shape.shapePath.source;
    GeometryDef geometryDef = new GeometryDef(PATH_VERTICES, PATH_FLAGS, null, null, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_GUIDES);
    ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(33, i, j, shape.border.format, shape.border.scale, shape.geometry.properties, geometryDef);
    ShapeElement3 current = this.element;
    int k = current.rotation;
    renderer.render(this.context, current, bounds);
  }

  public BentConnector2Shape(BaseDrawingContext context, float x, float y, ShapeElement3 element)
  {
    super(context, x, y, element);
  }
}
