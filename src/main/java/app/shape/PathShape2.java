/*
 * Builds closed outline paths for a drawing shape, picking the outline from shapeType, which is
 * fixed at construction. createPath has its own cases for types 0, 1 and 2, and every other type
 * goes to buildSegmentPath. Types 0 and 2 and the segment path read optional adjustments from
 * element.shapePath.source. Each adjustment is an AdjustValue with an id and a value, and values
 * are read in a 21600-unit space, so a value of 10800 means half the relevant side. Types 2 and
 * the segment path also read element.arrowStyle to choose which way the outline points. Type 0 and
 * the segment path place points from the inherited left and top fields, while types 1 and 2 place
 * them from the rect passed in.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;
import app.pdf.DrawingUtils;

/**
 * Holds no state beyond shapeType, so every createPath call on one instance builds the same kind
 * of outline from the element's current adjustments.
 */
public final class PathShape2 extends DrawingObjectShape {
	/**
	 * 0, 1 and 2 select their own cases in createPath; every other value, negative ones included,
	 * falls to the default case and buildSegmentPath.
	 */
	public final int shapeType;

	/**
	 * Draws an eleven-point polygon: a full-width block along one edge, a narrower shaft rising
	 * from it, and a wider triangular head whose tip touches the opposite edge at the horizontal
	 * centre. Four measurements set the block height, head margin, head base and shaft margin;
	 * each comes from a matching adjustment or from a fixed default.
	 */
	private Path2 buildSegmentPath() {
		float left = this.left;
		float top = this.top;
		// The size comes from the element's bounds rather than a rect argument, and the position
		// comes from the inherited left and top fields.
		float width = this.element.getBounds().width;
		float height = this.element.getBounds().height;

		float segmentWidth;
		float outerOffsetY;
		float arrowOffsetY;
		float insetX;

		// Adjustments with ids 327..330 replace outerOffsetY, segmentWidth, arrowOffsetY and insetX;
		// the others keep their defaults in 21600 units.
		if (((java.util.ArrayList) element.shapePath.source).size() != 1) {
			if (((java.util.ArrayList) element.shapePath.source).size() != 2) {
				if (((java.util.ArrayList) element.shapePath.source).size() != 3) {
					if (((java.util.ArrayList) element.shapePath.source).size() != 4) {
						// Zero adjustments, or five or more, use all four defaults. For a 216 by
						// 216 box these are outerOffsetY 142.94, segmentWidth 52.33, arrowOffsetY
						// 181.06 and insetX 79.05.
						outerOffsetY = height * 14294.0f / 21600.0f;
						segmentWidth = width * 5233.0f / 21600.0f;
						arrowOffsetY = height * 18106.0f / 21600.0f;
						insetX = width * 7905.0f / 21600.0f;
					} else {
						// With exactly four adjustments the ids are not checked; positions 0 to 3
						// feed the four measurements in order. Subtracting from height makes the
						// block edge land at top + f(v)/21600*height in the tip-up orientation.
						outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
						segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
						// arrowOffsetY is stored as a complement as well, so shadowStartY computed
						// below comes out as f(v)/21600*height, the head-base depth measured from
						// the top.
						arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value) / 21600.0f;
						insetX = width * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(3)).value) / 21600.0f;
					}
				} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).id == 329) {
					// With three adjustments the ids must form one of four ascending triples, and
					// the one id left out keeps its default. Any other triple goes to the all-zero
					// branch.
					outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
					segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
					arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value) / 21600.0f;
					insetX = width * 7905.0f / 21600.0f;
				} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).id == 330) {
					outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
					segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
					arrowOffsetY = height * 18106.0f / 21600.0f;
					insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value, width, 21600.0f);
				} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).id == 330) {
					outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
					segmentWidth = width * 5233.0f / 21600.0f;
					arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0f;
					insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value, width, 21600.0f);
				} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).id == 330) {
					outerOffsetY = height * 14294.0f / 21600.0f;
					segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
					arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0f;
					insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(2)).value, width, 21600.0f);
				} else {
					// Zeroing everything collapses the block and shaft onto the bottom edge and
					// puts the head base there too, so a tip-up result becomes a full-width
					// triangle from the bottom corners to the top centre.
					outerOffsetY = 0.0f;
					segmentWidth = 0.0f;
					arrowOffsetY = 0.0f;
					insetX = 0.0f;
				}
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 328) {
				// With two adjustments only ascending id pairs are recognised; the first id in the
				// pair reads position 0 and the second reads position 1.
				outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
				segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
				arrowOffsetY = height * 18106.0f / 21600.0f;
				insetX = width * 7905.0f / 21600.0f;
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329) {
				outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
				segmentWidth = width * 5233.0f / 21600.0f;
				arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0f;
				insetX = width * 7905.0f / 21600.0f;
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 330) {
				outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
				segmentWidth = width * 5233.0f / 21600.0f;
				arrowOffsetY = height * 18106.0f / 21600.0f;
				insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329) {
				outerOffsetY = height * 14294.0f / 21600.0f;
				segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
				arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0f;
				insetX = width * 7905.0f / 21600.0f;
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 330) {
				outerOffsetY = height * 14294.0f / 21600.0f;
				segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
				arrowOffsetY = height * 18106.0f / 21600.0f;
				insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
			} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 329 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 330) {
				outerOffsetY = height * 14294.0f / 21600.0f;
				segmentWidth = width * 5233.0f / 21600.0f;
				arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f;
				insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value, width, 21600.0f);
			} else {
				outerOffsetY = 0.0f;
				segmentWidth = 0.0f;
				arrowOffsetY = 0.0f;
				insetX = 0.0f;
			}
		} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327) {
			// A single adjustment replaces only the measurement its id names; an id outside
			// 327..330 sends all four measurements to zero.
			outerOffsetY = height - androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * height;
			segmentWidth = width * 5233.0f / 21600.0f;
			arrowOffsetY = height * 18106.0f / 21600.0f;
			insetX = width * 7905.0f / 21600.0f;
		} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328) {
			outerOffsetY = height * 14294.0f / 21600.0f;
			segmentWidth = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
			arrowOffsetY = height * 18106.0f / 21600.0f;
			insetX = width * 7905.0f / 21600.0f;
		} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 329) {
			outerOffsetY = height * 14294.0f / 21600.0f;
			segmentWidth = width * 5233.0f / 21600.0f;
			arrowOffsetY = height - height * androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f;
			insetX = width * 7905.0f / 21600.0f;
		} else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 330) {
			outerOffsetY = height * 14294.0f / 21600.0f;
			segmentWidth = width * 5233.0f / 21600.0f;
			arrowOffsetY = height * 18106.0f / 21600.0f;
			insetX = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, width, 21600.0f);
		} else {
			outerOffsetY = 0.0f;
			segmentWidth = 0.0f;
			arrowOffsetY = 0.0f;
			insetX = 0.0f;
		}

		// In the 216 example the tip sits at x 108.
		float centerX = width / 2.0f;
		// Depth of the head base below the top edge for tip-up orientations; with the defaults on
		// a 216 box it is 34.94.
		float shadowStartY = height - arrowOffsetY;
		// Algebraically equals arrowOffsetY, and it is used as the head-base depth from the top
		// when the tip points down.
		float calcShadowStartY = height - shadowStartY;
		// Reduces to segmentWidth, the gap between each side and the nearer corner of the head
		// base; 52.33 in the 216 example, so the head base spans 52.33 to 163.67.
		float calcInsetX = centerX - (centerX - segmentWidth);
		// Reduces to insetX, the gap between each side and the shaft; 79.05 in the 216 example, so
		// the shaft spans 79.05 to 136.95.
		float calcCenterDiff = centerX - (width - insetX * 2.0f) / 2.0f;
		// The points run around the outline in order: the block edge, shaft, head base, tip, the
		// mirrored side, then the block's outer corners.
		FloatPoint[] arrowPoints = new FloatPoint[11];
		Path2 path = new Path2();

		// Orientations 1 and 4 put the tip at the top, 2 and 3 at the bottom.
		switch (element.arrowStyle) {
			case 1:
			case 4:
				// In the tip-up orientation on a 216 box with defaults, the block's top edge is at
				// y 73.06 and the shaft rises from there to 34.94. The head base runs from 34.94
				// to the tip at (108, 0), and the block fills y 73.06 to 216.
				arrowPoints[0] = new FloatPoint(left, (top + height) - outerOffsetY);
				arrowPoints[1] = new FloatPoint(left + calcCenterDiff, (top + height) - outerOffsetY);
				arrowPoints[2] = new FloatPoint(left + calcCenterDiff, top + shadowStartY);
				arrowPoints[3] = new FloatPoint(left + calcInsetX, top + shadowStartY);
				arrowPoints[4] = new FloatPoint(left + centerX, top);
				arrowPoints[5] = new FloatPoint((left + width) - calcInsetX, top + shadowStartY);
				arrowPoints[6] = new FloatPoint((left + width) - calcCenterDiff, top + shadowStartY);
				arrowPoints[7] = new FloatPoint((left + width) - calcCenterDiff, (top + height) - outerOffsetY);
				arrowPoints[8] = new FloatPoint(left + width, (top + height) - outerOffsetY);
				arrowPoints[9] = new FloatPoint(left + width, top + height);
				arrowPoints[10] = new FloatPoint(left, top + height);

				path.addPolygon(arrowPoints);
				break;
			case 2:
			case 3:
				// The mirror image: the block spans the top from top to top+outerOffsetY, the
				// shaft runs down to top+arrowOffsetY, and the tip touches the bottom edge at the
				// centre.
				arrowPoints[0] = new FloatPoint(left, top);
				arrowPoints[1] = new FloatPoint(left, top + outerOffsetY);
				arrowPoints[2] = new FloatPoint(left + calcCenterDiff, top + outerOffsetY);
				arrowPoints[3] = new FloatPoint(left + calcCenterDiff, top + calcShadowStartY);
				arrowPoints[4] = new FloatPoint(left + calcInsetX, top + calcShadowStartY);
				arrowPoints[5] = new FloatPoint(left + centerX, top + height);
				arrowPoints[6] = new FloatPoint((left + width) - calcInsetX, top + calcShadowStartY);
				arrowPoints[7] = new FloatPoint((left + width) - calcCenterDiff, top + calcShadowStartY);
				arrowPoints[8] = new FloatPoint((left + width) - calcCenterDiff, top + outerOffsetY);
				arrowPoints[9] = new FloatPoint(left + width, top + outerOffsetY);
				arrowPoints[10] = new FloatPoint(left + width, top);

				path.addPolygon(arrowPoints);
				break;
			default:
				path.addPolygon(arrowPoints);
				break;
		}

		return path;
	}

	/**
	 * Builds a new Path2 on each call and never caches it, so a change to the element's
	 * adjustments shows up on the next call.
	 */
	@Override
	public final Path2 createPath(Rect2 rect) {
		float radius;
		
		switch (shapeType) {
		case 0:
			Path2 ellipseEffectPath = new Path2();
			FloatPoint[] points = new FloatPoint[12];

			// The first adjustment sets the notch size, scaled against the shorter side of rect;
			// any further adjustments are ignored.
			if (((java.util.ArrayList) element.shapePath.source).size() > 0) {
				radius = DrawingUtils.scaleToUnit(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value, Math.min(rect.width, rect.height), 21600.0f);
			} else {
				// For a 100 by 50 rect the default notch size is 0.24 * 50 = 12.
				radius = Math.min(rect.width, rect.height) * 0.24f;
			}

			// A zero or negative notch size gives a plain rectangle instead of the notched
			// outline.
			if (radius <= 0.0f) {
				ellipseEffectPath.addRect(rect);
			} else {
				// These twelve points cut a radius-by-radius square out of each corner, leaving a
				// plus-shaped outline; with the 100 by 50 example each notch is 12 by 12. Sizes
				// come from rect, but the origin comes from the inherited left and top fields.
				points[0] = new FloatPoint(left, top + radius);
				points[1] = new FloatPoint(left + radius, top + radius);
				points[2] = new FloatPoint(left + radius, top);
				points[3] = new FloatPoint((rect.width - radius) + left, top);
				points[4] = new FloatPoint((rect.width - radius) + left, top + radius);
				points[5] = new FloatPoint(left + rect.width, top + radius);
				points[6] = new FloatPoint(left + rect.width, (rect.height - radius) + top);
				points[7] = new FloatPoint((rect.width - radius) + left, (rect.height - radius) + top);
				points[8] = new FloatPoint((rect.width - radius) + left, top + rect.height);
				points[9] = new FloatPoint(left + radius, top + rect.height);
				points[10] = new FloatPoint(left + radius, (rect.height - radius) + top);
				points[11] = new FloatPoint(left, (rect.height - radius) + top);

				// Each line starts where the previous one ended, and the last joins points[11]
				// back to points[0] so the twelve edges form one loop.
				ellipseEffectPath.addLine(points[0], points[1]);
				ellipseEffectPath.addLine(points[1], points[2]);
				ellipseEffectPath.addLine(points[2], points[3]);
				ellipseEffectPath.addLine(points[3], points[4]);
				ellipseEffectPath.addLine(points[4], points[5]);
				ellipseEffectPath.addLine(points[5], points[6]);
				ellipseEffectPath.addLine(points[6], points[7]);
				ellipseEffectPath.addLine(points[7], points[8]);
				ellipseEffectPath.addLine(points[8], points[9]);
				ellipseEffectPath.addLine(points[9], points[10]);
				ellipseEffectPath.addLine(points[10], points[11]);
				ellipseEffectPath.addLine(points[11], points[0]);
			}

			// Runs for both the plain rectangle and the notched outline.
			ellipseEffectPath.close();
			return ellipseEffectPath;
		case 1:
			// The 24 points are fractions of rect and alternate between outer points and inner
			// points. Outer points such as (0.6717, 0) touch an edge, and inner points pull the
			// outline back toward the middle, giving a jagged burst. createFromArray turns the
			// array into the returned path.
			return FileInfoJsonAdapter.createFromArray(new FloatPoint[] {
					new FloatPoint(rect.x + rect.width * 0.015f, rect.y + rect.height * 0.105f),
					new FloatPoint(rect.x + rect.width * 0.3369f, rect.y + rect.height * 0.2916f),
					new FloatPoint(rect.x + rect.width * 0.3841f, rect.y + rect.height * 0.105f),
					new FloatPoint(rect.x + rect.width * 0.5f, rect.y + rect.height * 0.2682f),
					new FloatPoint(rect.x + rect.width * 0.6717f, rect.y + rect.height * 0f),
					new FloatPoint(rect.x + rect.width * 0.6545f, rect.y + rect.height * 0.2478f),
					new FloatPoint(rect.x + rect.width * 0.8519f, rect.y + rect.height * 0.207f),
					new FloatPoint(rect.x + rect.width * 0.7725f, rect.y + rect.height * 0.3382f),
					new FloatPoint(rect.x + rect.width * 0.9742f, rect.y + rect.height * 0.3761f),
					new FloatPoint(rect.x + rect.width * 0.8155f, rect.y + rect.height * 0.484f),
					new FloatPoint(rect.x + rect.width * 1f, rect.y + rect.height * 0.6152f),
					new FloatPoint(rect.x + rect.width * 0.779f, rect.y + rect.height * 0.6006f),
					new FloatPoint(rect.x + rect.width * 0.8412f, rect.y + rect.height * 0.8367f),
					new FloatPoint(rect.x + rect.width * 0.6502f, rect.y + rect.height * 0.6706f),
					new FloatPoint(rect.x + rect.width * 0.6137f, rect.y + rect.height * 0.9155f),
					new FloatPoint(rect.x + rect.width * 0.4871f, rect.y + rect.height * 0.691f),
					new FloatPoint(rect.x + rect.width * 0.3927f, rect.y + rect.height * 1f),
					new FloatPoint(rect.x + rect.width * 0.3562f, rect.y + rect.height * 0.7201f),
					new FloatPoint(rect.x + rect.width * 0.221f, rect.y + rect.height * 0.8192f),
					new FloatPoint(rect.x + rect.width * 0.2618f, rect.y + rect.height * 0.6443f),
					new FloatPoint(rect.x + rect.width * 0.0064f, rect.y + rect.height * 0.6764f),
					new FloatPoint(rect.x + rect.width * 0.1695f, rect.y + rect.height * 0.5481f),
					new FloatPoint(rect.x + rect.width * 0f, rect.y + rect.height * 0.3994f),
					new FloatPoint(rect.x + rect.width * 0.2124f, rect.y + rect.height * 0.3557f) });
		case 2:
			// Horizontal block arrow: outerRadius is the distance from the tail side to the head
			// base, and innerRadius ends up as the shaft thickness.
			FloatPoint[] borderPoints = new FloatPoint[7];
			Path2 borderPath = new Path2();

			float outerRadius;
			float innerRadius;
			// One adjustment with id 327 sets the head-base position; one adjustment with any
			// other id sets the shaft margin.
			if (((java.util.ArrayList) element.shapePath.source).size() == 1) {
				if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327) {
					outerRadius = androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * rect.width;
					innerRadius = 0.2336574f * rect.height;
					// Turns the margin into a thickness by removing it above and below; for height
					// 50 the default margin of 11.68 leaves a shaft 26.63 thick.
					innerRadius = rect.height - innerRadius * 2.0f;
				} else {
					// For width 100 the default head base sits at 74.70.
					outerRadius = 0.74703705f * rect.width;
					innerRadius = androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * rect.height;
					innerRadius = rect.height - innerRadius * 2.0f;
				}
			} else if (((java.util.ArrayList) element.shapePath.source).size() == 2) {
				// With two adjustments the ids are not checked: position 0 is the head base and
				// position 1 is the shaft margin.
				outerRadius = androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value) / 21600.0f * rect.width;
				innerRadius = androidx.activity.n_2.f(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value) / 21600.0f * rect.height;
				innerRadius = rect.height - innerRadius * 2.0f;
			} else {
				// Zero adjustments, or three or more, give the same defaults as above, written as
				// height minus twice the margin.
				innerRadius = 1.0f * rect.height;
				outerRadius = 0.74703705f * rect.width;
				innerRadius = innerRadius - 2.0f * (0.2336574f * innerRadius);
			}

			// With no shaft left and the head base exactly at the right edge, three open segments
			// are drawn and returned before close is reached.
			if (innerRadius <= 0.0f && outerRadius == rect.width) {
				borderPoints[0] = new FloatPoint(rect.x, rect.y + rect.height / 2.0f);
				borderPoints[1] = new FloatPoint(rect.x + rect.width, rect.y);
				borderPoints[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height / 2.0f);
				borderPoints[3] = new FloatPoint(rect.x + rect.width, (rect.y + rect.height));

				borderPath.addLine(borderPoints[0], borderPoints[2]);
				borderPath.addLine(borderPoints[1], borderPoints[2]);
				borderPath.addLine(borderPoints[2], borderPoints[3]);
				return borderPath;
			} else if (innerRadius <= 0.0f && outerRadius <= 0.0f) {
				borderPoints[0] = new FloatPoint(rect.x, rect.y);
				borderPoints[1] = new FloatPoint(rect.x + rect.width, rect.y + rect.height / 2.0f);
				borderPoints[2] = new FloatPoint(rect.x, rect.y + rect.height);

				borderPath.addLine(borderPoints[0], borderPoints[1]);
				borderPath.addLine(borderPoints[1], borderPoints[2]);
				borderPath.addLine(borderPoints[2], borderPoints[0]);
				return borderPath;
			} else {
				// Orientations 1 and 2 point to the right, 3 and 4 to the left; others leave the points unset.
				switch (element.arrowStyle) {
				case 1:
					// For a 100 by 50 rect at the origin with defaults, the shaft runs from y
					// 11.68 to 38.32 and out to x 74.70. The head then rises to the top corner and
					// meets the tip at (100, 25).
					float offset1 = (rect.height - innerRadius) / 2.0f;
					borderPoints[0] = new FloatPoint(rect.x, rect.y + offset1);
					borderPoints[1] = new FloatPoint(rect.x + outerRadius, rect.y + offset1);
					borderPoints[2] = new FloatPoint(rect.x + outerRadius, rect.y);
					borderPoints[3] = new FloatPoint((rect.x + rect.width), rect.y + rect.height / 2.0f);
					borderPoints[4] = new FloatPoint(rect.x + outerRadius, rect.y + rect.height);
					borderPoints[5] = new FloatPoint(rect.x + outerRadius, rect.y + (rect.height - offset1));
					borderPoints[6] = new FloatPoint(rect.x, rect.y + (rect.height - offset1));
					break;
				case 2:
					float offset2 = (rect.height - innerRadius) / 2.0f;
					borderPoints[0] = new FloatPoint(rect.x, rect.y + offset2);
					borderPoints[1] = new FloatPoint(rect.x + outerRadius, rect.y + offset2);
					borderPoints[2] = new FloatPoint(rect.x + outerRadius, rect.y);
					borderPoints[3] = new FloatPoint((rect.x + rect.width), rect.y + rect.height / 2.0f);
					borderPoints[4] = new FloatPoint(rect.x + outerRadius, rect.y + rect.height);
					borderPoints[5] = new FloatPoint(rect.x + outerRadius, rect.y + (rect.height - offset2));
					borderPoints[6] = new FloatPoint(rect.x, rect.y + (rect.height - offset2));
					break;
				case 3:
					// Tip at the left middle, with outerRadius now measured from the right edge:
					// the head base sits at width - outerRadius, which is 25.30 in the 100 by 50
					// example. The shaft runs from there to the right edge.
					borderPoints[0] = new FloatPoint(rect.x, rect.y + rect.height / 2.0f);
					borderPoints[1] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y);
					borderPoints[2] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y + (rect.height - innerRadius) / 2.0f);
					borderPoints[3] = new FloatPoint((rect.x + rect.width), rect.y + (rect.height - innerRadius) / 2.0f);
					borderPoints[4] = new FloatPoint((rect.x + rect.width), rect.y + (innerRadius + (rect.height - innerRadius) / 2.0f));
					borderPoints[5] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y + (rect.height - (rect.height - innerRadius) / 2.0f));
					borderPoints[6] = new FloatPoint((rect.width - outerRadius) + rect.x, (rect.y + rect.height));
					break;
				case 4:
					// Gives the same points as orientation 3, with the vertical shaft margin held
					// in a local.
					float offset3 = (rect.height - innerRadius) / 2.0f;
					borderPoints[0] = new FloatPoint(rect.x, rect.y + rect.height / 2.0f);
					borderPoints[1] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y);
					borderPoints[2] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y + offset3);
					borderPoints[3] = new FloatPoint((rect.x + rect.width), rect.y + offset3);
					borderPoints[4] = new FloatPoint((rect.x + rect.width), rect.y + (innerRadius + offset3));
					borderPoints[5] = new FloatPoint((rect.width - outerRadius) + rect.x, rect.y + (rect.height - offset3));
					borderPoints[6] = new FloatPoint((rect.width - outerRadius) + rect.x, (rect.y + rect.height));
					break;
				}

				// Seven lines chain the points in order, and the last returns to borderPoints[0]
				// to close the loop.
				borderPath.addLine(borderPoints[0], borderPoints[1]);
				borderPath.addLine(borderPoints[1], borderPoints[2]);
				borderPath.addLine(borderPoints[2], borderPoints[3]);
				borderPath.addLine(borderPoints[3], borderPoints[4]);
				borderPath.addLine(borderPoints[4], borderPoints[5]);
				borderPath.addLine(borderPoints[5], borderPoints[6]);
				borderPath.addLine(borderPoints[6], borderPoints[0]);
			}

			borderPath.close();
			return borderPath;
		default:
			// Every shapeType other than 0, 1 and 2 uses the bounds-based segment outline, which
			// ignores rect.
			return buildSegmentPath();
		}
	}

	/**
	 * Hands canvas, position and element to the superclass, which supplies the element, left and
	 * top fields read above; shapeType cannot change after this.
	 */
	public PathShape2 (BaseDrawingContext canvas, float x, float y, ShapeElement3 shape, int shapeType) {
		super(canvas, x, y, shape);
		this.shapeType = shapeType;
	}
}
