/*
 * Renders an outline through ShapeTemplateRenderer from static point, mode, formula and wrap
 * tables, with two adjust values held in frameSize. Each draw reads the element's adjust list,
 * matches entries by id 327 and 328 (329 counts only as a second entry), and replaces frameSize
 * before it builds the GeometryDef. Drawing sits between saveState and restoreState on the shared
 * context, so state changes made by the renderer are undone afterwards.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class BlockArcShape extends DrawingObjectShape {
	public static final IntPoint[] LAYOUT_POINTS 
	= new IntPoint[] {
			new IntPoint(0, 0), 
			new IntPoint(21600, 21600), 
			new IntPoint(-2147483644, -2147483645), 
			new IntPoint(-2147483646, -2147483645), 
			new IntPoint(-2147483643, -2147483643), 
			new IntPoint(-2147483642, -2147483642), 
			new IntPoint(-2147483646, -2147483645), 
			new IntPoint(-2147483644, -2147483645), 
			new IntPoint(0, 0), 
			new IntPoint(21600, 21600)};
	public static final int[] SHAPE_MODES 
	= new int[] {41988, 42244, 24576, 32768};
	public static final IntPoint[] WRAP_POINTS 
	= new IntPoint[] {
			new IntPoint(10800, -2147483633), 
			new IntPoint(-2147483636, -2147483635), 
			new IntPoint(10800, -2147483632), 
			new IntPoint(-2147483634, -2147483635)};
	public static final PresetGeom[] SHAPE_SPECS 
	= new PresetGeom[] {
			new PresetGeom(16394, 10800, 327, 0), 
			new PresetGeom(16393, 10800, 327, 0), 
			new PresetGeom(8192, 1024, 10800, 0), 
			new PresetGeom(8192, 1025, 10800, 0), 
			new PresetGeom(32768, 21600, 0, 1026), 
			new PresetGeom(32768, 10800, 0, 328), 
			new PresetGeom(16384, 10800, 328, 0), 
			new PresetGeom(24586, 1029, 327, 0), 
			new PresetGeom(24585, 1029, 327, 0), 
			new PresetGeom(24586, 1035, 327, 0), 
			new PresetGeom(24585, 1035, 327, 0), 
			new PresetGeom(16386, 10800, 328, 0), 
			new PresetGeom(8192, 1033, 10800, 0), 
			new PresetGeom(8192, 1034, 10800, 0), 
			new PresetGeom(32768, 21600, 0, 1036), 
			new PresetGeom(8198, 1024, 21600, 0), 
			new PresetGeom(57350, 1024, 1030, 1029)
			};
	
	/**
	 * These are the defaults for the two adjust values. draw overwrites this field only when the
	 * adjust list is non-empty, so values from an earlier draw persist through later draws that
	 * have an empty list.
	 */
	public int[] frameSize = new int[] {11796480, 5400};
	
	
	public BlockArcShape(BaseDrawingContext z_, float r_
			, float i_, ShapeElement3 sp_) {
		super(z_, r_, i_, sp_);
	}
	
	@Override
	public final void draw() {
		int r_ = (int) element.x;
	    int i_ = (int) element.y;
	    int w_ = (int) element.width;
	    int h_ = (int) element.height;
	    Rect2 rect_ = new Rect2(r_, i_, w_, h_);
	    context.saveState();
	    
	    // An empty list skips this whole block and leaves frameSize as it stood.
	    if (((ArrayList) element.shapePath
	    		.source).size() > 0) {
	      int frameY_ = 5400;
	      int frameX_ = 11796480;
	      
	      switch (((ArrayList) element.shapePath
	    		  .source).size()) {
	      // With one entry, id 327 sets the first slot and id 328 the second; any other id zeroes
	      // both. Example: a single entry with id 327 and value v gives frameSize {n_2.y(v),
	      // 5400}.
	      case 1: 
	        if (((AdjustValue)((ArrayList) element.shapePath.source).get(0)).id == 327)
	        {
	          frameX_ = androidx.activity.n_2.y(
	        		  ((AdjustValue)((ArrayList) element.shapePath.source).get(0)).value);
	        }
	        else if (((AdjustValue)((ArrayList) element.shapePath.source).get(0)).id == 328)
	        {
	          frameY_ = androidx.activity.n_2.y(
	        		  ((AdjustValue)((ArrayList) element.shapePath.source).get(0)).value);
	        }
	        else
	        {
	          frameY_ = 0;
	          frameX_ = 0;
	        }
	        break;
	      // Only the ordered pairs (327, 328), (327, 329) and (328, 329) are accepted. For the
	      // last two pairs only the first entry is used, and any other pair zeroes both slots.
	      case 2: 
	        if ((((AdjustValue)((ArrayList) element.shapePath.source).get(0)).id == 327) && (((AdjustValue)((ArrayList) element.shapePath.source).get(1)).id == 328))
	        {
	          frameX_ = androidx.activity.n_2.y(((AdjustValue)((ArrayList) element.shapePath.source).get(0)).value);
	          frameY_ = androidx.activity.n_2.y(((AdjustValue)((ArrayList) element.shapePath.source).get(1)).value);
	        }
	        else if ((((AdjustValue)((ArrayList) element.shapePath.source).get(0)).id == 327) && (((AdjustValue)((ArrayList) element.shapePath.source).get(1)).id == 329))
	        {
	          frameX_ = androidx.activity.n_2.y(
	        		  ((AdjustValue)((ArrayList) element.shapePath.source).get(0)).value);
	        }
	        else if ((((AdjustValue)((ArrayList) element.shapePath.source).get(0)).id == 328) && (((AdjustValue)((ArrayList) element.shapePath.source).get(1)).id == 329))
	        {
	          frameY_ = androidx.activity.n_2.y(
	        		  ((AdjustValue)((ArrayList) element.shapePath.source).get(0)).value);
	        }
	        else
	        {
	          frameY_ = 0;
	          frameX_ = 0;
	        }
	        break;
	      }
	      
	      // Lists longer than two match no case, so this stores the defaults again.
	      this.frameSize = new int[] {frameX_, frameY_};
	    }
	    
	    GeometryDef di_ = new GeometryDef(
	    		LAYOUT_POINTS, SHAPE_MODES
	    		, SHAPE_SPECS, this.frameSize
	    		, null, 21600, 21600
	    		, Integer.MIN_VALUE
	    		, Integer.MIN_VALUE, WRAP_POINTS);
	    // The fill properties are replaced before the renderer is built, because the renderer
	    // receives them as a constructor argument.
	    if (element.geometry.isEnabled()) {
	      element.geometry.properties = Color2.white();
	    }
	    
	    ShapeTemplateRenderer ox_ 
	    	= new ShapeTemplateRenderer(0x5F, w_, 
	    		h_, element.border.format, element.border.scale, element.geometry.properties, di_);
	    int order_ = element.rotation;
	    ox_.render(context, element, rect_);
	    context.restoreState();
	  }
}
