/*
 * Draws a callout shape. It folds the element's adjust-value list into four adjustment integers
 * and builds a GeometryDef from them and this class's static point, adjust, path and handle
 * tables. That geometry goes to a ShapeTemplateRenderer together with the element's border format,
 * border scale and geometry properties. The element's text is drawn afterwards, and all of the
 * drawing happens between saveState and restoreState.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.Iterator;

public final class CalloutShape extends DrawingObjectShape {

  public CalloutShape(BaseDrawingContext ctx, float x, float y, ShapeElement3 element) {
    super(ctx, x, y, element);
  }

  public final static PresetGeom[] pathCommands = new PresetGeom[]{

          new PresetGeom(8192, 327, 0, 0),
          new PresetGeom(8192, 328, 0, 0),
          new PresetGeom(8192, 329, 0, 0),
          new PresetGeom(8192, 330, 0, 0),

          new PresetGeom(8192, 331, 0, 0),
          new PresetGeom(8192, 332, 0, 0),
          new PresetGeom(8192, 333, 0, 0),
          new PresetGeom(8192, 334, 0, 0)
  };

  public static final IntPoint[] basePoints = new IntPoint[]{
          new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600),
          new IntPoint(0, 0), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645),

  };

  public final static int baseAdjust[] = new int[]{
          4, 24576,

          32784, 1,

          43520, 32768,};

  public final static IntPoint[] textRectPoints = new IntPoint[]{
          new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600),
          new IntPoint(21600, 10800), new IntPoint(-2147483648, -2147483647)};


  public final static PairHolder[] handles = new PairHolder[]{
          new PairHolder(0, 0, 21600, 21600),};

  /**
   * The defaults equal the starting locals in draw, so any id absent from the list keeps its
   * default. draw replaces this array only when the list is non-empty, so with an empty list it
   * keeps whatever array was last stored.
   */
  public int adjustValues[] = new int[]{
          -1800, 24300, -1800, 4050};


  @Override
  public void draw() {

    // The casts truncate toward zero, so a width of 10.9 becomes 10.
    int x = (int) element.x;
    int y = (int) element.y;
    int w = (int) element.width;
    int h = (int) element.height;


    Rect2 rect = new Rect2(x, y, w, h);

    context.saveState();

    // An empty list skips the loop and leaves adjustValues as it was.
    if (((java.util.ArrayList) element.shapePath.source).size() > 0) {



      int adj1 = -1800;
      int adj2=24300;
      int adj3=-1800;
      int adj4=4050;


      Iterator iterator = ((java.util.ArrayList) element.shapePath.source).iterator();

      while(iterator.hasNext()) {
        AdjustValue entry = (AdjustValue)iterator.next();
        // Ids other than 327 to 330 are ignored. When an id repeats, the last entry wins because
        // each match overwrites the local.
        if (entry.id == 327) {
          adj1= n_2.y(entry.value);
        }

        if (entry.id == 328) {
          adj2 = n_2.y(entry.value);
        }

        if (entry.id == 329) {
          adj3 = n_2.y(entry.value);
        }

        if (entry.id == 330) {
          adj4 = n_2.y(entry.value);
        }
      }


      adjustValues = new int[]{
              adj1, adj2,
              adj3,adj4
      };
    }


    GeometryDef geom = new GeometryDef(basePoints, baseAdjust, pathCommands, adjustValues, handles, 21600, 21600, -2147483648, -2147483648, textRectPoints);
    // When the geometry is enabled, its properties are overwritten with white before they reach
    // the renderer.
    if (element.geometry.isEnabled()) {
      element.geometry.properties = Color2.white();
    }

    ShapeTemplateRenderer shapeRenderer = new ShapeTemplateRenderer(179, w, h, element.border.format, element.border.scale, element.geometry.properties, geom);
    shapeRenderer.render(context, element, rect);

    // The text is drawn while the saved state is still in effect, before restoreState.
    drawText();

    context.restoreState();


  }
}
