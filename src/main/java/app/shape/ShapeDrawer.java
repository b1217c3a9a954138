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

	/*
	 * PresetTextShape's WordArt pass: the same painter, set up with init, an optional shadow
	 * (setStroke, drawn first when outlined, as CalloutShape4's shadow pass) and the main pass'
	 * paint (setClip, as CalloutShape4's main pass).
	 */

	/** A shadow is drawn under the text with the paint setStroke gave. */
	public boolean outlined;
	/** The shadow's paint; null until setStroke. */
	public Buffer2 stroke;
	public Color2 strokeColor;
	public int strokeWidth;
	public IntPoint strokeOffset;

	/** The outline width, the text's fill colour and its outline colour. */
	public final void init(int lineWidth, Color2 fill, Color2 line) {
		this.lineWidth = lineWidth;
		this.primaryFormat = fill;
		this.secondaryFormat = line;
		this.useFillStyle = true;
	}

	/** The shadow: filled and outlined in color, the outline width wide, moved by offset. */
	public final void setStroke(Color2 color, int width, IntPoint offset) {
		this.stroke = new Paint2(color);
		this.strokeColor = color;
		this.strokeWidth = width;
		this.strokeOffset = offset;
	}

	/** The main pass' paint: the fill brush, the outline colour and width. */
	public final void setClip(Buffer2 fill, Color2 line, int width) {
		this.fallbackFill = fill;
		this.useFillStyle = false;
		this.secondaryFormat = line;
		this.lineWidth = width;
	}

	/** As layoutShape: the text's measured size, widened by the outline. */
	public final boolean measure(BaseDrawingContext context, FontFamily shape, int style, int size, String text, IntPoint point, DrawOptions options, float[] xOut, float[] yOut) {
		return layoutShape(context, shape, style, size, text, point, options, xOut, yOut);
	}

	/** Draws the shadow first (when outlined), then the text with the main pass' paint. */
	public final boolean draw(BaseDrawingContext context, FontFamily shape, int style, int size, String text, IntPoint point, DrawOptions options) {
		if (outlined && stroke != null) {
			Buffer2 fill = fallbackFill;
			boolean fillStyle = useFillStyle;
			Color2 line = secondaryFormat;
			int width = lineWidth;
			context.saveState();
			if (strokeOffset != null) {
				context.translate(strokeOffset.x, strokeOffset.y, 1);
			}
			fallbackFill = stroke;
			useFillStyle = false;
			secondaryFormat = strokeColor;
			lineWidth = strokeWidth;
			drawShape(context, shape, style, size, text, point, options);
			context.restoreState();
			fallbackFill = fill;
			useFillStyle = fillStyle;
			secondaryFormat = line;
			lineWidth = width;
		}
		return drawShape(context, shape, style, size, text, point, options);
	}
}
