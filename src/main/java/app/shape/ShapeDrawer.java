package app.shape;

import app.paint.Path2;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.IntPoint;
import app.chart.geom.Paint2;
import app.chart.geom.FontFamily;
import app.pdf.StrokeStyle;
import app.util.StringUtil;

public final class ShapeDrawer {

	public Color2 primaryFormat;
	public Color2 secondaryFormat;
	public int lineWidth;
	public Buffer2 fallbackFill;
	public boolean useFillStyle;

	public ShapeDrawer() {
		lineWidth = 2;
		fallbackFill = null;
		useFillStyle = true;
	}

	/**
	 * The outline is stroked before the fill, so the fill paints over the inner half of the
	 * stroke. The two branches differ only in the fill source.
	 */
	public final boolean drawShape(BaseDrawingContext context, FontFamily shape, int x, int y, String text, IntPoint point, DrawOptions options) {
		Path2 path = new Path2();
		path.appendText(text, shape, x, y, point, options);
		StrokeStyle pen;
		if (useFillStyle) {
			pen = new StrokeStyle(secondaryFormat, lineWidth);
			pen.state.capType = 2;
			context.drawCurve(pen, path);
			context.drawShape(null, new Paint2(primaryFormat), path);
		} else {
			pen = new StrokeStyle(secondaryFormat, lineWidth);
			pen.state.capType = 2;
			context.drawCurve(pen, path);
			context.drawShape(null, fallbackFill, path);
		}
		return true;
	}

	/**
	 * xOut and yOut need at least one slot each; they are seeded with the point before measuring.
	 * On a false return they may already hold partial values.
	 */
	public final boolean layoutShape(BaseDrawingContext context, FontFamily shape, int x, int y, String text, IntPoint point, DrawOptions options, float[] xOut, float[] yOut) {
		Path2 path = new Path2();
		path.appendText(text, shape, x, y, point, options);
		xOut[0] = point.x;
		yOut[0] = point.y;
		if (!StringUtil.measurePath(context, path, xOut, yOut))
			return false;
		// Single-element arrays act as out-parameters.
		float[] yTemp = {0.0f};
		float[] xTemp = {0.0f};
		boolean result = StringUtil.measureStroke(context, lineWidth, 0.0f, xTemp, yTemp);
		// Only the x component of the stroke measure is used for both axes.
		float offset = xTemp[0];
		if (!result)
			return false;
		// widen both extents by the stroke offset
		xOut[0] = xOut[0] + offset;
		yOut[0] = yOut[0] + offset;
		return true;
	}
}
