package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

/** Hexagon whose slanted sides are inset by a share of the shorter side. */
public final class HexagonShape extends DrawingObjectShape {

	public float inset = 0.0F; // horizontal inset of the slanted sides

	public HexagonShape(BaseDrawingContext drawingView, float width, float height, ShapeElement3 parentShape) {
		super(drawingView, width, height, parentShape);
	}

	@Override // builds the hexagon outline, or a plain rectangle when the inset is not positive
	public final Path2 createPath(Rect2 bounds) {
		Path2 max = new Path2();
		// For example, bounds of 100 by 50 give an inset of 12 (0.24 × 50). A zero or negative
		// side yields a plain rectangle.
		float inset = Math.min(bounds.width, bounds.height) * 0.24F;
		// Stored so applyBounds uses the inset of the last built path. Before any build it is 0,
		// and the bounds pass through unchanged.
		this.inset = inset;
		if (inset <= 0.0F) {
			max.addRect(bounds);
		} else {
			// The top and bottom edges are shortened by the inset at each end, and the left and
			// right points sit at half height.
			FloatPoint[] points = new FloatPoint[6];
			points[0] = new FloatPoint(this.left + inset, this.top);
			points[1] = new FloatPoint(bounds.width - inset + this.left, this.top);
			points[2] = new FloatPoint(this.left + bounds.width, (bounds.height / 2.0F)
					+ this.top);
			points[3] = new FloatPoint(bounds.width - inset + this.left,
					(this.top + bounds.height));
			points[4] = new FloatPoint(this.left + inset, (this.top + bounds.height));
			points[5] = new FloatPoint(this.left, (bounds.height / 2.0F) + this.top);
			max.addLine(points[0], points[1]);
			max.addLine(points[1], points[2]);
			max.addLine(points[2], points[3]);
			max.addLine(points[3], points[4]);
			max.addLine(points[4], points[5]);
			max.addLine(points[5], points[0]);
		}
		max.close();
		return max;
	}

	@Override // narrows the given bounds by the inset on both sides
	public final void setTextArea(Rect2 rect) {
		// With a width of 100 and an inset of 12, the left edge moves in by 12 and the width
		// becomes 76.
		super.setTextArea(new Rect2(rect.x + this.inset, rect.y, rect.width - (this.inset * 2.0F), rect.height));
	}
}
