/*
 * Draws a preset shape from fixed tables plus up to three adjustment values found by id in the
 * element's shape path. These go through a GeometryDef into a ShapeTemplateRenderer, with bounds
 * from the element's width and height starting at 1,1; no state is saved and no text is drawn
 * here.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class SimpleRouteLayout extends DrawingObjectShape {
  public static final int[] CODES = { 5, 0x8000 };
  public static final IntPoint[] LIMITS = new IntPoint[] {
      new IntPoint(0, 0),
      new IntPoint(Integer.MIN_VALUE, 0),
      new IntPoint(Integer.MIN_VALUE, -2147483647),
      new IntPoint(-2147483646, -2147483647),
      new IntPoint(-2147483646, 21600),
      new IntPoint(21600, 21600),
  };
  public static final PresetGeom[] SAMPLES = {
      new PresetGeom(0x2000, 0x147, 0x0, 0x0),
      new PresetGeom(0x2000, 0x148, 0x0, 0x0),
      new PresetGeom(0x2000, 0x149, 0x0, 0x0),
  };
  public static final IntPoint[] EMPTY_RANGES = new IntPoint[0];
  public int[] durations = new int[] { 10800, 10800, 10800 };

  public SimpleRouteLayout(BaseDrawingContext context, float x,
                    float y, ShapeElement3 element) {
    super(context, x, y, element);
  }

  @Override
  public final void draw() {
    ShapeElement3 ba;
    int left = (int) (element.width);
    int top = (int) (element.height);
    Rect2 bounds;
    bounds = new Rect2(1f, 1f, left, top);
    ArrayList g;
    g = (ArrayList) element.shapePath.source;
    int size = g.size();
    if (size > 0) {
      Iterator iterator = g.iterator();
      int v2 = 10800;
      int v1 = 10800;
      int v0 = 10800;
      // Each value is matched by id in any order: 0x147 (327) sets v2, 328 sets v1 and 329 sets
      // v0, so durations[0] follows id 0x147. If an id repeats, the last value wins, and a missing
      // id keeps 10800.
      while (iterator.hasNext()) {
        AdjustValue adj = (AdjustValue) iterator.next();
        if (adj.id == 0x147) {
          v2 = androidx.activity.n_2.y(adj.value);
        }
        if (adj.id == 328) {
          v1 = androidx.activity.n_2.y(adj.value);
        }
        if (adj.id == 329) {
          v0 = androidx.activity.n_2.y(adj.value);
        }
      }
      durations = new int[] { v2, v1, v0 };
    }
    GeometryDef gg;
    // null goes where DetailedRouteLayout passes HEADER_RANGES, and an empty array where it passes
    // FOOTER_RANGES.
    gg = new GeometryDef(LIMITS, CODES, SAMPLES, durations, null, 21600,
        21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_RANGES);
    ba = element;
    ShapeTemplateRenderer de;
    // The renderer is sized by the same width and height that set the bounds.
    de = new ShapeTemplateRenderer(0x24, left, top, ba.border.format, ba.border.scale, ba.geometry.properties, gg);
    ShapeElement3 or;
    or = element;
    int order = or.rotation;
    de.render(context, or, bounds);
  }
}
