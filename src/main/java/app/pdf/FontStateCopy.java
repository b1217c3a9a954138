/*
 * Wraps a GradientStops built from a gradient value and two colours, and delegates the native
 * paint and buffer to it.
 */
package app.pdf;

import app.chart.geom.Buffer2;
import app.paint.GradientStops;
import app.shape.Color2;

public final class FontStateCopy extends Buffer2
		implements ShapeWrapper {
	public float scale;
	public GradientStops data;


	@Override
	public Object copy() {
		// Makes a new object from the current gradient values, so scale is not carried over and
		// resets to 1.
		GradientStops gradientStops = this.data;
		return new FontStateCopy(gradientStops.gradX, gradientStops.startColor, gradientStops.endColor);
	}


	public FontStateCopy(int gradX, Color2 startColor, Color2 endColor) {
		this.scale = 1.0f;
		this.data = new GradientStops(gradX, startColor, endColor);
	}

	@Override
	public void update() {
		this.validate();
	}

	@Override
	public render.PaintSource getNativePaint() {
		return this.data.getNativePaint();
	}


	@Override
	public void validate() {
		// Only dereferences data, so it fails fast when data is null.
		this.data.getClass();
	}

	@Override
	public Buffer2 buffer() {
		return this.data;
	}


}
