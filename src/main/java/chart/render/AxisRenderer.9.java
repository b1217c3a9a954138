package chart.render;

import app.pdf.SheetChartRenderer;

import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;

import host.Bindable;
import host.LabelHost;

import events.Listener;
import java.util.ArrayList;

import format.LabelFormatter;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import shape.CellStyle;
import app.shape.ChartOptions;
import app.shape.DataPoint;
import app.shape.DateValue;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.StyleHost;
import app.shape.ThemeFontRun;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

import tags.AxisTag;

import sync.Condition;

import text.RegexWrapper;

public class AxisRenderer implements LabelHost, Listener, Bindable {
	public static final int[] ATTRS_NAME_TAG = {
		android.R.attr.name, android.R.attr.tag
	};
	public static final AxisTag[] EMPTY_TAGS = new AxisTag[0];
	public static final Condition CONDITION_FALSE = new Condition("CONDITION_FALSE");
	
	public static boolean isLabelVisible(AxisModel model, ShapeNode3 node) {
		if(!model.visible || model.axisType == 3)
			return false;
		if(model.position == 1 || model.position == 3)
			return false;
		if(node.childCount == 60 || node.childCount == 12)
			return false;
		return model.showLabels && model.titleFormat.getOrientation() == 0 && (node.childCount != 57 && node.childCount != 59);
	}
	
	public static int rotatedOffset(DocumentPage page, Size2 size2) {
		int rotation = page.rotationDegrees;
		// Folds the rotation into 0..89 and mirrors it about 45, so the angle used below is always
		// 0..45 degrees. For example, 80 becomes 10 and 30 stays 30.
		int slice45 = (rotation % 360) % 90;
		int radians;
		if(slice45 >= 45) {
			int skew = 90 - slice45;
			radians = skew;
		} else {
			radians = slice45;
		}
		int useReverse;
		// The octant of the rotation picks which side is the base. For rotation 120 with size
		// 100x40 the octant is 2, giving 40 + sin(30°)*100 = 90.
		int caseInt = (rotation % 360) / 45;
		if(caseInt == 0 || caseInt == 3 || caseInt == 4 || caseInt == 7 || caseInt == 8) {
			useReverse = size2.width;
			// The angle is in degrees and is converted to radians only inside the sin call.
			radians = ((int)(Math.sin((3.141592653589793d * radians) / 180.0d) * size2.height)) + useReverse;
		} else {
			useReverse = size2.height;
			radians = ((int)(Math.sin((3.141592653589793d * radians) / 180.0d) * size2.width)) + useReverse;
		}
		return radians;
	}
	
	/**
	 * Draws one horizontal tick at (param3, param4). Tick position 0 draws both sides. Positions 1
	 * and 3 draw one side chosen by z, position 3 choosing the opposite side to 1. Mirrored
	 * options swap the side. Any other position draws nothing.
	 */
	public static void drawAxisLine(AxisModel model, boolean z, float param3, float param4) {
		ChartOptions options = getAxisForPosition(model);
		boolean tickRight;
		boolean tickLeft = true;
		switch(model.tickPosition) {
			case 0:
				tickRight = true;
				break;
			case 1:
				if(!options.mirrored) {
					tickLeft = z;
					tickRight = !z;
				} else if(!z) {
					tickRight = false;
				} else {
					tickRight = true;
					tickLeft = false;
				}
				break;
			case 3:
				if(!options.mirrored) {
					tickLeft = !z;
					tickRight = z;
				} else if(z) {
					tickRight = false;
				} else {
					tickRight = true;
					tickLeft = false;
				}
				break;
			default:
				tickRight = false;
				tickLeft = false;
				break;
		}
		if(tickRight) {
			model.axisLine.drawLine(param3, param4, model.tickLength + param3, param4);
		}
		if(tickLeft) {
			model.axisLine.drawLine(param3 - model.tickLength, param4, param3, param4);
		}
	}
	
