/*
 * Draws a preset shape with a single adjustment from small static tables on a 21600 grid. The
 * adjustment comes from the first adjust value, passed through n_2.y, when its id is 327;
 * otherwise it is 10800. The GeometryDef goes to a ShapeTemplateRenderer with 34 as the first
 * argument. Unlike PresetShape, draw neither saves the context state nor draws text.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class SimplePresetShape extends DrawingObjectShape {
	public static final IntPoint[] boundsPoints;
	public static final int[] defaults;
	public static final PresetGeom[] commands;
	public static final IntPoint[] emptyPoints;

	static {
		boundsPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(Integer.MIN_VALUE, 21600), new IntPoint(21600, 21600)};
		defaults = new int[]{3, 32768};
		commands = new PresetGeom[]{new PresetGeom(8192, 327, 0, 0)};
		emptyPoints = new IntPoint[0];
	}

	@Override
	public final void draw() {
		float left = this.element.x;
		int n2 = (int) this.element.width;
		int n3 = (int) this.element.height;
		ArrayList values = (ArrayList) this.element.shapePath.source;
		// Only the first adjust value is checked; any later values are ignored.
		int[] nArray = new int[]{values.size() > 0 && ((AdjustValue) values.get(0)).id == 327 ? androidx.activity.n_2.y(Integer.valueOf(((AdjustValue) values.get(0)).value)) : 10800};
		GeometryDef gfm = new GeometryDef(boundsPoints, defaults, commands, nArray, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
		ShapeTemplateRenderer renderer = new ShapeTemplateRenderer(34, n2, n3, this.element.border.format, this.element.border.scale, this.element.geometry.properties, gfm);
		int shapeIndex = this.element.rotation;
		// Placed at this shape's left and top rather than the element's x and y.
		Rect2 rect2d = new Rect2(this.left, this.top, this.element.width, this.element.height);
		renderer.render(this.context, this.element, rect2d);
	}

	public SimplePresetShape(BaseDrawingContext context, float left, float top, ShapeElement3 element) {
		super(context, left, top, element);
	}
}
