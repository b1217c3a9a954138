package app.chart3;

import app.base.AngleMath;
import app.base.StringBuilders;
import app.chart.geom.FloatPoint;
import app.chart.math.MiscHelpers;
import app.chart2.NameUtil;
import app.columns.ColumnLists;
import app.events.Listener;
import app.export2.Codes;
import app.layout.LayoutMath;
import app.util.ListUtil;
import app.parse.LongParser;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellValue2;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.LayoutBounds;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordMath;
import java.util.ArrayList;

/**
 * Rendering helpers for chart cells and labels; every method shown here is static and keeps no
 * state between calls.
 */
public final class ChartRenderer implements Paintable, CellFunction, Layoutable, FlaggedValue, Drawable2, Drawable4, Listener {
	/**
	 * Builds the four corners of a label box turned by page.rotationDegrees and centred vertically
	 * on labelCx, then returns corner index, which must be 0 to 3. A negative rotation gives a
	 * negative octant, so no case runs and the points stay as fillPoints left them.
	 */
	public static FloatPoint getLabelAnchor(DocumentPage page, float labelCx, float offsetY, float centerX, int index) {
		LayoutBounds scroller = page.scroller;
		float x = scroller.left;
		float centerAxis = scroller.width / 2.0F + x;
		int rotation = page.rotationDegrees;
		// Folds the rotation into 0..45, e.g. 60 gives 60 % 90 = 60, then 90 - 60 = 30; 400 gives
		// 40.
		int snappedAngle = rotation % 360 % 90;
		if (snappedAngle >= 45) {
			snappedAngle = 90 - snappedAngle;
		}
		// the octant of the rotation decides the order of the box corners
		int octant = rotation % 360 / 45;
		float depth;
		// In octants 1, 2, 5 and 6 centerX is the straight run and offsetY the slanted side. In
		// the others they swap, so offsetY is reused to hold centerX and the slanted side keeps
		// one name below.
		if (octant != 0 && octant != 3 && octant != 4 && octant != 7 && octant != 8) {
			depth = centerX;
		} else {
			depth = offsetY;
			offsetY = centerX;
		}
		float c = (float) AngleMath.angleFactor(snappedAngle, 3.141592653589793, 180.0) * offsetY;
		float length = offsetY * (float) AngleMath.angleFactor(page.gapWidth, 3.141592653589793, 180.0);
		FloatPoint[] anchors = new FloatPoint[4];
		MathUtil.fillPoints(anchors);
		// Cases 0 to 3 step to the right from the edge given by RecordMath.ratioScale; cases 4 to
		// 7 step to the left from LayoutMath.ratioScale. In cases 2, 3, 6 and 7 that edge is
		// corner 1, not corner 0.
		switch (octant) {
		case 0:
		case 8: {
			FloatPoint first = anchors[0];
			first.x = RecordMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x + depth;
			FloatPoint third = anchors[2];
			third.x = second.x + c;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + c;
			// The box spans length around labelCx, e.g. labelCx 50 and length 10 give rows 55 and
			// 45.
			float topY = length / 2.0F + labelCx;
			first.y = topY;
			second.y = topY;
			third.y = topY - length;
			fourth.y = third.y;
			break;
		}
		case 1: {
			FloatPoint first = anchors[0];
			first.x = RecordMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x + c;
			FloatPoint third = anchors[2];
			third.x = second.x + depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + depth;
			first.y = labelCx - length / 2.0F;
			second.y = first.y + length;
			third.y = second.y;
			fourth.y = first.y;
			break;
		}
		case 2: {
			FloatPoint second = anchors[1];
			second.x = RecordMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x + c;
			FloatPoint third = anchors[2];
			third.x = second.x + depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x + depth;
			first.y = labelCx - length / 2.0F;
			float bottomY = first.y + length;
			second.y = bottomY;
			third.y = bottomY;
			fourth.y = first.y;
			break;
		}
		case 3: {
			FloatPoint second = anchors[1];
			second.x = RecordMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x + depth;
			FloatPoint third = anchors[2];
			third.x = second.x + c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x + depth;
			float topY = labelCx - length / 2.0F;
			first.y = topY;
			second.y = topY;
			float bottomY = topY + length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		case 4: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x - depth;
			FloatPoint third = anchors[2];
			third.x = second.x - c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x + depth;
			float topY = labelCx - length / 2.0F;
			first.y = topY;
			second.y = topY;
			float bottomY = topY + length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		case 5: {
			FloatPoint first = anchors[0];
			first.x = LayoutMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint second = anchors[1];
			second.x = first.x - c;
			FloatPoint third = anchors[2];
			third.x = second.x - depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x - depth;
			first.y = length / 2.0F + labelCx;
			second.y = first.y - length;
			third.y = second.y;
			fourth.y = first.y;
			break;
		}
		case 6: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x - c;
			FloatPoint third = anchors[2];
			third.x = second.x - depth;
			FloatPoint fourth = anchors[3];
			fourth.x = first.x - depth;
			first.y = length / 2.0F + labelCx;
			float bottomY = first.y - length;
			second.y = bottomY;
			third.y = bottomY;
			fourth.y = first.y;
			break;
		}
		case 7: {
			FloatPoint second = anchors[1];
			second.x = LayoutMath.ratioScale(depth, c, 2.0F, centerAxis);
			FloatPoint first = anchors[0];
			first.x = second.x - depth;
			FloatPoint third = anchors[2];
			third.x = second.x - c;
			FloatPoint fourth = anchors[3];
			fourth.x = third.x - depth;
			float topY = length / 2.0F + labelCx;
			first.y = topY;
			second.y = topY;
			float bottomY = topY - length;
			third.y = bottomY;
			fourth.y = bottomY;
			break;
		}
		default:
			break;
		}
		return anchors[index];
	}

