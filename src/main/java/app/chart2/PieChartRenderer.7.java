package app.chart2;

import app.pdf.StrokeStyle;
import app.pdf.DrawingUtils;

import androidx.appcompat.widget.q_2;

import app.chart.SeriesLayout;
import app.chart.math.ArcMath;

import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;

import java.util.ArrayList;
import java.util.Iterator;

import app.tree.ParentStep;
import app.tree.TreeNode;
import app.chart.geom.Brush;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.Paint2;
import app.paint.Path2;
import app.util.ListUtil;
import app.util.ColorNames;
import app.guard.Guards;
import app.seq.Sequences;
import app.props.SystemProps;

import app.chart.component.ChartComponent;
import app.shape.BaseElement;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.MathUtil;
import app.shape.DocumentPage;
import app.shape.TextBox;
import app.shape.HsvColor;
import app.sheet.Color2;
import app.shape.BaseDrawingContext;
import app.shape.LayoutElement;
import app.shape.Sprite;

public class PieChartRenderer implements ChartRenderable, ChartDataAware,
		ChartLayoutAware, Callback, ChartComponent {
	public static final Spacer DEFAULT_LOCK;

	static {
		DEFAULT_LOCK = new Spacer(0);
	}

	public static final Placeholder HELPER = new Placeholder();

	public static void drawPieChart(
			BaseDrawingContext position,
			DocumentPage chartItem, IntRect rect, Sprite visual) {
		final int xPadding = chartItem.tapCount;
		final int yPadding = chartItem.scrollOffset;
		SheetObject parentVisual = visual.soundState;
		final int rectLeft = rect.x + xPadding;
		final int rectTop = rect.height / 2 + rect.y;
		final int rectRight = rect.x + rect.width - yPadding;
		int visualsize = visual.indexInParent();
		SliceList sliceCollection = visual.costumes;
		final int sliceCount = sliceCollection.size();
		double otherSum = 0.0;
		double visibleSum = 0.0, hiddenSum = 0.0;
		ArrayList<Object> visibleSliceRatioList = new ArrayList<Object>();
		ArrayList<Object> hiddenSliceRatioList = new ArrayList<Object>();
		ArrayList<Double> visibleSliceRatio2List = new ArrayList<Double>();
		ArrayList<Double> hiddenSliceRatio2List = new ArrayList<Double>();
		for (int i = 0; i < sliceCount; i++) {
			otherSum += Math.abs(sliceCollection.get(i).value);
		}
		switch (visual.costumeIndex) {
		case 1: {
			int maxSliceCount = (int) (visual.brightness);
			// Mode 1 moves the last brightness slices to the bar, capped at the slice count; a
			// zero or negative count moves none.
			if (maxSliceCount > sliceCount)
				maxSliceCount = sliceCount;
			for (int i = 0; i < sliceCount; i++) {
				if (i < sliceCount - maxSliceCount) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).value);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).value);
				}
			}
			break;
		}
		default: {
			int classInitValue = MathUtil.value;
			// Without a mode, the last third of the slices, rounded up, goes to the side bar; 7
			// slices keep 4 in the pie and move 3.
			int maxSliceCount2 = (int) Math.ceil(sliceCount / 3.0f);
			for (int i = 0; i < sliceCount; i++) {
				if (i < sliceCount - maxSliceCount2) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).value);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).value);
				}
			}
			break;
		}
		case 2: {
			for (int i = 0; i < sliceCount; i++) {
				// Mode 2 compares the signed value against the threshold, while the sums still use
				// absolute values.
				if (sliceCollection.get(i).value >= visual.brightness) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).value);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).value);
				}
			}
			break;
		}
		case 3: {
			for (int i = 0; i < sliceCount; i++) {
				// Mode 3 treats brightness as a percent of the absolute total; 20 out of 80 is 25.
				if (sliceCollection.get(i).value / otherSum * 100.0 >= visual.brightness) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).value);
				} else {
					sliceCollection.markSlice(i);
					ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), hiddenSliceRatio2List);
					hiddenSum += Math.abs(sliceCollection.get(i).value);
				}
			}
			break;
		}
		case 4: {
			for (int i = 0; i < sliceCount; i++) {
				int j = 0;
				if (visual.penColors != null && visual.penColors.length > 0) {
					while (j < visual.penColors.length) {
						if (i == visual.penColors[j]) {
							sliceCollection.markSlice(i);
							ListUtil.append(sliceCollection.get(i), hiddenSliceRatioList);
							ListUtil.append(Math.abs(sliceCollection.get(i).value), hiddenSliceRatio2List);
							hiddenSum += Math.abs(sliceCollection.get(i).value);
							break;
						}
						j++;
					}
				}
				// Neu ko an vi tri i nay thi add bt
				if ((visual.penColors == null)
						|| (visual.penColors.length == 0)
						|| (j == visual.penColors.length)) {
					ListUtil.append(sliceCollection.get(i), visibleSliceRatioList);
					ListUtil.append(Math.abs(sliceCollection.get(i).value), visibleSliceRatio2List);
					visibleSum += Math.abs(sliceCollection.get(i).value);
				}
			}
			break;
		}
		}

		// Index 0 of the visible lists is the combined wedge for all bar slices, holding
		// parentVisual and hiddenSum, so both visible lists stay index-aligned with the slices
		// after it.
		if (hiddenSliceRatio2List.size() == 0)
			visibleSliceRatio2List.add(0, 0.0);
		else {
			visibleSliceRatio2List.add(0, hiddenSum);
			visibleSum += hiddenSum;
		}
		visibleSliceRatioList.add(0, parentVisual);// Them ObjectVisual
		int sumSign = visibleSum > 0.0 ? 1 : visibleSum == 0.0 ? 0 : -1;

		// The pie starts at minus half of wedge 0's sweep so the combined wedge is centred on 0
		// degrees, facing the bar; hiddenSum 30 of 120 gives a 90 degree wedge starting at -45.
		double startAngle = (sumSign == 0) ? 0.0 : -Math
				.abs((visibleSliceRatio2List.get(0))) / visibleSum * 360.0 / 2.0;
		// Truong hop tap co 1 phan tu
		if (visibleSliceRatio2List.size() == 1)
			startAngle = 0.0;
		double paddingValue = xPadding;
		// The radius leaves room for the slice offset inside xPadding; xPadding 100 and scale 25
		// give radius 80, and 25 percent of 80 is the remaining 20.
		double radius = paddingValue / (visual.getScale() / 100.0F + 1.0F);
		double centerX = rectLeft;
		double centerY = rectTop;
		float diameter = (float) (radius * 2.0);
		Rect2 chartRect = new Rect2((float) (centerX - radius),
				(float) (centerY - radius), diameter, diameter);
		double runningAngle1 = -startAngle;
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			// Zero-value entries draw nothing and do not advance the angle.
			if (visibleSliceRatio2List.get(i) == 0.0)
				continue;

			if (i == 0) {
				Color2 color = chartItem
						.getPaintCache(visual.stretch)
						.scaled(sliceCount);
				if (parentVisual != null)
					parentVisual.styleHandler.apply(color);
			}

			SheetObject shape = (SheetObject) visibleSliceRatioList
					.get(i);
			double size = fractionToDegrees(
					visibleSliceRatio2List.get(i), visibleSum);
			size = (size == 0) ? 0.001 : size;
			FloatPoint centerPoint = new FloatPoint(
					rectLeft, rectTop);

			// Bao ve
			if (shape.getScale() > 0f) {
				position.saveState();

				// Bat tay Rotate-Scale
				centerPoint = fitRotatedBounds(shape,
						chartRect, startAngle, (float) (size == 0 ? 0.01
								: size), runningAngle1);
			}

			// Ve hinh
			Path2 path = new Path2();
			{
				path.addArc(chartRect.x, chartRect.y, chartRect.width,
						chartRect.height, (float) startAngle, (float) size);
				transformRect(chartRect,
						(float) startAngle, (float) size);
				Brush paint = ColorNames.create(
						shape.styleHandler, q_2.q(path), false);
				{
					position.drawShape(null, paint, path);
				}
				paint.close();
			}

			// Khoi phuc
			if (shape.getScale() > 0f) {
				position.restoreState();
			}

			shape.bounds = new Rect2(
					centerPoint.x, centerPoint.y, chartRect.width / 2.0F,
					chartRect.height / 2.0F);

			startAngle += size;
			// runningAngle1 mirrors startAngle with the opposite sign for fitRotatedBounds.
			runningAngle1 -= size;
		}

		// The outline pass repeats the fill pass's angles so outlines land on the filled wedges.
		double runningAngle2 = (sumSign == 0) ? 0.0 : -Math.abs((visibleSliceRatio2List
				.get(0))) / visibleSum * 360.0 / 2.0;
		// Truong hop tap co 1 phan tu
		if (visibleSliceRatio2List.size() == 1)
			runningAngle2 = 0.0;
		double outlineAngle = -runningAngle2;
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			if (visibleSliceRatio2List.get(i) == 0.0)
				continue;

			if (i == 0) {
				// Ve outline cho obj visual
				Color2 color = Color2.defaultColor();
				if (parentVisual != null)
					parentVisual.evaluator.applyTo(color);
			}

			SheetObject shape = (SheetObject) visibleSliceRatioList
					.get(i);
			double size = fractionToDegrees(
					visibleSliceRatio2List.get(i), visibleSum);
			size = (size == 0) ? 0.001 : size;

			// Bao ve
			if (shape.getScale() > 0f) {
				position.saveState();

				// Bat tay Rotate-Scale
				fitRotatedBounds(shape, chartRect,
						runningAngle2, (float) (size == 0 ? 0.01 : size),
						outlineAngle);
			}
			// Ve hinh
			Path2 path = new Path2();
			{
				// A single slice covering 360 degrees is drawn with addRectArc instead of addArc.
				if (size == 360)
					path.addRectArc(chartRect, (float) runningAngle2,
							(float) size);
				else
					path.addArc(chartRect.x, chartRect.y, chartRect.width, rect.height,
							(float) runningAngle2, (float) size);
				StrokeStyle pen = androidx.activity.n_2.g(shape.evaluator);
				{
					position.drawCurve(pen, path);
				}
				pen.dispose();
			}

			// Khoi phuc
			if (shape.getScale() > 0f) {
				position.restoreState();
			}
			runningAngle2 += size;
			outlineAngle -= size;
		}
		BaseElement parentElement = parentVisual;
		// The bar spans from yPadding above the pie centre to yPadding below it, the same ends the
		// connector lines reach.
		int rectStartY = rectTop - yPadding;
		double rectMoving = rectStartY;
		double rectCurY = rectMoving;
		for (int i = 0; i < hiddenSliceRatio2List.size(); i++) {
			// Bo qua phan tu co gia tri la 0
			if (hiddenSliceRatio2List.get(i) == 0.0)
				continue;
			SheetObject shape = (SheetObject) hiddenSliceRatioList
					.get(i);
			// Each bar slice gets its share of the bar's height of 2 * yPadding; yPadding 50 and a
			// share of 10 out of 40 give 25.
			double rectHeight = yPadding
					* (Math.abs(hiddenSliceRatio2List.get(i)) / hiddenSum * 2.0);

			// Ve hinh
			Rect2 shapeRect = new Rect2(
					(float) rectRight, (float) rectCurY, (float) yPadding,
					(float) rectHeight);
			{
				Brush paint = ColorNames.create(
						shape.styleHandler, shapeRect, false);
				try {
					position.fillRectWithPaint(paint, shapeRect);
				} finally {
					paint.dispose();
				}
				StrokeStyle pen = androidx.activity.n_2.g(shape.evaluator);
				try {
					position.strokeRectangle(pen, (float) rectRight,
							(float) rectCurY, (float) yPadding,
							(float) rectHeight);
				} finally {
					pen.dispose();
				}
			}

			// Gan gia tri cho spot
			shape.bounds = new Rect2(
					shapeRect.x, shapeRect.y, shapeRect.width,
					shapeRect.height);
			rectCurY += rectHeight;
		}

		// When no slice is moved, an empty grey bar of the same size is drawn.
		if (hiddenSliceRatio2List.size() == 0) {
			Paint2 paint = new Paint2(Color2.fromRgb(64, 64, 64));
			position.fillRectangleAt(paint, (float) rectRight,
					(float) rectCurY, (float) yPadding, yPadding * 2.0f);
			position.strokeRectangle(new StrokeStyle(Color2.fromRgb(0, 0, 0), 3.0f), (float) rectRight,
					(float) rectCurY, (float) yPadding, yPadding * 2.0f);
		}
		// Ve duong noi tu pie chart den hinh chu nhat
		if (visual.loopEnabled && sumSign != 0 && hiddenSliceRatio2List.size() > 0) {
			float targetX = rectRight;
			float targetTopY = rectStartY;
			float targetBottomY = rectTop + yPadding;
			float sourceX1;
			float sourceY1;
			float sourceX2;
			float sourceY2;
			// When wedge 0 sweeps more than half the circle, its edges point away from the bar, so
			// the lines start where tangents from the bar edges meet the circle instead.
			if (Math.abs(visibleSliceRatio2List.get(0)) / visibleSum * 2.0 * 3.141592653589793 > 3.141592653589793) {
				if (sumSign != 0) {
					Math.abs(visibleSliceRatio2List.get(0));
				}
				visibleSliceRatio2List.size();
				double distance = DrawingUtils.rootOfPowPlus(rectRight - rectLeft, 2.0,
						Math.pow(rectTop - rectTop, 2.0));
				// acos needs distance of at least radius, or the angle is NaN.
				double tangentAngle = Math.acos(radius / distance);
				double beta = Math.asin(yPadding / distance) + tangentAngle;
				sourceX1 = (float) ArcMath.cosOffset(beta, radius, centerX);
				sourceY1 = (float) androidx.appcompat.widget.e_2.a(beta, radius, centerY);
				sourceX2 = (float) ArcMath.cosOffset(-beta, radius, centerX);
				sourceY2 = (float) androidx.appcompat.widget.e_2.a(-beta, radius, centerY);
				// Shifts the line starts by the same scale percentage of the radius that the
				// exploded wedge is moved by.
				if (parentElement.getScale() > 0.0F) {
					float add = (float) (parentElement.getScale() * radius / 100.0);
					sourceX1 += add;
					sourceX2 += add;
				}
			} else {
				// Half of wedge 0's sweep in radians, so the lines start at its two edges; a
				// quarter of the total gives pi/4.
				double beta = Math.abs(visibleSliceRatio2List.get(0))
						/ visibleSum * 3.141592653589793;
				sourceX1 = (float) ArcMath.cosOffset(beta, radius, centerX);
				sourceY1 = (float) androidx.appcompat.widget.e_2.a(beta, radius, centerY);
				sourceX2 = (float) ArcMath.cosOffset(-beta, radius, centerX);
				sourceY2 = (float) androidx.appcompat.widget.e_2.a(-beta, radius, centerY);
				if (parentElement.getScale() > 0.0F) {
					float add = (float) (parentElement.getScale() * radius / 100.0);
					sourceX1 += add;
					sourceX2 += add;
				}
			}

			androidx.activity.n_2.k(position, sourceX1, sourceY1, targetX, targetTopY, visual.threshold);
			androidx.activity.n_2.k(position, sourceX2, sourceY2, targetX, targetBottomY, visual.threshold);
		}
		visibleSliceRatio2List.get(0).doubleValue();
		// Labels start at the upper edge of wedge 0, half its sweep in degrees, and each label
		// sits at the middle of its wedge before the angle moves on.
		double sliceAnlge = (sumSign == 0) ? 0.0
				: Math.abs(visibleSliceRatio2List.get(0)) / visibleSum
						* 180.0;
		double angle = visibleSliceRatio2List.size() == 1 ? 0.0 : sliceAnlge;
		float renderHeight = (float) (chartItem.getHeight());
		for (int i = 0; i < visibleSliceRatio2List.size(); i++) {
			// Index 0 keeps its label even when the combined value is zero.
			if (visibleSliceRatio2List.get(i) == 0 && i != 0)
				continue;
			SheetObject spot = (SheetObject) visibleSliceRatioList
					.get(i);
			int number = spot.getIndex();
			if (i == 0) {
				// -1 marks the label of the combined wedge rather than a real slice.
				number = -1;// Neu la visual obj cua phan label Visual
			}
			TextBox labelGirl = spot.format;
			double ratioScale = spot.getScale() / 100.0F;
			// Text Tieng Nhat thi 3.5 f/20 , con tieng anh 4.0 f/20
			float fontSize = labelGirl.layout.font.isEastAsian()
					? chartItem.getNavLayer() * 0.175F
					: chartItem.getNavLayer() * 0.2F;
			// The label ratio is measured against the total of all slices, not only the pie's.
			double ratio = (otherSum == 0.0) ? 0.0
					: visibleSliceRatio2List.get(i) / otherSum;

			Size3 girlSize = measureDataLabel(position,
					chartItem.dataLabel, visualsize, number,
					ratio, fontSize, renderHeight,
					visibleSliceRatio2List.get(0));
			// Percent
			double percent = (sumSign == 0) ? 0.0
					: visibleSliceRatio2List.get(i)
							/ visibleSum * 2.0 * 180.0;
			double x = paddingValue * ratioScale;
			double rad = (angle - percent / 2.0) % 360.0;
			double rad3 = 3.1415926535897931 * rad / 180.0;
			double categoryAxisCorner;
			double amplitude;
			switch (labelGirl.getPosition()) {
			case 1: {
				// Position 1 puts the label halfway out the radius, 3 just inside the edge at
				// 0.97, and others just outside at 1.03, each pushed out further by the slice
				// offset.
				double distance = 0.5 * radius + x;
				double cornerX = Math.cos(rad3) * distance;
				double cornerY = Math.sin(rad3) * distance;
				categoryAxisCorner = cornerX - girlSize.width / 2.0F;
				amplitude = girlSize.height / 2.0F + cornerY;
				break;
			}
			case 3: {
				double distance = 0.97 * radius + x;
				double[] out = new double[] { Math.cos(rad3) * distance };
				double[] out2 = new double[] { Math.sin(rad3) * distance };
				adjustInnerOffsets(out, out2, rad, girlSize);
				categoryAxisCorner = out[0];
				amplitude = out2[0];
				break;
			}
			default: {
				double distance = 1.03 * radius + x;
				double[] out = new double[] { Math.cos(rad3) * distance };
				double[] out2 = new double[] { Math.sin(rad3) * distance };
				adjustOffsets(out, out2, rad, girlSize);
				categoryAxisCorner = out[0];
				amplitude = out2[0];
				if (labelGirl.getPosition() == 9) {
					LayoutElement layout = labelGirl.layout;
					if (!layout.hasDefaultAngle)
						rad3 = (rad3 - layout.getAngleOffset() * 3.1415926535897931 / 180.0) % 6.283185307179586;
					LayoutElement layout2 = labelGirl.layout;
					if (!layout2.hasDefaultDistance)
						distance = androidx.activity.result.d_2.b(layout2.getDistanceOffset(), radius, 500.0, distance);
					double[] out3 = new double[] { Math.cos(rad3) * distance };
					double[] out4 = new double[] { Math.sin(rad3) * distance };
					adjustOffsets(out3, out4, rad, girlSize);
					categoryAxisCorner = out3[0];
					amplitude = out4[0];
				}
				break;
			}
			}
			// Lay vi tri
			Rect2 spotRect = new Rect2(
					(float) (centerX + categoryAxisCorner),
					(float) (centerY - amplitude),
					girlSize.width, girlSize.height);
			drawLabel(position, chartItem, visualsize, number,
					ratio, spotRect,
					visibleSliceRatio2List.get(0));
			angle -= percent;
		}
		for (int i = 0; i < hiddenSliceRatio2List.size(); i++) {
			if (hiddenSliceRatio2List.get(i) == 0)
				continue;
			SheetObject spot = (SheetObject) hiddenSliceRatioList
					.get(i);
			int number = spot.getIndex();
			TextBox labelGirl = spot.format;
			// Text Tieng Nhat thi 3.5 f/20 , con tieng anh 4.0 f/20
			float fontSize = labelGirl.layout.font.isEastAsian()
					? chartItem.getNavLayer() * 0.175F
					: chartItem.getNavLayer() * 0.2F;

			// Here percent is the slice's bar segment height in pixels, the same formula as the
			// bar drawing, so labels track their segments.
			double percent = Math.abs(hiddenSliceRatio2List.get(i))
					/ hiddenSum * 2.0
					* yPadding;
			double ratio = (otherSum == 0.0) ? 0.0
					: hiddenSliceRatio2List.get(i) / otherSum;
			Size3 girlSize = measureDataLabel(position,
					chartItem.dataLabel, visualsize, number,
					ratio, fontSize, renderHeight,
					visibleSliceRatio2List.get(0));
			// Vi tri
			double x = rectRight;
			double y = rectMoving;
			switch (labelGirl.getPosition()) {
			// Position 1 centres the label in its segment, 3 centres it across the bar at the
			// segment top, and others place it just right of the bar.
			case 1:
				x = x + (yPadding - girlSize.width) / 2.0F;
				y = (percent - girlSize.height) / 2.0 + y;
				break;
			case 3:
				x = x + (yPadding - girlSize.width) / 2.0F;
				break;
			default:
				x = x + yPadding + 1.0;
				y = (percent - girlSize.height) / 2.0 + y;
				break;
			}
			// Lay vi tri
			Rect2 spotRect = new Rect2(
					(float) x, (float) y,
					girlSize.width, girlSize.height);
			drawLabel(position, chartItem, visualsize, number,
					ratio, spotRect,
					visibleSliceRatio2List.get(0));
			rectMoving += percent;
		}
	}

	// Convert Color2 => HsvColor
	public static HsvColor toHsl(Color2 color) {
		double h, s, l;
		double r = ((color.redByte()) & 0xFF) / 255.0, g = ((color.greenByte()) & 0xFF)
				/ 255.0, b = (((byte) (color.argb & 0xFF)) & 0xFF) / 255.0;

		double maxValue = Math.max(r, Math.max(g, b));
		double temp = Math.min(r, Math.min(g, b));

		// Hue is in [0, 360); red at the maximum with green below blue wraps by adding 360.
		h = (maxValue == temp ? 0.0
				: ((maxValue == r) && g >= b ? 60.0 * (g - b) / (maxValue - temp)
						: ((maxValue == r) && g < b ? 60.0 * (g - b)
								/ (maxValue - temp) + 360.0
								: ((maxValue == g) ? 60.0 * (b - r)
										/ (maxValue - temp) + 120.0
										: ((maxValue == b) ? 60.0 * (r - g)
												/ (maxValue - temp) + 240.0
												: 0.0)))));
		l = (maxValue + temp) / 2.0;
		// Grey, where max equals min, and black give saturation 0; pure red gives h 0, s 1, l 0.5.
		s = (l == 0 || (maxValue == temp) ? 0.0
				: ((0 < l) && (l <= 0.5) ? (maxValue - temp) / (maxValue + temp)
						: ((l > 0.5) ? (maxValue - temp) / (2.0 - (maxValue + temp))
								: 0)));
		return new HsvColor(h, s, l);
	}

	public static Color2 colorFromArgb(int color) {
		// The top byte tells how the lower bits are read
		int last_GroupType = (color >> 24) & 0xFF;
		int last_ColorValue = color & 0xFFFF;
		switch (last_GroupType) {
		case 0:
			// Type 0 keeps red in the lowest byte and blue in the third byte.
			return Color2.fromRgb(color & 0xFF,
					((color & 0xFF00) >> 8), (color & 0xFF0000) >> 16);
		case 128:
		case 1: {
			// Types 1 and 128 use the low 16 bits as a palette index.
			return paletteColor(last_ColorValue);
		}
		case 2:
			// Type 2 passes the low 24 bits as one RGB value; any other type yields a default
			// Color2.
			return Color2.fromRgbValue(color & 0xFFFFFF);
		default:
			return new Color2();
		}
	}

	/**
	 * Returns true if a node in the sequence that starts at the given node has the id.
	 *
	 * @param index Id of the node to look for.
	 */
	public static final boolean containsIndex(TreeNode $this$containsIndex, int index) {
		Guards.checkParameter($this$containsIndex, "<this>");
		int nodeCount = TreeNode.COUNT;
		// Walks the sequence generated from the node with ParentStep and stops at the first id
		// match.
		Iterator iterator = Sequences.generate($this$containsIndex, ParentStep.INSTANCE).iterator();
		while (iterator.hasNext()) {
			if (((TreeNode) iterator.next()).id == index) {
				return true;
			}
		}
		return false;
	}

	public static final long getLongProperty(long defaultValue, long minValue, long maxValue, String key) {
		int propsMarker = SystemProps.initMarker;
		long value;
		String text = null;
		try {
			text = System.getProperty(key);
		} catch (SecurityException ignored) {
		}

		if (text != null) {
			SeriesLayout.checkRadix(10);
			int length = text.length();
			Long parsed = null;
			parse:
			if (length != 0) {
				char first = text.charAt(0);
				// A positive number may reach -Long.MAX_VALUE while accumulating; a leading '-'
				// widens this to Long.MIN_VALUE.
				long limit = -9223372036854775807L;
				int index;
				boolean isNegative;
				if (first < '0') {
					// A lone sign character, like an empty string, leaves parsed null and ends in
					// the unrecognized-value exception.
					if (length == 1) {
						break parse;
					}
					if (first == '-') {
						isNegative = true;
						limit = Long.MIN_VALUE;
					} else if (first == '+') {
						isNegative = false;
					} else {
						break parse;
					}
					index = 1;
				} else {
					index = 0;
					isNegative = false;
				}

				long result = 0L;
				// The loop accumulates the value as a negative number so that Long.MIN_VALUE can
				// be parsed; this starting guard is Long.MIN_VALUE / 36 and is narrowed to limit /
				// 10 the first time the result drops below it.
				long limitBeforeMultiply = -256204778801521550L;
				while (index < length) {
					int digit = Character.digit((int) text.charAt(index), 10);
					if (digit < 0) {
						break parse;
					}
					if (result < limitBeforeMultiply) {
						if (limitBeforeMultiply != -256204778801521550L) {
							break parse;
						}
						limitBeforeMultiply = limit / 10;
						if (result < limitBeforeMultiply) {
							break parse;
						}
					}
					long multiplied = result * 10;
					// Stops parsing when subtracting the next digit would go below the limit, so
					// an out-of-range number is rejected instead of wrapping.
					if (multiplied < limit + (long) digit) {
						break parse;
					}
					result = multiplied - (long) digit;
					index++;
				}
				// The result is negative here, so it is negated unless the text started with '-'.
				parsed = isNegative ? result : -result;
			}

			if (parsed == null) {
				throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + text + "'").toString());
			}

			value = parsed;
			// Both bounds are inclusive; a parsed value outside them throws rather than being
			// clamped.
			if (!(minValue <= value && value <= maxValue)) {
				throw new IllegalStateException(("System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + value + "'").toString());
			}
		} else {
			value = defaultValue;
		}

		return value;
	}
}
