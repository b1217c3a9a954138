/*
 * Draws a callout from fixed path data and eight adjust values, all in a 21600-unit frame. draw
 * rebuilds the adjust values from the element's shapePath.source list when that list is non-empty.
 * It bundles them with the static arrays into a GeometryDef and passes that to a
 * ShapeTemplateRenderer of kind 43 over the element's truncated bounds. It then draws the text,
 * all between saveState and restoreState.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class Callout3Shape extends DrawingObjectShape {
   public static final IntPoint[] pathPoints = new IntPoint[]{
         new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600),
         new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645),
         new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641)
   };
   public static final int[] pathFlags = new int[]{4, 24576, 32784, 3, 43520, '耀'};
   public static final IntPoint[] altPathPoints = new IntPoint[]{
         new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800),
         new IntPoint(Integer.MIN_VALUE, -2147483647)
   };
   /**
    * Lists adjust ids 327 to 334 in the same order as the slots of adjustValues.
    */
   public static final PresetGeom[] adjustments = new PresetGeom[]{
         new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0),
         new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0),
         new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)
   };
   public static final PairHolder[] guideRects = new PairHolder[]{new PairHolder(0, 0, 21600, 21600)};
   /**
    * Defaults for ids 327 to 334 in slot order. draw replaces the whole array when the list is
    * non-empty, and otherwise reuses whatever the array already holds.
    */
   public int[] adjustValues = new int[]{
         23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050
   };

   public Callout3Shape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
      super(context, x, y, element);
   }

   @Override
   public final void draw() {
      ShapeElement3 element = this.element;
      // The casts truncate, so a width of 100.7 becomes 100 in the rect handed to the renderer.
      int x = (int)element.x;
      int y = (int)element.y;
      int width = (int)element.width;
      int height = (int)element.height;
      Rect2 rect = new Rect2(x, y, width, height);
      // Paired with restoreState at the end of draw, so any new early return must restore too.
      this.context.saveState();
      this.context.getClass();
      ArrayList values = (ArrayList)this.element.shapePath.source;
      if (values.size() > 0) {
         Iterator iterator = values.iterator();
         // Each local restarts at its default on every draw, so an id missing from the list falls
         // back to its default rather than to the value from an earlier draw.
         int balAdj2 = 23400;
         int balAdj3 = 24400;
         int balAdj5 = 25200;
         int balAdj4 = 21600;
         int balAdj7 = 25200;
         int balAdj6 = 4050;
         int balAdj1 = 23400;
         int balAdj8 = 4050;

         // Each id is checked separately, so with a duplicate id the later entry wins; ids outside
         // 327 to 334 are ignored.
         while(iterator.hasNext()) {
            AdjustValue adjustment = (AdjustValue)iterator.next();
            if (adjustment.id == 327) {
               balAdj2 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 328) {
               balAdj3 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 329) {
               balAdj5 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 330) {
               balAdj4 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 331) {
               balAdj7 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 332) {
               balAdj6 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 333) {
               balAdj1 = n_2.y(adjustment.value);
            }

            if (adjustment.id == 334) {
               balAdj8 = n_2.y(adjustment.value);
            }
         }

         this.adjustValues = new int[]{balAdj2, balAdj3, balAdj5, balAdj4, balAdj7, balAdj6, balAdj1, balAdj8};
      }

      GeometryDef geometryDef = new GeometryDef(pathPoints, pathFlags, adjustments, this.adjustValues, guideRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, altPathPoints);
      // With geometry enabled, its properties are reset to white before they are handed to the
      // renderer.
      if (this.element.geometry.isEnabled()) {
         this.element.geometry.properties = Color2.white();
      }

      ShapeElement3 element1;
      ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(
            43, width, height, (element1 = this.element).border.format, element1.border.scale, element1.geometry.properties, geometryDef
      );
      ShapeElement3 element2 = this.element;
      int shapeIndex = element2.rotation;
      // drawText runs after render and before restoreState, so the shape and its text both draw
      // under the same saved state.
      renderer.render(this.context, element2, rect);
      this.drawText();
      this.context.restoreState();
   }
}
