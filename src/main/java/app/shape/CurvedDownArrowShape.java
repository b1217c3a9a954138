/*
 * Renders a curved arrow outline through ShapeTemplateRenderer from static path, flag, guide,
 * segment and text-rectangle tables. It uses three adjust values that start as {13000, 19400,
 * 14400}. Each draw maps the element's adjust list onto those three slots, stores the result in
 * adjustValues, builds the GeometryDef, and renders the outline and then the text. All drawing
 * sits between saveState and restoreState on the shared context.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class CurvedDownArrowShape extends DrawingObjectShape
{
  public static final IntPoint[] PATH_VERTICES = { new IntPoint(0, 0), new IntPoint(-2147483643, 43200), new IntPoint(0, 21600), new IntPoint(-2147483633, -2147483635), new IntPoint(-2147483642, 0), new IntPoint(-2147483634, 43200), new IntPoint(-2147483633, -2147483635), new IntPoint(-2147483642, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483643, 43200), new IntPoint(-2147483639, 0), new IntPoint(-2147483637, -2147483646), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483629, 21600), new IntPoint(-2147483630, -2147483646), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483642, 0), new IntPoint(-2147483634, 43200), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483640, 0), new IntPoint(-2147483639, 0) };
  public static final int[] PATH_FLAGS = { 42244, 41732, 1, 24576, 32770, 42244, 4, 41732, 1, 24576, 32768 };
  public static final IntPoint[] PATH_GUIDES = { new IntPoint(-2147483633, 0), new IntPoint(-2147483626, 21600), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483629, 21600), new IntPoint(-2147483630, -2147483646) };
  public static final PairHolder[] TEXT_RECTS = { new PairHolder(-2147483628, 2900, -2147483627, 18700) };
  public static final PresetGeom[] PATH_SEGMENTS = { new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(32768, 21600, 0, 328), new PresetGeom(32768, 21600, 0, 329), new PresetGeom(24576, 327, 1027, 0), new PresetGeom(57344, 328, 328, 1031), new PresetGeom(8192, 327, 21600, 0), new PresetGeom(24576, 1033, 1030, 0), new PresetGeom(8193, 1029, 1, 2), new PresetGeom(40975, 1028, 21600, 1033), new PresetGeom(24576, 1034, 1033, 0), new PresetGeom(24591, 1030, 1029, 21600), new PresetGeom(32768, 21600, 0, 1036), new PresetGeom(24576, 1029, 1030, 0), new PresetGeom(8193, 1038, 1, 2), new PresetGeom(24576, 1035, 1030, 0), new PresetGeom(40960, 1035, 0, 1027), new PresetGeom(24576, 1040, 1027, 0), new PresetGeom(24576, 1039, 1033, 0), new PresetGeom(8193, 327, 2, 7), new PresetGeom(40960, 328, 0, 1044), new PresetGeom(8193, 1030, 1, 2) };
  /**
   * Holds the three adjust values passed to GeometryDef. They are replaced only when the element
   * has adjust entries, so an empty list reuses whatever the previous draw stored.
   */
  public int[] adjustValues;

  public CurvedDownArrowShape(BaseDrawingContext context, float x, float y, ShapeElement3 element)
  {
    super(context, x, y, element);
    this.adjustValues = new int[] { 13000, 19400, 14400 };
  }

  @Override
  public void draw()
  {
    ShapeElement3 shape = this.element;
    int i = (int)shape.x;
    int j = (int)shape.y;
    int k = (int)shape.width;
    int m = (int)shape.height;
    // Bounds use the element's own x and y, and width k and height m are also passed to the
    // renderer as its size.
    Rect2 bounds = new Rect2(i, j, k, m);
    this.context.saveState();
    ArrayList values = (ArrayList)this.element.shapePath.source;
    if (values.size() > 0)
    {
      // Adjust values are keyed by id 327, 328 and 329; missing ones keep their defaults
      int size = values.size();
      int third = 14400;
      int first = 13000;
      // Has no default, so every branch below must assign it; Java's definite-assignment check
      // enforces this.
      int second;
      // With one entry, id 327 sets the first slot and id 328 the second; every other id, not only
      // 329, goes to the third slot.
      if (size == 1)
      {
        if (((AdjustValue)values.get(0)).id == 327)
        {
          first = n_2.y(((AdjustValue)values.get(0)).value);
          second = 19400;
        }
        else
        {
          int id = ((AdjustValue)values.get(0)).id;
          AdjustValue only = (AdjustValue)values.get(0);
          if (id != 328)
          {
            third = n_2.y(only.value);
            second = 19400;
          }
          else
          {
            second = n_2.y(only.value);
          }
        }
      }
      else if (size == 2)
      {
        // The accepted ordered pairs are (327, 328), (327, 329) and (328, 329). Example: ids 328
        // and 329 with values a and b give {13000, n_2.y(a), n_2.y(b)}.
        if (((AdjustValue)values.get(0)).id == 327 && ((AdjustValue)values.get(1)).id == 328)
        {
          first = n_2.y(((AdjustValue)values.get(0)).value);
          second = n_2.y(((AdjustValue)values.get(1)).value);
        }
        else if (((AdjustValue)values.get(0)).id == 327 && ((AdjustValue)values.get(1)).id == 329)
        {
          first = n_2.y(((AdjustValue)values.get(0)).value);
          third = n_2.y(((AdjustValue)values.get(1)).value);
          second = 19400;
        }
        else if (((AdjustValue)values.get(0)).id != 328 || ((AdjustValue)values.get(1)).id != 329)
        {
          // Any other pair zeroes all three slots instead of keeping the defaults.
          second = 0;
          third = 0;
          first = 0;
        }
        else
        {
          second = n_2.y(((AdjustValue)values.get(0)).value);
          third = n_2.y(((AdjustValue)values.get(1)).value);
        }
      }
      else if (size == 3)
      {
        // Three entries are taken by position, with no id check.
        first = n_2.y(((AdjustValue)values.get(0)).value);
        second = n_2.y(((AdjustValue)values.get(1)).value);
        third = n_2.y(((AdjustValue)values.get(2)).value);
      }
      else
      {
        // Four or more entries restore all three defaults.
        second = 19400;
      }
      this.adjustValues = new int[] { first, second, third };
    }
    GeometryDef geometryDef = new GeometryDef(PATH_VERTICES, PATH_FLAGS, PATH_SEGMENTS, this.adjustValues, TEXT_RECTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, PATH_GUIDES);
    // The fill properties are replaced before the renderer is built, because the renderer takes
    // them at construction.
    if (this.element.geometry.isEnabled())
      this.element.geometry.properties = Color2.white();
    ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(105, k, m, this.element.border.format, this.element.border.scale, this.element.geometry.properties, geometryDef);
    ShapeElement3 current = this.element;
    int n = current.rotation;
    renderer.render(this.context, current, bounds);
    // Text is drawn after the outline and before restoreState, so it shares the saved context
    // state.
    drawText();
    this.context.restoreState();
  }
}
