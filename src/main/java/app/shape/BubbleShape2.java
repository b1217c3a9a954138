/*
 * Builds the outline and text area of an annotation callout, with the variant fixed at
 * construction choosing between two shapes. Variant 0 draws two slanted parallel bands through
 * ellipseCallout and reports its stored bounds as the text rect. Every other variant draws a
 * nine-point bubble whose pointer corner follows the annotation orientation. The constructor seeds
 * bounds from the state size and, except for variant 1, may apply a flip transform to the context
 * for orientations 2, 3 and 4. Both path builders may overwrite bounds, so getTextRect and the
 * variant-1 drawContent see whatever the most recent createPath left there.
 */
package app.shape;

import app.math.AdjustMath;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import java.util.ArrayList;

public final class BubbleShape2 extends AnnotationShape
{
	/**
	 * 0 picks the band shape with the stored-bounds text rect, 1 the bubble whose drawContent only
	 * sets the text area, and any other value the bubble with the inherited drawing.
	 */
	public final int variant;
	{
		// Runs after the superclass constructor and before the constructor body, so bounds is
		// non-null before the variant switch, and each branch of that switch then replaces it.
		bounds = new Rect2();
	}
	public Rect2 bounds;
	/**
	 * xi and yi become the origin of bounds and state.getBounds() supplies its size; i is kept as
	 * variant.
	 */
	public BubbleShape2(BaseDrawingContext context,float xi,float yi,AnnotationState state,int i) {
		super(context,xi,yi,state);
		variant = i;
		Transform flip;
		switch (variant)
		{
			case 0:
				bounds = new Rect2(xi,yi,state.getBounds().width,state.getBounds().height);
				switch(annotation.orientation)
				{
				// Orientation 3 negates both axes and shifts by the annotation width and height,
				// so the mirrored drawing lands back in the same box; 2 flips only vertically and
				// 4 only horizontally.
				case 3:
					flip = new Transform
					(-1,0,0,-1,
							annotation.getBounds().width, annotation.getBounds().height);
					context.applyTransform(flip, 0);
					break;
					
				case 2:
					flip = new Transform
					(1,0,0,-1,
							0, annotation.getBounds().height);
					context.applyTransform(flip, 0);
					break;
					
				case 4:
					flip = new Transform
					(-1,0,0,1,
							annotation.getBounds().width, 0);
					context.applyTransform(flip, 0);
					break;
				}
				break;
			// Variant 1 applies no transform, whatever the orientation.
			case 1:
				bounds = new Rect2(xi,yi,state.getBounds().width,state.getBounds().height);
				break;
			default:
				bounds = new Rect2(xi,yi,state.getBounds().width,state.getBounds().height);
				switch(annotation.orientation)
				{
				case 3:
					flip = new Transform
					(-1,0,0,-1,
							annotation.getBounds().width, annotation.getBounds().height);
					break;
					
				case 2:
					flip = new Transform
					(1,0,0,-1,
							0, annotation.getBounds().height);
					break;
					
				case 4:
					flip = new Transform
					(-1,0,0,1,
							annotation.getBounds().width, 0);
					break;
					
				// Any other orientation returns here, before applyTransform, so no transform is
				// applied and flip is never read unassigned.
				default:
					return;
				}
				context.applyTransform(flip, 0);
		}
	}
	
	@Override
	public final void drawContent()
	{
		switch (variant)
		{
			// Only variant 1 skips super.drawContent and sets the text area from bounds instead.
			default:
				super.drawContent();
				break;
			case 1:
			setTextArea(bounds);
		}
	}
	
	@Override
	public final Path2 createPath(Rect2 r)
	{
		switch (variant)
		{
			case 0: return ellipseCallout(r);
			default: return roundRectangularBubble(r);
		}
	}
	@Override
	public final Rect2 getTextRect(Rect2 r)
	{
		switch (variant)
		{
			// Ignores r and returns the box ellipseCallout last stored, or the constructor's box
			// if no path with a positive band thickness has been built yet.
			case 0: return bounds;
			default: return super.getTextRect(r);
		}
	}


