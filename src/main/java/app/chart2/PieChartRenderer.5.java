package app.chart2;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.Texture;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.component.ChartComponent;
import app.draw.Pen3;
import app.paint.Path2;
import app.paint.Transform;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.DocumentPage;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.TextBox;
import app.util.ColorNames;
import app.util.ListUtil;

import androidx.appcompat.widget.q_2;

import java.util.ArrayList;

/**
 * Renders pie charts: lays out slices, fills and strokes slice paths and places their labels.
 */
public class PieChartRenderer implements ChartRenderable, ChartDataAware,
            ChartLayoutAware, Callback,
            ChartComponent {

	/**
	 * Shifts the x and y offsets by the given size, scaled by how far the angle (in degrees)
	 * lies inside the transition sectors around the quadrant boundaries.
	 */
	public static void applyAngleOffset(double[] xOffset, double[] yOffset, double angle, Size3 size) {

		if (angle >= -112.5 && angle <= -67.5) {
			xOffset[0] = android.support.v4.media.d_2.a(angle - -112.5, size.width, 45.0, xOffset[0]);
		} else if (angle >= -292.5 && angle <= -247.5) {
			xOffset[0] = android.support.v4.media.d_2.a(-247.5 - angle, size.width, 45.0, xOffset[0]);
		} else if (angle > 67.5 && angle <= 90.0) {
			xOffset[0] = android.support.v4.media.d_2.a(112.5 - angle, size.width, 45.0, xOffset[0]);
		} else if ((angle >= -67.5 && angle <= 67.5) || angle <= -292.5) {
			xOffset[0] -= size.width;
		}

		if (angle <= 22.5 && angle >= -22.5) {
			yOffset[0] = androidx.activity.result.d_2.b(22.5 - angle, size.height, 45.0, yOffset[0]);
		} else if (angle <= -337.5) {
			yOffset[0] = androidx.activity.result.d_2.b(-337.5 - angle, size.height, 45.0, yOffset[0]);
		} else if (angle >= -202.5 && angle <= -157.5) {
			yOffset[0] = androidx.activity.result.d_2.b(angle - -202.5, size.height, 45.0, yOffset[0]);
		} else if (angle >= -157.5 && angle <= -22.5) {
			yOffset[0] += size.height;
		}
	}

	public static void layoutPieSlices(BaseDrawingContext creator, DocumentPage page, IntRect pieData, Sprite sprite) {

		int seriesIndex = sprite.indexInParent();

		SliceList sliceList = sprite.costumes;
		double total = 0;
		for (int i = 0; i < sliceList.count(); i++) {
			// Negative values count by their magnitude. An all-zero list leaves total at 0.
			total += Math.abs(sliceList.item(i).value);
		}

		double dataCenterX = pieData.x + pieData.width / 2.0;
		double dataCenterY = pieData.y + pieData.height / 2.0;

		// vDataAngle runs counterclockwise for the cos/sin placement, and hDataAngle mirrors it
		// for the clockwise screen arc. Both start at the same point and move by the same sweep in
		// opposite directions.
		double vDataAngle = 90 - sprite.angle;
		double hDataAngle = sprite.angle - 90;
		Path2 pieChartPath = new Path2();
		ArrayList pith = new ArrayList<>();

		// Shrinks the radius so a slice exploded by the chart's explosion percent still fits the
		// data width. For example, width 200 and explosion 25 give 100 / 1.25 = 80.
		double dataRadius = pieData.width / 2.0 / (sprite.explosion() / 100.0F + 1.0F);

		for (int i = 0; i < sliceList.count(); i++) {
			double sweep = fractionToDegrees(sliceList.item(i).value, total);
			double midAngle = ((vDataAngle - sweep / 2) * Math.PI / 180) % (2 * Math.PI);

			SheetObject so = sliceList.slice(i);
			// exploded slices are pushed outwards along their middle angle
			double offset = so.sliceExplosion() / 100F * dataRadius;
			double dx = Math.cos(midAngle) * offset;
			double dy = Math.sin(midAngle) * offset;

			double x = dataCenterX + dx;
			// Screen y grows downward, so the upward sine component is subtracted.
			double y = dataCenterY - dy;
			float left = (float) (x - dataRadius);
			float top = (float) (y - dataRadius);

			// A zero-value slice still gets a 0.001-degree arc rather than none, and that 0.001 is
			// also added to the running angles below.
			if (sweep == 0) {
				sweep = 0.001;
			}
			Path2 path = new Path2();
			path.addArc(left, top, (float) (dataRadius * 2), (float) (dataRadius * 2), (float) hDataAngle, (float) sweep);

			Texture paint_f = (Texture) (new Paint2(Color2.defaultColor())).build();
			new Transform();
			Transform transform_a = null;

			Path2 boundsPath = new Path2();
			boundsPath.addArc(left, top, (float) (dataRadius * 2), (float) (dataRadius * 2), (float) hDataAngle, (float) sweep);
			Rect2 sliceRect = q_2.q(boundsPath);

			Texture fill = ColorNames.createTexture(so.fill, sliceRect, false);
			// The texture is released even if filling throws.
			try {
				creator.fillPath(transform_a, fill, path);
			} finally {
				fill.release();
			}
			pieChartPath.addPath(path);
			ListUtil.collectPoints(path, pith);

			Pen3 pen = androidx.activity.n_2.g(so.line);
			try {
				creator.strokePath(pen, path);
			} finally {
				pen.dispose();
			}

			// Holds the slice centre and radius, not its left, top and size.
			so.sliceBounds = new Rect2((float) x, (float) y, (float) dataRadius, (float) dataRadius);

			hDataAngle += sweep;
			vDataAngle -= sweep;
		}

		// Reset so the label pass walks the same mid-angles as the drawing pass.
		vDataAngle = 90 - sprite.angle;
		Rect2 pieBounds = q_2.q(pieChartPath);

		for (int i = 0; i < sliceList.count(); i++) {
			SheetObject so = sliceList.slice(i);
			TextBox tb = so.label;

			// Guards the all-zero list, where total is 0.
			double fraction = (total == 0) ? 0 : Math.abs(so.value) / total;
			double sweep = fractionToDegrees(sliceList.item(i).value, total);
			double dataAnchorAngle = ((vDataAngle - sweep / 2) % 360) * Math.PI / 180;
			tb.rotation = dataAnchorAngle;

			// Anchors the label at the exploded slice's outer edge. For example, radius 80 and
			// explosion 25 give 100.
			double anchorRadius = (so.sliceExplosion() / 100F + 1.0) * dataRadius;
			double dx = Math.cos(dataAnchorAngle) * anchorRadius;
			double dy = Math.sin(dataAnchorAngle) * anchorRadius;

			Rect2 labelBounds = tb.bounds;
			drawLabel(creator, page, seriesIndex, i, fraction, labelBounds, 0.0);
			tb.anchor = new FloatPoint((float) (dataCenterX + dx), (float) (dataCenterY - dy));

			// 5% of the radius, e.g. 4 for a radius of 80.
			float lineWidth = (float) (0.05F * dataRadius);
			boolean lineToCentre = sprite.autoScale;
			if (lineToCentre && (tb.getKind() == 9 || tb.getKind() == 0)) {
				drawLabelConnector(creator, pieBounds, sprite.looksSet, labelBounds, tb.anchor, lineWidth);
			}

			vDataAngle -= sweep;
		}

	}
}
