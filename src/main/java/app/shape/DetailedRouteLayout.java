/*
 * Draws a preset shape from fixed tables plus up to three adjustment values taken from the
 * element's shape path. The values and tables go into a GeometryDef, which a ShapeTemplateRenderer
 * renders inside the element's bounds. The tables are static and shared by every instance.
 * durations is the only per-instance input: draw replaces it whenever adjustments exist, and
 * otherwise it keeps its defaults. All drawing, including the element's text after the shape,
 * happens between saveState and restoreState on the context.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class DetailedRouteLayout extends DrawingObjectShape {
  /**
   * CODES is passed unchanged into GeometryDef together with LIMITS, SAMPLES, HEADER_RANGES and
   * FOOTER_RANGES; this class never indexes any of them itself.
   */
  public static final int[] CODES = new int[] { 0xA304, 0xA504, 0x0001, 0x6000, 0x8002, 0xA304, 0x0004, 0xA504,
      0x0001, 0x6000, 0x8000 };
  public static final IntPoint[] LIMITS = new IntPoint[] {
      new IntPoint(0, 0),
      new IntPoint(43200, -2147483643),
      new IntPoint(21600, 0),
      new IntPoint(-2147483635, -2147483633),
      new IntPoint(0, -2147483642),
      new IntPoint(43200, -2147483634),
      new IntPoint(-2147483635, -2147483633),
      new IntPoint(21600, -2147483642),
      new IntPoint(21600, 0),
      new IntPoint(0, 0),
      new IntPoint(43200, -2147483643),
      new IntPoint(0, -2147483639),
      new IntPoint(-2147483646, -2147483637),
      new IntPoint(-2147483646, -2147483631),
      new IntPoint(21600, -2147483629),
      new IntPoint(-2147483646, -2147483630),
      new IntPoint(-2147483646, -2147483632),
      new IntPoint(0, -2147483642),
      new IntPoint(43200, -2147483634),
      new IntPoint(-2147483646, -2147483632),
      new IntPoint(0, -2147483640),
      new IntPoint(0, -2147483639),
  };
  /**
   * The first three entries name ids 0x147, 0x148 and 0x149, the same ids that draw looks for in
   * the adjustment values.
   */
  public static final PresetGeom[] SAMPLES = new PresetGeom[] {
      new PresetGeom(0x2000, 0x147, 0x0, 0x0),
      new PresetGeom(0x2000, 0x148, 0x0, 0x0),
      new PresetGeom(0x2000, 0x149, 0x0, 0x0),
      new PresetGeom(0x8000, 0x5460, 0x0, 0x148),
      new PresetGeom(0x8000, 0x5460, 0x0, 0x149),
      new PresetGeom(0x6000, 0x147, 0x403, 0x0),
      new PresetGeom(0xE000, 0x148, 0x148, 0x407),
      new PresetGeom(0x2000, 0x147, 0x5460, 0x0),
      new PresetGeom(0x6000, 0x409, 0x406, 0x0),
      new PresetGeom(0x2001, 0x405, 0x1, 0x2),
      new PresetGeom(0xA00F, 0x404, 0x5460, 0x409),
      new PresetGeom(0x6000, 0x40A, 0x409, 0x0),
      new PresetGeom(0x600F, 0x406, 0x405, 0x5460),
      new PresetGeom(0x8000, 0x5460, 0x0, 0x40C),
      new PresetGeom(0x6000, 0x405, 0x406, 0x0),
      new PresetGeom(0x2001, 0x40E, 0x1, 0x2),
      new PresetGeom(0x6000, 0x40B, 0x406, 0x0),
      new PresetGeom(0xA000, 0x40B, 0x0, 0x403),
      new PresetGeom(0x6000, 0x410, 0x403, 0x0),
      new PresetGeom(0x6000, 0x40F, 0x409, 0x0),
      new PresetGeom(0x2001, 0x147, 0x2, 0x7),
      new PresetGeom(0xA000, 0x148, 0x0, 0x414),
      new PresetGeom(0x2001, 0x406, 0x1, 0x2),
  };
  public static final PairHolder[] HEADER_RANGES = new PairHolder[] {
      new PairHolder(2900, -2147483628, 18700, -2147483627)
  };
  public static final IntPoint[] FOOTER_RANGES = new IntPoint[] {
      new IntPoint(0, -2147483633),
      new IntPoint(-2147483646, -2147483630),
      new IntPoint(21600, -2147483629),
      new IntPoint(-2147483646, -2147483631),
      new IntPoint(21600, -2147483626),
  };
  /**
   * durations holds one value each for the 0x147, 0x148 and 0x149 adjustments, in that order; it
   * is replaced with a new array instead of being edited.
   */
  public int[] durations = new int[] { 13000, 19400, 14400 };

  public DetailedRouteLayout(BaseDrawingContext context, float x,
                      float y, ShapeElement3 element) {
    super(context, x, y, element);
  }

  @Override
  public final void draw() {
    ShapeElement3 ba;
    // The element's width and height fill the Rect2's last two arguments and also size the
    // renderer below.
    int left = (int) element.x;
    int top = (int) element.y;
    int right = (int) element.width;
    int bottom = (int) element.height;
    Rect2 bounds = new Rect2(left, top, right, bottom);
    context.saveState();
    context.getClass();
    ArrayList g;
    // source must be a list of AdjustValue; anything else fails the casts below.
    g = (ArrayList) element.shapePath.source;
    if (g.size() > 0) {
      int size = g.size();
      int v0 = 13000;
      int v1 = 19400;
      int v2;
      // The list size decides how entries map to v0, v1 and v2; any value left unset keeps 13000,
      // 19400 or 14400.
      switch (size) {
      case 1: {
        AdjustValue first = (AdjustValue) g.get(0);
        // With one value the id picks the slot: 0x147 sets v0, 0x148 sets v1, and any other id
        // sets v2.
        if (first.id == 0x147) {
          v0 = androidx.activity.n_2.y(first.value);
          v2 = 14400;
        } else if (first.id != 0x148) {
          v2 = androidx.activity.n_2.y(first.value);
        } else {
          v1 = androidx.activity.n_2.y(first.value);
          v2 = 14400;
        }
        break;
      }
      case 2: {
        AdjustValue first = (AdjustValue) g.get(0);
        AdjustValue second = (AdjustValue) g.get(1);
        // Two values are matched only as the ordered pairs 0x147 then 0x148, 0x147 then 0x149, or
        // 0x148 then 0x149. Any other pair, for example 0x148 then 0x147, sets all three values to
        // 0.
        if (first.id == 0x147 && second.id == 0x148) {
          v0 = androidx.activity.n_2.y(first.value);
          v1 = androidx.activity.n_2.y(second.value);
          v2 = 14400;
        } else if (first.id == 0x147 && second.id == 0x149) {
          v0 = androidx.activity.n_2.y(first.value);
          v2 = androidx.activity.n_2.y(second.value);
        } else if (first.id != 0x148 || second.id != 0x149) {
          v2 = 0;
          v0 = 0;
          v1 = 0;
        } else {
          v1 = androidx.activity.n_2.y(first.value);
          v2 = androidx.activity.n_2.y(second.value);
        }
        break;
      }
      case 3: {
        // With three values the ids are ignored, and list order alone gives v0, v1 and v2.
        v0 = androidx.activity.n_2.y(((AdjustValue) g.get(0)).value);
        v1 = androidx.activity.n_2.y(((AdjustValue) g.get(1)).value);
        v2 = androidx.activity.n_2.y(((AdjustValue) g.get(2)).value);
        break;
      }
      default:
        // With more than three values, all three keep their defaults of 13000, 19400 and 14400.
        v2 = 14400;
        break;
      }
      durations = new int[] { v0, v1, v2 };
    }
    GeometryDef gh;
    // The geometry is rebuilt on every draw, so it always uses the current durations.
    gh = new GeometryDef(LIMITS, CODES, SAMPLES, durations, HEADER_RANGES,
        21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, FOOTER_RANGES);
    ShapeFill trr;
    trr = element.geometry;
    // When geometry reports enabled, its properties are overwritten with white before the renderer
    // reads them, and the element keeps that white value after drawing.
    if (trr.isEnabled()) {
      element.geometry.properties = Color2.white();
    }
    ba = element;
    ShapeTemplateRenderer de1;
    // The renderer takes the border's format and scale and the geometry properties as they stand
    // after any white override above.
    de1 = new ShapeTemplateRenderer(0x66, right, bottom, ba.border.format, ba.border.scale, ba.geometry.properties, gh);
    ba = element;
    int order = ba.rotation;
    de1.render(context, ba, bounds);
    // The text is drawn after the shape and before restoreState, so it runs under the same saved
    // state.
    drawText();
    context.restoreState();
  }
}
