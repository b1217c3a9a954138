/*
 * Draws one preset shape whose geometry comes from the static tables. draw takes the element's
 * truncated bounds and lets adjust entries from the element's shape path replace eight default
 * adjust values. It builds a GeometryDef from the tables and those values, and renders it through
 * a ShapeTemplateRenderer of type 52 with the element's border and geometry properties. The text
 * is then drawn, all between a save and a restore of the context state.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;

public final class GeometryShape extends DrawingObjectShape {
   /**
    * Corner points span 0 to 21600, the same 21600 values passed to GeometryDef and used by
    * TEXT_RECTS.
    */
   public static final IntPoint[] PRESET_PATH_POINTS = new IntPoint[]{
      new IntPoint(0, 0),
      new IntPoint(21600, 0),
      new IntPoint(21600, 21600),
      new IntPoint(0, 21600),
      new IntPoint(0, 0),
      new IntPoint(Integer.MIN_VALUE, -2147483647),
      new IntPoint(-2147483646, -2147483645),
      new IntPoint(-2147483644, -2147483643),
      new IntPoint(-2147483642, -2147483641),
      new IntPoint(-2147483642, 0),
      new IntPoint(-2147483642, 21600)
   };
   public static final int[] PATH_COMMANDS = new int[]{4, 24576, 32768, 3, 43520, 32768, 1, 43520, 32803};
   public static final IntPoint[] ARC_POINTS = new IntPoint[]{
      new IntPoint(10800, 0),
      new IntPoint(0, 10800),
      new IntPoint(10800, 21600),
      new IntPoint(21600, 10800),
      new IntPoint(Integer.MIN_VALUE, -2147483647)
   };
   /**
    * The ids 327 to 334 here are the same adjust ids draw reads from the element.
    */
   public static final PresetGeom[] CONNECTION_SITES = new PresetGeom[]{
      new PresetGeom(8192, 327, 0, 0),
      new PresetGeom(8192, 328, 0, 0),
      new PresetGeom(8192, 329, 0, 0),
      new PresetGeom(8192, 330, 0, 0),
      new PresetGeom(8192, 331, 0, 0),
      new PresetGeom(8192, 332, 0, 0),
      new PresetGeom(8192, 333, 0, 0),
      new PresetGeom(8192, 334, 0, 0)
   };
   public static final PairHolder[] TEXT_RECTS = new PairHolder[]{new PairHolder(0, 0, 21600, 21600)};
   /**
    * Starts with the same defaults as draw's locals. draw replaces the array only when the element
    * has adjust entries, so with none the array from the previous draw is kept.
    */
   public int[] adjustValues = new int[]{23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

   public GeometryShape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
      super(context, x, y, element);
   }

   @Override
   public final void draw() {
      ShapeElement3 element = this.element;
      // Casting to int truncates fractional coordinates and sizes.
      int left = (int)element.x;
      int top = (int)element.y;
      int width = (int)element.width;
      int height = (int)element.height;
      Rect2 bounds = new Rect2(left, top, width, height);
      this.context.saveState();
      ArrayList items = (ArrayList)this.element.shapePath.source;
      if (items.size() > 0) {
         Iterator iterator = items.iterator();
         int adjust1 = 23400;
         int adjust2 = 24400;
         int adjust3 = 25200;
         int adjust4 = 21600;
         int adjust5 = 25200;
         int adjust6 = 4050;
         int adjust7 = 23400;
         int adjust8 = 4050;

         // Adjust entries 327 to 334 replace the matching default adjust values.
         while(iterator.hasNext()) {
            // Every entry is cast to AdjustValue; ids outside 327 to 334 are ignored, and a later
            // entry with the same id wins.
            AdjustValue value = (AdjustValue)iterator.next();
            if (value.id == 327) {
               adjust1 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 328) {
               adjust2 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 329) {
               adjust3 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 330) {
               adjust4 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 331) {
               adjust5 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 332) {
               adjust6 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 333) {
               adjust7 = androidx.activity.n_2.y(value.value);
            }

            if (value.id == 334) {
               adjust8 = androidx.activity.n_2.y(value.value);
            }
         }

         this.adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4, adjust5, adjust6, adjust7, adjust8};
      }

      GeometryDef definition = new GeometryDef(
         PRESET_PATH_POINTS, PATH_COMMANDS, CONNECTION_SITES, this.adjustValues, TEXT_RECTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ARC_POINTS
      );
      // When the geometry is enabled its properties become white before the renderer reads them
      // below.
      if (this.element.geometry.isEnabled()) {
         this.element.geometry.properties = Color2.white();
      }

      ShapeElement3 current = this.element;
      ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(
         52,
         width,
         height,
         current.border.format,
         current.border.scale,
         current.geometry.properties,
         definition
      );
      ShapeElement3 target = this.element;
      int rotation = target.rotation;
      renderer.render(this.context, target, bounds);
      this.drawText();
      this.context.restoreState();
   }
}
