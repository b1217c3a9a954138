/*
 * Draws a callout by passing a fixed preset geometry, laid out on a 21600 by 21600 grid, to
 * ShapeTemplateRenderer along with up to four adjustment values taken from the element. draw saves
 * the context state, merges the element's adjustment list over the defaults, renders into the
 * element's whole-unit bounds, draws the text, and restores the state.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import java.util.Iterator;

public final class Callout1Shape extends DrawingObjectShape {

	public static final IntPoint[] pathPoints = new IntPoint[] {
			new IntPoint(0, 0),
			new IntPoint(21600, 0),
			new IntPoint(21600, 21600),
			new IntPoint(0, 21600),
			new IntPoint(0, 0),
			new IntPoint(-2147483648, -2147483647),
			new IntPoint(-2147483646, -2147483645)
	};

	public static final int[] pathTypes = new int[] {
			4,
			24576,
			32784,
			1,
			43520,
			32768
	};

	public static final IntPoint[] connectionPoints = new IntPoint[] {
			new IntPoint(10800, 0),
			new IntPoint(0, 10800),
			new IntPoint(10800, 21600),
			new IntPoint(21600, 10800),
			new IntPoint(-2147483648, -2147483647)
	};

	public static final PresetGeom[] guideDefaults = new PresetGeom[] {
			new PresetGeom(8192, 327, 0, 0),
			new PresetGeom(8192, 328, 0, 0),
			new PresetGeom(8192, 329, 0, 0),
			new PresetGeom(8192, 330, 0, 0),
			new PresetGeom(8192, 331, 0, 0),
			new PresetGeom(8192, 332, 0, 0),
			new PresetGeom(8192, 333, 0, 0),
			new PresetGeom(8192, 334, 0, 0)
	};

	public static final PairHolder[] pathRects = new PairHolder[] {
			new PairHolder(0, 0, 21600, 21600)
	};

	/**
	 * Holds the current values for this instance. They are replaced only when the element supplies
	 * a non-empty list, so an empty list keeps whatever the previous draw stored.
	 */
	public int[] adjustments = new int[] {
			-8280,
			24300,
			-1800,
			4050
	};

	public Callout1Shape(BaseDrawingContext paintEnv, float refX, float refY, final ShapeElement3 shape_) {
		super(paintEnv, refX, refY, shape_);
	}

	@Override
	public final void draw() {
		// Bounds are truncated to whole units before the area is built.
		int left = (int) element.x;
		int top = (int) element.y;
		int width = (int) element.width;
		int height = (int) element.height;
		Rect2 area = new Rect2(left, top, width, height);

		this.context.saveState();
		BaseDrawingContext ctx = this.context;

		ArrayList<AdjustValue> list = (ArrayList<AdjustValue>) element.shapePath.source;
		// Each merge starts again from the defaults. Entries with ids 327 to 330 override the
		// first to fourth value, a later duplicate id wins, and any other id is ignored.
		if (list.size() > 0) {
			int v1 = -8280;
			int v2 = 24300;
			int v3 = -1800;
			int v4 = 4050;
			Iterator<AdjustValue> it = list.iterator();
			while (it.hasNext()) {
				AdjustValue p = it.next();
				if (p.id == 327) {
					v1 = n_2.y(p.value);
				}
				if (p.id == 328) {
					v2 = n_2.y(p.value);
				}
				if (p.id == 329) {
					v3 = n_2.y(p.value);
				}
				if (p.id == 330) {
					v4 = n_2.y(p.value);
				}
			}
			adjustments = new int[] {
					v1,
					v2,
					v3,
					v4
			};
		}

		// The grid is 21600 on both axes, the same units as pathPoints and the adjustments.
		GeometryDef geom = new GeometryDef(pathPoints, pathTypes, guideDefaults, adjustments, pathRects, 21600, 21600,
				Integer.MIN_VALUE, Integer.MIN_VALUE, connectionPoints);

		int shapeType = 41;
		// When geometry is enabled, the element's own properties are overwritten with white before
		// the renderer reads them.
		if (element.geometry.isEnabled()) {
			element.geometry.properties = Color2.white();
		}

		ShapeTemplateRenderer path = new ShapeTemplateRenderer(shapeType, width, height,
				element.border.format, element.border.scale, element.geometry.properties, geom);

		int rotation = this.element.rotation;

		path.render(ctx, this.element, area);

		// Text is drawn before restoreState, so it uses the same saved context as the shape.
		this.drawText();
		ctx.restoreState();
	}
}