	public static String formatLabel(AxisModel model, Object obj) {
		String formatNumber;
		String format = model.titleFormat.numberFormat;
		DocumentView view = model.workbook;
		// Date formatting applies only to positions 0 and 2 with label type 2. All other labels
		// use the number path.
		if((model.position != 0 && model.position != 2) || model.labelType != 2) {
			if(model.crossesMax && obj != null) {
				return StringUtil2.toText(obj);
			}
			formatNumber = LabelFormatter.format(view.theme, obj, format, view.locked);
		} else {
			DateValue dateValue = MathUtil.toDateValue(androidx.activity.n_2.y(obj), view.locked);
			if(!"".equals(format)) {
				// a format that cannot be applied falls back to a default date pattern
				try {
					DocUtils.formatDateValue(view.theme, dateValue, format, view.locked);
				} catch(Exception e) {
					// Base time unit 1 uses "M/d/yyyy", 2 uses "MMM-yy", and any other unit uses
					// "yyyy".
					format = model.baseTimeUnit != 1 ? (model.baseTimeUnit == 2 ? "MMM-yy" : "yyyy") : "M/d/yyyy";
				}
			} else {
				format = model.baseTimeUnit != 1 ? (model.baseTimeUnit == 2 ? "MMM-yy" : "yyyy") : "M/d/yyyy";
			}
			if(androidx.activity.n_2.y(obj) == 60) {
				formatNumber = DocUtils.formatGeneral(view.theme, obj, format);
				if(format.indexOf("d") >= 0 && formatNumber.indexOf("28") >= 0)
					formatNumber = StringUtil.replace(formatNumber, "28", "29");
			} else {
				formatNumber = DocUtils.formatDateValue(view.theme, dateValue, format, view.locked);
			}
		}
		return formatNumber;
	}
	
	/**
	 * Returns without drawing for an empty rect. The axis line runs from the bottom of the rect to
	 * its top.
	 */
	public static void drawTicks(AxisModel model, boolean z, float param3, IntRect rect) {
		if(MathUtil.isEmpty(rect))
			return;
		model.axisLine.drawLine(param3, rect.height + rect.y, param3, rect.y);
		ArrayList arrayList = model.values;
		double maximum = model.logScale ? model.applyLogBase(model.maximum) : model.maximum;
		double minimum = model.logScale ? model.applyLogBase(model.minimum) : model.minimum;
		double base = model.logScale ? model.applyLogBase(model.majorUnit) : model.majorUnit;
		int digits = MathUtil.decimalDigits(base);
		boolean tickRight = false;
		if(!model.reversed) {
			for(int i = arrayList.size() - 1; i >= 0; i--) {
				double position = (arrayList.size() - 1 - i) * base + minimum;
				// With 15 or more decimal digits in the unit, the neighbour check is skipped and
				// every value gets a tick. Indices 0 and 1 are checked against the next value,
				// later indices against the previous one.
				if(digits < 15) {
					if(i - 1 > 0) {
						if(androidx.recyclerview.widget.d_2.a(arrayList, i - 1, androidx.activity.n_2.z(arrayList.get(i)), base, base) > 1.0E-10d)
							continue;
					} else if(i + 1 < arrayList.size() && androidx.recyclerview.widget.d_2.a(arrayList, i + 1, androidx.activity.n_2.z(arrayList.get(i)), base, base) > 1.0E-10d) {
						continue;
					}
				}
				int top = rect.y;
				int height = rect.height;
				// Maximum maps to the top of the rect and minimum to the bottom. With range
				// 0..100, height 200 and top 10, position 25 lands at 75/100*200+10 = 160.
				float y = (float)((maximum - position) / (maximum - minimum) * height + top);
				if(model.logScale && i > 0)
					drawTickMarks(model, z, param3, top, top + height, androidx.activity.n_2.z(arrayList.get(i - 1)), androidx.activity.n_2.z(arrayList.get(i)));
				drawEdgeLines(model, z, param3, y);
			}
		} else {
			for(int i = 0; i < arrayList.size(); i++) {
				double value = androidx.activity.n_2.z(arrayList.get(i));
				if(model.logScale)
					model.fromLogBase(value);
				if(i - 1 > 0) {
					if(androidx.recyclerview.widget.d_2.a(arrayList, i - 1, value, base, base) > 1.0E-10d)
						continue;
				} else if(i + 1 < arrayList.size() && androidx.recyclerview.widget.d_2.a(arrayList, i + 1, value, base, base) > 1.0E-10d) {
					continue;
				}
				double top = rect.y;
				// A reversed axis puts the minimum at the top instead.
				float y = (float)((value - minimum) / (maximum - minimum) * rect.height + top);
				if(model.logScale && i < arrayList.size() - 1) {
					int rectTop = rect.y;
					drawTickMarks(model, z, param3, rectTop, rectTop + rect.height, androidx.activity.n_2.z(arrayList.get(i)), androidx.activity.n_2.z(arrayList.get(i + 1)));
				}
				drawEdgeLines(model, z, param3, y);
			}
		}
		if(!model.logScale) {
			float top = rect.y;
			float bottom = rect.y + rect.height;
			if(model.tickPosition != 2) {
				ChartOptions options = getAxisForPosition(model);
				boolean tickLeft;
				switch(model.tickPosition) {
					case 0:
						tickLeft = true;
						tickRight = true;
						break;
					case 1:
						if(!options.mirrored) {
							tickRight = !z;
							tickLeft = z;
						} else if(!z) {
							tickLeft = true;
						} else {
							tickLeft = false;
							tickRight = true;
						}
						break;
					case 3:
						tickLeft = !z;
						if(!options.mirrored) {
							tickRight = z;
						} else if(z) {
							tickLeft = true;
						} else {
							tickLeft = false;
							tickRight = true;
						}
						break;
					default:
						tickLeft = false;
						break;
				}
				// minor tick spacing in pixels
				float step = (float)(model.span / (model.maximum - model.minimum) * (bottom - top));
				float y;
				if(!model.reversed) {
					step = -step;
					y = bottom;
				} else {
					y = top;
				}
				// The do-while always draws the first tick at the start edge. It stops once y
				// leaves [top, bottom]. A non-reversed axis walks upward from the bottom.
				do {
					if(tickRight)
						model.axisLine.drawLine(param3, y, model.tickLength + param3, y);
					if(tickLeft)
						model.axisLine.drawLine(param3 - model.tickLength, y, param3, y);
					y += step;
				} while(top <= y && y <= bottom);
			}
		}
	}
	