	final Path2 roundRectangularBubble(Rect2 r)
	{
		float xi = r.x;
		float yi = r.y;
		float width = r.width;
		float height = r.height;
		// All three lengths scale with the shorter side: for 200 by 100, wh is 100 and each
		// defaults to 25.
		float wh = Math.min(width,height);
		
		float k0 = wh*0.25f;
		float k1 = k0;
		float k2 = k0;
		
		// Only a non-empty adjustment list overrides them; entries 0, 1 and 2 are converted
		// against wh and 100000 into k0, k1 and k2.
		if (annotation.adjustments!=null && ((ArrayList) annotation.adjustments.target).size()>0)
		{
			k0 = AdjustMath.scaledValue((ArrayList) annotation.adjustments.target,0,100000.0f,wh);
			k1 = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target,1,wh,100000.0f);
			k2 = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target,2,wh,100000.0f);
		}

		Path2 path = new Path2();
		FloatPoint[] pts = new FloatPoint[9];
		// Half of k0 is taken off k1. With the defaults above, startX is 12.5, the inset of the
		// stem corners pts[3] and pts[4] from the pointer side.
		float startX = k1-k0/2;
		// the orientation selects which side the pointer sits on
		switch (annotation.orientation)
		{
			
		// pts[1] is the pointer tip: on the top edge near the right for 1, bottom right for 2,
		// bottom left for 3 and top left for 4. pts[0] and pts[2] form its base at depth k2.
		case 1:
			pts[0] = new FloatPoint(androidx.appcompat.widget.o1_2.e(k1,2.0f,width,xi),yi+k2);
			pts[1] = new FloatPoint(width-k1+xi,yi);
			pts[2] = new FloatPoint(xi+width,yi+k2);
			pts[3] = new FloatPoint(width-startX+xi,yi+k2);
			pts[4] = new FloatPoint(width-startX+xi,yi+height);
			pts[5] = new FloatPoint(xi,yi+height);
			pts[6] = new FloatPoint(xi,height-k0+yi);
			pts[7] = new FloatPoint(width-k0-startX+xi,height-k0+yi);
			pts[8] = new FloatPoint(width-k0-startX+xi,yi+k2);
			// In each of the four cases bounds becomes a strip k0 tall along the edge opposite the
			// pointer, width minus startX wide.
			bounds = new Rect2(pts[6].x,pts[6].y,pts[3].x-pts[6].x,pts[5].y-pts[6].y);
			break;
			
		case 2:
			pts[0] = new FloatPoint(androidx.appcompat.widget.o1_2.e(k1,2.0f,width,xi),yi+height-k2);
			pts[1] = new FloatPoint(width-k1+xi,yi+height);
			pts[2] = new FloatPoint(xi+width,yi+height-k2);
			pts[3] = new FloatPoint(width-startX+xi,yi+height-k2);
			pts[4] = new FloatPoint(width-startX+xi,yi);
			pts[5] = new FloatPoint(xi,yi);
			pts[6] = new FloatPoint(xi,yi+k0);
			pts[7] = new FloatPoint(width-k0-startX+xi,yi+k0);
			pts[8] = new FloatPoint(width-k0-startX+xi,yi+height-k2);
			bounds = new Rect2(pts[5].x,pts[5].y,pts[4].x-pts[5].x,pts[6].y-pts[5].y);
			break;
			
		// Tracing 200 by 100 at the origin with the defaults: tip (25,100), base (50,75) and
		// (0,75), stem at x 12.5, and bounds (12.5, 0, 187.5, 25).
		case 3:
			pts[0] = new FloatPoint(xi+k1*2,yi+height-k2);
			pts[1] = new FloatPoint(xi+k1,yi+height);
			pts[2] = new FloatPoint(xi,yi+height-k2);
			pts[3] = new FloatPoint(xi+startX,yi+height-k2);
			pts[4] = new FloatPoint(xi+startX,yi);
			pts[5] = new FloatPoint(xi+width,yi);
			pts[6] = new FloatPoint(xi+width,yi+k0);
			pts[7] = new FloatPoint(xi+k0+startX,yi+k0);
			pts[8] = new FloatPoint(xi+k0+startX,yi+height-k2);
			bounds = new Rect2(pts[4].x,pts[4].y,pts[5].x-pts[4].x,pts[6].y-pts[5].y);
			break;
			
		case 4:
			pts[0] = new FloatPoint(xi+k1*2,yi+k2);
			pts[1] = new FloatPoint(xi+k1,yi);
			pts[2] = new FloatPoint(xi,yi+k2);
			pts[3] = new FloatPoint(xi+startX,yi+k2);
			pts[4] = new FloatPoint(xi+startX,yi+height);
			pts[5] = new FloatPoint(xi+width,yi+height);
			pts[6] = new FloatPoint(xi+width,yi+height-k0);
			pts[7] = new FloatPoint(xi+k0+startX,yi+height-k0);
			pts[8] = new FloatPoint(xi+k0+startX,yi+k2);
			bounds = new Rect2(pts[4].x,pts[6].y,pts[5].x-pts[4].x,pts[5].y-pts[6].y);
		}
		path.addPolygon(pts);
		return path;
	}

	/**
	 * Two parallel bands slanted by the second adjustment, with a gap between them. With no
	 * adjustments and a shorter side of 1000, strand is 235.2, gap 117.59 and p0 110.
	 */
	final Path2 ellipseCallout(Rect2 r)
	{

		// The twenty corners are joined in index order into one closed outline.
		FloatPoint[] pts = new FloatPoint[20];
		// adjustments: band thickness, slant angle, gap between the bands
		float strand;
		float p0;
		float gap;
		// A non-empty list supplies all three values from entries 0, 1 and 2: strand and gap are
		// scaled against the shorter side, and p0 is read with a 60000 argument.
		if (annotation.adjustments!=null && ((ArrayList) annotation.adjustments.target).size()>0)
		{
			strand = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target,0,Math.min(r.width, r.height),100000.0f);
			p0 = com.itextpdf.text.pdf.a_2.b((ArrayList) annotation.adjustments.target,1,60000.0f);
			gap = androidx.activity.l_2.c((ArrayList) annotation.adjustments.target,2,Math.min(r.width, r.height),100000.0f);
		}
		else
		{
			float ref = Math.min(r.width, r.height);
			strand = 23520.0f*ref/100000.0f;
			p0 = 110.0f;
			gap = ref*11759.0f/100000.0f;
		}
		// Angles of 90 or more fold to their supplement, so the default 110 becomes 70 degrees; p0
		// itself still picks the slant branch below.
		float angle = (float) Math.toRadians(p0 < 90 ? (double) p0 : 180.0f - p0);
		float nodeW = 0.135f*r.width;

		// base centres both bands and the gap vertically. With the defaults on a 1000 by 1000
		// rect: base ≈ 206.0, bh ≈ 80.4, bw ≈ 221.0, rise ≈ 125.6, shortSlope ≈ 45.7, longSlope ≈
		// 289.0, spread ≈ 245.0.
		float base = (r.height - 2*strand - gap)/2;
		float bh = (float) (Math.cos(angle)*strand);
		float bw = (float) (strand*Math.sin(angle));
		float right = r.width - nodeW;
		float bottom = r.height - base;
		float rise = base - bh;
		float hypSlope =(float) Math.tan(angle);
		float shortSlope = (float) (rise/Math.tan(angle));
		float longSlope = (float) ((r.height-base)/Math.tan(angle));
		float spread = (r.width-bw-longSlope)/2;
		float a0,a1,b0,b1,c0,c1,dx0,dx1,dx2;
		// Each branch fills only the offsets its point set reads; a0 is read only by the first set
		// and a1 only by the second.
		if (p0 < 90)
		{
			dx0 = r.width-spread-(2*strand+gap+rise)/hypSlope;
			c0 = r.width-spread-(rise+strand+gap)/hypSlope;
			c1 = r.width-spread-(rise+strand)/hypSlope;
			b1 = r.width-spread-rise/hypSlope;
			dx2 = r.width-spread;
			a0 = (rise+2*strand+gap)/hypSlope+spread;
			a1 = (rise+2*strand+gap)/hypSlope+spread;
			b0 = (rise+strand+gap)/hypSlope+spread;
			dx1 = (rise+strand)/hypSlope+spread;
			
		}else
		{	
			c0 = r.width-spread-(rise+strand)/hypSlope;
			c1 = r.width-spread-(rise+strand+gap)/hypSlope;
			b1 = r.width-spread-(rise+2*strand+gap)/hypSlope;
			dx2 = r.width-spread-(rise+2*strand+gap+base)/hypSlope;
			a1 = (rise+2*strand+gap)/hypSlope+spread;
			b0 = (rise+strand)/hypSlope+spread;
			dx1 = (rise+strand+gap)/hypSlope+spread;
			dx0 = r.width-spread-shortSlope;
			a0 = 0;
		}

		Path2 path = new Path2();
		// A zero or negative band thickness returns an empty path and leaves bounds as it was.
		if (!(strand <= 0))
		{
			// These locals shadow the inherited left and top, adding the 13.5% nodeW margin and
			// the base offset. Because right is width minus nodeW, left plus right reaches the
			// shape's far edge.
			float left = nodeW+this.left;
			float top = base+this.top;
			if (p0 < 90)
			{
				pts[0] = new FloatPoint(left,top);
				pts[1] = new FloatPoint(left+spread+shortSlope,top);
				pts[2] = new FloatPoint(left+spread,top+bh);
				pts[3] = new FloatPoint(left+spread+bw,top);
				pts[4] = new FloatPoint(dx0+left+shortSlope,top);
				pts[5] = new FloatPoint(left+right,top);
				pts[6] = new FloatPoint(left+right,top+strand);
				pts[7] = new FloatPoint(c0+left+shortSlope,top+strand);
				pts[8] = new FloatPoint(c1+left+shortSlope,top+strand+gap);
				pts[9] = new FloatPoint(left+right,top+strand+gap);
				pts[10] = new FloatPoint(left+right,top+2*strand+gap);
				pts[11] = new FloatPoint(b1+left+shortSlope,top+2*strand+gap);
				pts[12] = new FloatPoint(dx2+left+shortSlope,r.height+top-bh);
				pts[13] = new FloatPoint(r.width+left-spread-bw+shortSlope,r.height+top);
				pts[14] = new FloatPoint(left+a0,top+bottom);
				pts[15] = new FloatPoint(left,top+bottom);
				pts[16] = new FloatPoint(left,top+strand+gap);
				pts[17] = new FloatPoint(left+b0,top+strand+gap);
				pts[18] = new FloatPoint(dx1+left,top+strand);
				pts[19] = new FloatPoint(left,top+strand);
			}
			else
			{
				pts[0] = new FloatPoint(left,top);
				pts[1] = new FloatPoint(a1+left-shortSlope,top);
				pts[2] = new FloatPoint(spread+left+longSlope,top);
				pts[3] = new FloatPoint(spread+left+longSlope+bw,top+bh);
				pts[4] = new FloatPoint(dx0+left,top);
				pts[5] = new FloatPoint(left+right,top);
				pts[6] = new FloatPoint(left+right,top+strand);
				pts[7] = new FloatPoint(c0+left,top+strand);
				pts[8] = new FloatPoint(c1+left,top+strand+gap);
				pts[9] = new FloatPoint(left+right,top+strand+gap);
				pts[10] = new FloatPoint(left+right,top+2*strand+gap);
				pts[11] = new FloatPoint(b1+left,top+2*strand+gap);
				pts[12] = new FloatPoint(dx2+left,r.height+top);
				pts[13] = new FloatPoint(spread+left-shortSlope,r.height+top-bh);
				pts[14] = new FloatPoint(spread+left,top+bottom);
				pts[15] = new FloatPoint(left,top+bottom);
				pts[16] = new FloatPoint(left,top+strand+gap);
				pts[17] = new FloatPoint(left+b0-shortSlope,top+strand+gap);
				pts[18] = new FloatPoint(left+dx1-shortSlope,top+strand);
				pts[19] = new FloatPoint(left,top+strand);
			}

			// The array order is the drawing order, and the last segment returns to pts[0].
			path.addSegment(pts[0],pts[1]);
			path.addSegment(pts[1],pts[2]);
			path.addSegment(pts[2],pts[3]);
			path.addSegment(pts[3],pts[4]);
			path.addSegment(pts[4],pts[5]);
			path.addSegment(pts[5],pts[6]);
			path.addSegment(pts[6],pts[7]);
			path.addSegment(pts[7],pts[8]);
			path.addSegment(pts[8],pts[9]);
			path.addSegment(pts[9],pts[10]);
			path.addSegment(pts[10],pts[11]);
			path.addSegment(pts[11],pts[12]);
			path.addSegment(pts[12],pts[13]);
			path.addSegment(pts[13],pts[14]);
			path.addSegment(pts[14],pts[15]);
			
			path.addSegment(pts[15],pts[16]);
			path.addSegment(pts[16],pts[17]);
			path.addSegment(pts[17],pts[18]);
			path.addSegment(pts[18],pts[19]);
			path.addSegment(pts[19],pts[0]);
			path.close();

			// Runs from the top-left corner to the right edge and down to the lower band's bottom:
			// width minus nodeW by 2*strand plus gap, 865 by about 588 with the defaults.
			bounds = new Rect2(pts[0].x,pts[0].y,pts[5].x-pts[0].x,pts[10].y-pts[0].y);
		}
		return path;
	}
}
