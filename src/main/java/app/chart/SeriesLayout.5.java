package app.chart;

import androidx.appcompat.widget.o1_2;
import app.chart.geom.FloatPoint;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Measurable;
import app.chart3.Renderable;
import app.chart3.Styleable;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellRef2;
import app.shape.ChartOptions;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.MathUtil;
import app.shape.NumberParser;
import app.shape.Ruler;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.SortedPointSeries;
import app.shape.XmlReader;
import app.util.ListUtil;
import chart.render.AxisRenderer;
import java.util.ArrayList;

public class SeriesLayout implements Callback, Renderable, Decoder, Measurable, Styleable {
	public static byte[] keyBytes3 = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Lays out the bar segments of every series in each category slot and draws them.
	 * A date axis (axis count 2) places the slots by date distance, otherwise the
	 * slots are spread evenly over {@code col} columns.
	 *
	 * @param chart     parent chart model
	 * @param col       number of category slots when the axis is not a date axis
	 * @return          list of Object[]{Integer series index, Integer point index, FloatPoint bar anchor, FloatPoint label start, FloatPoint label end}
	 */
	public static ArrayList computeBarPositions(BaseDrawingContext context, DocumentView chart, double scaleFrame, int col) {
		ElementContainer family = chart.children;
		family.refresh();
		AxisModel axisY = chart.thirdTab;
		ChartOptions group = chart.firstTab;
		// baseline of the value axis
		float barColor_res;
		// The baseline's share of the value range is |max / (max - min)|. For max 100 and min -50
		// that is 2/3, so the baseline sits two thirds of the height below the top, or two thirds
		// above the bottom when the axis is reversed.
		if (axisY.reversed)
			barColor_res = chart.horizontalRuler.bottom - (float) Math.abs(axisY.maximum / (float) (axisY.maximum - axisY.minimum)) * chart.horizontalRuler.height;
		else
			barColor_res = chart.horizontalRuler.bottom - chart.horizontalRuler.height + (float) Math.abs(axisY.maximum / (float) (axisY.maximum - axisY.minimum)) * chart.horizontalRuler.height;
		// Axis count 2 selects the date-axis layout, which returns from inside its branch.
		boolean fillStyle = group.axisCount == 2;

		if (fillStyle) {
			ElementContainer family0 = chart.children;
			family0.refresh();
			AxisModel axeX = chart.thirdTab;
			ChartOptions group0 = chart.firstTab;
			ArrayList fontSize_res = new ArrayList();
			int start = (int) group0.lineWidth;
			int end = (int) group0.endAngle;
			int dateDiff = group0.seriesIndex;
			// The + 1 counts both ends, so dates 3 units apart give 4 slots.
			int items = AxisRenderer.dateDifference(dateDiff, start, end, chart.locked) + 1;
			float xStep = chart.horizontalRuler.width / items;
			double y1 = axeX.logarithmic ? axeX.applyLogBase(axeX.maximum) : axeX.maximum;
			double y2 = axeX.logarithmic ? axeX.applyLogBase(axeX.minimum) : axeX.minimum;
			float barWidth = chart.horizontalRuler.slotWidth(items, 1, false);
			float groupOffset = chart.horizontalRuler.depth();
			float lineWidth = barWidth * chart.lineSpacing / 100f;
			ArrayList dates = androidx.appcompat.widget.q_2.o(chart.children.categoryValues, chart.locked);
			int dateCount = dates.size();

			for (int s = 0; s < dateCount; s++) {
				// Rotations above 180 walk the slots from last to first; the x position still
				// follows i.
				int i = chart.cellPadding > 180 ? ((dateCount - 1) - s) : s;
				float xd = AxisRenderer.dateDifference(dateDiff, AxisRenderer.toSerialDate(dateDiff, o1_2.f(dates, i), chart.locked), (int) group0.endAngle, chart.locked) * xStep;
				float x = androidx.recyclerview.widget.d_2.b(lineWidth, 2f, chart.horizontalRuler.left, xd);
				ArrayList result_toSort = new ArrayList();
				ArrayList nodes = family0.getNodes();

				for (int n = 0; n < nodes.size(); n++) {
					ShapeNode3 nodeGroup = (ShapeNode3) nodes.get(n);
					int gi = nodeGroup.getIndex();
					SortedPointSeries seriesY = nodeGroup.points;
					// group0.reversed mirrors only the point that is read, not the x position.
					int si = group0.reversed ? ((dateCount - 1) - i) : i;
					BaseElement element = seriesY.getPoint(si);
					if (element != null && !element.hidden) {
						// A zero total skips this series in the category, which keeps the
						// divisions by C_res below finite.
						double C_res = sumAbsoluteValues(si, nodes);
						if (C_res != 0.0) {
							double cv = element.value;
							double[] top_res = new double[] {cv};
							double[] height_res = new double[] {cv};
							// The one-element arrays act as out-parameters: top and height are
							// read back from them after the call. The segment is laid out only
							// when the call returns true.
							boolean out = clipSpanByTransform(top_res, height_res, nodes, n, si, axeX, C_res);
							double top = top_res[0];
							double height = height_res[0];
							if (out) {
								double domainLen = y1 - y2;
								Ruler ruler = chart.horizontalRuler;
								float rulerHeight = ruler.height;
								double scale = rulerHeight;
								// Segment values are divided by the category total C_res, so each
								// segment is a share of that total. With top 30 of a total 60, an
								// axis span of 1 and a ruler height of 200, yTop is 100 pixels.
								float yTop = (float) (top / C_res / domainLen * scale);
								float y_top = (float) (scale * (height / C_res / domainLen)) - yTop;
								float _y;
								// Pixel y grows downward, so on a normal axis the offsets are
								// subtracted from the baseline and yTop is negated; a reversed
								// axis adds them.
								if (axeX.reversed) {
									_y = y_top + barColor_res;
								} else {
									_y = barColor_res - y_top;
									yTop = -yTop;
								}
								float y_bottom = yTop + _y;
								// clip the segment to the plot area
								float rulerMax = ruler.bottom;
								// Both ends are clamped to [bottom - height, bottom], so a segment
								// past the plot area ends up with a reduced or zero height.
								if (_y > rulerMax) _y = rulerMax;
								float rulerMin = rulerMax - rulerHeight;
								if (_y < rulerMin) _y = rulerMin;
								if (y_bottom > rulerMax) y_bottom = rulerMax;
								// rulerMin is reused here to hold the segment's far end, raised to
								// the plot top when it lies above it, so barHeight below is the
								// clipped length. A far end of 40 with the plot top at 50 becomes
								// 50.
								if (!(y_bottom < rulerMin)) rulerMin = y_bottom;
								float barHeight = rulerMin - _y;
								// The list keeps the layout {element, x, y, barHeight, height}.
								// The casts in the drawing loop below expect Float at indexes 1 to
								// 3 and Double at 4, so these values must stay boxed from float
								// and double.
								insertSegmentSorted(top, new Object[] {element, x, _y, barHeight, height}, result_toSort, axeX);
								FloatPoint point = computeBarAnchor(chart, x, barWidth, groupOffset, _y, barHeight);
								// Flat series place their labels without the depth offset.
								float off_res = nodeGroup.isFlat() ? 0.0f : groupOffset;
								// The label y is measured from the baseline, not from the clipped
								// _y.
								float labelY = barHeight / 2f + barColor_res;
								FloatPoint labelStart = computeLabelAnchor(chart, x, off_res, labelY);
								FloatPoint labelEnd = computeLabelAnchor(chart, x + barWidth, off_res, labelY);
								Object[] arr = new Object[] {gi, si, point, labelStart, labelEnd};
								ListUtil.append(arr, fontSize_res);
							}
						}
					}
				}

				// offset starts at 1 for every slot and passes from one applyScaleFactors call to
				// the next through a one-element array. Each segment sees the value left by the
				// segment drawn before it in sorted order.
				double offset = 1.0;
				for (int p = 0; p < result_toSort.size(); p++) {
					Object[] item = (Object[]) result_toSort.get(p);
					ShapeNode node = (ShapeNode) item[0];
					double[] offsetRef = new double[] {offset};
					applyScaleFactors(context, node, chart, (Float) item[1], barWidth, groupOffset, (Float) item[2], (Float) item[3], (Double) item[4], offsetRef);
					offset = offsetRef[0];
				}
				result_toSort.clear();
			}

			return fontSize_res;
		}

		ArrayList fontSize_res = new ArrayList();
		float xStep = chart.horizontalRuler.width / col;
		double y1 = axisY.logarithmic ? axisY.applyLogBase(axisY.maximum) : axisY.maximum;
		double y2 = axisY.logarithmic ? axisY.applyLogBase(axisY.minimum) : axisY.minimum;
		if (axisY.logarithmic) {
			axisY.applyLogBase(scaleFrame);
		}
		float barWidth = chart.horizontalRuler.slotWidth(col, 1, false);
		float groupOffset = chart.horizontalRuler.depth();
		// lineSpacing is a percentage of the bar width, and half of the result shifts x into the
		// slot. A bar of 40 at 50 gives 20 and a shift of 10.
		float lineWidth = barWidth * chart.lineSpacing / 100f;
		ArrayList nodes = family.getNodes();

		for (int s = 0; s < col; s++) {
			int i = chart.cellPadding > 180 ? ((col - 1) - s) : s;
			// With left 10, step 50, index 2 and lineWidth 20, x = 10 + 100 + 10 = 120.
			float x = lineWidth / 2f + (i * xStep + chart.horizontalRuler.left);
			ArrayList result_toSort = new ArrayList();

			for (int n = 0; n < nodes.size(); n++) {
				ShapeNode3 nodeGroup = (ShapeNode3) nodes.get(n);
				int gi = nodeGroup.getIndex();
				SortedPointSeries seriesY = nodeGroup.points;
				// As on the date axis, group.reversed mirrors the point read while x keeps
				// following i.
				int si = group.reversed ? ((col - 1) - i) : i;
				BaseElement element = seriesY.getPoint(si);
				if (element != null && !element.hidden) {
					double C_res = sumAbsoluteValues(si, nodes);
					if (C_res != 0.0) {
						double cv = element.value;
						double[] top_res = new double[] {cv};
						double[] height_res = new double[] {cv};
						boolean out = clipSpanByTransform(top_res, height_res, nodes, n, si, axisY, C_res);
						double top = top_res[0];
						double height = height_res[0];
						if (out) {
							double domainLen = y1 - y2;
							Ruler ruler = chart.horizontalRuler;
							float rulerHeight = ruler.height;
							double scale = rulerHeight;
							float yTop = (float) (top / C_res / domainLen * scale);
							float y_top = (float) (height / C_res / domainLen * scale) - yTop;
							float _y;
							if (axisY.reversed) {
								_y = y_top + barColor_res;
							} else {
								_y = barColor_res - y_top;
								yTop = -yTop;
							}
							float y_bottom = yTop + _y;
							// clip the segment to the plot area
							float rulerMax = ruler.bottom;
							if (_y > rulerMax) _y = rulerMax;
							float rulerMin = rulerMax - rulerHeight;
							if (_y < rulerMin) _y = rulerMin;
							if (y_bottom > rulerMax) y_bottom = rulerMax;
							if (!(y_bottom < rulerMin)) rulerMin = y_bottom;
							float barHeight = rulerMin - _y;
							insertSegmentSorted(top, new Object[] {element, x, _y, barHeight, height}, result_toSort, axisY);
							FloatPoint point = computeBarAnchor(chart, x, barWidth, groupOffset, _y, barHeight);
							float off_res = nodeGroup.isFlat() ? 0.0f : groupOffset;
							float labelY = barHeight / 2f + barColor_res;
							FloatPoint labelStart = computeLabelAnchor(chart, x, off_res, labelY);
							FloatPoint labelEnd = computeLabelAnchor(chart, x + barWidth, off_res, labelY);
							Object[] arr = new Object[] {gi, si, point, labelStart, labelEnd};
							ListUtil.append(arr, fontSize_res);
						}
					}
				}
			}

			double offset = 1.0;
			for (int p = 0; p < result_toSort.size(); p++) {
				Object[] item = (Object[]) result_toSort.get(p);
				ShapeNode node = (ShapeNode) item[0];
				double[] offsetRef = new double[] {offset};
				applyScaleFactors(context, node, chart, (Float) item[1], barWidth, groupOffset, (Float) item[2], (Float) item[3], (Double) item[4], offsetRef);
				offset = offsetRef[0];
			}
			result_toSort.clear();
		}

		return fontSize_res;
	}
	/**
	 * Lays out and draws one bar per series and category, measured from {@code userScale}.
	 * The order in which series and categories are visited follows the chart rotation.
	 *
	 * @param chart     parent chart model
	 * @param col       number of category slots when the axis is not a date axis
	 * @return          list of Object[]{Integer series index, Integer point index, FloatPoint bar anchor, Boolean not positive, FloatPoint label anchor, ...};
	 *                  on a date axis the label anchor is stored twice
	 */
	public static ArrayList computeStackedPositions(BaseDrawingContext context, DocumentView chart, float scaleFrame, double userScale, int col) {
		ElementContainer family = chart.children;
		family.refresh();
		AxisModel axisY = chart.thirdTab;
		ChartOptions group = chart.firstTab;
		boolean fillStyle = group.axisCount == 2;

		if (fillStyle) {
			ElementContainer family0 = chart.children;
			family0.refresh();
			AxisModel axisY0 = chart.thirdTab;
			ChartOptions group0 = chart.firstTab;
			ChartOptions group1 = chart.fifthTab;
			float squeeze = chart.minZoom / 100f;
			float fillAlpha = chart.gutter / 100f;
			float gap = chart.lineSpacing / 100f;
			ArrayList fontSize_res = new ArrayList();
			int start = (int) group0.lineWidth;
			int end = (int) group0.endAngle;
			int mode = group0.seriesIndex;
			int items = AxisRenderer.dateDifference(mode, start, end, chart.locked) + 1;
			float groupOffset = chart.horizontalRuler.width / items;
			double y1 = axisY0.logarithmic ? axisY0.applyLogBase(axisY0.maximum) : axisY0.maximum;
			double y2 = axisY0.logarithmic ? axisY0.applyLogBase(axisY0.minimum) : axisY0.minimum;
			double currentTop = axisY0.logarithmic ? axisY0.applyLogBase(userScale) : userScale;
			// Each slot splits into a bar and a gap in the ratio 1 : gap. With a slot of 60 and
			// lineSpacing 50, the bar is 40 and xs is 20, and x adds half of xs to center the bar.
			float groupOffset0 = groupOffset / (gap + 1f);
			float xs = groupOffset0 * gap;
			// With a slot of 60, minZoom 50 and gutter 50, this gives 60 * 0.5 / 1.5 = 20.
			float groupOffset2 = (groupOffset * squeeze) / (fillAlpha + 1f);
			ArrayList groupZ = family0.getNodes();
			ArrayList dates = androidx.appcompat.widget.q_2.o(chart.children.categoryValues, chart.locked);
			int dateCount = dates.size();

			// Rotations in [0, 90) and [180, 270) visit series in the outer loop and categories
			// inside, while [90, 180) and [270, 360) swap the loops. Any other value matches
			// neither branch, and the list comes back empty.
			if (chart.cellPadding >= 0 && chart.cellPadding < 90 || chart.cellPadding >= 180 && chart.cellPadding < 270) {
				for (int g = 0; g < groupZ.size(); g++) {
					int gdpos = g;
					int gi = androidx.activity.m_2.d(groupZ, -1, gdpos);
					gdpos = chart.cellPadding >= 180 && chart.cellPadding < 270 ? androidx.activity.m_2.d(groupZ, -1, gi) : gi;
					gi = group1.reversed ? androidx.activity.m_2.d(groupZ, -1, gdpos) : gdpos;
					ShapeNode3 nodeGroup = (ShapeNode3) groupZ.get(gi);
					gi = nodeGroup.getIndex();
					SortedPointSeries series = nodeGroup.points;

					for (int s = 0; s < dateCount; s++) {
						int si = chart.cellPadding >= 180 && chart.cellPadding < 270 ? ((dateCount - 1) - s) : s;
						float xd = AxisRenderer.dateDifference(mode, AxisRenderer.toSerialDate(mode, o1_2.f(dates, si), chart.locked), (int) group0.endAngle, chart.locked) * groupOffset;
						float x = xs / 2f + (chart.horizontalRuler.left + xd);
						// The point index is flipped only after x is taken. A reversed group
						// therefore reads the mirrored point but keeps the slot position of the
						// unflipped date, and the flipped index is the one reported.
						if (group0.reversed) si = (dateCount - 1) - si;
						ShapeNode element = series.getPoint(si);
						if (element != null && !element.hidden) {
							double yVal = element.value;
							// The bar length is the distance from userScale to the point value, as
							// a share of the axis span, times the ruler height. A distance of 25
							// on a span of 100 with a height of 200 gives 50 pixels.
							double diff = MathUtil.subtract(currentTop, axisY0.toAxisValue(yVal));
							double temp = diff / (y1 - y2);
							float barHeight = (float) (temp * chart.horizontalRuler.height);
							// A reversed axis flips the drawing direction.
							barHeight = axisY0.reversed ? (-barHeight) : barHeight;
							// The series position is passed one-based, together with the series
							// count.
							drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
							boolean isNeg;
							{
								// isNeg is true unless the result is positive, so a zero height
								// counts as not positive.
								double value = barHeight;
								double res = (double) value;
								res = (double) MathUtil.subtract((double) res, 0.0);
								isNeg = (boolean) (res > 0.0 ? false : true);
							}
							FloatPoint point = computeCurveAnchor(chart, (float) (scaleFrame), (float) (barHeight), x, groupOffset0, groupOffset2, (int) (gi + 1), groupZ.size());
							FloatPoint labelStart = computeLabelAnchor(chart, (float) (groupOffset0 / 2f + x), (float) (groupOffset2), (float) (scaleFrame + barHeight));
							// Same instance, not a copy; the date branch stores the one label
							// anchor twice.
							FloatPoint labelEnd = labelStart;
							Object[] arr = new Object[] {gi, si, point, isNeg, labelStart, labelEnd};
							ListUtil.append(arr, fontSize_res);
						}
					}
				}
			} else if (chart.cellPadding >= 90 && chart.cellPadding < 180 || chart.cellPadding >= 270 && chart.cellPadding < 360) {
				for (int s = 0; s < dateCount; s++) {
					int si = chart.cellPadding >= 270 && chart.cellPadding < 360 ? ((dateCount - 1) - s) : s;
					float xd = AxisRenderer.dateDifference(mode, AxisRenderer.toSerialDate(mode, o1_2.f(dates, si), chart.locked), (int) group0.endAngle, chart.locked) * groupOffset;
					float x = xs / 2f + (chart.horizontalRuler.left + xd);

					for (int g = 0; g < groupZ.size(); g++) {
						int gdpos = g;
						int gi = chart.cellPadding >= 270 && chart.cellPadding < 360 ? androidx.activity.m_2.d(groupZ, -1, gdpos) : gdpos;
						gdpos = group1.reversed ? androidx.activity.m_2.d(groupZ, -1, gi) : gi;
						ShapeNode3 nodeGroup = (ShapeNode3) groupZ.get(gdpos);
						gi = nodeGroup.getIndex();
						SortedPointSeries series = nodeGroup.points;
						int fi = group0.reversed ? ((dateCount - 1) - si) : si;
						ShapeNode element = series.getPoint(fi);
						if (element != null && !element.hidden) {
							double yVal = element.value;
							double diff = MathUtil.subtract(currentTop, axisY0.toAxisValue(yVal));
							double temp = diff / (y1 - y2);
							float barHeight = (float) (temp * chart.horizontalRuler.height);
							barHeight = axisY0.reversed ? (-barHeight) : barHeight;
							drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
							boolean isNeg;
							{
								double value = barHeight;
								double res = (double) value;
								res = (double) MathUtil.subtract((double) res, 0.0);
								isNeg = (boolean) (res > 0.0 ? false : true);
							}
							FloatPoint point = computeCurveAnchor(chart, (float) (scaleFrame), (float) (barHeight), x, groupOffset0, groupOffset2, (int) (gi + 1), groupZ.size());
							FloatPoint labelStart = computeLabelAnchor(chart, (float) (groupOffset0 / 2f + x), (float) (groupOffset2), (float) (scaleFrame + barHeight));
							FloatPoint labelEnd = labelStart;
							Object[] arr = new Object[] {gi, fi, point, isNeg, labelStart, labelEnd};
							ListUtil.append(arr, fontSize_res);
						}
					}
				}
			}

			return fontSize_res;
		}

		float squeeze = chart.minZoom / 100f;
		float fillAlpha = chart.gutter / 100f;
		float gap = chart.lineSpacing / 100f;
		ArrayList fontSize_res = new ArrayList();
		float groupOffset = chart.horizontalRuler.width / col;
		double y1 = axisY.logarithmic ? axisY.applyLogBase(axisY.maximum) : axisY.maximum;
		double y2 = axisY.logarithmic ? axisY.applyLogBase(axisY.minimum) : axisY.minimum;
		double currentTop = axisY.logarithmic ? axisY.applyLogBase(userScale) : userScale;
		float groupOffset0 = groupOffset / (gap + 1f);
		float xs = groupOffset0 * gap;
		float groupOffset2 = (groupOffset * squeeze) / (fillAlpha + 1f);
		ArrayList groupZ = family.getNodes();

		// Same rotation ranges as on the date axis; a rotation outside 0 to 360 returns an empty
		// list.
		if (chart.cellPadding >= 0 && chart.cellPadding < 90 || chart.cellPadding >= 180 && chart.cellPadding < 270) {
			for (int g = 0; g < groupZ.size(); g++) {
				int gdpos = g;
				int gi = androidx.activity.m_2.d(groupZ, -1, gdpos);
				gdpos = chart.cellPadding >= 180 && chart.cellPadding < 270 ? androidx.activity.m_2.d(groupZ, -1, gi) : gi;
				gi = chart.fifthTab.reversed ? androidx.activity.m_2.d(groupZ, -1, gdpos) : gdpos;
				ShapeNode3 nodeGroup = (ShapeNode3) groupZ.get(gi);
				gi = nodeGroup.getIndex();
				SortedPointSeries series = nodeGroup.points;

				for (int s = 0; s < col; s++) {
					int si = s;
					int i = chart.cellPadding >= 180 && chart.cellPadding < 270 ? ((col - 1) - si) : si;
					float x = (groupOffset * i + xs / 2f + chart.horizontalRuler.left);
					int fi = group.reversed ? ((col - 1) - i) : i;
					ShapeNode element = series.getPoint(fi);
					if (element != null && !element.hidden) {
						double yVal = element.value;
						double diff = MathUtil.subtract(currentTop, axisY.toAxisValue(yVal));
						double temp = diff / (y1 - y2);
						float barHeight = (float) (temp * chart.horizontalRuler.height);
						barHeight = axisY.reversed ? (-barHeight) : barHeight;
						drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						boolean isNeg;
						{
							double value = barHeight;
							double res = (double) value;
							res = (double) MathUtil.subtract((double) res, 0.0);
							isNeg = (boolean) (res > 0.0 ? false : true);
						}
						FloatPoint point = computeCurveAnchor(chart, (float) (scaleFrame), (float) (barHeight), x, groupOffset0, groupOffset2, (int) (gi + 1), groupZ.size());
						FloatPoint labelStart = computeLabelAnchor(chart, (float) (groupOffset0 / 2f + x), (float) (groupOffset2), (float) (scaleFrame + barHeight));
						// Entries here have five elements, one fewer than on a date axis, so
						// readers must not assume a label end at index 5.
						Object[] arr = new Object[] {gi, fi, point, isNeg, labelStart};
						ListUtil.append(arr, fontSize_res);
					}
				}
			}
		} else if (chart.cellPadding >= 90 && chart.cellPadding < 180 || chart.cellPadding >= 270 && chart.cellPadding < 360) {
			for (int s = 0; s < col; s++) {
				int si = s;
				int i = chart.cellPadding >= 270 && chart.cellPadding < 360 ? ((col - 1) - si) : si;

				for (int g = 0; g < groupZ.size(); g++) {
					int gdpos = g;
					int gi = chart.cellPadding >= 270 && chart.cellPadding < 360 ? androidx.activity.m_2.d(groupZ, -1, gdpos) : gdpos;
					gdpos = chart.fifthTab.reversed ? androidx.activity.m_2.d(groupZ, -1, gi) : gi;
					ShapeNode3 nodeGroup = (ShapeNode3) groupZ.get(gdpos);
					gi = nodeGroup.getIndex();
					float x = (groupOffset * i + xs / 2f + chart.horizontalRuler.left);
					SortedPointSeries series = nodeGroup.points;
					int fi = group.reversed ? ((col - 1) - i) : i;
					ShapeNode element = series.getPoint(fi);
					if (element != null && !element.hidden) {
						double yVal = element.value;
						double diff = MathUtil.subtract(currentTop, axisY.toAxisValue(yVal));
						double temp = diff / (y1 - y2);
						float barHeight = (float) (temp * chart.horizontalRuler.height);
						barHeight = axisY.reversed ? (-barHeight) : barHeight;
						drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						boolean isNeg;
						{
							double value = barHeight;
							double res = (double) value;
							res = (double) MathUtil.subtract((double) res, 0.0);
							isNeg = (boolean) (res > 0.0 ? false : true);
						}
						FloatPoint point = computeCurveAnchor(chart, (float) (scaleFrame), (float) (barHeight), x, groupOffset0, groupOffset2, (int) (gi + 1), groupZ.size());
						FloatPoint labelStart = computeLabelAnchor(chart, (float) (groupOffset0 / 2f + x), (float) (groupOffset2), (float) (scaleFrame + barHeight));
						Object[] arr = new Object[] {gi, fi, point, isNeg, labelStart};
						ListUtil.append(arr, fontSize_res);
					}
				}
			}
		}

		return fontSize_res;
	}
	/** Reads the dx, dy and dz attributes into a CellRef2; absent attributes leave their fields unchanged. */
	public static void parseOffsetAttributes(XmlReader reader, CellRef2 pos) {
		// Without attributes, neither the loop nor endAttributes runs, but finishElement is still
		// called.
		if (reader.hasAttributes()) {
			while (true) {
				if (!reader.nextAttribute()) break;
				String s = "dx";
				boolean first = s.equals(reader.attribute.name);
				boolean notLast;
				if (first) {
					s = reader.attribute.value;
					// A repeated attribute overwrites the earlier value, and names other than dx,
					// dy and dz are skipped.
					pos.dx = NumberParser.parse(s);
				} else {
					s = "dy";
					first = (boolean) ((boolean) s.equals(reader.attribute.name));
					if (first) {
						s = reader.attribute.value;
						pos.dy = NumberParser.parse(s);
					} else {
						s = "dz";
						notLast = s.equals(reader.attribute.name);
						if (notLast) {
							s = reader.attribute.value;
							pos.dz = NumberParser.parse(s);
						}
					}
				}
			}

			reader.endAttributes();
		}

		// Runs in both cases, so the reader always moves past the element.
		reader.finishElement();
	}
}
