/*
 * Builds and paints preset annotation shapes, with the final variant code choosing the branch in
 * every override. drawContent paints variants 0 and 1 itself, createPath builds outlines for
 * variants 2, 3 and 4, getTextRect places text for 3 and 4, and setTextArea reshapes the text
 * bounds for 1 and 2. Unlisted codes go to AnnotationShape in drawContent, getTextRect and
 * setTextArea, but get an empty path from createPath. Geometry comes from the shared annotation
 * state (bounds, orientation 1 to 4, adjustment list) and from the inherited left and top fields,
 * and each painting branch wraps its work in saveState and restoreState on the shared context.
 */
package app.shape;

import androidx.activity.l_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.KeywordCheck;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;

/**
 * Preset shape whose path, text bounds and painting depend on {@link #variant}.
 */
public final class ShapeDrawable extends AnnotationShape
{
	/**
	 * Reads up to two adjustment values from the annotation and tessellates a fixed preset
	 * geometry into rect. With no list, or an empty one, both values are 50000; with exactly one
	 * entry only adj2 keeps 50000. The list in adjustments.target must be an ArrayList, or the
	 * casts throw ClassCastException.
	 */
	public static Path2[] buildPaths(AnnotationState annotations, Rect2 rect)
	{
		long adj1;
		long adj2;
		
		if (annotations.adjustments != null && ((java.util.ArrayList) annotations.adjustments.target).size() >0 ) {
			
			adj1 = androidx.activity.n_2.s(((java.util.ArrayList) annotations.adjustments.target).get(0));
			adj2 = ((java.util.ArrayList) annotations.adjustments.target).size() > 1 ? androidx.activity.n_2.s(((java.util.ArrayList) annotations.adjustments.target).get(1)) : 50000L;
			
		} else {
			adj1 = 50000L;
			adj2 = 50000L;
		}

		// Create geometry
		ShapeGeometry geom;
		// The two values are paired with the names adj1 and adj2, next to ten path commands, one
		// key block and two new ValueTable instances; the long constants are passed as given.
		geom = new ShapeGeometry(

			new Adjustment[]{
			new Adjustment(adj1, "adj1"),
			new Adjustment(adj2, "adj2"),
		},

			new PathCommand[]{new PathCommand((byte) 0, -27273042329602L, 27273042316901L, 100000),
			new PathCommand((byte) 2, -27273042329608L, -27273042329612L, 2),
			new PathCommand((byte) 2, -27273042329610L, -27273042329612L, 2),
			new PathCommand((byte) 2, -27273042329612L, -27273042329614L, 2),
			new PathCommand((byte) 2, -27273042329614L, -27273042329610L, 2),
			new PathCommand((byte) 0, -27273042329603L, 27273042316902L, 100000),
			new PathCommand((byte) 2, -27273042329609L, -27273042329617L, 2),
			new PathCommand((byte) 2, -27273042329609L, -27273042329618L, 2),
			new PathCommand((byte) 2, -27273042329618L, -27273042329617L, 2),
			new PathCommand((byte) 2, -27273042329611L, -27273042329617L, 2),},

			new KeyBlock[]{

			new KeyBlock(new byte[]{1, 5, 5, 5},

			new long[]{
			-27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L,
			-27273042329619L, -27273042329612L, -27273042329618L, -27273042329612L, -27273042329620L,
			-27273042329615L, -27273042329617L, -27273042329614L, -27273042329617L, -27273042329616L,
			-27273042329617L, -27273042329610L, -27273042329621L, -27273042329610L, -27273042329611L,},
			0,
			0)
		},

			new ValueTable(),
			new ValueTable());

		geom.prepare(0);

		// The rect's origin and size are passed separately, so the preset is fitted to whatever
		// box drawContent builds from left, top and the annotation bounds.
		return geom.tessellate(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	 * Set once in the constructor; every override switches on it, so an instance keeps the same
	 * shape kind for its whole life.
	 */
	public final int variant;
	
	public ShapeDrawable (BaseDrawingContext context,
		  	              float x,
		  	              float y,
		 	              AnnotationState state,
		 	              int variant)
	{
		super(context, x, y, state);
		this.variant = variant;
	}
	
	@Override
	public final void drawContent() {
		
		// Variant 0 paints the tessellated preset, variant 1 an ellipse crossed by two diagonals,
		// and any other code is painted by AnnotationShape.
		switch(variant) {
			
			case 0: {
				
				// Paint border and fill
				float startX = left;
				float startY = top;
				float paintWidth = annotation.getBounds().width;
				float paintHeight = annotation.getBounds().height;
				// The box takes its position from the inherited left and top fields but its size
				// from the annotation bounds.
				Rect2 rect = new Rect2(startX, startY, paintWidth, paintHeight);

				Path2[] paths = ShapeDrawable.buildPaths(annotation, rect);
				int nPaths = paths.length;

				// If buildPaths returns no path, this variant paints nothing at all, not even its
				// text, because drawText sits inside this block.
				if (nPaths > 0) {

					context.saveState();
					{

						Path2 path = new Path2();
						path.addRect(rect);
						// A rectangle covering the box is handed to buildShapeInContext together
						// with the annotation fill; the value it returns is not used in this
						// branch.
						Painters.buildShapeInContext(annotation.fill, path);

						// Paint paths
						StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);
						// One stroke style, built before the loop, is shared by every path.
						for (int i = 0; i < nPaths; ++i) {

							// Stroke each path
							if (!annotation.line.isEnabled()) {
								context.strokePath(strokeStyle, paths[i]);
							}
						}
						// End shape
						drawText();
					}
					context.restoreState();
				}

				break;
			}
			
			case 1:
			{
				// State is saved before any drawing, and restoreState after drawText undoes
				// whatever this branch changes on the context.
				context.saveState();
			
				// Paint border and fill
				float startX = left;
				float startY = top;
				float paintWidth = annotation.getBounds().width;
				float paintHeight = annotation.getBounds().height;
				StrokeStyle strokeStyle = ShapeBounds.createStyle(annotation.line);
			
				Path2 fillPath = new Path2();
			
				fillPath.moveTo(startX, startY);
				fillPath.lineTo(startX + paintWidth, startY);
				fillPath.lineTo(startX + paintWidth, startY + paintHeight);
				fillPath.lineTo(startX, startY + paintHeight);
				fillPath.closePath();
			
				// The fill is prepared against a rectangular path over the bounds, and the buffer
				// that comes back is what drawEllipse uses to fill the ellipse inscribed in the
				// same box.
				Buffer2 buffer = Painters.buildShapeInContext(annotation.fill, fillPath);
			
				// paint fill
				if (!annotation.fill.isActive())
				{
					context.drawEllipse(null, buffer, startX, startY, paintWidth, paintHeight);
				}
				// paint border of ellipse, when border requested
				if (!annotation.line.isEnabled())
				{
					// The ellipse is outlined in the box, and then two lines join opposite points
					// on it at 45° and 225°, and at 135° and 315°, with the sine term subtracted
					// from the centre y. For a 100 by 60 box at the origin the centre is (50, 30):
					// the first line runs from about (85.36, 8.79) to (14.64, 51.21), and the
					// second mirrors it across the vertical centre line.
					context.strokeEllipseBox(strokeStyle, startX, startY, paintWidth, paintHeight);
				
					// paint diagonals
					context.drawLine(strokeStyle,
											startX+paintWidth/2+(float)(paintWidth/2*Math.cos(Math.toRadians(45.0))),
											startY+paintHeight/2-(float)(paintHeight/2*Math.sin(Math.toRadians(45.0))),
											startX+paintWidth/2+(float)(paintWidth/2*Math.cos(Math.toRadians(225.0))),
											startY+paintHeight/2-(float)(paintHeight/2*Math.sin(Math.toRadians(225.0))));
					context.drawLine(strokeStyle,
											startX+paintWidth/2+(float)(paintWidth/2*Math.cos(Math.toRadians(135.0))),
											startY+paintHeight/2-(float)(paintHeight/2*Math.sin(Math.toRadians(135.0))),
											startX+paintWidth/2+(float)(paintWidth/2*Math.cos(Math.toRadians(315.0))),
											startY+paintHeight/2-(float)(paintHeight/2*Math.sin(Math.toRadians(315.0))));
				}
			
				// End shape
				drawText();
				context.restoreState();

				break;
			}
			
			// Variants 2, 3, 4 and any unlisted code are painted by AnnotationShape.
			default:
			super.drawContent();
		}
	}
	

	@Override
	public final Path2 createPath(Rect2 rect) {
		
		Path2 path;
		FloatPoint[] points = null;
		float borderX;
		float borderY;
		float borderWidth;
		float borderHeight;
		
		switch(variant) {
			
			// Variant 0 gets an empty path here; its outline is painted from buildPaths in
			// drawContent.
			case 0:
			return new Path2();
			
			case 2:
			
			borderX = rect.x;
			borderY = rect.y;
			borderWidth = rect.width;
			borderHeight = rect.height;
			
			// Variant 2 is a pentagon with its point at the bottom for orientations 1 and 4 and at
			// the top for 2 and 3. For a 100 by 50 rect at the origin, orientations 1 and 4 give
			// (0,0), (100,0), (100,40), (50,50), (0,40), while 2 and 3 give (0,10), (50,0),
			// (100,10), (100,50), (0,50).
			points = new FloatPoint[5];
			
			switch(annotation.orientation) {
				
				case 1:
				case 4: {
					// point 1
					points[0] = new FloatPoint(borderX, borderY);
	
					// point 2
					points[1] = new FloatPoint(borderX + borderWidth, borderY);
	
					// height of the vertical sides
					float y_adjust = .8f * borderHeight;
	
					// point 3
					points[2] = new FloatPoint(borderX + borderWidth, borderY + y_adjust);
	
					// point 4
					points[3] = new FloatPoint(borderX + (borderWidth * .5f), borderY + borderHeight);
	
					// point 5
					points[4] = new FloatPoint(borderX, borderY + y_adjust);
	
					path = FileInfoJsonAdapter.createFromArray(points);
					break;
				}
										
				case 2:
				case 3: {
					// point 1
					// adjust shape for point 1
					float y_adjust = .2f * borderHeight;
	
					points[0] = new FloatPoint(borderX, borderY + y_adjust);
	
					// point 2
					points[1] = new FloatPoint(borderX + (borderWidth * .5f), borderY);
	
					// point 3
					points[2] = new FloatPoint(borderX + borderWidth, borderY + y_adjust);
	
					// point 4
					points[3] = new FloatPoint(borderX + borderWidth, borderY + borderHeight);
	
					// point 5
					points[4] = new FloatPoint(borderX, borderY + borderHeight);
	
					path = FileInfoJsonAdapter.createFromArray(points);
					break;
				}
				
				default:
					path = FileInfoJsonAdapter.createFromArray(points);
				}
				
				break;
				
				
			case 3:
				float startX = rect.x;
				float startY =  rect.y;
				float paintWidth = rect.width;
				float paintHeight = rect.height;
				
				// Variant 3 is a 12-point bent arrow with a head at each end, and all three sizes
				// scale with the shorter side.
				float minside = Math.min(paintWidth, paintHeight);
				
				float c0, c1, c2, c3, c4, c5;
				
				float a,b,d,h;
				
				// With an adjustment list, positions 0 to 2 are passed to l_2.c along with the
				// shorter side and 100000.0f; with no list, each value defaults to a quarter of
				// the shorter side.
				if (annotation.adjustments != null && ((java.util.ArrayList) annotation.adjustments.target).size() >0 ) {
				
					a = androidx.activity.l_2.c(annotation.adjustments.target, 0, minside, 100000.0f);
					b = l_2.c(annotation.adjustments.target, 1,minside, 100000.0f);
					d = l_2.c(annotation.adjustments.target, 2,minside, 100000.0f);
				
				} else {
					a = 0.25f * minside;
					b = 0.25f * minside;
					d = 0.25f * minside;
				}
				path=new Path2();
				// The shaft runs from h to 2b−h, so its thickness equals a; b is half the head
				// width and d is the head length.
				h=b-a/2;
				points = new FloatPoint[12];
				// Orientation 3 puts one head pointing down at the left and the other pointing
				// right along the top. Orientation 2 mirrors it left to right, 4 top to bottom,
				// and 1 both ways.
				switch(annotation.orientation){
					// For a 200 by 100 rect at the origin with a = b = d = 25 and h = 12.5, one
					// tip is at (25,100) over a base from x 0 to 50 at y 75. The shaft rises
					// between x 12.5 and 37.5, turns between y 12.5 and 37.5, and ends in a head
					// with its tip at (200,25).
					case 3:
							c0=startX;
							c1=startX+2*b;
							c2=startY;
							c3=startX+b;
							c4=startY+paintHeight;
							c5=startX+paintWidth;
							points[0]=new FloatPoint(c1,c4-d);
							points[1]=new FloatPoint(c3,c4);
							points[2]=new FloatPoint(c0,c4-d);
							points[3]=new FloatPoint(c0+h,c4-d);
							points[4]=new FloatPoint(c0+h,c2+h);
							points[5]=new FloatPoint(c5-d,c2+h);
							points[6]=new FloatPoint(c5-d,c2);
							points[7]=new FloatPoint(c5,c2+b);
							points[8]=new FloatPoint(c5-d,c2+2*b);
							points[9]=new FloatPoint(c5-d,c2+2*b-h);
							points[10]=new FloatPoint(c1-h,c2+2*b-h);
							points[11]=new FloatPoint(c1-h,c4-d);
						break;
					case 2:
						c0=startX;
						c2=startY;
						c4=startY+paintHeight;
						c5=startX+paintWidth;
						points[0]=new FloatPoint(c0+(paintWidth-2*b),c4-d);
						points[1]=new FloatPoint(paintWidth-b+c0,c4);
						points[2]=new FloatPoint(c5,c4-d);
						points[3]=new FloatPoint(paintWidth-h+c0,c4-d);
						points[4]=new FloatPoint(paintWidth-h+c0,c2+h);
						points[5]=new FloatPoint(d+c0,c2+h);
						points[6]=new FloatPoint(d+c0,c2);
						points[7]=new FloatPoint(c0,c2+b);
						points[8]=new FloatPoint(d+c0,c2+2*b);
						points[9]=new FloatPoint(d+c0,c2+2*b-h);
						points[10]=new FloatPoint(paintWidth-2*b+h+c0,c2+2*b-h);
						points[11]=new FloatPoint(paintWidth-2*b+h+c0,c4-d);
						break;
				
					case 1:
								c0=startX;
								c2=startY;
								c4=startY+paintHeight;
								c5=startX+paintWidth;
								points[0]=new FloatPoint(c0+(paintWidth-2*b),c2+d);
								points[1]=new FloatPoint(paintWidth-b+c0,c2);
								points[2]=new FloatPoint(c5,c2+d);
								points[3]=new FloatPoint(paintWidth-h+c0,c2+d);
								points[4]=new FloatPoint(paintWidth-h+c0,paintHeight-h+c2);
								points[5]=new FloatPoint(d+c0,paintHeight-h+c2);
								points[6]=new FloatPoint(d+c0,c4);
								points[7]=new FloatPoint(c0,paintHeight-b+c2);
								points[8]=new FloatPoint(d+c0,c2+(paintHeight-2*b));
								points[9]=new FloatPoint(d+c0,paintHeight-2*b+h+c2);
								points[10]=new FloatPoint(paintWidth-2*b+h+c0,paintHeight-2*b+h+c2);
								points[11]=new FloatPoint(paintWidth-2*b+h+c0,c2+d);
								break;
					case 4:
								c0=startX;
								c1=startX+2*b;
								c2=startY;
								c3=startX+b;
								c4=startY+paintHeight;
								c5=startX+paintWidth;
								points[0]=new FloatPoint(c1,c2+d);
								points[1]=new FloatPoint(c3,c2);
								points[2]=new FloatPoint(c0,c2+d);
								points[3]=new FloatPoint(c0+h,c2+d);
								points[4]=new FloatPoint(c0+h,c4-h);
								points[5]=new FloatPoint(c5-d,c4-h);
								points[6]=new FloatPoint(c5-d,c4);
								points[7]=new FloatPoint(c5,c4-b);
								points[8]=new FloatPoint(c5-d,c4-2*b);
								points[9]=new FloatPoint(c5-d,c4-2*b+h);
								points[10]=new FloatPoint(c1-h,c4-2*b+h);
								points[11]=new FloatPoint(c1-h,c2+d);
							
				}
				
				path.addPolygon(points);
				break;
				
			// Triangle
			case 4:
				
				path = new Path2();
				
				// Corners use left and top instead of rect.x and rect.y, with the size taken from
				// rect. Each orientation leaves out one corner of the box: 3 drops bottom-left, 2
				// bottom-right, 1 top-right and 4 top-left.
				points = new FloatPoint[3];
				
				switch(annotation.orientation){
					case 3:
					points[0] = new FloatPoint(left, top);
					points[1] = new FloatPoint(left + rect.width, top);
					points[2] = new FloatPoint(left + rect.width, top + rect.height);
					
					break;
					
					case 2:
					points[0] = new FloatPoint(left, top);
					points[1] = new FloatPoint(left + rect.width, top);
					points[2] = new FloatPoint(left, top + rect.height);
					
					break;
					
					case 1:
					points[0] = new FloatPoint(left, top);
					points[1] = new FloatPoint(left + rect.width, top + rect.height);
					points[2] = new FloatPoint(left, top + rect.height);
					
					break;
					
					case 4:
					points[0] = new FloatPoint(left + rect.width, top);
					points[1] = new FloatPoint(left + rect.width, top + rect.height);
					points[2] = new FloatPoint(left, top + rect.height);
					
					break;	
				}
				// The three edges join the corners in order, and close() ends the figure.
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
				path.addLine(points[2], points[0]);
				path.close();
				
				break;

			default:
			  return new Path2();
		  }

		return path;
	}
	

	@Override
	public final Rect2 getTextRect(Rect2 rect) {

		float sideWidth;
		float sideHeight;

		// Only variants 3 and 4 compute their own text box; every other code uses
		// AnnotationShape's.
		switch (variant) {

			default:
				return super.getTextRect(rect);

			
			case 3: {
				
				// The same formula is used for every orientation. For a 200 by 100 rect at the
				// origin with s = b = t = 25, z is 12.5 and the result is x 12.5, y 62.5, width
				// 200−100−25−25 = 50 and height 25.
				float boxWidth = rect.width;
				float boxHeight = rect.height;

				float halfTL = Math.min(boxWidth, boxHeight);

				float s,b,t;
				
				if (annotation.adjustments != null && ((java.util.ArrayList) annotation.adjustments.target).size() >0 ) {
				
					s = l_2.c(annotation.adjustments.target, 0, halfTL, 100000.f);
					b = l_2.c(annotation.adjustments.target, 1, halfTL, 100000.f);
					t = l_2.c(annotation.adjustments.target, 2, halfTL, 100000.f);
					
				} else {
					s = 0.25f * halfTL;
					b = 0.25f * halfTL;
					t = 0.25f * halfTL;
				}
				
				float x, y;	
				
				x=t;
				y=boxHeight-b;
				
				float z=b-s/2;
				
 				Rect2 pointrec = new Rect2();
				pointrec.x = rect.x + x - z;
				pointrec.y = rect.y + y - s/2;
				pointrec.height = s;
				pointrec.width = boxWidth - 4 * b - x - s;
				
				return pointrec;
			}
			
			// Triangle
			case 4:
			
			  // Size and offsets come from the annotation bounds and left and top, not from the
			  // incoming rect, which is overwritten and returned, so the caller's rect changes.
			  // The box is half the width by three tenths of the height and sits in the triangle's
			  // solid corner: x at 0.4 for orientations 3 and 4 or 0.1 for 2 and 1, y at 0.1 for 3
			  // and 2 or 0.6 for 1 and 4. For any other orientation the rect is returned
			  // unchanged.
			  float borderWidth = annotation.getBounds().width;
			  float borderHeight = annotation.getBounds().height;
			  
			  switch(annotation.orientation){
				  
				case 3: {
					sideWidth = borderWidth * .5f;
					sideHeight = borderHeight * .3f;
					rect.x=left + 0.4f * borderWidth;
					rect.y=top + 0.1f * borderHeight;
					rect.width=sideWidth;
					rect.height=sideHeight;
					break;
				}
				  
				 case 2: {
					 sideWidth = borderWidth * .5f;
					 sideHeight = borderHeight * .3f;
					 rect.x = left + borderWidth * .1f;
					 rect.y = top + 0.1f * borderHeight;
					 rect.width=sideWidth;
					 rect.height=sideHeight;
					 break;
				 }
				 
				case 1: {
					 sideWidth = borderWidth * .5f;
					 sideHeight = borderHeight * .3f;
					 rect.x = left + borderWidth * .1f;
					 rect.y = top + 0.6f * borderHeight;
					 rect.width=sideWidth;
					 rect.height=sideHeight;
					 break;
				 }
				    
				 case 4: {
					sideWidth = borderWidth * .5f;
					sideHeight = borderHeight * .3f;
					 rect.x = left + 0.4f * borderWidth;
					 rect.y = top + 0.6f * borderHeight;
					 rect.width=sideWidth;
					 rect.height=sideHeight;
					 break;
				  }
			}
			
			return rect;
		}
	}

	@Override
	public final void setTextArea(Rect2 boundsRect) {

		float pointX;
		float pointY;
		
		switch (variant) {

			default:
				super.setTextArea(boundsRect);
				break;

			case 1:
				// Variant 1 stores the bounds as returned by KeywordCheck.insetRect rather than
				// the raw ones.
				boundsRect = KeywordCheck.insetRect(boundsRect);
				super.setTextArea(boundsRect);
				break;

			case 2:
				float initialX = boundsRect.x;
				float initialY = boundsRect.y;
				float initialY1 = boundsRect.y;
				float initialWidth = boundsRect.width;
				float initialHeight = boundsRect.height;
					
				// Height is cut to 80%, and for orientations 2 and 3, whose point is on top, the
				// box also moves down by 20% of the height, so the text stays in the pentagon's
				// rectangular part. For bounds at y 0 with height 50, orientations 2 and 3 get y
				// 10 and height 40, and the others get y 0 and height 40.
				switch(annotation.orientation){
					case 2:
					case 3:
						initialY1=initialY+initialHeight*.2f;
					break;
				}
				
				// set origin points
				pointX = initialX;
				pointY = initialY1;
				boundsRect = new Rect2(pointX, pointY, initialWidth, initialHeight * .8f);
				super.setTextArea(boundsRect);
        }
	}
}