	/**
	 * Returns the widest single whitespace-separated word across every labelInterval-th label, or
	 * "" when no word has positive width. labelInterval must be at least 1 or the loop never
	 * advances. On a tie the first word wins.
	 */
	public static String widestLabel(AxisModel model, ArrayList arrayList, boolean z, ArrayList arrayList2, ShapeNode3 node, FontSlot font) {
		float max = 0.0f;
		DocumentView view = model.workbook;
		String caption = node.childrenList.getItem(0).caption;
		boolean visible = node.childrenList.getItem(0).visible;
		RegexWrapper splitter = new RegexWrapper("\\s+", 32);
		String str = "";
		for(int i = 0; i < arrayList.size(); i += model.labelInterval) {
			String label;
			if(z) {
				String thirdLabel = i < arrayList2.size() ? ((DataPoint)arrayList2.get(i)).label : "";
				if(i < arrayList2.size()) {
					boolean pointVisible = ((DataPoint)arrayList2.get(i)).visible;
				}
				if(node.isBodyShape() && (arrayList.get(i) instanceof Double)) {
					double doubleValue = androidx.activity.n_2.z(arrayList.get(i));
					// Numeric values on body shapes are scaled by 10^exponent, so exponent 3 turns
					// 2.5 into 2500.
					label = LabelFormatter.format(view.theme, Math.pow(10.0, model.legendEntries.getExponent()) * doubleValue, caption, view.locked);
				} else {
					label = LabelFormatter.format(view.theme, arrayList.get(i), thirdLabel, view.locked);
				}
			} else {
				label = formatLabel(model, arrayList.get(i));
			}
			String[] split = splitter.pattern.split(label, -1);
			String text = "";
			float widest = 0.0f;
			for(int index = 0; index < split.length; index++) {
				BaseDrawingContext graphics = view.graphics;
				String word = split[index];
				float f = MathUtil.measureBounds(DocUtils.measureCharBox(font.getPaint(), graphics, word)).width;
				if(f > widest) {
					text = split[index];
					widest = f;
				}
			}
			if(widest > max) {
				max = widest;
				str = text;
			}
		}
		return str;
	}
	
