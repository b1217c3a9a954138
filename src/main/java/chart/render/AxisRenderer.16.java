package chart.render;

import androidx.appcompat.widget.e_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart3.Listener;
import app.format.LabelFormatter;
import app.office.util.OfficeMathUtil;
import app.pdf.SheetChartRenderer;
import app.shape.AxisModel;
import app.shape.AxisView;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.MathUtil;
import app.shape.ShapeDocument;
import app.shape.ShapeNode3;
import app.shape.ThemeFontRun;
import app.sync.Condition;
import app.tag.AxisTag;
import app.ui.Bindable;
import app.ui.LabelHost;
import app.util.DocUtils;

import java.util.ArrayList;

public class AxisRenderer implements LabelHost, Listener, Bindable {

	public static final int[] ATTRS_NAME_TAG = { android.R.attr.name, android.R.attr.tag };

	public static final AxisRenderer INSTANCE = new AxisRenderer();
	public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
	public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");


	/**
	 * Draws major and then minor tick strokes between the first two corner points of the view. A
	 * positive startY adds one more pass with both points shifted up by startY.
	 */
	public static void drawSeriesLabels(AxisModel model, int startY) {
		DocumentView pView = model.workbook;
		// Tick mark value 2 reaches the default branch of every switch below and draws nothing, so
		// when both kinds are 2 there is no work to do.
		if (model.majorTickMark == 2 && model.minorTickMark == 2 || !model.axisLine.isVisible()) {
			return;
		}

		FloatPoint[] sPoints = SheetChartRenderer.getCornerPoints(pView);
		double dAngle;
		// A vertical axis line would divide by zero in atan, so it is given the right angle
		// directly.
		if (sPoints[1].x == sPoints[0].x) {
			dAngle = Math.PI / 2;
		} else {
			// abs keeps the angle in [0, PI/2] whichever way the corner points run, so only the
			// slope decides the branch below.
			dAngle = Math.atan(Math.abs((sPoints[0].y - sPoints[1].y) / (sPoints[1].x - sPoints[0].x)));
		}

		int maxTick = (int) model.maxValue;
		int minTick = (int) model.minValue;
		int axisType = model.axisType;
		int nCount;
		// Both counts divide the span in stepX/stepY. The +1 adds one interval, and the else
		// branch clamps zero to 1 to avoid division by zero.
		if (model.crossBetween || pView.paused) {
			nCount = countIntervals(axisType, maxTick, minTick, model.workbook.locked) + 1;
		} else {
			nCount = countIntervals(axisType, maxTick, minTick, model.workbook.locked);
			if (nCount == 0) {
				nCount = 1;
			}
		}

		// With a negative pageGap the shift is applied here, before drawing. startY becomes 0 so
		// the trailing pass below does not run.
		if (pView.pageGap < 0 && startY > 0) {
			sPoints[0].y -= startY;
			sPoints[1].y -= startY;
			startY = 0;
		}

		// Runs at most twice: every pass that continues sets startY to 0, and the next check then
		// returns.
		while (true) {
			// At or below 45 degrees the axis counts as horizontal, so ticks are vertical strokes
			// placed along x.
			if (dAngle <= Math.PI / 4) {
				// mostly horizontal axis: ticks are vertical strokes
				boolean majorBefore;
				boolean majorAfter;
				switch (model.majorTickMark) {
					case 0:
						majorBefore = true;
						majorAfter = true;
						break;
					case 1:
						majorBefore = pView.pageGap >= 0;
						majorAfter = pView.pageGap < 0;
						break;
					case 3:
						majorBefore = pView.pageGap < 0;
						majorAfter = pView.pageGap >= 0;
						break;
					default:
						majorBefore = false;
						majorAfter = false;
				}

				FloatPoint start;
				FloatPoint end;
				if (!model.reversed) {
					start = sPoints[0];
					end = sPoints[1];
				} else {
					start = sPoints[1];
					end = sPoints[0];
				}

				float fIX = start.x;
				// Length of one interval. For example, start.x 0, end.x 100 and nCount 4 give a
				// step of 25.
				float stepX = (end.x - fIX) / nCount;
				float fIY = start.y;
				float stepY = (end.y - fIY) / nCount;

				// Inclusive in either direction, so reversed axes work. The rounded comparisons
				// also keep a tick whose float position drifts just past an end point.
				while (start.x <= fIX && fIX <= end.x || start.x >= fIX && fIX >= end.x
						|| OfficeMathUtil.roundToLong((double) fIX) == OfficeMathUtil.roundToLong((double) start.x)
						|| OfficeMathUtil.roundToLong((double) fIX) == OfficeMathUtil.roundToLong((double) end.x)) {
					if (majorBefore) {
						model.axisLine.drawLine(fIX, fIY - model.majorTickLength, fIX, fIY);
					}
					if (majorAfter) {
						model.axisLine.drawLine(fIX, fIY, fIX, model.majorTickLength + fIY);
					}
					// Advances by the number of intervals in one major unit. x and y move together
					// so ticks stay on a sloped axis line.
					fIX += countIntervals(axisType, tickSpan(model.axisType, model.majorUnitType, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					fIY += countIntervals(axisType, tickSpan(model.axisType, model.majorUnitType, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}

				boolean minorBefore;
				boolean minorAfter;
				switch (model.minorTickMark) {
					case 0:
						minorBefore = true;
						minorAfter = true;
						break;
					case 1:
						minorBefore = pView.pageGap >= 0;
						minorAfter = pView.pageGap < 0;
						break;
					case 3:
						minorBefore = pView.pageGap < 0;
						minorAfter = pView.pageGap >= 0;
						break;
					default:
						minorBefore = false;
						minorAfter = false;
				}

				// Minor ticks restart from the same start point, so they overlap major positions
				// wherever the units coincide.
				float minorX = start.x;
				float minorY = start.y;
				while (start.x <= minorX && minorX <= end.x || start.x >= minorX && minorX >= end.x
						|| OfficeMathUtil.roundToLong((double) minorX) == OfficeMathUtil.roundToLong((double) start.x)
						|| OfficeMathUtil.roundToLong((double) minorX) == OfficeMathUtil.roundToLong((double) end.x)) {
					if (minorBefore) {
						model.axisLine.drawLine(minorX, minorY - model.minorTickLength, minorX, minorY);
					}
					if (minorAfter) {
						model.axisLine.drawLine(minorX, minorY, minorX, model.minorTickLength + minorY);
					}
					minorX += countIntervals(axisType, tickSpan(model.axisType, model.minorUnitType, (int) model.minorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					minorY += countIntervals(axisType, tickSpan(model.axisType, model.minorUnitType, (int) model.minorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}
			} else {
				// mostly vertical axis: ticks are horizontal strokes
				boolean majorBefore;
				boolean majorAfter;
				switch (model.majorTickMark) {
					case 0:
						majorBefore = true;
						majorAfter = true;
						break;
					case 1: {
						// cellPadding is read as an angle. Ticks go before for [0, 90) and [225,
						// 270), and after for everything else.
						int angle = pView.cellPadding;
						majorBefore = angle < 90 || angle >= 225 && angle < 270;
						majorAfter = !majorBefore;
						break;
					}
					case 3: {
						int angle = pView.cellPadding;
						majorBefore = angle >= 90 && (angle < 225 || angle >= 270);
						majorAfter = !majorBefore;
						break;
					}
					default:
						majorBefore = false;
						majorAfter = false;
				}

				FloatPoint start;
				FloatPoint end;
				if (!model.reversed) {
					start = sPoints[0];
					end = sPoints[1];
				} else {
					start = sPoints[1];
					end = sPoints[0];
				}

				float fIX = start.x;
				float stepX = (end.x - fIX) / nCount;
				float fIY = start.y;
				float stepY = (end.y - fIY) / nCount;

				// Same walk as the horizontal branch, but bounded on y because the axis runs
				// mostly vertically.
				while (start.y <= fIY && fIY <= end.y || start.y >= fIY && fIY >= end.y
						|| OfficeMathUtil.roundToLong((double) fIY) == OfficeMathUtil.roundToLong((double) start.y)
						|| OfficeMathUtil.roundToLong((double) fIY) == OfficeMathUtil.roundToLong((double) end.y)) {
					if (majorBefore) {
						model.axisLine.drawLine(fIX, fIY, model.majorTickLength + fIX, fIY);
					}
					if (majorAfter) {
						model.axisLine.drawLine(fIX - model.majorTickLength, fIY, fIX, fIY);
					}
					fIX += countIntervals(axisType, tickSpan(model.axisType, model.majorUnitType, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					fIY += countIntervals(axisType, tickSpan(model.axisType, model.majorUnitType, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}

				boolean minorBefore;
				boolean minorAfter;
				switch (model.minorTickMark) {
					case 0:
						minorBefore = true;
						minorAfter = true;
						break;
					case 1: {
						int angle = pView.cellPadding;
						minorBefore = angle < 90 || angle >= 225 && angle < 270;
						minorAfter = !minorBefore;
						break;
					}
					case 3: {
						int angle = pView.cellPadding;
						minorBefore = angle >= 90 && (angle < 225 || angle >= 270);
						minorAfter = !minorBefore;
						break;
					}
					default:
						minorBefore = false;
						minorAfter = false;
				}

				float minorX = start.x;
				float minorY = start.y;
				while (start.y <= minorY && minorY <= end.y || start.y >= minorY && minorY >= end.y
						|| OfficeMathUtil.roundToLong((double) minorY) == OfficeMathUtil.roundToLong((double) start.y)
						|| OfficeMathUtil.roundToLong((double) minorY) == OfficeMathUtil.roundToLong((double) end.y)) {
					if (minorBefore) {
						model.axisLine.drawLine(minorX, minorY, model.minorTickLength + minorX, minorY);
					}
					if (minorAfter) {
						model.axisLine.drawLine(minorX - model.minorTickLength, minorY, minorX, minorY);
					}
					// Read once per step; both increments below use the same value.
					boolean locked = model.workbook.locked;
					minorX += stepX * countIntervals(axisType, tickSpan(model.axisType, model.minorUnitType, (int) model.minorUnit, (int) model.minValue, locked), (int) model.minValue, locked);
					minorY += countIntervals(axisType, tickSpan(model.axisType, model.minorUnitType, (int) model.minorUnit, (int) model.minValue, locked), (int) model.minValue, locked) * stepY;
				}
			}

			// a remaining offset draws the ticks once more, shifted up by it
			if (startY <= 0) {
				return;
			}
			sPoints[0].y -= startY;
			sPoints[1].y -= startY;
			startY = 0;
		}
	}

	/**
	 * Lays out the axis view bounds and draws one label per value, spread across the width of
	 * boundRect.
	 */
	public static void drawDataLabels(BaseDrawingContext ctx, AxisModel model, boolean valueAxis, float centerY, IntRect boundRect, ShapeNode3 node3) {

		// An empty bound rectangle gives no space to place labels, so nothing is laid out or
		// drawn.
		if (MathUtil.isEmpty(boundRect)) {
			return;
		}

		AxisModel parentAxis = model.parentAxis;
		// A parent axis pushes labels away by its own height plus one major tick: down for
		// position 1, up for position 2.
		if (parentAxis != null) {
			int position = model.labelPosition;
			if (position == 1) {
				centerY += (float) (parentAxis.handleInfo.height + model.majorTickLength);
			} else if (position == 2) {
				centerY -= (float) (parentAxis.handleInfo.height + model.majorTickLength);
			}
		}

		DocumentView view = model.workbook;
		AxisView axisView = model.legendEntries;
		float labelTop = 0.0F;
		float titleSize = model.titleFormat.computeSize();
		if (model.parentAxis != null) {
			titleSize += (float) (model.parentAxis.handleInfo.height + model.majorTickLength);
		}

		int position = model.labelPosition;
		// Position 1 places labels under the rect and 2 above it. Position 3 follows centerY,
		// going below for a non-value axis and above for a value axis.
		if (position == 1) {
			centerY = boundRect.top + boundRect.height;
			labelTop = centerY + titleSize;
			axisView.layout.bounds.top = (int) (model.labelHeight + labelTop);
		} else if (position == 2) {
			centerY = boundRect.top;
			labelTop = centerY - titleSize - model.labelHeight;
			axisView.layout.bounds.top = (int) labelTop - axisView.layout.bounds.height;
		} else if (position == 3) {
			if (!valueAxis) {
				labelTop = centerY + titleSize;
				axisView.layout.bounds.top = (int) (model.labelHeight + labelTop);
			} else {
				labelTop = centerY - titleSize - model.labelHeight;
				axisView.layout.bounds.top = (int) labelTop - axisView.layout.bounds.height;
			}
		}

		IntRect labelBounds = axisView.layout.bounds;
		// Right-aligns the axis view with boundRect.
		labelBounds.left = boundRect.left + boundRect.width - labelBounds.width;
		FontSlot pFormat = model.titleFormat;
		ShapeDocument pDrawObj = node3.documents.documentAt(0);
		String strTitle;
		if (pDrawObj != null) {
			strTitle = pDrawObj.caption;
		} else {
			strTitle = "";
		}

		// Number-format text from the document caption is used only when the format is
		// source-linked and a document exists.
		boolean isFormulaLabel = pFormat.sourceLinked && pDrawObj != null;

		ArrayList valueList = model.values;
		// With a log scale the bounds and unit are converted to axis space, so the linear
		// placement below stays correct.
		double maxValue = model.logScale ? model.toAxisValue(model.maxValue) : model.maxValue;
		double minValue = model.logScale ? model.toAxisValue(model.minValue) : model.minValue;
		double majorUnit = model.logScale ? model.toAxisValue(model.majorUnit) : model.majorUnit;

		double[] aValues = new double[valueList.size()];
		ArrayList aLabels = new ArrayList();
		ArrayList aColors = new ArrayList();
		int count = 0;

		for (int i = 0; i < valueList.size(); ++i) {
			// rawValue stays in axis space for positioning; value is converted back for the label
			// text.
			double rawValue = androidx.activity.n_2.z(valueList.get(i));
			double value;
			if (model.logScale) {
				value = model.toDataValue(rawValue);
			} else {
				value = rawValue;
			}

			// skip ticks that lie too close to a neighbour
			if (i - 1 > 0) {
				if (e_2.b(valueList, i - 1, rawValue) < 0.98 * majorUnit) {
					continue;
				}
			} else if (i + 1 < valueList.size() && e_2.b(valueList, i + 1, rawValue) < 0.98 * majorUnit) {
				continue;
			}

			Color2 pColor = pFormat.resolveStyle();
			// Display-unit scaling applies only to linear axes. An exponent of -3 turns 5000 into
			// 5.
			if (!model.logScale) {
				value *= Math.pow(10.0, model.legendEntries.displayUnitExponent());
			}

			String label;
			Color2 baseColor;
			if (isFormulaLabel) {
				label = LabelFormatter.format(view.theme, value, strTitle, view.locked);
				baseColor = LabelFormatter.colorFor(value, strTitle, pColor);
			} else {
				label = AxisRenderer.formatLabel(model, value);
				baseColor = LabelFormatter.colorFor(value, pFormat.formatCode, pColor);
			}

			"0%".equals(pFormat.formatCode);

			if (count == aValues.length) {
				double[] aTmp = new double[count + count];
				System.arraycopy(aValues, 0, aTmp, 0, count);
				aValues = aTmp;
			}

			// The position uses the unscaled axis value, not the formatted one.
			aValues[count] = rawValue;
			aLabels.add(label);
			aColors.add(baseColor);
			++count;
		}

		if (!model.reversed) {
			for (int nLabel = 0; nLabel < count; nLabel++) {
				// Linear interpolation across the rect. With min 0, max 100, width 200 and left
				// 10, a value of 25 lands at x 60.
				float xPos = (float) ((aValues[nLabel] - minValue) / (maxValue - minValue) * boundRect.width + boundRect.left);
				// Position 0 computes no label, but the loop still runs over every value.
				if (model.labelPosition != 0) {
					String label = (String) aLabels.get(nLabel);
					Color2 color = (Color2) aColors.get(nLabel);
					// A large cap so measuring does not wrap the text.
					Size3 maxSize = new Size3(10000.0F, 10000.0F);
					Size2 textSize = DocUtils.measureTextBlock(ctx, label, 0, pFormat.getTarget(), maxSize, 1, 1, 0, view.readOnly);
					IntRect labelRect;
					int rotation;
					ThemeFontRun fontRun;
					Font font;
					boolean readOnly;
					int alignment;
					// Unrotated labels are centred on xPos. At ±90 degrees the text height becomes
					// the horizontal extent, so it sets the left offset.
					if (pFormat.getRotation() == 0) {
						float width = model.labelWidth;
						float height = model.labelHeight;
						labelRect = new IntRect(Math.round(xPos - width / 2.0F), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getRotation();
						fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
						alignment = 1;
					} else if (pFormat.getRotation() == 90) {
						float left = xPos - textSize.height / 2.0F;
						float width = model.labelWidth;
						float height = model.labelHeight;
						int labelAlignment = model.labelAlignment;
						// The alignment mapping for 90 degrees is the mirror of the one used for
						// -90.
						if (labelAlignment == 0) {
							alignment = 8;
						} else {
							alignment = labelAlignment == 3 ? 7 : 1;
						}
						labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getRotation();
						fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
					} else if (pFormat.getRotation() == -90) {
						float left = xPos - textSize.height / 2.0F;
						float width = model.labelWidth;
						float height = model.labelHeight;
						int labelAlignment = model.labelAlignment;
						alignment = labelAlignment == 0 ? 7 : labelAlignment == 3 ? 8 : 1;
						labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getRotation();
						fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
					} else {
						// Other angles are drawn directly and skip the shared dispatch below.
						AxisRenderer.drawRotatedText(view.graphics, label, new FloatPoint(xPos, labelTop), new Size3(textSize.width, textSize.height), pFormat.getRotation(), pFormat.getTarget(), color, model.labelAlignment);
						continue;
					}

					AxisRenderer.dispatchWithoutTag(ctx, labelRect, label, rotation, fontRun, font, color, alignment, 1, readOnly);
				}
			}
		} else {
			// Reversed axes walk the values backwards and measure from maxValue, mirroring each
			// position inside the rect.
			for (int nLabel = count - 1; nLabel >= 0; nLabel--) {
				float xPos = (float) ((maxValue - aValues[nLabel]) / (maxValue - minValue) * boundRect.width + boundRect.left);
				if (model.labelPosition != 0) {
					String label = (String) aLabels.get(nLabel);
					Color2 color = (Color2) aColors.get(nLabel);
					Size3 maxSize = new Size3(10000.0F, 10000.0F);
					Size2 textSize = DocUtils.measureTextBlock(ctx, label, 0, pFormat.getTarget(), maxSize, 1, 1, 0, view.readOnly);
					IntRect labelRect;
					int rotation;
					ThemeFontRun fontRun;
					Font font;
					boolean readOnly;
					int alignment;
					if (pFormat.getRotation() == 0) {
						float width = model.labelWidth;
						float height = model.labelHeight;
						labelRect = new IntRect(Math.round(xPos - width / 2.0F), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getRotation();
						fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
						alignment = 1;
					} else {
						if (pFormat.getRotation() == 90) {
							float left = xPos - textSize.height / 2.0F;
							float width = model.labelWidth;
							float height = model.labelHeight;
							int labelAlignment = model.labelAlignment;
							alignment = labelAlignment == 0 ? 8 : labelAlignment == 3 ? 7 : 1;
							labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
							rotation = pFormat.getRotation();
							fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
							font = pFormat.getTarget();
						} else {
							if (pFormat.getRotation() != -90) {
								AxisRenderer.drawRotatedText(view.graphics, label, new FloatPoint(xPos, labelTop), new Size3(textSize.width, textSize.height), pFormat.getRotation(), pFormat.getTarget(), color, model.labelAlignment);
								continue;
							}
							float left = xPos - textSize.height / 2.0F;
							float width = model.labelWidth;
							float height = model.labelHeight;
							int labelAlignment = model.labelAlignment;
							alignment = labelAlignment == 0 ? 7 : labelAlignment == 3 ? 8 : 1;
							labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
							rotation = pFormat.getRotation();
							fontRun = pFormat.fontSource instanceof ThemeFontRun ? (ThemeFontRun) pFormat.fontSource : null;
							font = pFormat.getTarget();
						}
						readOnly = view.readOnly;
					}

					AxisRenderer.dispatchWithoutTag(ctx, labelRect, label, rotation, fontRun, font, color, alignment, 1, readOnly);
				}
			}
		}

		// The axis view bounds were changed above, so it must be redrawn.
		axisView.invalidate();
	}
}
