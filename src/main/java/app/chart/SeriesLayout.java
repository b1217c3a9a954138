package app.chart;

import androidx.appcompat.widget.q_2;
import app.bytes.AngleMath;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.Factory;
import app.chart3.IntState;
import app.chart3.Processor;
import app.chart3.SharedState;
import app.chart3.Styleable;
import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.paint.Path2;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.StrokeStyle;
import app.shape.AxisModel;
import app.shape.BaseElement;
import app.shape.CellStyle2;
import app.shape.ChartOptions;
import app.shape.Color2;
import app.shape.DocumentView;
import app.shape.InflaterReader;
import app.shape.MathUtil;
import app.shape.NumberPattern;
import app.shape.ReportCell;
import app.shape.SheetStateException;
import app.shape.ShapeNode;
import app.shape.Session;
import app.shape.Traversal;
import app.shape.Worksheet4;
import app.tuple.Pair2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SeriesLayout implements Callback, Factory, Decoder, Processor, Styleable {
	public static Field cachedField;
	public static boolean cachedFieldLoaded;
	public static final SeriesLayout INSTANCE = new SeriesLayout();
	public static final IntState INT_STATE = new IntState(0);
	public static final SeriesLayout DEFAULT = new SeriesLayout();
	public static final SeriesLayout SHARED = new SeriesLayout();
	public static final SharedState SHARED_STATE = new SharedState();
	public static final SeriesLayout FALLBACK = new SeriesLayout();
	// 16-byte GUIDs in their binary (little-endian) layout
	public static byte[] GUID_D7053240 = {64, 50, 5, -41, 105, -50, -51, 17, -89, 119, 0, -35, 1, 20, 60, 87};
	public static byte[] GUID_8BD21D30 = {48, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_8BD21D40 = {64, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_8BD21D20 = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_8BD21D10 = {16, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_79176FB0 = {-80, 111, 23, 121, -14, -73, -50, 17, -105, -17, 0, -86, 0, 109, 39, 118};
	public static byte[] GUID_8BD21D50 = {80, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_978C9E23 = {35, -98, -116, -105, -80, -44, -50, 17, -65, 45, 0, -86, 0, 63, 64, -48};
	public static byte[] GUID_4C599241 = {65, -110, 89, 76, 38, 105, 27, 16, -103, -110, 0, 0, 11, 101, -58, -7};
	public static byte[] GUID_8BD21D60 = {96, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_DFD181E0 = {-32, -127, -47, -33, 47, 94, -50, 17, -92, 73, 0, -86, 0, 74, -128, 61};
	public static byte[] GUID_0BE35204 = {4, 82, -29, 11, -111, -113, -50, 17, -99, -29, 0, -86, 0, 75, -72, 81};

	public static Color2 toGrayscale(Color2 color) {
		int a = color.alphaByte() & 0xFF;

		// The weights sum to one. Pure red 255 gives 76.245, which truncates to 76.
		float gray = ((color.redByte() & 0xFF) * 0.299f)
				+ ((color.greenByte() & 0xFF) * 0.587f)
				+ (((byte) (color.argb & 0xFF)) & 0xFF) * 0.114f;

		// Narrowing to byte and then masking keeps the truncated 0–255 value, so 200.7 becomes
		// 200.
		int v = (byte) gray;
		v = v & 0xFF;

		return Color2.fromArgb(a, v, v, v);
	}

	public static CellStyle2 getTileAt(Worksheet4 s, int r, int c) {
		return s.workbook.styles.cellStyles.get(s.findStyleIndex(r, c));
	}

	public static boolean clipSpanByLimits(double[] spans, double[] progressAccums,
	                                       ArrayList seriesList, int seriesCount, int idx,
	                                       double positiveLimit, double negativeLimit) {
		// spans[0] and progressAccums[0] are in/out values. The span is stacked on the same-signed
		// heights at idx of the first seriesCount series, skipping null elements, and cut so the
		// total stays within the limit for its sign. Returns false when nothing of the span
		// remains. Example: positiveLimit 10 and heights 3 and 4 give a sum of 7. A span of 5
		// would reach 12, so it becomes 3, the accumulator becomes 10, and the result is true.
		progressAccums[0] = 0.0;
		// NaN fails this test and takes the negative branch.
		if (!(spans[0] >= 0.0)) {
			// A negative span has no room when the lower limit is not below zero.
			if ((spans[0] < 0.0 && negativeLimit >= 0.0) ||
					(spans[0] == 0.0 && negativeLimit > 0.0)) {
				spans[0] = 0.0;
				progressAccums[0] = 0.0;
				return false;
			}
			for (int i = 0; i < seriesCount; i++) {
				Session sh = (Session) seriesList.get(i);
				BaseElement element = sh.getData().get(idx);
				if (element == null) {
					continue;
				}
				if (!(element.height < 0.0)) continue;
				// Once the stacked heights pass the limit, the accumulator pins at the limit and
				// the span collapses to zero.
				if (!(progressAccums[0] + element.height >= negativeLimit)) {
					progressAccums[0] = negativeLimit;
					spans[0] = 0.0;
					return false;
				}
				progressAccums[0] += element.height;
			}
			if (!(spans[0] + progressAccums[0] >= negativeLimit)) {
				spans[0] = negativeLimit - progressAccums[0];
				progressAccums[0] = negativeLimit;
			} else {
				progressAccums[0] += spans[0];
			}
		} else {
			if (!((spans[0] > 0.0 && positiveLimit <= 0.0) ||
					(spans[0] == 0.0 && positiveLimit < 0.0))) {
				for (int i = 0; i < seriesCount; i++) {
					Session sh = (Session) seriesList.get(i);
					BaseElement element = sh.getData().get(idx);
					if (element == null) {
						continue;
					}
					if (!(element.height >= 0.0)) {
						continue;
					}
					if (!(progressAccums[0] + element.height <= positiveLimit)) {
						progressAccums[0] = positiveLimit;
						spans[0] = 0.0;
						return false;
					}
					progressAccums[0] += element.height;
				}
				if (!(spans[0] + progressAccums[0] <= positiveLimit)) {
					spans[0] = positiveLimit - progressAccums[0];
					progressAccums[0] = positiveLimit;
				} else {
					progressAccums[0] += spans[0];
				}
			} else {
				spans[0] = 0.0;
				progressAccums[0] = 0.0;
				return false;
			}
		}
		return true;
	}

	public static boolean clipSpanByTransform(double[] spans, double[] progressAccums,
	                                          ArrayList seriesList, int seriesCount, int idx,
	                                          ChartOptions sglm, double scale) {
		// lineWidth * scale is the upper limit and endAngle * scale the lower one.
		return clipSpanByLimits(spans, progressAccums, seriesList, seriesCount,
				idx, sglm.lineWidth * scale, sglm.endAngle * scale);
	}

	/**
	 * True when clipping is disabled, when the cell kind is 2, or when rect2.y lies above the
	 * bottom of padding. Landing exactly on that edge counts only with edgeExclusive.
	 */
	public static boolean isCoveredByCellBelow(Rect2 rect2, IntRect padding, ReportCell cell, boolean edgeExclusive) {
		if (cell.context.options.clipDisabled) {
			return true;
		}
		if (cell.getKind() == 2) {
			return true;
		}
		float rectLastY = rect2.y;
		float leafLastY = padding.y + padding.height;
		if (rectLastY < leafLastY) {
			return true;
		}
		if (rectLastY == leafLastY && edgeExclusive) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps out ordered by rounded end x (segment[2] + segment[3]): descending while pageGap is at
	 * least zero, ascending otherwise. On a tie, the sign of val and axis.reversed decide whether
	 * the segment goes right before or right after the first equal entry.
	 */
	public static void insertSegmentSorted(double val, Object[] segment, ArrayList out, AxisModel axis) {
		DocumentView wbModel = axis.workbook;
		// Rounds half up. For example, 10.3 + 4.4 = 14.7, and adding 0.5 then truncating gives 15.
		int endX = (int) (((Float) segment[2]) + ((Float) segment[3]) + 0.5);
		if (out.size() == 0) {
			ListUtil.addLast(segment, out);
		} else {
			for (int i = 0; i < out.size(); i++) {
				Object[] segInOut = (Object[]) out.get(i);
				int endXOut = (int) (((Float) segInOut[2]) + ((Float) segInOut[3]) + 0.5);
				if (wbModel.pageGap >= 0) {
					// A smaller end x keeps scanning. A larger one falls through and is inserted
					// ahead of entry i.
					if (endX <= endXOut) {
						if (endX != endXOut) {
							if (i == out.size() - 1) {
								ListUtil.addLast(segment, out);
								return;
							}
							continue;
						}
						// On a forward axis a non-negative val goes after the equal entry and a
						// negative one before it. A reversed axis moves non-positive values after
						// instead.
						if (axis.reversed ? !(val > 0.0) : !(val < 0.0)) {
							i++;
						}
					}
				} else {
					if (endX >= endXOut) {
						if (endX != endXOut) {
							if (i == out.size() - 1) {
								ListUtil.addLast(segment, out);
								return;
							}
							continue;
						}
						if (!axis.reversed ? !(val > 0.0) : !(val < 0.0)) {
							i++;
						}
					}
				}
				out.add(i, segment);
				break;
			}
		}
	}

	/**
	 * Reads the compressed image data; with emitMetaEscape the result is prefixed
	 * with a 22-byte placeable metafile header.
	 */
	public static byte[] encodeWmfImage(boolean emitMetaEscape, boolean wrapArc, int widthPx, int heightPx, int widthHint,
	                                    byte[] data) {
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		InflaterReader iin = new InflaterReader(bin);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int wmfHeaderLen = 512;
		int readLen = 0;
		byte[] buf = new byte[512];
		try {
			// Inflates in 512-byte chunks until -1. Empty input yields an empty array, or a
			// header-only array when emitMetaEscape is set.
			while ((readLen = iin.inflate(buf)) > -1) {
				bout.write(buf, 0, readLen);
			}
		} catch (IOException e) {
			throw new SheetStateException(e, "Failed to read image data");
		}
		if (emitMetaEscape) {
			wmfHeaderLen = 22;
		} else if (!wrapArc) {
			wmfHeaderLen = 0;
		}
		byte[] wmfData = bout.toByteArray();
		// The inflated bytes shift up by 22. Bytes 4–9 and 16–19 stay zero from the allocation, so
		// the checksum XORs only the words written here.
		if (emitMetaEscape) {
			byte[] tmpWmf = new byte[wmfHeaderLen + wmfData.length];
			System.arraycopy(wmfData, 0, tmpWmf, 22, wmfData.length);
			wmfData = tmpWmf;
			// header: key, bounds, units per inch and checksum
			AngleMath.writeInt(-1698247209, wmfData, 0, 4);
			// Converts pixels at 96 per inch to widthHint units: 200 px with widthHint 1440 gives
			// 3000. The product is formed in int before the float division.
			int wmfWidth = Math.round(widthPx * widthHint / 96f);
			AngleMath.writeInt(wmfWidth, wmfData, 10, 2);
			int wmfHeight = Math.round(heightPx * widthHint / 96f);
			AngleMath.writeInt(wmfHeight, wmfData, 12, 2);
			AngleMath.writeInt(widthHint, wmfData, 14, 2);
			int wmfChecksum = widthHint ^ wmfWidth ^ wmfHeight ^ 0x5711;
			AngleMath.writeInt(wmfChecksum, wmfData, 20, 2);
		}
		return wmfData;
	}

	/**
	 * Scales the first pathSpec points by mul and passes them on as interleaved x, y pairs; (2, 3)
	 * with mul 1.5 becomes 3, 4.5. pathSpec must not exceed pathDescriptor.length.
	 */
	public static void setScaledPath(PathBuilder pathBuilder, FloatPoint[] pathDescriptor, int pathSpec, double mul) {
		FloatPoint[] pointLens = new FloatPoint[pathSpec];
		for (int i = 0; i < pathSpec; i++) {
			FloatPoint pointLen = pathDescriptor[i];
			pointLen = new FloatPoint(pathDescriptor[i].x * mul, pathDescriptor[i].y * mul);
			pointLens[i] = pointLen;
		}
		float[] pWmf = new float[pathSpec * 2];
		for (int i = 0; i < pathSpec; i++) {
			pWmf[i * 2] = pointLens[i].x;
			pWmf[i * 2 + 1] = pointLens[i].y;
		}
		pathBuilder.addPoints(new PointList(pWmf));
	}

	/**
	 * Appends a letter for the kind of number format followed by the scale's code.
	 * A currency symbol outside quotes and brackets gives 'C'.
	 */
	public static void appendFormatCode(String style, NumberPattern excel, Traversal cd, StringBuilder placeholderPermutables) {
		// The whole symbol is searched for here, but the scan below matches only its first
		// character.
		if (style.indexOf(cd.context.settings.format.symbols.currency) > -1) {
			char csValue = cd.context.settings.format.symbols.currency.charAt(0);
			char[] styleToCharArray = style.toCharArray();
			for (int i = 0; i < styleToCharArray.length; i++) {
				char currentChar = styleToCharArray[i];
				// 34 and 39 are the double and single quote. Quoted text is skipped, except a
				// quote holding only the currency character, which still counts as currency.
				if (currentChar == 34 || currentChar == 39) {
					// Keeps i + 2 inside the array.
					if (i < styleToCharArray.length - 2) {
						if (styleToCharArray[i + 2] == currentChar
								&& styleToCharArray[i + 1] == csValue) {
							placeholderPermutables.append('C');
							placeholderPermutables.append(excel.scale.code());
							return;
						}
					}
					i++;
					while (i < styleToCharArray.length) {
						if (styleToCharArray[i] == currentChar) {
							i++;
							break;
						}
						i++;
					}
				} else if (currentChar == 91) {
					i++;
					while (i < styleToCharArray.length) {
						if (styleToCharArray[i] == ']') {
							i++;
							break;
						}
						i++;
					}
				} else if (currentChar == csValue) {
					placeholderPermutables.append('C');
					placeholderPermutables.append(excel.scale.code());
					return;
				}
			}
		}
		if (excel.scale.factor != 1) {
			// The rounded exponent picks the letter. Factor 1000 gives 3, a multiple of three, so
			// ',' or 'F'. Factor 100 gives 2, so 'P'.
			int t = (int) OfficeMathUtil.roundToLong(Math.log10(excel.scale.factor));
			if (t % 3 == 0) {
				if (excel.scale.hasFlag(4)) {
					placeholderPermutables.append(',');
				} else {
					placeholderPermutables.append('F');
				}
			} else {
				placeholderPermutables.append('P');
			}
		} else if (excel.scale.hasFlag(4)) {
			placeholderPermutables.append(',');
		} else {
			placeholderPermutables.append('F');
		}
		placeholderPermutables.append(excel.scale.code());
	}

	/**
	 * Clips the line through p0 and p against the top and bottom edges of r;
	 * returns null when nothing is left.
	 */
	public static FloatPoint[] intersectLineWithRect(IntRect r, FloatPoint p0, FloatPoint p) {
		// k is the line's y at x = 0 and d is its slope, so y = d * x + k. For p0 (2, 4) and p (4,
		// 8), k = 0 and d = 2. p.x must differ from p0.x, and p0.x must not be 0.
		float k = (p0.y * p.x - p.y * p0.x) / (p.x - p0.x);
		float d = (float) (p0.y - k) / (float) (p0.x);
		// x0 and x1 are where the line crosses the top and bottom edges of r. With r.y 0 and
		// height 6, the example gives x0 = 0 and x1 = 3.
		float x0 = (r.y - k) / (float) d;
		float x1 = (r.y + r.height - k) / (float) d;
		float xmax = p0.x;
		float xmin = p.x;
		if (!(xmax > xmin)) {
			float t = xmax;
			xmax = xmin;
			xmin = t;
		}
		FloatPoint[] ps = new FloatPoint[2];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = FloatPoint.zero();
		}

		float x2 = 0;
		int pn = 0;
		// x0~[xmin,xmax], x1~[xmin,xmax]
		if ((xmin <= x0 && x0 <= xmax) && (xmin <= x1 && x1 <= xmax)) {
			// both x0 and x1 within [r.x, r.x + r.width]
			if (r.x <= x0 && x0 <= r.x + r.width
					&& r.x <= x1 && x1 <= r.x + r.width) {
				ps[0].x = x0;
				ps[0].y = r.y;
				ps[1].x = x1;
				ps[1].y = r.y + r.height;
				pn = 1;
			} else if (r.x <= x0 && x0 <= r.x + r.width) {
				ps[0].x = x0;
				ps[0].y = r.y;
				x2 = x1;
				pn = 1;
			} else if (r.x <= x1 && x1 <= r.x + r.width) {
				ps[0].x = x1;
				ps[0].y = r.y + r.height;
				x2 = x0;
				pn = 1;
			}
		}
		// x0~[xmin,xmax]
		else if (xmin <= x0 && x0 <= xmax) {
			// ps[0] is p0 itself, not a copy, so changing the result also changes p0.
			ps[0] = p0;
			if (r.x <= x0 && x0 <= r.x + r.width) {
				ps[1].x = x0;
				ps[1].y = r.y;
			} else {
				x2 = x0;
			}
			pn = 1;
		}
		// x1~[xmin,xmax]
		else if (xmin <= x1 && x1 <= xmax) {
			ps[0] = p0;
			if (r.x <= x1 && x1 <= r.x + r.width) {
				ps[1].x = x1;
				ps[1].y = r.y + r.height;
			} else {
				x2 = x1;
			}
			pn = 1;
		}

		// A crossing outside r is clamped to r's left or right edge and put back on the line. In
		// the example only x1 = 3 lies in [2, 4], so the result is {p0, (3, 6)} when r spans x =
		// 3.
		if (x2 != 0) {
			ps[1].x = clamp(x2, r.x, r.x + r.width);
			ps[1].y = d * ps[1].x + k;
		}

		if (pn != 0) {
			return ps;
		}
		return null;
	}

	/**
	 * Computes the two edge points of the bar in slot j of rl2 slots; the side of
	 * the ruler origin that p1 lies on picks the arc mode.
	 */
	public static FloatPoint[] computeBarEndpoints(DocumentView view, float startA, float
			step, float p1, float p3, int j, int rl2) {

		// gutter is a percentage of p3: gutter 50 with p3 8 gives 4.
		float fixedGap = (view.gutter * p3) / 100.0f;

		FloatPoint[] ff = new FloatPoint[2];
		MathUtil.initPoints(ff);
		float vtRulerSize = (float) view.horizontalRuler.getOrigin();
		ChartOptions layout = view.fifthTab;
		float rulerSize = (float) view.horizontalRuler.size;

		float num = (float) ((float) rulerSize / (float) rl2);

		float startAngle = startA;
		float endAngle = step;
		float argTheta = p3;
		float slotOffset, startY;
		if (layout.stacked) {
			// Stacked layouts number slots in reverse, so slot j maps to rl2 + 1 - j.
			slotOffset = rl2 + 1 - j;
		} else {
			slotOffset = (j);
		}
		// Slots past the midpoint k, and every stacked slot, subtract the half gap and p3. The
		// others add them. Offsets and startY are doubled before use. Example: rl2 4, j 3, not
		// stacked gives (3 - 2) * num - gap / 2 - p3, then doubled.
		float k = (float) (rl2) / 2;
		if (slotOffset > k || layout.stacked) {
			slotOffset = (float) ((slotOffset - k) * num);
			slotOffset = slotOffset - (fixedGap / 2);
			slotOffset -= argTheta;
			slotOffset *= 2;

			// Which side of the ruler origin p1 falls on, together with the half, selects arc mode
			// 0 to 3. Both endpoints use angle startA + step and differ in offset by 2 * p3.
			if (p1 <= vtRulerSize) {
				startY = (float) (vtRulerSize - p1);
				startY *= 2;
				FloatPoint point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset, 3); //start
				ff[0] = point;
				point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset + argTheta * 2, 3); //end
				ff[1] = point;
			} else {
				startY = (float) (p1 - vtRulerSize);
				startY *= 2;
				FloatPoint point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset, 2);
				ff[0] = point;
				point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset + argTheta * 2, 2);
				ff[1] = point;
			}
		} else {
			slotOffset = (float) (k - slotOffset) * num;
			slotOffset = slotOffset + (fixedGap / 2);
			slotOffset += argTheta;
			slotOffset *= 2;

			if (p1 <= vtRulerSize) {
				startY = (float) (vtRulerSize - p1);
				startY *= 2;
				FloatPoint point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset, 0); //start
				ff[0] = point;
				point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset - argTheta * 2, 0); //end
				ff[1] = point;
			} else {
				startY = (p1 - vtRulerSize);
				startY *= 2;
				FloatPoint point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset, 1); //start
				ff[0] = point;
				point = arcPoint(view, (float) (startAngle + endAngle), startY, slotOffset - argTheta * 2, 1); //end
				ff[1] = point;
			}
		}
		return ff;
	}

	/**
	 * When index is past the end, the array grows to index * 2 (index 5 on length 4 gives 10), so
	 * callers must keep the returned array. An existing point is updated in place, and anything
	 * else holding it sees the change.
	 */
	public static FloatPoint[] ensurePointAt(FloatPoint[] arr, int index, float x, float y) {
		if (index >= arr.length) {
			FloatPoint[] tmp = new FloatPoint[index << 1];
			System.arraycopy(arr, 0, tmp, 0, arr.length);
			arr = tmp;
		}
		FloatPoint pt = arr[index];
		if (pt == null) {
			arr[index] = new FloatPoint(x, y);
		} else {
			pt.x = x;
			pt.y = y;
		}
		return arr;
	}

	public static void drawPolyline(ArrayList points, ShapeNode s) {
		// Exactly two points draw a single line. Any other count, including fewer, goes through a
		// path.
		if (points.size() == 2) {
			s.initLabel();
			s.label.drawLine((FloatPoint) points.get(0),
					(FloatPoint) points.get(1));
		} else {
			Path2 path = new Path2();
			FloatPoint[] pts = toPointArray(points);
			path.setPoints(pts);

			Path2 path2 = new Path2();
			path2.setPoints(pts);
			s.initLabel();
			StrokeStyle ss = s.label.createStroke(path2);
			s.initLabel();
			if (s.label.mode == 2) {
				s.initLabel();
				if ((s.label.getColor().alphaByte() & 0xFF) != 0xFF) {
					Rect2 fr = q_2.q(path);
					float lw = (int) ((ss.state.lineWidth / 2f) + 0.5f);
					fr.inflate(lw, lw);
				}
			}
			s.initLabel();
			s.label.drawPath(path);
			ss.dispose();
		}
	}

	/**
	 * Finds the points with the largest and the smallest x, together with their keys.
	 */
	public static void findExtremes(HashMap map, FloatPoint[] f1, FloatPoint[] f2, int[] ma, int[] mi) {
		// A zero point means "not yet set", so a point exactly at the origin is replaced by any
		// later point. An empty map leaves both results at zero with keys 0. Keys must be Integer
		// and values FloatPoint. Ties keep the first point met.
		f1[0] = FloatPoint.zero();
		f2[0] = FloatPoint.zero();
		ma[0] = 0;
		mi[0] = 0;

		Iterator it = map.keySet().iterator();
		while (true) {
			Pair2 pair = null;
			boolean hasNext = it.hasNext();
			if (hasNext) {
				Object key = it.next();
				pair = new Pair2(key, map.get(key));
			}

			if (!hasNext) {
				break;
			}

			FloatPoint point = (FloatPoint) pair.second;

			if (FloatPoint.equalPoints(f1[0], FloatPoint.zero()) || point.x > f1[0].x) {
				f1[0] = point;
				ma[0] = (Integer) pair.first;
			}
			if (FloatPoint.equalPoints(f2[0], FloatPoint.zero()) || point.x < f2[0].x) {
				f2[0] = point;
				mi[0] = (Integer) pair.first;
			}
		}
	}

	/**
	 * Keeps ff ascending by x, with indices parallel to it. A new point goes after existing points
	 * of equal x, and null entries are passed over. For xs 1, 3, 3, 5, a new x of 3 lands before
	 * 5.
	 */
	public static void insertPointSorted(FloatPoint p, ArrayList ff, ArrayList indices, int i) {
		if (ff.size() == 0) {
			ff.add(p);
			indices.add(i);
		} else {
			int m = 0;
			for (; m < ff.size(); m++) {
				if (ff.get(m) != null) {
					FloatPoint f = (FloatPoint) ff.get(m);
					if (p.x < f.x) {
						ff.add(m, p);
						indices.add(m, i);
						break;
					}
				}
			}
			if (m == ff.size()) {
				ff.add(p);
				indices.add(i);
			}
		}
	}

}