	/**
	 * Text that fits in a long goes through setLongValue. Any other text is parsed as a double and
	 * packed into an Integer with valueType 6 where the bits allow; otherwise it is kept as a
	 * Double with valueType 1.
	 */
	public static void parseCellValue(String raw, CellValue2 output) {
		if (fitsInLong(raw)) {
			MiscHelpers context = MiscHelpers.DEFAULT;
			long key = LongParser.toLongKey(context, raw);
			setLongValue(key, output, true);
			return;
		}

		MiscHelpers g1 = MiscHelpers.DEFAULT;
		double value = DocUtils.parseDouble(g1, raw);
		Number stored;
		// Zero and subnormal values are stored as 2, which is 0 under the (value << 2) | 2
		// packing.
		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
			output.valueType = 6;
			int token = 2;
			stored = Integer.valueOf(token);
		} else {
			long bits = Double.doubleToRawLongBits(value);
			// The mask keeps the low 34 bits. When they are all zero, the high word's two lowest
			// bits are also zero, which frees those bits to act as a tag.
			long mask = bits & 17179869183L;
			if (mask != 0L) {
				// This bound is a hundredth of Double.MAX_VALUE. Values past it skip the padded
				// attempt.
				if (value <= 1.7976931348623156E306 && value >= -1.7976931348623156E306) {
					String padded = new StringBuilder().append(raw).append("00").toString();
					double paddedValue = DocUtils.parseDouble(g1, padded);
					long paddedBits = Double.doubleToRawLongBits(paddedValue);
					long paddedMask = paddedBits & 17179869183L;
					if (paddedMask == 0L) {
						output.valueType = 6;
						// The padded value's high word ends in binary 00, so OR-ing 1 tags it as
						// 01.
						int encoded = (int) (paddedBits >> 32) | 1;
						stored = Integer.valueOf(encoded);
					} else {
						output.valueType = 1;
						stored = Double.valueOf(value);
					}
				} else {
					output.valueType = 1;
					stored = Double.valueOf(value);
				}
			} else {
				// the low 34 bits are zero, so the high word holds the value
				output.valueType = 6;
				int hiEncoded = (int) (bits >> 32);
				stored = Integer.valueOf(hiEncoded);
			}
		}
		output.value = stored;
	}

	/**
	 * Tries the packings in a fixed order: zero, then whole numbers (tag 2), then a bare high word
	 * (tag 00), then hundredths (tag 3), then a high word tagged 1. Only when all fail is the
	 * Double kept. Reordering changes which encoding a value gets.
	 */
	public static void storeNumericValue(double value, CellValue2 target) {
		Number storedValue;

		if (value < Double.MIN_NORMAL && value > -Double.MIN_NORMAL) {
			target.valueType = 6;
			storedValue = Integer.valueOf(2);
			target.value = storedValue;
			return;
		}

		// integral values in range are packed as (value << 2) | 2
		if (value == 5.36870911E8D || value == -5.36870912E8D) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) value << 2 | 2);
			target.value = storedValue;
			return;
		}

		if (value < 5.36870911E8D && value > -5.36870912E8D) {
			int rounded = (int) value;
			// No positive double is below Double.MIN_VALUE, so this holds only when the value is
			// exactly whole, e.g. 7.0 packs to 7 << 2 | 2 = 30.
			if (Math.abs(value - rounded) < Double.MIN_VALUE) {
				target.valueType = 6;
				storedValue = Integer.valueOf(rounded << 2 | 2);
				target.value = storedValue;
				return;
			}
		}

		long bits = Double.doubleToRawLongBits(value);
		long lowBits = bits & 17179869183L;
		if (lowBits == 0L) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) (bits >> 32));
			target.value = storedValue;
			return;
		}

		// Values past a hundredth of Double.MAX_VALUE are not scaled and stay as Double.
		if (value > 1.7976931348623156E306 || value < -1.7976931348623156E306) {
			target.valueType = 1;
			storedValue = Double.valueOf(value);
			target.value = storedValue;
			return;
		}

		String[] names = Codes.NAMES;
		// shift the decimal point two places to the right
		String decimal = Double.toString(value);
		// 69 is 'E'. Double.toString uses E notation for large and small magnitudes, so adding 2
		// to the exponent scales by 100, e.g. "1.5E-4" becomes "1.5E-2".
		int exponent = decimal.indexOf(69) + 1;

		StringBuilder builder;
		String normalized;

		if (exponent > 0) {
			builder = new StringBuilder();
			builder.append(decimal.substring(0, 0 + exponent));
			String exponentPart = decimal.substring(exponent);
			int exponentValue = NameUtil.parseInt(MiscHelpers.DEFAULT, exponentPart) + 2;
			builder.append(exponentValue);
			normalized = builder.toString();
		} else {
			int dotIndex = decimal.indexOf(46);
			if (dotIndex >= 0) {
				// digits counts the dot plus the fraction digits. With two fraction digits the dot
				// is simply dropped, e.g. "1.25" becomes "125". With more, two digits move before
				// the new dot, e.g. "12.3456" becomes "1234.56".
				int digits = decimal.length() - dotIndex;
				if (digits == 1) {
					// One digit after the dot is padded with a zero, e.g. "0.5" becomes "050",
					// which is 50.
					normalized = decimal.substring(0, 0 + dotIndex) + "00";
				} else if (digits == 2) {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					char frac = decimal.charAt(dotIndex + 1);
					builder.append(frac);
					builder.append("0");
					normalized = builder.toString();
				} else if (digits == 3) {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					String tail = decimal.substring(dotIndex + 1);
					builder.append(tail);
					normalized = builder.toString();
				} else {
					builder = new StringBuilder();
					builder.append(decimal.substring(0, 0 + dotIndex));
					String head = decimal.substring(dotIndex + 1, dotIndex + 3);
					builder.append(head);
					builder.append(".");
					String tail = decimal.substring(dotIndex + 3);
					builder.append(tail);
					normalized = builder.toString();
				}
			} else {
				builder = StringBuilders.concat(decimal, "00");
				normalized = builder.toString();
			}
		}

		double parsed = DocUtils.parseDouble(MiscHelpers.DEFAULT, normalized);
		double parsedDiff = parsed - (int) parsed;

		// values exact to two decimals are packed as (value * 100 << 2) | 3
		if (parsed == 5.36870911E8D || parsed == -5.36870912E8D) {
			target.valueType = 6;
			// e.g. 1.25 becomes 125, packed as 125 << 2 | 3 = 503.
			storedValue = Integer.valueOf(3 | (int) parsed << 2);
			target.value = storedValue;
			return;
		}

		if (parsed < 5.36870911E8D && parsed > -5.36870912E8D
				&& Math.abs(parsedDiff) < Double.MIN_VALUE) {
			target.valueType = 6;
			storedValue = Integer.valueOf(3 | (int) parsed << 2);
			target.value = storedValue;
			return;
		}

		// The scaled value's high word has 00 in its low bits here, so OR-ing 1 marks it as a
		// hundredfold value.
		long parsedBits = Double.doubleToRawLongBits(parsed);
		long parsedLow = parsedBits & 17179869183L;
		if (parsedLow == 0L) {
			target.valueType = 6;
			storedValue = Integer.valueOf((int) (parsedBits >> 32) | 1);
			target.value = storedValue;
			return;
		}

		// The unscaled input is stored, not parsed.
		target.valueType = 1;
		storedValue = Double.valueOf(value);
		target.value = storedValue;
	}

	/**
	 * Draws bar labels series by series. With axisCount 2, column x comes from NameUtil.countSteps
	 * over the distinct columns; otherwise columns are spaced evenly over segmentCount slots.
	 * Rotation quadrants pick the order in which series and columns are walked. A negative
	 * rotation matches neither quadrant test, so nothing is drawn.
	 */
	public static void drawDataLabels(BaseDrawingContext canvas, DocumentPage page, float centerX, double yCenter, int segmentCount) {
		NodeCollection nodes = page.pageList;
		nodes.refresh();
		ZoomView view = page.navLayer;
		ChartOptions layout = page.contentLayer;
		if (layout.axisCount == 2) {
			NodeCollection nodes2 = page.pageList;
			nodes2.refresh();
			ZoomView view2 = page.navLayer;
			ChartOptions layout2 = page.contentLayer;
			ChartOptions style = page.sidebar;

			float fraction1 = page.minWidth / 100.0F;
			float fraction2 = page.maxWidth / 100.0F;

			ArrayList entries = new ArrayList();
			int seriesIndex = layout2.seriesIndex;
			int endAngle = (int) layout2.endAngle;
			int lineWidth = (int) layout2.lineWidth;

			boolean entryStacked;
			if (!layout2.visible && !page.isReady) {
				entryStacked = false;
			} else {
				entryStacked = true;
			}

			int radialCount;
			if (entryStacked) {
				radialCount = NameUtil.countSteps(seriesIndex, lineWidth, endAngle, page.forceRedraw) + 1;
			} else {
				radialCount = NameUtil.countSteps(seriesIndex, lineWidth, endAngle, page.forceRedraw);
				// The unstacked count is raised from zero to one so the slot width below never
				// divides by zero.
				if (radialCount == 0)
					radialCount = 1;
			}

			float centerOffset = page.scroller.width / radialCount;

			double axisStart = view2.minValue;
			if (view2.logScale)
				axisStart = MathUtil.toLog(axisStart);

			double axisEnd = view2.maxValue;
			if (view2.logScale)
				axisEnd = MathUtil.toLog(axisEnd);

			if (view2.logScale)
				yCenter = MathUtil.toLog(yCenter);

			// Bar width is minWidth percent of the slot, divided by one plus maxWidth percent. For
			// example, slot 100, minWidth 60 and maxWidth 50 give 60 / 1.5 = 40.
			float barWidth = fraction1 * centerOffset;
			float entryWidth = fraction2 + 1.0F;
			barWidth = barWidth / entryWidth;

			ArrayList pending = new ArrayList();
			ArrayList orderedSeries = nodes2.sortedCopy();
			ArrayList distinct = ColumnLists.collectColumns(page.pageList.marks,
					page.forceRedraw);
			int visibleColumns = distinct.size();

			int shift1 = page.rotationDegrees % 360;
			boolean isQuad0 = shift1 >= 0 && shift1 < 90;
			boolean isQuad2 = shift1 >= 180 && shift1 < 270;
			if (isQuad0 || isQuad2) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);

					int m15 = page.rotationDegrees % 360;
					if (m15 >= 180 && m15 < 270) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					if (style.stacked) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesOrdinal);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < visibleColumns; columnIndex++) {
						int m18 = page.rotationDegrees % 360;
						int columnStep;
						// Between 180 and 270 degrees columns are walked right to left. The x
						// position uses this reversed step.
						if (m18 >= 180 && m18 < 270) {
							columnStep = visibleColumns - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = NameUtil.countSteps(seriesIndex,
								NameUtil.lookupIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(distinct, columnStep),
										page.forceRedraw),
								(int) layout2.endAngle, page.forceRedraw) * centerOffset;

						float columnX = page.scroller.left + columnOffset;
						float columnCenter;
						if (entryStacked) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						// The stacked flag mirrors the index only after x is fixed, so the cell is
						// read from the mirrored column but placed at this column.
						if (layout2.stacked) {
							columnStep = visibleColumns - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view2.clampScale(sliceObj.height);
							// Offset is the value's share of the axis span times the plot height.
							// For example, axis 0..100, yCenter 0, value 25 and height 200 give
							// 0.25 * 200 = 50.
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.height);

							if (view2.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int m31 = page.rotationDegrees % 360;
							// From 90 to 270 degrees the label attaches to point 1 of the box,
							// otherwise to point 0.
							int innerBranch = m31 >= 90 && m31 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						} else {
							// A null keeps the slot of a missing or hidden cell, so pending stays
							// aligned with the columns.
							ListUtil.add(null, pending);
						}
					}

					// Connectors and labels are drawn once per series, and both lists are cleared
					// so the next series starts empty.
					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			} else if (shift1 >= 90 && shift1 < 180 || shift1 >= 270 && shift1 < 360) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int m38 = page.rotationDegrees % 360;
					int seriesStep;
					if (m38 >= 270 && m38 < 360) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);
					} else {
						seriesStep = serialIndex;
					}

					if (style.stacked) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, seriesStep);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesStep);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < visibleColumns; columnIndex++) {
						int m42 = page.rotationDegrees % 360;
						int columnStep;
						if (m42 >= 270 && m42 < 360) {
							columnStep = visibleColumns - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = NameUtil.countSteps(seriesIndex,
								NameUtil.lookupIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(distinct, columnStep),
										page.forceRedraw),
								(int) layout2.endAngle, page.forceRedraw) * centerOffset;

						float columnX = page.scroller.left + columnOffset;
						float columnCenter;
						if (entryStacked) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout2.stacked) {
							columnStep = visibleColumns - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view2.clampScale(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.height);

							if (view2.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int m55 = page.rotationDegrees % 360;
							int innerBranch = m55 >= 90 && m55 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			}
		} else {
			float fraction1 = page.minWidth / 100.0F;
			float fraction2 = page.maxWidth / 100.0F;

			ArrayList entries = new ArrayList();
			double axisStart = view.minValue;
			if (view.logScale)
				axisStart = MathUtil.toLog(axisStart);

			double axisEnd = view.maxValue;
			if (view.logScale)
				axisEnd = MathUtil.toLog(axisEnd);

			if (view.logScale)
				yCenter = MathUtil.toLog(yCenter);

			boolean stackFlag = false;
			if (layout.visible || page.isReady)
				stackFlag = true;

			int totalEntries;
			if (stackFlag) {
				totalEntries = segmentCount;
			} else {
				totalEntries = segmentCount - 1;
				// With one segment and no stacking this would be zero, so it is raised to one to
				// keep the division below valid.
				if (totalEntries == 0)
					totalEntries = 1;
			}

			float centerOffset = page.scroller.width / totalEntries;
			float barWidth = fraction1 * centerOffset / (fraction2 + 1.0F);

			ArrayList pending = new ArrayList();
			ArrayList orderedSeries = nodes.sortedCopy();

			int rotationMod = page.rotationDegrees % 360;
			if (rotationMod >= 0 && rotationMod < 90 || rotationMod >= 180 && rotationMod < 270) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);

					int rotationMod5 = page.rotationDegrees % 360;
					if (rotationMod5 >= 180 && rotationMod5 < 270) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					if (page.sidebar.stacked) {
						seriesOrdinal = androidx.activity.m_2.d(orderedSeries, -1, seriesOrdinal);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesOrdinal);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < segmentCount; columnIndex++) {
						int rotationMod3 = page.rotationDegrees % 360;
						int columnStep;
						if (rotationMod3 >= 180 && rotationMod3 < 270) {
							columnStep = segmentCount - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnX = columnStep * centerOffset + page.scroller.left;

						float columnCenter;
						if (stackFlag) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout.stacked) {
							columnStep = segmentCount - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view.clampScale(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.height);

							if (view.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int rotationMod2 = page.rotationDegrees % 360;
							int innerBranch = rotationMod2 >= 90 && rotationMod2 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						} else {
							ListUtil.add(null, pending);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			} else if (rotationMod >= 90 && rotationMod < 180 || rotationMod >= 270 && rotationMod < 360) {
				for (int serialIndex = 0; serialIndex < orderedSeries.size(); serialIndex++) {
					int rotationMod8 = page.rotationDegrees % 360;
					int seriesStep;
					if (rotationMod8 >= 270 && rotationMod8 < 360) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, serialIndex);
					} else {
						seriesStep = serialIndex;
					}

					if (page.sidebar.stacked) {
						seriesStep = androidx.activity.m_2.d(orderedSeries, -1, seriesStep);
					}

					Sprite series = (Sprite) orderedSeries.get(seriesStep);
					int seriesId = series.indexInParent();
					SliceList cells = series.costumes;

					for (int columnIndex = 0; columnIndex < segmentCount; columnIndex++) {
						int rotationMod7 = page.rotationDegrees % 360;
						int columnStep;
						if (rotationMod7 >= 270 && rotationMod7 < 360) {
							columnStep = segmentCount - 1 - columnIndex;
						} else {
							columnStep = columnIndex;
						}

						float columnOffset = columnStep * centerOffset;
						float columnX = page.scroller.left + columnOffset;

						float columnCenter;
						if (stackFlag) {
							columnCenter = centerOffset / 2.0F + columnX;
						} else {
							columnCenter = columnX;
						}

						if (layout.stacked) {
							columnStep = segmentCount - 1 - columnStep;
						}

						BaseElement sliceObj = cells.getElement(columnStep);

						if (sliceObj != null && !sliceObj.hidden) {
							double micro = view.clampScale(sliceObj.height);
							double span = axisStart - axisEnd;
							double ratio = (yCenter - micro) / span;
							float markerOffset = (float) (ratio * page.scroller.height);

							if (view.inverted) {
								markerOffset = (-markerOffset);
							}

							Object[] pair = new Object[2];
							pair[0] = sliceObj;
							FloatPoint[] labelPoints = buildLabelPoints(page, centerX, markerOffset, columnCenter,
									barWidth, seriesId + 1, orderedSeries.size());
							pair[1] = labelPoints;
							ListUtil.add(pair, pending);
							int rotationMod6 = page.rotationDegrees % 360;
							int innerBranch = rotationMod6 >= 90 && rotationMod6 < 270 ? 1 : 0;
							ListUtil.add(new Object[]{seriesId, columnStep, labelPoints[innerBranch]}, entries);
						}
					}

					drawConnectors(canvas, page, pending);
					pending.clear();
					applyCellLayouts(canvas, page, entries);
					entries.clear();
				}
			}
		}
	}

	public static final ChartRenderer instance = new ChartRenderer();
	public static final ChartRenderer INSTANCE = new ChartRenderer();
}
