package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.RectF2;
import java.util.ArrayList;

public final class ShapeGeometry2
    extends ShapeBase2
  {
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
    
    public int[]         adjustValues = {1800};
    
    @Override
    public final void buildGeometry() {
      int globalX = (int)shape.x, globalY= (int)shape.y, globalW = (int)shape.width,
          globalH = (int)shape.height;
      RectF2 localRegion = new RectF2(
        globalX, globalY,
        globalW, globalH);
  
      canvas.save();
      
      if (((ArrayList) shape.shapePath.entries).size() > 0) {
        adjustValues = new int[] {
          androidx.activity.n_2.y(((GuideValue) ((ArrayList) shape.shapePath.entries).get(0)).value)
        };
      } else {
        adjustValues = new int[] {1800};
      }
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
      
      if (shape.geometry.isEmpty()) {
        shape.geometry.color = Color2.white();
      }
      
      ShapeRenderer5 descr =new ShapeRenderer5(85, globalW, globalH, shape.border.width, shape.border.style,
          shape.geometry.color, 
          def);
      
      int rotation = shape.rotation;
      {
        descr.paint(canvas, shape, localRegion);
      }
      
      {
        canvas.restore();
      }
    }
    
    public ShapeGeometry2(BaseDrawingContext system, float sizeX, float sizeY, ShapeElement3 anchor) {
      super(system, sizeX, sizeY, anchor);
    }
    
  }
