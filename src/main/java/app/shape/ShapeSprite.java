/*
 * Draws and outlines shapes whose form depends on the variant fixed at construction and on the
 * element's scale, which picks one of four orientations. Variant 0 paints a rectangle with one
 * corner folded over. Variant 1 gives a five-point path with a point on one side and keeps the
 * text area off that point. Variant 2 gives an eleven-point zigzag path. Any other variant falls
 * back to the base shape's drawing, path or text area, and coordinates are scaled from the shape's
 * width and height.
 */
package app.shape;

import app.chart.math.FileInfoJsonAdapter;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class ShapeSprite extends DrawingObjectShape
{	public final int variant;

	@Override
	public final void draw()
	{	switch(this.variant)
		{	case 0 : 
				float l = this.left,
					t = this.top,
					wd = this.element.getBounds().width,
					hd = this.element.getBounds().height;

				// Fold fraction: the first adjust value, converted by n_2.f and divided by 21600,
				// taken from one, or 0.17 when the element has no adjust value; with wd 100 and no
				// value, px becomes 17.
				float adj = (((ArrayList)this.element.shapePath.source).size() > 0)
					? 1.0f - androidx.activity.n_2.f(Integer.valueOf(((AdjustValue)((ArrayList)this.element.shapePath.source).get(0)).value)) / 21600.0f
					: 0.17f;

				StrokeStyle stroke = GeometryUtils.createStroke(this.element.border);
		
				// px comes from the width alone but is used on both axes, so the cut corner is
				// square even when width and height differ.
				float px = adj * wd;
				// State is saved before any painting and restored only after the text, so fill and
				// stroke settings stay local to this shape.
				this.context.saveState();

				FloatPoint[] polyline = new FloatPoint[5],
					poly2 = new FloatPoint[3];

				// The folded corner shares its two outer points with the outline
				switch(this.element.scale)
				{	case 1 :
						polyline[0] = new FloatPoint(l, t);
						polyline[1] = new FloatPoint(l + wd, t);
						polyline[2] = new FloatPoint(l + wd, t + hd - px);
						polyline[3] = new FloatPoint(l + wd - px, t + hd);
						polyline[4] = new FloatPoint(l, t + hd);
						// Scale 1 cuts the bottom-right corner: with l=0, t=0, wd=hd=100 and px=17
						// the outline passes (100,83) and (83,100), and the fold tip sits at
						// (86.4,86.4), 0.8·px in from the corner.
						poly2[0] = polyline[2];
						poly2[1] = polyline[3];
						poly2[2] = new FloatPoint(l + wd - 0.8f * px, t + hd - 0.8f * px);
						break;

					// Scale 2 cuts the top-right, scale 3 the top-left and scale 4 the bottom-left
					// corner, each fold reusing the two cut points plus a tip 0.8·px in from that
					// corner.
					case 2 :
						polyline[0] = new FloatPoint(l, t);
						polyline[1] = new FloatPoint(l + wd - px, t);
						polyline[2] = new FloatPoint(l + wd, t + px);
						polyline[3] = new FloatPoint(l + wd, t + hd);
						polyline[4] = new FloatPoint(l, t + hd);
						poly2[0] = polyline[1];
						poly2[1] = polyline[2];
						poly2[2] = new FloatPoint(l + wd - 0.8f * px, t + 0.8f * px);
						break;

					case 3 :
						polyline[0] = new FloatPoint(l + px, t);
						polyline[1] = new FloatPoint(l + wd, t);
						polyline[2] = new FloatPoint(l + wd, t + hd);
						polyline[3] = new FloatPoint(l, t + hd);
						polyline[4] = new FloatPoint(l, t + px);
						poly2[0] = polyline[0];
						poly2[1] = polyline[4];
						poly2[2] = new FloatPoint(l + 0.8f * px, t + 0.8f * px);
						break;

					case 4 :
						polyline[0] = new FloatPoint(l, t);
						polyline[1] = new FloatPoint(l + wd, t);
						polyline[2] = new FloatPoint(l + wd, t + hd);
						polyline[3] = new FloatPoint(l + px, t + hd);
						polyline[4] = new FloatPoint(l, t + hd - px);
						poly2[0] = polyline[3];
						poly2[1] = polyline[4];
						poly2[2] = new FloatPoint(l + 0.8f * px, t + hd - 0.8f * px);
						break;

					default :
						break;
				}

				// Fill happens only when the geometry reports not enabled; the outline is filled
				// first and the fold triangle second with a shaded fill, so the fold lies on top.
				if(!this.element.geometry.isEnabled())
				{	Path2 path = FileInfoJsonAdapter.createFromArray(polyline);
				
					Buffer2 buff = GeometryUtils.createFill(this.element.geometry, path);
					this.context.fillPolyline(buff, polyline);

					path = new Path2();
					path.addPolygon(poly2);
					buff = GeometryUtils.createShadedFill(this.element.geometry, path, 0.8f, 0.0f);
					this.context.fillPolyline(buff, poly2);
				}

				// Both polygons are stroked after any fill, and only when the border is not
				// active, so the lines sit over the fills.
				if(!this.element.border.isActive())
				{	this.context.strokePolyline(stroke, polyline);
					this.context.strokePolyline(stroke, poly2);
				}

				// Text is drawn last, over the fills and strokes, while the saved state is still
				// in force.
				drawText();
				this.context.restoreState();
				break;

			default : 
				super.draw();
				break;
		}
	}

	@Override
	public final Path2 createPath(Rect2 bounds)
	{	FloatPoint[] pt;
 		switch(this.variant)
 		{	case 1 :
				float l = bounds.x,
					t = bounds.y,
					wd = bounds.width,
					hd = bounds.height;

				pt = new FloatPoint[5];
				// Scales 2 and 3 put the point at the top middle and drop the top corners to 0.2
				// of the height; scales 1 and 4 put it at the bottom middle and raise the bottom
				// corners to 0.8 of the height.
				switch(this.element.scale)
				{	case 2 :
					case 3 :
						pt[0] = new FloatPoint(l, t + 0.2f * hd);
						pt[1] = new FloatPoint(l + 0.5f * wd , t);
						pt[2] = new FloatPoint(l + wd, t + 0.2f * hd);
						pt[3] = new FloatPoint(l + wd, t + hd);
						pt[4] = new FloatPoint(l, t + hd);
						break;

					case 1 :
					case 4 :
						pt[0] = new FloatPoint(l, t);
						pt[1] = new FloatPoint(l + wd, t);
						pt[2] = new FloatPoint(l + wd, t + 0.8f * hd);
						pt[3] = new FloatPoint(l + 0.5f * wd, t + hd);
						pt[4] = new FloatPoint(l , t + 0.8f * hd);
						break;

					default :
						break;
 				}

 				return FileInfoJsonAdapter.createFromArray(pt);

			case 2 :
				Path2 polyline = new Path2();
				// Unlike variant 1, the origin here is the sprite's own left and top, and only the
				// width and height come from bounds.
				l = this.left;
				t = this.top;
				float cx = bounds.width,
					cy = bounds.height;

				pt = new FloatPoint[11];
				// Scale 1 zigzags from near the top-left, (l, t+0.18·cy), down to the bottom-right
				// point (l+cx, t+cy); scales 2 to 4 mirror the same figure toward the other
				// corners.
				switch(this.element.scale)
				{	case 1 :
						pt[0] = new FloatPoint(l, t + 0.18f * cy);
						pt[1] = new FloatPoint(l + 0.4f * cx, t);
						pt[2] = new FloatPoint(l + 0.6f * cx, t + 0.28f * cy);
						pt[3] = new FloatPoint(l + 0.51f * cx, t + 0.32f * cy);
						pt[4] = new FloatPoint(l + 0.77f * cx, t + 0.56f * cy);
						pt[5] = new FloatPoint(l + 0.70f * cx, t + 0.6f * cy);
						pt[6] = new FloatPoint(l + cx, t + cy);
						pt[7] = new FloatPoint(l + 0.47f * cx, t + 0.7f * cy);
						pt[8] = new FloatPoint(l + 0.59f * cx, t + 0.65f * cy);
						pt[9] = new FloatPoint(l + 0.24f * cx, t + 0.46f * cy);
						pt[10] = new FloatPoint(l + 0.35f * cx, t + 0.4f * cy);
						break;

					case 2 :
						pt[0] = new FloatPoint(l + cx , t);
						pt[1] = new FloatPoint(l + 0.70f * cx, t + 0.4f * cy);
						pt[2] = new FloatPoint(l + 0.77f * cx, t + 0.44f * cy);
						pt[3] = new FloatPoint(l + 0.51f * cx, t + 0.68f * cy);
						pt[4] = new FloatPoint(l + 0.60f * cx, t + 0.72f * cy);
						pt[5] = new FloatPoint(l + 0.40f * cx, t + cy);
						pt[6] = new FloatPoint(l, t + 0.82f * cy);
						pt[7] = new FloatPoint(l + 0.35f * cx, t + 0.60f * cy);
						pt[8] = new FloatPoint(l + 0.24f * cx, t + 0.54f * cy);
						pt[9] = new FloatPoint(l + 0.59f * cx, t + 0.35f * cy);
						pt[10] = new FloatPoint(l + 0.47f * cx, t + 0.30f * cy );
						break;

					case 3 :
						pt[0] = new FloatPoint(l, t);
						pt[1] = new FloatPoint(l + 0.30f * cx, t + 0.40f * cy);
						pt[2] = new FloatPoint(l + 0.23f * cx, t + 0.44f * cy);
						pt[3] = new FloatPoint(l + 0.49f * cx, t + 0.68f * cy);
						pt[4] = new FloatPoint(l + 0.40f * cx, t + 0.72f * cy);
						pt[5] = new FloatPoint(l + 0.60f * cx, t + cy);
						pt[6] = new FloatPoint(l + cx, t + 0.82f * cy);
						pt[7] = new FloatPoint(l + 0.65f * cx, t + 0.60f * cy);
						pt[8] = new FloatPoint(l + 0.76f * cx, t + 0.54f * cy);
						pt[9] = new FloatPoint(l + 0.41f * cx, t + 0.35f * cy);
						pt[10] = new FloatPoint(l + 0.53f * cx, t + 0.30f * cy);
						break;

					case 4 :
						pt[0] = new FloatPoint(l + cx, t + 0.18f * cy);
						pt[1] = new FloatPoint(l + 0.60f * cx, t);
						pt[2] = new FloatPoint(l + 0.40f * cx, t + 0.28f * cy);
						pt[3] = new FloatPoint(l + 0.49f * cx, t + 0.32f * cy);
						pt[4] = new FloatPoint(l + 0.23f * cx, t + 0.56f * cy);
						pt[5] = new FloatPoint(l + 0.30f * cx, t + 0.60f * cy);
						pt[6] = new FloatPoint(l, t + cy);
						pt[7] = new FloatPoint(l + 0.53f * cx, t + 0.70f * cy);
						pt[8] = new FloatPoint(l + 0.41f * cx, t + 0.65f * cy);
						pt[9] = new FloatPoint(l + 0.76f * cx, t + 0.46f * cy);
						pt[10] = new FloatPoint(l + 0.65f * cx, t + 0.40f * cy);
						break;

					default :
						break;
 				}

				// The path is closed so the last of the eleven points joins back to the first.
				polyline.addPolygon(pt);
				polyline.close();
				return polyline;

			default :
				// Variants without a path of their own yield an empty path.
				return new Path2();
		}
	}

	@Override
	public final void setTextArea(Rect2 bounds)
 	{	float l, t, cx, cy;
 		switch(this.variant)
 		{	case 1 :
				l = bounds.x;
				t = bounds.y;
				cx = bounds.width;
				cy = bounds.height;

				// For scales 2 and 3 the point is on top, so the text area starts 0.2 of the
				// height lower.
				switch(this.element.scale)
				{	case 2 :
					case 3 :
						t = t + 0.2f * cy;
						break;

					default :
						break;
 				}

				// Every scale keeps 0.8 of the height for text; with bounds y 0 and height 100,
				// scale 2 gives y 20 and height 80, and scale 1 gives y 0 and height 80.
				cy *= 0.8f;
				super.setTextArea(new Rect2(l, t, cx, cy));
				break;

		 	default :
 				super.setTextArea(bounds);
				break;
		}
	}

	/** Instantiates a new shape sprite.
	 *
	 * @param gc the gc
	 * @param left the left
	 * @param top the top
	 * @param shape the shape
	 * @param type the shape variant */
	public ShapeSprite(BaseDrawingContext gc, float left, float top, ShapeElement3 shape, int type)
	{	super(gc, left, top, shape);
		this.variant = type;
	 }
}
