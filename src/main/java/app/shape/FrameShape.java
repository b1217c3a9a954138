/*
 * Draws one of three preset forms fixed at construction: 0 a plain rectangle, 1 a triangle, and 2
 * a block arrow, with element.scale choosing which way the triangle or arrow points. createPath
 * builds the outline for types 1 and 2 and an empty path for any other type. setTextArea narrows
 * the text box for the triangle. draw paints the rectangle itself and hands every other type to
 * the base draw.
 */
package app.shape;

import androidx.activity.n_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.paint.Path2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class FrameShape extends DrawingObjectShape {
	public final int presetType;

	public FrameShape(BaseDrawingContext drawer_, float originX_, float originY_, ShapeElement3 shape_,
			int presetGeomType) {
		super(drawer_, originX_, originY_, shape_);
		this.presetType = presetGeomType;
	}

	@Override
	public final void setTextArea(Rect2 rect) {
		switch (presetType) {
			case 1: {
				FloatPoint[] pts = new FloatPoint[3];
				float w = rect.width;
				float halfW = w / 2.0f;
				switch (element.scale) {
					case 2:
					case 3:
						// Points come from the shape's left and top, not from rect.x and rect.y.
						// Scales 2 and 3 point the triangle down; scales 1 and 4 point it up.
						pts[0] = new FloatPoint(left, top);
						pts[1] = new FloatPoint(left + w, top);
						pts[2] = new FloatPoint(left + halfW, top + rect.height);
						break;
					case 1:
					case 4:
						pts[0] = new FloatPoint(left + halfW, top);
						pts[1] = new FloatPoint(left + w, top + rect.height);
						pts[2] = new FloatPoint(left, top + rect.height);
						break;
				}
				FloatPoint gp0 = pts[2];
				float minX = gp0.x;
				float minY = gp0.y;
				FloatPoint fp0 = pts[0];
				float maxX = fp0.x;
				float maxY = fp0.y;
				FloatPoint gp1 = pts[1];
				float localCenterX = (minX + maxX) / 2.0f;
				float localCenterY = (minY + maxY) / 2.0f;
				float w2 = (gp1.x + maxX) / 2.0f - localCenterX;
				float h = rect.height / 2.0f;
				super.setTextArea(new Rect2(localCenterX, localCenterY, w2, h));
				return;
			}
		}
		// Every type other than 1 keeps the rect unchanged.
		super.setTextArea(rect);
	}

	@Override
	public final Path2 createPath(Rect2 bounds) {
		switch (presetType) {
			case 1: {
				// Uses the same three points as setTextArea, so the outline and the text box come
				// from one layout.
				Path2 p = new Path2();
				FloatPoint[] pts = new FloatPoint[3];
				float w = bounds.width;
				float halfW = w / 2.0f;
				switch (element.scale) {
					case 2:
					case 3:
						pts[0] = new FloatPoint(left, top);
						pts[1] = new FloatPoint(left + w, top);
						pts[2] = new FloatPoint(left + halfW, top + bounds.height);
						break;
					case 1:
					case 4:
						pts[0] = new FloatPoint(left + halfW, top);
						pts[1] = new FloatPoint(left + w, top + bounds.height);
						pts[2] = new FloatPoint(left, top + bounds.height);
						break;
				}
				p.addSegment(pts[0], pts[1]);
				p.addSegment(pts[1], pts[2]);
				p.addSegment(pts[2], pts[0]);
				p.close();
				return p;
			}
			case 2: {
				FloatPoint pt1;
				FloatPoint pt0;
				FloatPoint[] pts = new FloatPoint[7];
				Path2 path = new Path2();
				float th_w;
				float th_h;
				// Adjust values are in 1/21600 of the box. A single value coded 327 sets th_h to
				// that fraction of the height, and a single value with any other code sets
				// th_w. With two values, the first gives th_h as the fraction itself and the
				// second gives th_w.
				if (((ArrayList) element.shapePath.source).size() == 1) {
					if (((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).id == 327) {
						th_w = bounds.width - 0.24842593f * bounds.width * 2.0f;
						th_h = (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value) / 21600.0f)
								* bounds.height;
					} else {
						th_w = bounds.width
								- (LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value,
										21600.0f, 2.0f) * bounds.width);
						th_h = bounds.height * 0.74819446f;
					}
				} else if (((ArrayList) element.shapePath.source).size() == 2) {
					th_w = bounds.width
							- (LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) element.shapePath.source).get(1)).value,
									21600.0f, 2.0f) * bounds.width);
					th_h = (n_2.f(((AdjustValue) ((ArrayList) element.shapePath.source).get(0)).value) / 21600.0f)
							* bounds.height;
				} else {
					// The defaults give a centred shaft about half the box wide and a shaft length
					// of about 0.748 of the height. For a 100 by 100 box pointing down, the shaft
					// runs from x 24.84 to 75.16, and the head starts at y 74.82.
					th_w = bounds.width - 0.24842593f * bounds.width * 2.0f;
					th_h = bounds.height * 0.74819446f;
				}
				// A shaft of zero width that spans the full height produces open lines only: the
				// top edge plus a centre line down, with no closing segment.
				if (th_w <= 0 && th_h == bounds.height) {
					pt0 = new FloatPoint(bounds.x, bounds.y);
					pt1 = new FloatPoint((bounds.width / 2) + bounds.x, bounds.y);
					pts[0] = pt0;
					pts[1] = pt1;
					pts[2] = new FloatPoint(bounds.width + bounds.x, bounds.y);
					pts[3] = new FloatPoint((bounds.width / 2) + bounds.x, bounds.height + bounds.y);
					path.addSegment(pts[0], pts[1]);
					path.addSegment(pts[1], pts[2]);
					path.addSegment(pts[1], pts[3]);
					return path;
				} else if (!(th_w <= 0) || !(th_h <= 0)) {
					switch (element.scale) {
						// Scales 1 and 4 build the same arrow pointing down: the shaft hangs th_h
						// from the top edge, the head widens to the full box width, and the tip
						// sits at the bottom centre.
						case 1:
							pts[0] = new FloatPoint((bounds.width - th_w) / 2.0f + bounds.x, bounds.y);
							pts[1] = new FloatPoint((bounds.width - th_w) / 2.0f + th_w + bounds.x, bounds.y);
							pts[2] = new FloatPoint(pts[1].x, bounds.y + th_h);
							pts[3] = new FloatPoint(bounds.width + bounds.x, pts[2].y);
							pts[4] = new FloatPoint((bounds.width / 2.0f) + bounds.x, bounds.height + bounds.y);
							pts[5] = new FloatPoint(bounds.x, pts[3].y);
							pts[6] = new FloatPoint(pts[0].x, (pts[5]).y);
							break;
						// Scales 2 and 3 build the same arrow pointing up: the tip is at the top
						// centre, the head base sits th_h above the bottom, and the shaft runs
						// from there to the bottom edge.
						case 2: {
							pts[0] = new FloatPoint(bounds.x,
									(bounds.y + bounds.height) - th_h);
							pts[1] = new FloatPoint((bounds.width / 2.0f) + bounds.x, bounds.y);
							pts[2] = new FloatPoint(bounds.width + bounds.x, pts[0].y);
							pts[3] = new FloatPoint(
									pts[2].x - ((bounds.width - th_w) / 2.0f),
									pts[2].y);
							pts[4] = new FloatPoint(pts[3].x, bounds.height + bounds.y);
							pts[5] = new FloatPoint(bounds.x + ((bounds.width - th_w) / 2.0f), (pts[4]).y);
							pts[6] = new FloatPoint(pts[5].x, pts[0].y);
						}
							break;
						case 3:
							pts[0] = new FloatPoint(bounds.x,
									(bounds.y + bounds.height) - th_h);
							pts[1] = new FloatPoint((bounds.width / 2.0f) + bounds.x, bounds.y);
							pts[2] = new FloatPoint(bounds.width + bounds.x, pts[0].y);
							pts[3] = new FloatPoint(
									pts[2].x - ((bounds.width - th_w) / 2.0f),
									pts[2].y);
							pts[4] = new FloatPoint(pts[3].x, bounds.height + bounds.y);
							pts[5] = new FloatPoint(bounds.x + ((bounds.width - th_w) / 2.0f), (pts[4]).y);
							pts[6] = new FloatPoint(pts[5].x, pts[0].y);
							break;
						case 4:
							pts[0] = new FloatPoint(bounds.x + ((bounds.width - th_w) / 2.0f),
									bounds.y);
							pts[1] = new FloatPoint(
									(bounds.x + ((bounds.width - th_w) / 2.0f)) + th_w,
									bounds.y);
							pts[2] = new FloatPoint(pts[1].x, bounds.y + th_h);
							pts[3] = new FloatPoint(bounds.width + bounds.x, pts[2].y);
							pts[4] = new FloatPoint((bounds.width / 2.0f) + bounds.x, bounds.height + bounds.y);
							pts[5] = new FloatPoint(bounds.x, (pts[3]).y);
							pts[6] = new FloatPoint(pts[0].x, (pts[5]).y);
							break;
					}
					path.addSegment(pts[0], pts[1]);
					path.addSegment(pts[1], pts[2]);
					path.addSegment(pts[2], pts[3]);
					path.addSegment(pts[3], pts[4]);
					path.addSegment(pts[4], pts[5]);
					path.addSegment(pts[5], pts[6]);
					path.addSegment(pts[6], pts[0]);
					path.close();
				} else {
					// no shaft left: plain triangle
					pts[0] = new FloatPoint((bounds.width / 2.0f) + bounds.x, bounds.y);
					pts[1] = new FloatPoint(bounds.width + bounds.x, bounds.height + bounds.y);
					pts[2] = new FloatPoint(bounds.x, bounds.height + bounds.y);
					path.addSegment(pts[0], pts[1]);
					path.addSegment(pts[1], pts[2]);
					path.addSegment(pts[2], pts[0]);
				}
				return path;
			}
		}
		// Types other than 1 and 2 get an empty path.
		return new Path2();
	}

	@Override
	public final void draw() {
		switch (presetType) {
			case 0: {
				// plain rectangle: fill, then border without its offsets
				BaseDrawingContext paintEnv = this.context;
				ShapeElement3 data = this.element;
				if (!data.geometry.isEnabled()) {
					Path2 path = new Path2();
					path.addRect(data.getBounds());
					paintEnv.fillRectWithPaint(GeometryUtils.createFill(data.geometry, path), data.getBounds());
				}
				if (!data.border.isActive()) {
					// The two border values are put back after the stroke so the element's border
					// keeps them for any later use.
					int startRow = data.border.startRow;
					int endCol = data.border.endCol;
					data.border.startRow = 0;
					data.border.endCol = 0;
					paintEnv.strokeRectangle(GeometryUtils.createStroke(data.border), data.x, data.y, data.width,
							data.height);
					data.border.startRow = startRow;
					data.border.endCol = endCol;
				}
				drawText();
				return;
			}
		}
		// Every preset type except 0 falls through to the base draw.
		super.draw();
	}
}