	public static void drawAxis(BaseDrawingContext baseDrawingContext, AxisModel model) {
		if(model.workbook.overlayPane.isHidden())
			return;
		DocumentView view = model.workbook;
		FloatPoint[] points = SheetChartRenderer.getSeriesEdgePoints(view);
		AxisModel thirdTab = view.thirdTab;
		double max = thirdTab.getMaximum();
		double min = thirdTab.getMinimum();
		double crossValue;
		if(thirdTab.logScale) {
			crossValue = thirdTab.applyLogBase(thirdTab.crossValue);
		} else {
			crossValue = thirdTab.crossValue;
		}
		// Compares the raw values, so on a log axis it is evaluated before any log base is
		// applied.
		boolean crossesAtMinimum = (thirdTab.minimum == thirdTab.crossValue);
		double maximumValue;
		if(thirdTab.reversed) {
			maximumValue = max - crossValue;
		} else {
			maximumValue = crossValue - min;
		}
		// Pixel distance of the crossing point from the axis edge. With range 0..100, cross 25 and
		// ruler height 400 this is 100. A reversed axis measures from the maximum.
		int top = (int)(((maximumValue / (max - min)) * view.horizontalRuler.y));
		if(top != 0) {
			float f = top;
			model.axisLine.drawLine(points[0].x, points[0].y - f, points[1].x, points[1].y - f);
		}
		if(view.pageGap >= 0) {
			model.axisLine.drawLine(points[0].x, points[0].y, points[1].x, points[1].y);
		}
		// Axis type 2 moves the edge points onto the crossing line, so the labels below follow
		// that line.
		if(model.axisType == 2) {
			points[0].y -= top;
			points[1].y -= top;
		}
		FontSlot font = model.titleFormat;
		float computeSize = model.titleFormat.computeSize();
		// A vertical line is given π/2 directly to avoid dividing by zero.
		double angle = points[1].x == points[0].x ? 1.5707963267948966d : Math.atan(Math.abs((points[0].y - points[1].y) / (points[1].x - points[0].x)));
		// Per-value step along the axis in x and y.
		float a = (points[1].x - points[0].x) / model.values.size();
		float b = (points[1].y - points[0].y) / model.values.size();
		boolean hasText = false;
		for(int i = 0; i < model.values.size(); i++) {
			int index = i;
			if(model.reversed)
				index = model.values.size() - 1 - i;
			String label = formatLabel(model, model.values.get(index));
			if(!StringUtil.isBlank(label))
				hasText = true;
			// hasText counts every label, but only every labelInterval-th index is drawn.
			if(model.axisType != 3 && index % model.labelInterval == 0) {
				float textX = 0.0f;
				float textY;
				if(view.pageGap >= 0) {
					if(points[0].y == points[1].y) {
						float length = a < 0.0f ? i + 1 : i;
						textX = length * a + points[0].x;
						textY = points[0].y + computeSize;
						Math.abs(model.labelInterval * a);
					} else if(angle <= 0.7853981633974483d) {
						float length = i + 1;
						textX = length * a + points[0].x;
						if(a > 0.0f) {
							textY = length * b + points[0].y;
						} else if(!(b > 0.0f)) {
							textY = i * b + points[0].y;
						} else {
							textY = length * b + points[0].y;
						}
						Math.abs(a);
					} else {
						// steep axis: labels sit beside the line, offset by the angle
						float length = b > 0.0f ? i : i + 1;
						float x = length * a + points[0].x;
						float offset = (float)Math.sin(angle) * computeSize;
						textX = a * b <= 0.0f ? offset + x : x - offset - model.labelWidth;
						float row = b > 0.0f ? i : i + 1;
						float rowY = row * b + points[0].y;
						textY = LayoutUtils.scaleAdd(Math.abs(b) - model.labelHeight, (float)Math.sin(angle), 2.0F, rowY);
					}
				} else if(!crossesAtMinimum && model.axisType == 2) {
					if(points[0].y == points[1].y) {
						float length = a > 0.0f ? i : i + 1;
						textX = length * a + points[0].x;
						textY = points[0].y - model.labelHeight - computeSize;
						Math.abs(a);
					} else if(angle <= 0.7853981633974483d) {
						float length = a < 0.0f ? i + 1 : i;
						textX = length * a + points[0].x;
						textY = (b < 0.0f ? (float)(i + 1) : i) * b + points[0].y - model.labelHeight;
						Math.abs(a);
					} else {
						float length = b < 0.0f ? i : i + 1;
						float x = length * a + points[0].x;
						textX = a * b >= 0.0f ? (float)Math.sin(angle) * computeSize + x : x - (float)Math.sin(angle) * computeSize - model.labelWidth;
						float row = b < 0.0f ? i : i + 1;
						float rowY = row * b + points[0].y;
						textY = androidx.activity.m_2.c(Math.abs(b) - model.labelHeight, (float)Math.sin(angle), 2.0F, rowY) - model.labelHeight;
					}
				} else {
					textY = 0.0f;
				}
				// labelWidth and labelHeight are the values stored by measureLabels, so that
				// method has to run first for current sizes.
				IntRect bounds = new IntRect(Math.round(textX), Math.round(textY), Math.round(model.labelWidth), Math.round(model.labelHeight));
				int orientation = font.getOrientation();
				StyleHost run = font.textRun;
				// Any text run other than a ThemeFontRun is passed on as null.
				if(!(run instanceof ThemeFontRun))
					run = null;
				drawLabelText(baseDrawingContext, bounds, label, orientation, (ThemeFontRun)run, font.getPaint(), font.getCellStyle(), 1, 1, view.readOnly);
			}
		}
		drawConnectorLines(model, top, model.values.size(), 1, hasText);
	}
	
