/*
 * A shape style for lines, with a style code and start and end markers. createPath draws only a
 * straight segment between the markers when spec is empty or either marker is away from zero.
 * Otherwise it falls back to the inherited path.
 */
package app.shape;

import app.shape.StringIndex;

import app.util.StringUtil;

import app.chart.geom.FloatPoint;

import app.chart.geom.RectF2;

import app.paint.Path2;

public final class StyledLine extends ShapeStyle {

	public static final StringIndex LINE_STYLES = new StringIndex("line", "lines", "curve", "standard");

	public int style;

	public FloatPoint startMarker;

	public FloatPoint endMarker;

	public StyledLine(String styleName) {
		// "line" -> 2, "curve" -> 3, anything else -> 1
		style = LINE_STYLES.indexOf(styleName);
		if (style != 0)
			this.style = style == 2 ? 3 : 1;
		else
			this.style = 2;
	}

	@Override
	public final Path2 createPath(RectF2 rect, boolean closed, boolean smooth) {
		Path2 path = new Path2();
		if (StringUtil.isEmpty(spec) || !FloatPoint.equalPoints(startMarker, FloatPoint.zero()) || !FloatPoint.equalPoints(endMarker, FloatPoint.zero())) {
			// With any style other than 2, this branch returns an empty path.
			if (style == 2)
				path.lineBetween(startMarker, endMarker);
			return path;
		} else
			return super.createPath(rect, closed, smooth);
	}
}
