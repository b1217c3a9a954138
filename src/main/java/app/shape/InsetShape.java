/*
 * Draws a diamond for a drawing object and keeps its text inside a centred box of half the width
 * and height. Variant 0 places the closed diamond at the inherited left and top, taking only the
 * size from r. Every other variant places it at r's own origin and adds a horizontal line between
 * its side corners.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class InsetShape extends DrawingObjectShape
{
	public final int variant;
	public InsetShape(BaseDrawingContext context,float xi,float yi,ShapeElement3 element, int i) {
		super(context,xi,yi,element);
		variant = i;
	}
	/**
	 * Both branches compute the same box; for r = (0,0,100,40) it is (25,10,50,20).
	 */
	public final Rect2 insetRect(Rect2 r)
	{
		switch (variant)
		{
			case 0:
				{
					float x = r.x+r.width/4;
					float y = r.y+r.height/4;
					return new Rect2(x,y,r.width/2,r.height/2);
				}
			default:
				{
					float width = r.width;
					float height = r.height;
					float x = r.x + width/4;
					float y = r.y + height/4;
					return new Rect2(x,y,width/2,height/2);
				}
		}
		
	}


	@Override
	public final Path2 createPath(Rect2 r)
	{
		switch (variant)
		{
		
			case 0:
				{
					float width = r.width;
					float height = r.height;
					Path2 path = new Path2();
					FloatPoint[] pts = new FloatPoint[4];
					// Positioned by the inherited left and top, not by r.x and r.y.
					pts[0] = new FloatPoint(left+width/2,top);
					pts[1] = new FloatPoint(left+width,top+height/2);
					pts[2] = new FloatPoint(left+width/2,top+height);
					pts[3] = new FloatPoint(left,top+height/2);
					path.addSegment(pts[0],pts[1]);
					path.addSegment(pts[1],pts[2]);
					path.addSegment(pts[2],pts[3]);
					path.addSegment(pts[3],pts[0]);
					path.close();
					return path;
				}
			default:
				{
					float x = r.x;
					float y = r.y;
					float w = r.width;
					float h = r.height;
					float hx = w/2;
					float hy = h/2;
					
					FloatPoint[] pts = new FloatPoint[4];
				
					pts[0] = new FloatPoint(x+hx,y);
					pts[1] = new FloatPoint(x+w,y+hy);
	
					pts[2] = new FloatPoint(x+hx,y+h);
					pts[3] = new FloatPoint(x,y+hy);
					Path2 path = new Path2();
					path.addPolygon(pts);
					// The line joins pts[3] to pts[1], the two side corners.
					path.addLine(x,y+hy,x+w,y+hy);
					return path;
				}
		}
	}
	

	@Override
	public final void setTextArea(Rect2 r)
	{
		switch(variant)
		{
		
			case 1:
				// Every variant passes the inset box to the inherited setTextArea.
				super.setTextArea(insetRect(r));
				break;
			case 0:
			default:
				super.setTextArea(insetRect(r));
		}
	}
}
