/*
 * Draws a preset shape from static geometry tables and one per-instance adjustment value. draw
 * truncates the element's bounds to integers, takes the first adjustment value or the default,
 * wraps the shared tables and that value in a GeometryDef, and hands it to a ShapeTemplateRenderer
 * that paints into the context. Rendering and text both run between saveState and restoreState.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class ProjectionLayer extends DrawingObjectShape {

	/**
	 * Constant path data shared by all ProjectionLayer shapes.
	 */
	public static final IntPoint[] points = new IntPoint[] { new IntPoint( 0x0, 0x0 ), new IntPoint( 0x5460, 0x5460 ), new IntPoint( 0x80000000, 0x80000000 ), new IntPoint( 0x80000001, 0x80000001 ), new IntPoint( 0x80000009, 0x8000000a ), new IntPoint( 0x8000000b, 0x8000000c ), new IntPoint( 0x80000000, 0x80000000 ), new IntPoint( 0x80000001, 0x80000001 ), new IntPoint( 0x8000000d, 0x8000000e ), new IntPoint( 0x8000000f, 0x80000010 ), };

	public static final int[] adjustCodes = new int[] { 0xa302, 0xa404, 0x6000, 0xa404, 0x6000, 0x8000 };

	public static final IntPoint[] anchorPoints = new IntPoint[] { new IntPoint( 0x2a30, 0x0 ), new IntPoint( 0xc58, 0xc58 ), new IntPoint( 0x0, 0x2a30 ), new IntPoint( 0xc58, 0x4808 ), new IntPoint( 0x2a30, 0x5460 ), new IntPoint( 0x4808, 0x4808 ), new IntPoint( 0x5460, 0x2a30 ), new IntPoint( 0x4808, 0xc58 ), };

	/**
	 * ShapeSpec elements for a ProjectionLayer
	 */
	public static final PresetGeom[] shapeSpecs = new PresetGeom[] { new PresetGeom( 0x2000, 0x147, 0x0, 0x0 ), new PresetGeom( 0x8000, 0x5460, 0x0, 0x147 ), new PresetGeom( 0x8000, 0x2a30, 0x0, 0x147 ), new PresetGeom( 0x2001, 0x147, 0x1, 0x2 ), new PresetGeom( 0xa080, 0x403, 0x0, 0x402 ), new PresetGeom( 0x8000, 0x2a30, 0x0, 0x403 ), new PresetGeom( 0x4000, 0x2a30, 0x403, 0x0 ), new PresetGeom( 0x8000, 0x2a30, 0x0, 0x404 ), new PresetGeom( 0x4000, 0x2a30, 0x404, 0x0 ), new PresetGeom( 0x6081, 0x405, 0x407, 0x1c2 ), new PresetGeom( 0x6082, 0x405, 0x407, 0x1c2 ), new PresetGeom( 0x6081, 0x405, 0x408, 0x1c2 ), new PresetGeom( 0x6082, 0x405, 0x408, 0x1c2 ), new PresetGeom( 0x6081, 0x406, 0x408, 0x1c2 ), new PresetGeom( 0x6082, 0x406, 0x408, 0x1c2 ), new PresetGeom( 0x6081, 0x406, 0x407, 0x1c2 ), new PresetGeom( 0x6082, 0x406, 0x407, 0x1c2 ) };

	public static final PairHolder[] guideSpecs = new PairHolder[] { new PairHolder( 0xc80, 0xc80, 0x47e0, 0x47e0 ) };

	/**
	 * adjValues of a ProjectionLayer
	 */
	public int[] angle = { 0xa8c };

	/**
	 * Construct a ProjectionLayer sp.
	 */
	public ProjectionLayer(BaseDrawingContext dc, float x, float y, ShapeElement3 e) {
		super(dc, x, y, e);
	}

	/**
	 * Render a ProjectionLayer sp.
	 */
	@Override
	public final void draw() {

		// Casting truncates, so an x of 10.7 becomes 10.
		final int sx = (int) element.x;
		final int sy = (int) element.y;
		final int sw = (int) element.width;
		final int sh = (int) element.height;

		final Rect2 bounds = new Rect2( sx, sy, sw, sh );

		context.saveState();

		// The first adjustment value, when present, replaces the default.
		if (((ArrayList) element.shapePath.source).size() > 0) {
			AdjustValue adj = (AdjustValue) ((ArrayList) element.shapePath.source).get(0);

			this.angle = new int[] { androidx.activity.n_2.y( adj.value ) };
		} else {
			// The reset is needed because angle is an instance field: without it, a value set by
			// an earlier draw would stay.
			this.angle = new int[] { 0xa8c };
		}

		// The static tables are shared by all instances; only the angle array differs per
		// instance.
		final GeometryDef geometry = new GeometryDef(
				points,
				adjustCodes,
				shapeSpecs,
				angle,
				guideSpecs,
				0x5460,
				0x5460,
				0x80000000,
				0x80000000, anchorPoints );

		// Runs before the renderer is built, because the renderer receives
		// element.geometry.properties as an argument; the element keeps the white value after the
		// call.
		if (element.geometry.isEnabled()) {
			element.geometry.properties = Color2.white();
		}

		final ShapeTemplateRenderer builder = new ShapeTemplateRenderer( 57, sw, sh, element.border.format, element.border.scale, element.geometry.properties, geometry );
		{
			// Here we actually create the sp.
			final ShapeElement3 sp = element;

			final int rotation = sp.rotation;

			// Paints into the saved context state within the truncated bounds.
			builder.render( context, element, bounds );
		}

		// Text is drawn before restoreState, inside the same saved state.
		drawText();

		context.restoreState();
	}
}
