/*
 * Draws a callout from fixed geometry tables in a 21600 by 21600 unit space. draw takes the
 * element's frame and saves the context state. When the element has adjust values, it refreshes
 * the six parameters from them. It then wraps the tables and parameters in a GeometryDef, hands
 * that to a ShapeTemplateRenderer, draws the text and restores the state. parameterValues is the
 * only instance state and carries over between draws when the adjust list is empty.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class AccentCallout2Shape extends DrawingObjectShape {
   public static final IntPoint[] boundaryPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483644, 0), new IntPoint(-2147483644, 21600)};
   public static final int[] flagMasks = new int[]{4, 24576, 32784, 2, '\uaa00', 32768, 1, '\uaa00', 32803};
   public static final IntPoint[] anglePoints = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
   public static final PresetGeom[] codeEntries = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0), new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
   public static final PairHolder[] viewBox;
   /**
    * Holds six parameters for adjust ids 327 to 332, in that order. draw replaces the array only
    * when the element has adjust values, so an empty list reuses whatever the last draw stored.
    */
   public int[] parameterValues = new int[]{-10080, 24300, -3600, 4050, -1800, 4050};

   static {
      viewBox = new PairHolder[]{new PairHolder(0, 0, 21600, 21600)};
   }

   @Override
   public final void draw() {
      ShapeElement3 element = this.element;
      int x = (int)element.x;
      int y = (int)element.y;
      int width = (int)element.width;
      int height = (int)element.height;
      Rect2 frame = new Rect2(x, y, width, height);
      this.context.saveState();
      ArrayList adjustValues = (ArrayList)this.element.shapePath.source;
      if (adjustValues.size() > 0) {
         Iterator iterator = adjustValues.iterator();
         // These defaults equal the initial parameterValues, so an id missing from a non-empty
         // list falls back to them rather than to an earlier draw's value.
         int value330 = 4050;
         int value331 = -1800;
         int value329 = -3600;
         int value328 = 24300;
         int value327 = -10080;
         int value332 = 4050;
         while (iterator.hasNext()) {
            AdjustValue adjustValue = (AdjustValue)iterator.next();
            // The checks are independent, so with duplicate ids the last entry in the list wins;
            // entries with ids outside 327 to 332 change nothing.
            if (adjustValue.id == 327) {
               value327 = n_2.y(adjustValue.value);
            }

            if (adjustValue.id == 328) {
               value328 = n_2.y(adjustValue.value);
            }

            if (adjustValue.id == 329) {
               value329 = n_2.y(adjustValue.value);
            }

            if (adjustValue.id == 330) {
               value330 = n_2.y(adjustValue.value);
            }

            if (adjustValue.id == 331) {
               value331 = n_2.y(adjustValue.value);
            }

            if (adjustValue.id == 332) {
               value332 = n_2.y(adjustValue.value);
            }
         }

         this.parameterValues = new int[]{value327, value328, value329, value330, value331, value332};
      }

      GeometryDef definition = new GeometryDef(boundaryPoints, flagMasks, codeEntries, this.parameterValues, viewBox, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, anglePoints);
      // When geometry.isEnabled() holds, its properties are replaced by white before the renderer
      // reads them a few lines below.
      if (this.element.geometry.isEnabled()) {
         this.element.geometry.properties = Color2.white();
      }

      ShapeElement3 current = this.element;
      ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(45, width, height, current.border.format, current.border.scale, current.geometry.properties, definition);
      renderer.render(this.context, this.element, frame);
      // Text is drawn after the shape, so it sits on top, and before restoreState, so it is still
      // inside the saved state.
      this.drawText();
      this.context.restoreState();
   }

   public AccentCallout2Shape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
      super(context, x, y, element);
   }
}
