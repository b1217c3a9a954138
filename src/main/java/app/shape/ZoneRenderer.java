/*
 * Draws a shape by passing fixed template tables to ShapeTemplateRenderer: an outline and points
 * in a 21600-unit square, the flags table, eight PresetGeom entries keyed 327 to 334 and a text
 * box covering the whole square. The only per-element input is eight adjust values, which start
 * from defaults and are overridden by the element's adjust ids 327 to 334 before each render. Text
 * is drawn after the template, inside one saved drawing state.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;

public final class ZoneRenderer extends DrawingObjectShape
{	public static final IntPoint[] outline = { new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0),
		new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643), new IntPoint(-2147483642, -2147483641),
		new IntPoint(-2147483642, 0), new IntPoint(-2147483642, 21600) };
	public static final int[] flags = {4, 24576, 32784, 3, 43520, 32768, 1, 43520, 32803};

	/**
	 * The first four points are the edge midpoints of that square, since 10800 is half of 21600.
	 */
	public static final IntPoint[] centerPoints = { new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
	public static final PresetGeom[] styles =
	{ new PresetGeom(8192, 327, 0, 0), new PresetGeom(8192, 328, 0, 0), new PresetGeom(8192, 329, 0, 0), new PresetGeom(8192, 330, 0, 0), new PresetGeom(8192, 331, 0, 0),
	  new PresetGeom(8192, 332, 0, 0), new PresetGeom(8192, 333, 0, 0), new PresetGeom(8192, 334, 0, 0)};
	public static final PairHolder[] boundsRect = {new PairHolder(0, 0, 21600, 21600)};

	/**
	 * Holds the defaults until a draw finds adjust values; after that it keeps that draw's values,
	 * which later draws reuse if the element then has none.
	 */
	public int[] colorOffsets =
	{ 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

	@Override
	public final void draw()
	{	ShapeElement3 drawing = this.element;
		Rect2 rect = new Rect2((int) drawing.x, (int)drawing.y, (int)drawing.width, (int)drawing.height);

		this.context.saveState();

		ArrayList items = (ArrayList)this.element.shapePath.source;
		// Each such draw starts from a fresh copy of the defaults, so an id missing from the list
		// falls back to its default rather than to an earlier draw's value.
		if(items.size() > 0)
		{	int[] vals = new int[]{23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

			// Adjust values 327..334 override the defaults in order
			for (Object entry : items)
			{	AdjustValue item = (AdjustValue)entry;

				// Each value is converted by n_2.y; when one id appears more than once the last
				// entry wins, and ids outside 327 to 334 are ignored.
				if (item.id == 327)
					vals[0] = androidx.activity.n_2.y(item.value);
				if (item.id == 328)
					vals[1] = androidx.activity.n_2.y(item.value);
				if (item.id == 329)
					vals[2] = androidx.activity.n_2.y(item.value);
				if (item.id == 330)
					vals[3] = androidx.activity.n_2.y(item.value);
				if (item.id == 331)
					vals[4] = androidx.activity.n_2.y(item.value);
				if (item.id == 332)
					vals[5] = androidx.activity.n_2.y(item.value);
				if (item.id == 333)
					vals[6] = androidx.activity.n_2.y(item.value);
				if (item.id == 334)
					vals[7] = androidx.activity.n_2.y(item.value);
			}

			this.colorOffsets = vals;
		}

		GeometryDef info = new GeometryDef(outline, flags, styles, this.colorOffsets, boundsRect, 21600, 21600, 0x80000000, 0x80000000, centerPoints);
		// When the geometry reports enabled, the element's fill properties are set to white before
		// rendering; this changes the element itself, not just this draw.
		if(this.element.geometry.isEnabled())
			this.element.geometry.properties = Color2.white();

		// Template 46 is rendered with the element's size truncated to int, its border format and
		// scale, and the fill properties chosen above.
		ShapeTemplateRenderer handlers = new ShapeTemplateRenderer(46, (int)this.element.width, (int)this.element.height, this.element.border.format, this.element.border.scale, this.element.geometry.properties, info);
		handlers.render(this.context, this.element, rect);

		drawText();
		this.context.restoreState();
	}

	public ZoneRenderer(BaseDrawingContext gc, float left, float top, ShapeElement3 shape)
	{	super(gc, left, top, shape);
	 }
}
