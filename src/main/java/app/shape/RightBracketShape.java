/*
 * Draws a right-bracket preset shape from static geometry tables in a 21600 x 21600 unit frame,
 * where 10800 is the midpoint. Each draw reads one adjust value from the element's shape path, or
 * uses 1800 if there is none. It builds a GeometryDef from the tables and that value, then has
 * ShapeTemplateRenderer, with preset number 86, the element's border and its geometry properties,
 * render it into the element bounds. Text is drawn last, inside the same saved graphics state.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class RightBracketShape extends DrawingObjectShape {
  public static final IntPoint[] GEOMETRY_PATHS;
  public static final int[] GEOMETRY_FLAGS;
  public static final PresetGeom[] GEOMETRY_GUIDES;
  public static final PairHolder[] GEOMETRY_HANDLES;
  public static final IntPoint[] GEOMETRY_ORIGINS;

  /**
   * Adjust values passed to GeometryDef; draw resets this field on every call.
   */
  public int[] angles = new int[] { 1800 };

  static {
    GEOMETRY_PATHS = new IntPoint[] {
        new IntPoint(0, 0),
        new IntPoint(10800, 0),
        new IntPoint(21600, -2147483645),
        new IntPoint(21600, -2147483647),
        new IntPoint(21600, -2147483646),
        new IntPoint(21600, -2147483644),
        new IntPoint(10800, 21600),
        new IntPoint(0, 21600),
        new IntPoint(0, 0),
        new IntPoint(0, 0),
        new IntPoint(10800, 0),
        new IntPoint(21600, -2147483645),
        new IntPoint(21600, -2147483647),
        new IntPoint(21600, -2147483646),
        new IntPoint(21600, -2147483644),
        new IntPoint(10800, 21600),
        new IntPoint(0, 21600) };

    GEOMETRY_FLAGS = new int[] { 8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768 };

    GEOMETRY_ORIGINS = new IntPoint[] {
        new IntPoint(0, 0),
        new IntPoint(0, 21600),
        new IntPoint(21600, 10800) };

    GEOMETRY_GUIDES = new PresetGeom[] {
        new PresetGeom(8193, 327, 1, 2),
        new PresetGeom(8192, 327, 0, 0),
        new PresetGeom(32768, 21600, 0, 327),
        new PresetGeom(8192, 1024, 0, 0),
        new PresetGeom(32768, 21600, 0, 1024) };

    GEOMETRY_HANDLES = new PairHolder[] {
        new PairHolder(
            new IntPoint(0, -2147483645), new IntPoint(15150, -2147483644)) };
  }

  @Override
  public final void draw() {
    // The element bounds are cut to whole units before they are used as the render rectangle and
    // size.
    int x = (int) element.x;
    int y = (int) element.y;
    int width = (int) element.width;
    int height = (int) element.height;

    Rect2 bounds = new Rect2(x, y, width, height);

    context.saveState();

    // Only the first adjust entry is read, after it is passed through n_2.y; any further entries
    // are ignored.
    if (((ArrayList) element.shapePath.source).size() > 0) {
      int position =
          ((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value;
      angles = new int[] { androidx.activity.n_2.y(position) };
    } else {
      angles = new int[] { 1800 };
    }

    GeometryDef geometry = new GeometryDef(
        GEOMETRY_PATHS,
        GEOMETRY_FLAGS,
        GEOMETRY_GUIDES,
        angles,
        GEOMETRY_HANDLES,
        21600,
        21600,
        Integer.MIN_VALUE,
        Integer.MIN_VALUE,
        GEOMETRY_ORIGINS);

    // When geometry is enabled, its properties are replaced with white on the element itself, and
    // this stays after the draw.
    if (element.geometry.isEnabled()) {
      element.geometry.properties = Color2.white();
    }

    ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(
        86,
        width,
        height,
        element.border.format,
        element.border.scale,
        element.geometry.properties,
        geometry);

    renderer.render(context, element, bounds);

    drawText();

    // Matches the saveState made before rendering.
    context.restoreState();
  }
  
  public RightBracketShape(
         BaseDrawingContext context,
         float x,
         float y,
         ShapeElement3 element) {
    super(context, x, y, element);
  }
}
