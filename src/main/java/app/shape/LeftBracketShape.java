/*
 * Draws a preset shape from static geometry tables. Each draw call reads the element's bounds and
 * at most one adjust value, packs the vertex, connection-site and path tables into a GeometryDef
 * on a 21600-unit grid, and passes it to a ShapeTemplateRenderer. That render runs between a save
 * and a restore of the drawing context's state.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class LeftBracketShape
    extends DrawingObjectShape
  {
    /**
     * Vertices on the 21600-unit grid: the first eight points appear twice, the second time after
     * an extra (21600, 0).
     */
    public static final IntPoint[] presetVertices = {
        
        new IntPoint(21600, 0), 
        new IntPoint(10800, 0), 
        new IntPoint(0, -2147483645), 
        new IntPoint(0, -2147483647), 
        new IntPoint(0, -2147483646),
        new IntPoint(0, -2147483644),
        new IntPoint(10800, 21600),
        new IntPoint(21600, 21600),
        new IntPoint(21600, 0),
        new IntPoint(21600, 0),
        new IntPoint(10800, 0),
        new IntPoint(0, -2147483645),
        new IntPoint(0, -2147483647),
        new IntPoint(0, -2147483646),
        new IntPoint(0, -2147483644),
        new IntPoint(10800, 21600),
        new IntPoint(21600, 21600),
    };
    
    public static final int[] emptyInts = {};
    
    public static final IntPoint[] guideSegments = {
      new IntPoint(21600, 0), 
      new IntPoint(0, 10800),
      new IntPoint(21600, 21600),
    };
    
    public static final PresetGeom[] connectionSites = {
        new PresetGeom(8193, 327, 1, 2), 
        new PresetGeom(8192, 327, 0, 0), 
        new PresetGeom(32768, 21600, 0, 327), 
        new PresetGeom(8192, 1024, 0, 0), 
        new PresetGeom(32768, 21600, 0, 1024),
    };
    
    public static final PairHolder[] pathSegments = {
        new PairHolder(new IntPoint(6350, -2147483645), new IntPoint(21600, -2147483644)),
    };
    
    /**
     * Replaced on every draw; 1800 is the value used when the element's path source holds none.
     */
    public int[]         adjustValues = {1800};
    
    @Override
    public final void draw() {
      // The int casts truncate the float bounds toward zero, so an x of 10.7 becomes 10.
      int globalX = (int)element.x, globalY= (int)element.y, globalW = (int)element.width,
          globalH = (int)element.height;
      Rect2 localRegion = new Rect2(
        globalX, globalY,
        globalW, globalH);
  
      // Paired with restoreState below, so the context goes back to its saved state once the
      // render is done.
      context.saveState();
      
      // Only the first entry of the path source is used; any further entries are ignored.
      if (((ArrayList) element.shapePath.source).size() > 0) {
        adjustValues = new int[] {
          androidx.activity.n_2.y(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value)
        };
      } else {
        adjustValues = new int[] {1800};
      }
      // Both grid sizes are 21600, the scale the vertex tables use.
      final GeometryDef def = new GeometryDef(
          presetVertices,
          emptyInts,
          connectionSites,
          adjustValues,
          pathSegments,
          21600,
          21600,
          
          Integer.MIN_VALUE,
          Integer.MIN_VALUE,
          
          guideSegments);
      
      // When geometry is enabled, its properties are replaced with white before the renderer reads
      // them.
      if (element.geometry.isEnabled()) {
        element.geometry.properties = Color2.white();
      }
      
      ShapeTemplateRenderer descr =new ShapeTemplateRenderer(85, globalW, globalH, element.border.format, element.border.scale,
          element.geometry.properties, 
          def);
      
      int rotation = element.rotation;
      {
        descr.render(context, element, localRegion);
      }
      
      {
        context.restoreState();
      }
    }
    
    public LeftBracketShape(BaseDrawingContext system, float sizeX, float sizeY, ShapeElement3 anchor) {
      super(system, sizeX, sizeY, anchor);
    }
    
  }