	/**
	 * Returns 0x0 for a hidden axis. Otherwise it also stores the measured maximum in
	 * model.labelWidth and labelHeight.
	 */
	public static Size2 measureLabels(AxisModel model, ShapeNode3 node, boolean z) {
		boolean z2;
		if(!model.visible || model.axisType == 3 || model.workbook.overlayPane.isHidden()) {
			return new Size2(0, 0);
		}
		DocumentView view = model.workbook;
		BaseElement c0 = node.childrenList.getLinkedSource(0);
		FontSlot font = model.titleFormat;
		String str = c0 != null ? c0.label2 : "";
		if(font.useFormat && c0 != null) {
			z2 = true;
		} else {
			z2 = false;
		}
		ArrayList arrayChartOptions = model.values;
		if(model.logScale)
			model.applyLogBase(model.maximum);
		if(model.logScale)
			model.applyLogBase(model.minimum);
		double step = model.logScale ? model.applyLogBase(model.majorUnit) : model.majorUnit;
		int maxWidth = 0, maxHeight = 0;
		for(int i = 0; i < model.values.size(); i++) {
			double value = androidx.activity.n_2.z(arrayChartOptions.get(i));
			double shown = value;
			if(model.logScale)
				shown = model.fromLogBase(value);
			if(i - 1 > 0) {
				if(androidx.recyclerview.widget.d_2.a(arrayChartOptions, i - 1, value, step, step) > 1.0E10d)
					continue;
			} else if(i + 1 < arrayChartOptions.size() && androidx.recyclerview.widget.d_2.a(arrayChartOptions, i + 1, value, step, 1.0E-10d) > 1.0E10d) {
				continue;
			}
			String str1 = str;
			// Percent format forces "0%" and skips the exponent scaling. Log-scale values are
			// never scaled either.
			if(model.percentFormat) {
				str1 = "0%";
			} else if(!model.logScale) {
				shown *= Math.pow(10.0, model.legendEntries.getExponent());
			}
			CellStyle cellStyle = font.getCellStyle();
			String text;
			if(z2) {
				text = LabelFormatter.format(view.theme, shown, str1, view.locked);
				LabelFormatter.applyStyle(shown, str1, cellStyle);
			} else {
				text = formatLabel(model, shown);
				LabelFormatter.applyStyle(shown, font.numberFormat, cellStyle);
			}
			Size2 size = DocUtils.measureText(view.graphics, text, font.getOrientation(), font.getPaint(), view.overlayPane.config.getScale(), view.readOnly);
			// The label margin is added on both sides of the measured width.
			int rotatedWidth = model.getLabelMargin() * 2 + size.width;
			size.width = rotatedWidth;
			if(rotatedWidth > maxWidth)
				maxWidth = rotatedWidth;
			if(size.height > maxHeight)
				maxHeight = size.height;
		}
		// Padding goes on height when z is true and on width otherwise, rounded half up: padding
		// 3.3 adds 7.
		if(z) {
			maxHeight += (int)(model.padding * 2 + 0.5d);
		} else {
			maxWidth += (int)(model.padding * 2 + 0.5d);
		}
		model.labelWidth = maxWidth;
		model.labelHeight = maxHeight;
		return new Size2(maxWidth, maxHeight);
	}
}
