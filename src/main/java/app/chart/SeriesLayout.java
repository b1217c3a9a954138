package app.chart;

import app.pdf.BezierCurve;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import client.Client;
import app.ads.AdsRuntime;
import android.content.Context;
import android.support.v4.media.CodecUtils;
import android.util.Log;
import android.view.View;
import androidx.activity.m_2;
import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import app.anim.AnimUtil;
import app.bytes.AngleMath;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.RectF2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.math.MathStringHelpers;
import app.chart.math.MixedHelpers;
import app.chart2.GroupLayout;
import app.chart2.PieChartRenderer;
import app.chart3.Action;
import app.chart3.AdFlags;
import app.chart3.Callback;
import app.chart3.Config;
import app.chart3.Converter;
import app.chart3.Decoder;
import app.chart3.DefaultConfig;
import app.chart3.EmptyMarker;
import app.chart3.EmptyValue;
import app.chart3.IntState;
import app.shape.Listener;
import app.chart3.Marker;
import app.chart3.ModeConfig;
import app.chart3.Processor;
import app.chart3.RequestRecord;
import app.chart3.ResultCache;
import app.chart3.ResultHandler;
import app.chart3.Sentinel;
import app.chart3.SharedState;
import app.chart3.Styleable;
import app.chart3.Token;
import app.chart3.Transformer;
import app.chart3.ValueConsumer;
import errors.ErrorCodes;
import app.io.FileSource;
import app.io.SystemConfig;
import app.layout.BarMath;
import app.office.util.OfficeMathUtil;
import app.paint.Path2;
import outline.PathCursor;
import app.pdf.CurveSegment;
import app.pdf.DrawingUtils;
import app.pdf.Scope;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.StrokeStyle;
import app.script.ArrayValue;
import app.script.FailureValue;
import app.script.MethodValue;
import app.script.NumberValue;
import app.script.Options3;
import app.script.ScriptFunction;
import app.script.Value;
import app.shape.AbstractTokenizer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.Cell7;
import app.shape.Vector3D;
import app.shape.CellStyle2;
import app.shape.Chart;
import app.shape.ChartOptions;
import app.shape.ChartStyle;
import app.shape.CloneableOptions;
import app.shape.Color2;
import app.shape.ColorInfo;
import app.shape.ConditionalFunction;
import app.shape.ContentSource;
import app.shape.DataFormatRecord;
import app.shape.RowEntry;
import app.shape.DateTimePatternFormatter;
import app.shape.DefaultPaint;
import app.shape.DocumentConfig;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.EffectColor;
import app.shape.ElementContainer;
import app.shape.ExportAdapter;
import app.shape.PackageRelationship;
import app.shape.FillHolder;
import app.shape.FillParser;
import app.shape.FormatSpec;
import app.shape.Gauge;
import app.shape.GraphicsState;
import app.shape.Histogram;
import app.shape.FormulaRef;
import app.shape.BorderSettings;
import app.shape.ShapeInfo;
import app.shape.InflaterReader;
import app.shape.IntPairList;
import app.shape.LayoutElement;
import app.shape.LineShape2;
import app.shape.LinearFill;
import app.shape.MathUtil;
import app.shape.MotionState;
import app.shape.NamedNode;
import app.shape.Node;
import app.shape.Node4;
import app.shape.NumberFormatUtil;
import app.shape.NumberParser;
import app.shape.NumberPattern;
import app.shape.NumericCondition;
import app.shape.OptionState;
import app.shape.PackedSettings;
import app.shape.PaddedNode;
import app.shape.PaperSize;
import app.shape.ParentLink;
import app.shape.PathFill;
import app.shape.RangeConfig;
import app.shape.RecordList2;
import app.shape.ReportCell;
import app.shape.PictureFill;
import app.shape.RootBox;
import app.shape.ScanParams;
import app.shape.ScientificFormat;
import app.shape.SectionSource;
import app.shape.Session;
import app.shape.ShapeNode;
import app.shape.ChartFill;
import app.shape.ShapeNode3;
import app.shape.ShapeRecord;
import app.shape.ShadowSettings;
import app.shape.SheetMapper;
import app.shape.SheetShape;
import app.shape.SheetStateException;
import app.shape.SheetStyleHolder;
import app.shape.SheetViewBase2;
import app.shape.SlotState;
import app.shape.SortedPointSeries;
import app.shape.StyleHolder2;
import app.shape.CameraSettings;
import app.shape.DrawingProperty;
import app.shape.TextFrame;
import app.shape.ThemeSet;
import app.shape.Traversal;
import app.shape.ValueHolder;
import app.shape.ValueParser;
import app.shape.Widget2;
import app.shape.Worksheet4;
import app.shape.XmlReader;
import app.shape.ZoomView;
import android.util.Pair;
import app.util.DocUtils;
import app.util.ListUtil;
import app.util.StringUtil2;
import app.cache.CacheStore;
import chart.render.AxisRenderer;
import chart.render2.ChartUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import common.Counter;
import core.Holder;
import app.shape.Registry;
import errors.ErrorMessages;
import hooks.IndexHolder;
import hooks.SharedHelper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import labels.LabelFormatter;
import app.shape.ValueList;
import org.json.JSONException;
import org.json.JSONObject;
import app.chart3.Receiver;
import receiver.ReceiverWrapper;
import shape.BarSlot;
import shape.ItemLayout;
import app.shape.LabelStyle;
import text.FileNameFormatter;
import app.format.ColorNames;

public class SeriesLayout implements Callback, Decoder, Styleable, Transformer, Converter, ValueConsumer, ResultHandler {
	public static Field cachedField;
	public static boolean cachedFieldLoaded;
	public static final SeriesLayout INSTANCE = new SeriesLayout();
	public static final IntState INT_STATE = new IntState(0);
	public static final SeriesLayout DEFAULT = new SeriesLayout();
	public static final SeriesLayout SHARED = new SeriesLayout();
	public static final SharedState SHARED_STATE = new SharedState();
	public static final SeriesLayout FALLBACK = new SeriesLayout();
	// 16-byte GUIDs in their binary (little-endian) layout
	public static byte[] keyA = {64, 50, 5, -41, 105, -50, -51, 17, -89, 119, 0, -35, 1, 20, 60, 87};
	public static byte[] keyD = {48, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] keyC = {64, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] GUID_8BD21D20 = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] keyI = {16, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
	public static byte[] keyK = {-80, 111, 23, 121, -14, -73, -50, 17, -105, -17, 0, -86, 0, 109, 39, 118};
	public static byte[] keyM = {80, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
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
		return s.workbook.workbook.getStyle(s.getStyleIndex(r, c));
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
				BaseElement element = sh.getMode().getItem(idx);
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
					BaseElement element = sh.getMode().getItem(idx);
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
				idx, sglm.maxValue * scale, sglm.minValue * scale);
	}

	/**
	 * True when clipping is disabled, when the cell kind is 2, or when rect2.y lies above the
	 * bottom of padding. Landing exactly on that edge counts only with edgeExclusive.
	 */
	public static boolean isCoveredBy(Rect2 rect2, IntRect padding, ReportCell cell, boolean edgeExclusive) {
		if (cell.context.context.showLabelsOverMax) {
			return true;
		}
		if (cell.getPosition() == 2) {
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
		pathBuilder.addSegment(new PointList(pWmf));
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
		float d = (p0.y - k) / p0.x;
		// x0 and x1 are where the line crosses the top and bottom edges of r. With r.y 0 and
		// height 6, the example gives x0 = 0 and x1 = 3.
		float x0 = (r.y - k) / d;
		float x1 = (r.y + r.height - k) / d;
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
		MathUtil.fillWithNew(ff);
		float vtRulerSize = view.horizontalRuler.centerOffset();
		ChartOptions layout = view.fifthTab;
		float rulerSize = view.horizontalRuler.width;

		float num = rulerSize / (float) rl2;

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
			slotOffset = (slotOffset - k) * num;
			slotOffset = slotOffset - (fixedGap / 2);
			slotOffset -= argTheta;
			slotOffset *= 2;

			// Which side of the ruler origin p1 falls on, together with the half, selects arc mode
			// 0 to 3. Both endpoints use angle startA + step and differ in offset by 2 * p3.
			if (p1 <= vtRulerSize) {
				startY = vtRulerSize - p1;
				startY *= 2;
				FloatPoint point = arcPoint(view, startAngle + endAngle, startY, slotOffset, 3); //start
				ff[0] = point;
				point = arcPoint(view, startAngle + endAngle, startY, slotOffset + argTheta * 2, 3); //end
				ff[1] = point;
			} else {
				startY = p1 - vtRulerSize;
				startY *= 2;
				FloatPoint point = arcPoint(view, startAngle + endAngle, startY, slotOffset, 2);
				ff[0] = point;
				point = arcPoint(view, startAngle + endAngle, startY, slotOffset + argTheta * 2, 2);
				ff[1] = point;
			}
		} else {
			slotOffset = (k - slotOffset) * num;
			slotOffset = slotOffset + (fixedGap / 2);
			slotOffset += argTheta;
			slotOffset *= 2;

			if (p1 <= vtRulerSize) {
				startY = vtRulerSize - p1;
				startY *= 2;
				FloatPoint point = arcPoint(view, startAngle + endAngle, startY, slotOffset, 0); //start
				ff[0] = point;
				point = arcPoint(view, startAngle + endAngle, startY, slotOffset - argTheta * 2, 0); //end
				ff[1] = point;
			} else {
				startY = (p1 - vtRulerSize);
				startY *= 2;
				FloatPoint point = arcPoint(view, startAngle + endAngle, startY, slotOffset, 1); //start
				ff[0] = point;
				point = arcPoint(view, startAngle + endAngle, startY, slotOffset - argTheta * 2, 1); //end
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
			s.label.drawSegment((FloatPoint) points.get(0),
					(FloatPoint) points.get(1));
		} else {
			Path2 path = new Path2();
			FloatPoint[] pts = toPointArray(points);
			path.setPoints(pts);

			Path2 path2 = new Path2();
			path2.setPoints(pts);
			s.initLabel();
			StrokeStyle ss = s.label.createCanvas(path2);
			s.initLabel();
			if (s.label.mode == 2) {
				s.initLabel();
				if ((s.label.getStyle().alphaByte() & 0xFF) != 0xFF) {
					Rect2 fr = q_2.q(path);
					float lw = (int) ((ss.state.width / 2f) + 0.5f);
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
			Pair pair = null;
			boolean hasNext = it.hasNext();
			if (hasNext) {
				Object key = it.next();
				pair = new Pair(key, map.get(key));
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
	public static void addPoint(FloatPoint p, ArrayList ff, ArrayList indices, int i) {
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

    public static boolean            initialized;
    public static final IndexHolder  EMPTY          = new IndexHolder(0);
    public static final SharedHelper sharedHelper   = new SharedHelper();
    public static byte[]             keyBytesA      = new byte[]{35, -98, -116, -105, -80, -44, -50, 17, -65, 45, 0,
            -86, 0, 63, 64, -48};
    public static byte[]             keyBytesB      = new byte[]{65, -110, 89, 76, 38, 105, 27, 16, -103, -110, 0,
            0, 11, 101, -58, -7};

    /**
     * Lays the children of parentGroup out in rect as rectangles whose areas are proportional to
     * their values, largest first, filling strips along the shorter side. It then applies each
     * child's bounds and positions its label. Sizes are shares of the value total; with no
     * children, nothing is placed.
     */
    public static void layoutBars(IntRect rect, ShapeNode3 parentGroup, BaseDrawingContext context) {
        ArrayList<BarSlot> slots = new ArrayList<>();

        int idx = 0;
        while (idx < parentGroup.points.getCount()) {
            BaseElement shape = parentGroup.points.getItemAt(idx);
            BarSlot item = new BarSlot();

            item.index = idx;
            DocUtils.formatDouble(shape.numericValue);
            item.value = shape.numericValue;

            // Insert into sorted list (descending by value)
            if (slots.size() != 0) {
                boolean placed = false;

                // Walking from the end, the item goes right after the last slot whose value is at
                // least its own. This keeps the list descending and keeps equal values in child
                // order. An item larger than every slot goes to the front. An item that belongs at
                // the end leaves placed false and is appended.
                for (int i = slots.size() - 1; i >= 0; i--) {
                    BarSlot other = slots.get(i);
                    if (!(item.value <= other.value)) {
                        if (i == 0) {
                            slots.add(0, item);
                            placed = true;
                        }
                    } else {
                        if (i != slots.size() - 1) {
                            slots.add(i + 1, item);
                            placed = true;
                        }
                        break;
                    }
                }

                if (!placed) {
                    ListUtil.append(item, slots);
                }
            } else {
                ListUtil.append(item, slots);
            }
            idx++;
        }

        // Compute total
        double totalW = rect.width;
        double totalH = rect.height;
        double totalValue = 0.0;
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);
            totalValue += slot.value;
        }
        // The scaled values add up to width*height/100, so each is a slot's share of the
        // rectangle's area in hundredths. For example, a 200x100 rect with values 3 and 1 gives
        // scaleFactor 5000, normFactor 50, and scaled values 150 and 50, which sum to 200.
        double scaleFactor = rect.width * rect.height / totalValue;
        double normFactor = scaleFactor / 100.0;

        // Normalize
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);
            slot.scaled = slot.value * normFactor;
        }

        boolean isWide = totalW > totalH;
        int lastIdx = 0;
        int firstIdx = 0;
        double maxAspect = 999.0;
        double placedW = 0.0;
        double placedH = 0.0;
        double containerW = totalW;
        double containerH = totalH;

        while (lastIdx != slots.size()) {
            double rowSum = 0.0;

            for (int i = firstIdx; i <= lastIdx; i++) {
                BarSlot barSlot = slots.get(i);
                rowSum += barSlot.scaled;
            }

            double stripA;
            double stripB;

            if (isWide) {
                // Multiplying by 100 undoes the /100 above, so the strip's area equals rowSum*100.
                // In the example, the row {150} on the 200x100 rect gives a strip 150 wide and 100
                // high.
                stripA = rowSum / containerH * 100.0;
                stripB = containerH;
            } else {
                stripA = containerW;
                stripB = rowSum / containerW * 100.0;
            }

            // Calculate aspect ratios
            double aspectMax = 0.0;
            for (int i = firstIdx; i <= lastIdx; i++) {
                BarSlot barSlot = slots.get(i);

                if (isWide) {
                    barSlot.ratioA = stripA;
                    barSlot.ratioB = barSlot.scaled / rowSum * stripB;
                } else {
                    barSlot.ratioA = barSlot.scaled / rowSum * stripA;
                    barSlot.ratioB = stripB;
                }

                double h = barSlot.ratioB;
                double w = barSlot.ratioA;
                // After the loop, aspectMax holds the ratio of the last slot in the row, which is
                // at least 1 for positive sizes. Adding the 50 slot to the example row gives slots
                // of 200x75 and 200x25, so this is 8.
                aspectMax = Math.max(h / w, w / h);
            }

            // maxAspect restarts at 999, so the first slot of a row is accepted unless its ratio
            // exceeds that. When a row closes, slots firstIdx..lastIdx-1 still hold the width and
            // height from the last accepted pass, because the rejected trial only overwrote ratioA
            // and ratioB.
            if (aspectMax > maxAspect || aspectMax < 1.0) {
                // This row doesn't fit well; finalize it
                double xOffset = 0.0;
                double yOffset = 0.0;

                for (int i = firstIdx; i < lastIdx; i++) {
                    BarSlot barSlot = slots.get(i);
                    barSlot.x = placedW + xOffset;
                    barSlot.y = placedH + yOffset;
                    if (isWide) {
                        yOffset += barSlot.height;
                    } else {
                        xOffset += barSlot.width;
                    }
                }

                BarSlot firstBar = slots.get(firstIdx);
                if (isWide) {
                    // Every slot in a closed row shares the strip's thickness, so the first slot's
                    // width (wide) or height (tall) is what the row takes from the container. In
                    // the example, 150 is taken, leaving 50x100, which switches to a tall layout.
                    placedW += firstBar.width;
                } else {
                    placedH += firstBar.height;
                }

                containerW = totalW - placedW;
                containerH = totalH - placedH;
                isWide = containerW > containerH;
                // The rejected slot becomes the first slot of the next row. lastIdx is not
                // advanced, so that slot is retried against the smaller container.
                firstIdx = lastIdx;
                maxAspect = 999.0;
            } else {
                // This row fits; assign effective width/height
                for (int i = firstIdx; i <= lastIdx; i++) {
                    BarSlot barSlot = slots.get(i);
                    barSlot.width = barSlot.ratioA;
                    barSlot.height = barSlot.ratioB;
                }
                maxAspect = aspectMax;
                lastIdx++;
            }
        }

        // Final position computation
        double finalX = 0.0;
        double finalY = 0.0;

        // The last open row is never closed inside the loop, so it is positioned here. finalY
        // accumulates widths and feeds x, while finalX accumulates heights and feeds y. In the
        // example, the 50 slot lands at x 150, y 0.
        for (int i = firstIdx; i < lastIdx; i++) {
            BarSlot barSlot = slots.get(i);
            barSlot.x = placedW + finalY;
            barSlot.y = placedH + finalX;
            if (isWide) {
                finalX += barSlot.height;
            } else {
                finalY += barSlot.width;
            }
        }

        // Color table
        CacheStore colorMap = new CacheStore<>();
        colorMap.putEntry(MixedHelpers.putInt(13395456, colorMap,
                MixedHelpers.putInt(8421631, colorMap,
                MixedHelpers.putInt(6684774, colorMap,
                MixedHelpers.putInt(16777164, colorMap,
                MixedHelpers.putInt(13434879, colorMap, MixedHelpers.putInt(6697881, colorMap, MixedHelpers.putInt(16751001, colorMap, 0, 1), 2), 3), 4), 5), 6),
                7), 16764108);
        colorMap.putEntry(8, 8388608);
        colorMap.putEntry(9, 16711935);
        colorMap.putEntry(10, 65535);
        colorMap.putEntry(11, 16776960);
        colorMap.putEntry(12, 8388736);
        colorMap.putEntry(13, 128);
        colorMap.putEntry(14, 8421376);
        colorMap.putEntry(15, 16711680);
        colorMap.putEntry(MixedHelpers.putInt(10040115, colorMap,
                MixedHelpers.putInt(6697881, colorMap,
                MixedHelpers.putInt(13209, colorMap,
                MixedHelpers.putInt(13107, colorMap,
                MixedHelpers.putInt(13056, colorMap,
                MixedHelpers.putInt(6723891, colorMap,
                MixedHelpers.putInt(6697728, colorMap,
                MixedHelpers.putInt(9868950, colorMap,
                MixedHelpers.putInt(10053222, colorMap,
                MixedHelpers.putInt(26367, colorMap,
                MixedHelpers.putInt(39423, colorMap,
                MixedHelpers.putInt(52479, colorMap,
                MixedHelpers.putInt(52377, colorMap,
                MixedHelpers.putInt(13421619, colorMap,
                MixedHelpers.putInt(16737843, colorMap,
                MixedHelpers.putInt(10079487, colorMap,
                MixedHelpers.putInt(16751052, colorMap,
                MixedHelpers.putInt(13408767, colorMap,
                MixedHelpers.putInt(16764057, colorMap,
                MixedHelpers.putInt(10092543, colorMap,
                MixedHelpers.putInt(13434828, colorMap, MixedHelpers.putInt(16777164, colorMap, MixedHelpers.putInt(16763904, colorMap, 16, 17), 18), 19), 20), 21),
                22), 23), 24), 25), 26), 27), 28), 29), 30), 31), 32), 33), 34), 35), 36), 37), 38), 39), 3355443);
        colorMap.putEntry(40, 0);
        colorMap.putEntry(41, 16777215);
        colorMap.putEntry(42, 255);
        colorMap.putEntry(43, 65280);
        colorMap.putEntry(44, 16711680);
        colorMap.putEntry(45, 65535);
        colorMap.putEntry(46, 16711935);
        colorMap.putEntry(47, 16776960);
        colorMap.putEntry(48, 128);
        colorMap.putEntry(49, 32768);
        colorMap.putEntry(50, 8388608);
        colorMap.putEntry(51, 32896);
        colorMap.putEntry(52, 8388736);
        colorMap.putEntry(53, 8421376);
        colorMap.putEntry(54, 12632256);
        colorMap.putEntry(55, 8421504);

        // Apply computed positions to child shapes
        for (int i = 0; i < slots.size(); i++) {
            BarSlot slot = slots.get(i);

            double absX = slot.x + rect.x;
            double absY = slot.y + rect.y;
            double w = slot.width;
            double h = slot.height;
            int shapeIdx = slot.index;

            ShapeNode child = parentGroup.points.getItemAt(shapeIdx);
            Rect2 bounds = new Rect2((float) absX, (float) absY, (float) w, (float) h);

            child.initStyle();
            child.styleData.drawRect(bounds);
            child.initLabel();
            child.label.drawRect(bounds);
            child.initAuxiliary();

            ReportCell textCache = child.auxiliary;
            // slot.index maps back to the child's original position, because the slots are in
            // sorted order.
            Size3 textSize = LabelFormatter.measure(context, parentGroup.context.firstTab, parentGroup.parent, parentGroup.indexInParent(), shapeIdx);
            Widget2 textSlot = textCache.context;

            // Position text at bottom-left of bar with 4px inset
            int textY = (int) (bounds.y + bounds.height - 4 - textSize.height + 0.5);
            int textWidth = (int) Math.ceil(textSize.width);
            int textHeight = (int) Math.ceil(textSize.height);
            textSlot.baseBounds = new IntRect((int) (absX + 4 + 0.5), textY, textWidth, textHeight);
            textCache.context.layout();

            LabelFormatter.draw(context, parentGroup.context.firstTab, parentGroup.parent, parentGroup.indexInParent(), shapeIdx, textCache.context.bounds);
        }
    }

    /**
     * Keeps points sorted by ascending x, with indices as a parallel list of the same length. With
     * insertAfter true, the new point goes before the first point whose x is at least its own, so
     * it precedes equal x values. With false, it goes after the last point whose x is at most its
     * own, so it follows them. A null entry counts as a match in either scan.
     */
    public static void insertSorted(FloatPoint newPt, ArrayList<FloatPoint> points, ArrayList<Integer> indices, int newIdx, boolean insertAfter) {
        if (points.size() == 0) {
            ListUtil.append(newPt, points);
            ListUtil.append(newIdx, indices);
            return;
        }

        boolean inserted = false;

        if (insertAfter) {
            for (int i = 0; i <= points.size() - 1; i++) {
                FloatPoint existing = points.get(i);
                if (existing == null || newPt.x <= existing.x) {
                    points.add(i, newPt);
                    indices.add(i, Integer.valueOf(newIdx));
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                ListUtil.append(newPt, points);
                ListUtil.append(newIdx, indices);
            }
        } else {
            for (int i = points.size() - 1; i >= 0; i--) {
                FloatPoint existing = points.get(i);
                if (existing == null || newPt.x >= existing.x) {
                    if (i == points.size() - 1) {
                        ListUtil.append(newPt, points);
                        ListUtil.append(newIdx, indices);
                    } else {
                        points.add(i + 1, newPt);
                        indices.add(i + 1, Integer.valueOf(newIdx));
                    }
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                points.add(0, newPt);
                indices.add(0, Integer.valueOf(newIdx));
            }
        }
    }

    /**
     * Each non-null entry is {ShapeNode owner, FloatPoint[] end points}, and end points [0] and
     * [1] are the two corners of an edge. Consecutive entries are joined by filled, outlined
     * quadrilaterals; a null entry breaks the chain.
     */
    public static void drawConnectors(BaseDrawingContext context, DocumentView target, ArrayList<Object[]> connectorPairs) {
        // Store connection point data on the slice shapes
        int index = 0;
        while (index < connectorPairs.size()) {
            if (connectorPairs.get(index) != null) {
                Object[] current = connectorPairs.get(index);
                ShapeNode owner = (ShapeNode) current[0];
                if (owner != null) {
                    FloatPoint[] endPoints = (FloatPoint[]) current[1];
                    for (int i = 0; i < endPoints.length; i++) {
                        owner.getChildList().add(endPoints[i]);
                    }
                }
            }
            index++;
        }

        // This returns before saveState, so save and restore stay paired.
        if (target.hasFocus) {
            return;
        }

        // Draw filled quadrilaterals between adjacent slices
        context.saveState();

        if (connectorPairs.size() > 1) {
            int i = 0;
            FloatPoint[] prevPoints = null;

            // Skip leading empty entries and take the first slice's end points
            while (i < connectorPairs.size()) {
                if (connectorPairs.get(i) != null) {
                    prevPoints = (FloatPoint[]) connectorPairs.get(i)[1];
                    i++;
                    break;
                }
                i++;
            }

            for (; i < connectorPairs.size(); i++) {
                if (connectorPairs.get(i) == null) {
                    // A null entry ends the chain, so no quadrilateral spans the gap.
                    prevPoints = null;
                    continue;
                }
                Object[] nextEntry = connectorPairs.get(i);
                ShapeNode slicePart = (ShapeNode) nextEntry[0];
                FloatPoint[] endPoints = (FloatPoint[]) nextEntry[1];

                if (prevPoints != null && endPoints != null && slicePart != null) {
                    slicePart.initStyle();
                    ChartFill styleNode = slicePart.styleData;
                    Path2 quadPath = new Path2();
                    quadPath.setPoints(new FloatPoint[]{prevPoints[0], endPoints[0], endPoints[1], prevPoints[1]});

                    Buffer2 fillStyle;
                    // An axis-aligned outer edge gets the default paint. This check also
                    // guarantees dx is non-zero for the slope below.
                    if (prevPoints[1].x == endPoints[1].x || prevPoints[1].y == endPoints[1].y) {
                        fillStyle = styleNode.createDefaultPaint(quadPath);
                    } else {
                        float dx = prevPoints[1].x - endPoints[1].x;
                        float dy = prevPoints[1].y - endPoints[1].y;
                        // Y is negated to get an upward axis. The line runs through the two [1]
                        // points, and the test asks whether endPoints[0] lies above it. Above
                        // gives factor 0.6; otherwise the factor is 0.95 when cellPadding is
                        // strictly between 0 and 180, and 0.75 if not.
                        float slope = (0.0f - dy) / dx;
                        float intercept = (0.0f - endPoints[1].y) - slope * endPoints[1].x;
                        float lineVal = slope * endPoints[0].x + intercept;
                        float originVal = 0.0f - endPoints[0].y;
                        if (target.cellPadding > 0 && target.cellPadding < 180) {
                            fillStyle = originVal > lineVal ? styleNode.createPaint(quadPath, 0.6f) : styleNode.createPaint(quadPath, 0.95f);
                        } else {
                            fillStyle = originVal > lineVal ? styleNode.createPaint(quadPath, 0.6f) : styleNode.createPaint(quadPath, 0.75f);
                        }
                    }
                    context.drawShape(null, fillStyle, quadPath);

                    slicePart.initLabel();
                    StrokeStyle strokeStyle = slicePart.label.createCanvas(quadPath);
                    context.drawLine(strokeStyle, prevPoints[0], endPoints[0]);
                    context.drawLine(strokeStyle, endPoints[0], endPoints[1]);
                    context.drawLine(strokeStyle, endPoints[1], prevPoints[1]);
                    context.drawLine(strokeStyle, prevPoints[1], prevPoints[0]);

                    // The fill and stroke are created for each quadrilateral and released here on
                    // every iteration.
                    fillStyle.close();
                    strokeStyle.dispose();
                }

                // This runs even when the quadrilateral was skipped, so a null end-points array
                // also prevents the next one.
                prevPoints = endPoints;
            }
        }

        context.restoreState();
    }

    public static void applyFormatting(SheetShape shape, FillHolder fills) {
        if (shape.hasOwnFormat) {
            ShapeRecord style = new ShapeRecord(0, shape, shape.properties.getAttributes(), shape.container.workbook.book);
            fills.applyRecord(style, true);
            if (fills.getStateType() == 4) {
                Object swapped;
                PictureFill image = fills.getImageState();
                // For an image fill (state type 4), bit 1 picks the payload kind. When set, a
                // ScanParams payload is replaced by a new DefaultPaint; when clear, a DefaultPaint
                // is replaced by a new ScanParams. Any other payload returns unchanged.
                if ((shape.bits & 1) != 0) {
                    if (!(image.payload instanceof ScanParams)) {
                        return;
                    }
                    swapped = new DefaultPaint();
                } else {
                    if (!(image.payload instanceof DefaultPaint)) {
                        return;
                    }
                    swapped = new ScanParams();
                }
                image.payload = swapped;
            }
        } else if (shape.getType() == 0
                || shape.extension == null
                || shape.extension.fontCharset == null
                || shape.extension.fontCharset.primary == null
                || shape.getTheme().fillStyles == null) {
            fills.switchState(1);
        } else {
            SheetMapper mapper = new SheetMapper(shape.container.workbook.book, shape.container.workbook.book);
            mapper.formatInfo = (EffectColor) shape.extension.fontCharset.secondary;
            // The theme reference is one-based, so subtracting 1 gives the list index. Anything
            // outside the list falls back to state 1.
            int themeIdx = androidx.activity.n_2.y((String) shape.extension.fontCharset.primary) - 1;
            if (themeIdx < 0 || themeIdx >= shape.getTheme().fillStyles.size()) {
                fills.switchState(1);
            } else {
                fills.copyStateFrom((FillHolder) shape.getTheme().fillStyles.get(themeIdx), mapper);
            }
        }
    }

    /**
     * Measures how far node's value lies from the axis base, relative to the largest distance on
     * the same side across column i of every series, for each i in node.frame. A value equal to
     * base counts as above. If no bar lies on that side, the result is 1.0.
     */
    public static double computeScaleFactor(ShapeNode node) {
        AxisModel axis = node.context.thirdTab;
        // On a log axis, base is transformed while bar values and node.value are compared raw.
        double base = axis.logScale ? axis.applyLogBase(axis.baseValue) : axis.baseValue;
        ElementContainer elements = node.context.children;
        elements.maxChildCount();
        double maxBelow = 0.0;
        double maxAbove = 0.0;

        for (int i = 0; i < node.frame.size(); i++) {
            for (int j = 0; j < elements.size(); j++) {
                BaseElement bar = elements.elementByIndex(j).points.getItemAt(i);
                if (bar != null) {
                    double val = bar.numericValue;
                    if (val > base) {
                        double diff = val - base;
                        if (maxAbove < diff) {
                            maxAbove = diff;
                        }
                    }
                    if (val < base) {
                        double diff = base - val;
                        if (maxBelow < diff) {
                            maxBelow = diff;
                        }
                    }
                }
            }
        }

        double result = axis.clampToRange(node.numericValue);
        double scaleValue = 1.0;
        if (node.numericValue >= base) {
            return maxAbove != 0.0 ? androidx.activity.l_2.b(result, base, maxAbove, maxAbove) : scaleValue;
        }
        return maxBelow != 0.0 ? androidx.activity.l_2.b(base, result, maxBelow, maxBelow) : scaleValue;
    }

    public static void applyStyleProperties(SheetShape shape, PackedSettings styleSettings) {
        int flags;
        boolean isNull;
        if (shape.hasOwnFormat) {
            SheetStyleHolder dataStyle = new SheetStyleHolder(0, shape);
            int shapeType = shape.getType();
            // For types 8 and 24, flag 511 defaults to false, which gives state 1.
            boolean fillStyle = shapeType != 8 && shapeType != 24;
            if (!dataStyle.getSheetData().getFlag(511, 3, fillStyle)) {
                styleSettings.setState(1);
            } else {
                DrawingProperty fillVal = dataStyle.getSheetData().getEntry(448);
                if (fillVal == null) {
                    isNull = true;
                } else if (fillVal.order == 1) {
                    isNull = ChartUtils.isNullOrTransparent((Color2) fillVal.value);
                } else {
                    int colorVal = (Integer) fillVal.value;
                    // The high byte selects how the packed value is read. With 1 or 8, the entry
                    // counts as no fill when the low 24 bits are 64 or more; otherwise, only a
                    // high byte of 16 does.
                    int alphaNibble = (colorVal >> 24) & 0xFF;
                    if (alphaNibble == 1 || alphaNibble == 8) {
                        isNull = (colorVal & 0xFFFFFF) >= 64;
                    } else {
                        isNull = alphaNibble == 16;
                    }
                }

                if (isNull) {
                    styleSettings.setState(0);
                } else {
                    styleSettings.setState(2);
                    ValueHolder fillColor = styleSettings.getHolder();
                    Color2 parsedFillColor = dataStyle.getSheetData().getColor(448, Color2.black());
                    // A transparent primary colour falls back to black.
                    fillColor.setPrimary(ChartUtils.isNullOrTransparent(parsedFillColor) ? Color2.black() : parsedFillColor);
                    styleSettings.getHolder().setSecondary(dataStyle.getSheetData().getColor(450, Color2.white()));
                    if (dataStyle.hasEntry(449)) {
                        ValueHolder secondaryColor = styleSettings.getHolder();
                        // Transparency is 1 minus entry 449 (default 1.0, giving 0), rounded to
                        // two digits, so 0.3 gives 0.7. It is applied to the holder's primary
                        // colour.
                        double alpha = OfficeMathUtil.roundToDigits(1.0 - dataStyle.getSheetData().getFloat(1.0f, 449), 2);
                        secondaryColor.primary = EffectColor.withTransparency(secondaryColor.primary, alpha);
                    }
                }
            }

            if (dataStyle.hasEntry(461)) {
                flags = dataStyle.getSheetData().getInt(461, 0);
                // Codes 1 to 4 are reversed to 4 to 1; anything else maps to 0.
                styleSettings.setCapMode(flags == 1 ? 4 : (flags == 2 ? 3 : (flags == 3 ? 2 : (flags == 4 ? 1 : 0))));
            }

            boolean extendedFormat = dataStyle.workbook.container.workbook.book.isExtendedFormat();
            // Weights are in EMU, 12700 per point, so after the division at setScaledValue, 9525
            // gives 0.75 pt and 25400 gives 2 pt.
            int defaultWeight = 9525;
            themeWeight:
            {
                if (extendedFormat && dataStyle.workbook.extension != null) {
                    int styleIndex = NumberParser.parseIndex((String) dataStyle.workbook.extension.fontScript.primary);
                    if (styleIndex != 0) {
                        ThemeSet themeSet = dataStyle.workbook.extension.workbook.container.workbook.book.flags;
                        if (themeSet != null && themeSet.plotStyles != null) {
                            if (themeSet.plotStyles == null) {
                                themeSet.plotStyles = new ArrayList();
                            }
                            if (styleIndex <= themeSet.plotStyles.size()) {
                                if (themeSet.plotStyles == null) {
                                    themeSet.plotStyles = new ArrayList();
                                }
                                PackedSettings themeStyle = (PackedSettings) themeSet.plotStyles.get(styleIndex - 1);
                                if (themeStyle.isDirty(0)) {
                                    defaultWeight = themeStyle.scale;
                                    break themeWeight;
                                }
                            }
                        }
                        if (styleIndex != 0) {
                            if (styleIndex > 1) {
                                defaultWeight = 25400;
                            }
                        } else {
                            defaultWeight = 0;
                        }
                    } else {
                        defaultWeight = 0;
                    }
                }
            }

            // Entry 459 overrides the derived default; for example, 12700 becomes 1.0.
            styleSettings.setScaledValue(dataStyle.getSheetData().getInt(459, defaultWeight) / 12700.0f);
            if (dataStyle.hasEntry(462)) {
                flags = dataStyle.getSheetData().getInt(462, 0);
                int weightLevel;
                if (flags == 0) {
                    weightLevel = 6;
                } else if (flags == 2) {
                    // Code 2 splits on entry 471: 1 gives 5, anything else gives 7. Unlisted codes
                    // give 0.
                    weightLevel = dataStyle.getSheetData().getInt(471, 0) == 1 ? 5 : 7;
                } else if (flags != 7) {
                    weightLevel = flags == 8 ? 1 : (flags == 10 ? 2 : (flags == 9 ? 4 : 0));
                } else {
                    weightLevel = 3;
                }
                styleSettings.setWeightMode(weightLevel);
            }

            dataStyle.hasEntry(471);
            dataStyle.hasEntry(470);

            if (dataStyle.hasEntry(464)) {
                styleSettings.setFillMode(dataStyle.getSheetData().getInt(464, 0));
            }

            if (dataStyle.hasEntry(467)) {
                styleSettings.setLayoutMode(dataStyle.getSheetData().getInt(467, 1));
            }

            if (dataStyle.hasEntry(466)) {
                styleSettings.setJoinMode(dataStyle.getSheetData().getInt(466, 1));
            }

            if (dataStyle.hasEntry(465)) {
                styleSettings.setStrokeMode(dataStyle.getSheetData().getInt(465, 0));
            }

            if (dataStyle.hasEntry(469)) {
                styleSettings.setPhaseMode(dataStyle.getSheetData().getInt(469, 1));
            }

            if (dataStyle.hasEntry(468)) {
                styleSettings.setHintMode(dataStyle.getSheetData().getInt(468, 1));
            }
        } else if (shape.extension == null
                || shape.extension.fontScript == null
                || shape.extension.fontScript.primary == null
                || shape.getTheme().plotStyles == null) {
            styleSettings.setState(1);
        } else {
            SheetMapper mapper = new SheetMapper(shape.container.workbook.book, shape.container.workbook.book);
            mapper.changed = true;
            mapper.formatInfo = (EffectColor) shape.extension.fontScript.secondary;
            // This is the same one-based theme reference as above, with out-of-range values
            // falling back to state 1.
            int themeIndex = androidx.activity.n_2.y((String) shape.extension.fontScript.primary) - 1;
            if (themeIndex < 0 || themeIndex >= shape.getTheme().plotStyles.size()) {
                styleSettings.setState(1);
            } else {
                PackedSettings themeSettings = (PackedSettings) shape.getTheme().plotStyles.get(themeIndex);
                // scale and bits are copied before copyFrom runs with the mapper.
                styleSettings.scale = themeSettings.scale;
                styleSettings.bits = themeSettings.bits;
                if (!mapper.changed) {
                    styleSettings.dirtyMask = themeSettings.dirtyMask;
                }
                styleSettings.copyFrom(themeSettings, mapper);
            }
        }
    }


    public static final ResultCache sharedHelperResultCache = new ResultCache(0);

    public static final Sentinel EMPTY_SENTINEL = new Sentinel();

    // raw 16-byte value
    public static byte[] keyBytes2 = {(byte)'`',(byte)0x1D,(byte)0xD2,(byte)0x8B,(byte)0x42,(byte)0xEC,(byte)0xCE,(byte)0x11,(byte)0x9E,(byte)0x0D,(byte)0x00,(byte)0xAA,(byte)0x00,(byte)'`',(byte)0x02,(byte)0xF3};

    // =====================================================================
    // readShapeProperties — parse the stored sp3d and scene3d XML of the
    // state into its fields, then drop the stored XML.
    // =====================================================================
    public static void readShapeProperties(GraphicsState gs) {
        // -- sp3d: attributes, then bevel and colour children --
        if (gs.label != null) {
            XmlReader xr = new XmlReader(gs.label);
            xr.seek(0);
            xr.skip();
            if (xr.hasAttributes()) {
                while (xr.nextAttribute()) {
                    if ("z".equals(xr.current.name))               gs.decoration = NumberParser.parseInt(xr.current.value);
                    else if ("extrusionH".equals(xr.current.name)) gs.leading = NumberParser.parseInt(xr.current.value);
                    else if ("contourW".equals(xr.current.name))   gs.stretch = NumberParser.parseInt(xr.current.value);
                    else if ("prstMaterial".equals(xr.current.name)) gs.priority = NumberParser.parseMaterial(xr.current.value);
                }
                // The attribute scan must be closed before the reader moves on to the children.
                xr.endAttributes();
            }
            // An empty element has no children to enter, so it is skipped whole.
            if (xr.isEmptyElement()) {
                xr.skip();
            } else {
                xr.skip();
                while (ChartUtils.readBoolean(xr)) {
                    // bevelT / bevelB / extrusionClr / contourClr
                    int bevelKind; // 0=top,1=bottom
                    if      ("bevelT".equals(xr.current.name))        bevelKind = 0;
                    else if ("bevelB".equals(xr.current.name))        bevelKind = 1;
                    else if ("extrusionClr".equals(xr.current.name)) { gs.outlineStyle = FillParser.parseColor(xr); continue; }
                    else if ("contourClr".equals(xr.current.name))   { gs.lineStyle = FillParser.parseColor(xr); continue; }
                    else { xr.skip(); continue; }
                    // bevel element
                    int bW = -1, bH = -1, bPrst = 3;
                    if (xr.hasAttributes()) {
                        while (xr.nextAttribute()) {
                            if      ("w".equals(xr.current.name))    bW = NumberParser.parseInt(xr.current.value);
                            else if ("h".equals(xr.current.name))    bH = NumberParser.parseInt(xr.current.value);
                            else if ("prst".equals(xr.current.name)) bPrst = NumberParser.parsePreset(xr.current.value);
                        }
                        xr.endAttributes();
                    }
                    xr.skip();
                    // An absent w or h stays -1 and leaves the current field unchanged. The preset
                    // is always written, and it is 3 when prst is absent.
                    if (bevelKind == 0) {
                        gs.opacity = bPrst;
                        if (bW != -1) gs.mode = bW;
                        if (bH != -1) gs.alignment = bH;
                    } else {
                        gs.offset = bPrst;
                        if (bW != -1) gs.spacing = bW;
                        if (bH != -1) gs.weight = bH;
                    }
                }
            }
            // Clearing the XML means a second call leaves the parsed fields as they are.
            gs.label = null;  // consumed
        }

        // -- scene3d: backdrop, camera and light rig --
        if (gs.source != null) {
            XmlReader xr = new XmlReader(gs.source);
            xr.seek(0);
            xr.skip();
            if (xr.isEmptyElement()) {
                xr.skip();
            } else {
                xr.skip();
                while (ChartUtils.readBoolean(xr)) {
                    // Shading is created only when a backdrop is present, and an existing one is
                    // reused.
                    if      ("backdrop".equals(xr.current.name))  { if(gs.shading==null) gs.shading=new CloneableOptions(); parseAnchorVectors(xr,gs.shading); }
                    else if ("camera".equals(xr.current.name))    parseCamera(xr, gs.getFillInfo());
                    else if ("lightRig".equals(xr.current.name))  parseLightRig(xr, gs.getColorInfo());
                    else                                 xr.skip();
                }
            }
            gs.source = null;  // consumed
        }
    }

    // =====================================================================
    // layoutLines — lay out the bars of one series group inside the plot
    // rectangle, draw each visible bar and its connector line, and return
    // {group index, point index, label rect, category axis, value >= 0}
    // records for the bars that pass the coverage check.
    // =====================================================================
    public static ArrayList layoutLines(
            BaseDrawingContext gfx, ShapeNode3 g,
            IntRect rcPlot, float cyCoord, double maxVal, int stationCap) {
        DocumentView ct = g.context;
        ElementContainer doc = ct.children;
        int t = g.getAxisGroup();

        // category axis and value axis selection (t==1 → first pair)
        AxisModel ax1 = (t == 1) ? ct.firstTab  : ct.secondTab;
        AxisModel ax2 = (t == 1) ? ct.thirdTab : ct.fourthTab;

        double primMax = ax2.logScale ? ax2.applyLogBase(ax2.maxValue) : ax2.maxValue;
        double primMin = ax2.logScale ? ax2.applyLogBase(ax2.minValue) : ax2.minValue;
        // maxVal is put into the same log space as the axis bounds, so the offsets below compare
        // like values.
        if (ax2.logScale) maxVal = ax2.applyLogBase(maxVal);

        float overlapFactor = (float)g.overlap / 100f;
        float widthFactor   = (float)g.gapWidth / 100f;

        ArrayList geoms = new ArrayList<>();
        int total = ax1.hasMaxValue() ? (int)ax1.maxValue : stationCap;
        float groupCount = total;
        // When the axis does not cross between categories, the slots are count - 1, with a floor
        // of 1 so the division below stays finite, plus half a slot when the axis is deleted.
        if (!ax1.crossBetween && !ct.paused) {
            groupCount--;
            if (groupCount == 0) groupCount = 1;
            if (ax1.deleted) groupCount += 0.5f;
        }
        // For example, width 400 and total 5 give 4 slots of 100 each, or 4.5 slots of about 88.9
        // when the axis is deleted.
        double groupW = (double)rcPlot.width / groupCount;  // width of one category slot
        int bandCount = doc.indexOfInSubset(g, t, 78);
        // A series that is not in the subset gives an empty list.
        if (bandCount == -1) return geoms;
        int gIdx0 = g.indexInParent();

        SortedPointSeries s = g.points;
        FloatPoint prevRight = FloatPoint.zero();  // end of the previous bar, start of the next connector
        double runningV = 0;

        for (int i = 0; i < s.size(); i++) {
            ShapeNode pt = s.getItemAt(i);
            float groupWf = (float)groupW;
            float slotW = groupWf / (1 - 0*overlapFactor + widthFactor);
            float slotX = androidx.recyclerview.widget.d_2.b(slotW * widthFactor, 2.0F, groupWf * i, (slotW - slotW * overlapFactor) * bandCount);
            // Moves the bars back half a slot so they centre on the tick marks in that same mode.
            if (!ax1.crossBetween && !ct.paused) slotX -= (float)(groupW / 2.0);
            float barX;
            if (ax1.reversed) {
                barX = rcPlot.x + rcPlot.width - slotX - slotW;
            } else {
                barX = rcPlot.x + slotX;
            }
            // The position depends on i, so a hidden or null point still keeps its slot empty.
            // prevRight is not updated, so the next connector starts at the last bar that was
            // drawn.
            if (pt == null || pt.hidden) continue;

            double v = pt.numericValue;
            // resetSum starts a new running total at this value; other points add to it, so each
            // bar floats at the level the earlier points reached.
            if (pt.resetSum) runningV  = v;
            else             runningV += v;
            double y = Math.abs(v);
            double lo = primMax - primMin;
            float barH = (float)(rcPlot.height * (y / lo));
            // The bar base follows the running total, not zero. With height 200, an axis span of
            // 0..100, maxVal 100 and a running total of 30, baseY is cyCoord + 140; a bar of 30 is
            // 60 tall and reaches cyCoord + 200.
            float baseY =  cyCoord + (float)(rcPlot.height * ((maxVal - runningV) / lo));
            if (v < 0) baseY -= barH;

            Rect2 barRect = new Rect2(barX, baseY, slotW, barH);
            // copy used for the label position and the hit record
            Rect2 snapped = new Rect2(barRect.x, barRect.y, barRect.width, barRect.height);
            ct.contentWidth();
            Size3 txtSize = LabelFormatter.measure(gfx, ax1, doc, gIdx0, i);
            if (barRect.y < rcPlot.y) {
                float over = rcPlot.y - barRect.y;
                barRect.height -= over;
                barRect.y = rcPlot.y;
                snapped.y = rcPlot.y;
            }
            // One unit of overhang at the bottom is allowed before clipping.
            if (barRect.y + barRect.height > rcPlot.y + rcPlot.height + 1) {
                float over = (barRect.y + barRect.height)
                           - (rcPlot.y + rcPlot.height);
                barRect.height -= over;
                snapped.height = barRect.height;
            }

            // keep room below a negative bar for its label
            if (v < 0) {
                float snappedY = snapped.y;
                float labelBottom = snapped.height + snappedY + txtSize.height;
                if (labelBottom > rcPlot.y + rcPlot.height + 3) {
                    // Moves only the label copy up. If the label would end 10 past the plot
                    // bottom, it moves up by 5.
                    snapped.y = snappedY - (labelBottom - (rcPlot.y + rcPlot.height) - 2 - 3.0F);
                }
            }

            // After both clips the height is negative when the bar lies wholly above or below the
            // plot.
            if (barRect.height < 0) barRect.height = 0;

            // clamp the bar to the horizontal extent of the plot.
            if (barRect.x + barRect.width < rcPlot.x
             || barRect.x                    > rcPlot.x + rcPlot.width)
                continue;
            if (barRect.x < rcPlot.x) {
                float over = rcPlot.x - barRect.x;
                barRect.width -= over;
                barRect.x = rcPlot.x;
            } else if (barRect.x + barRect.width > rcPlot.x + rcPlot.width) {
                float over = (barRect.x + barRect.width)
                           - (rcPlot.x + rcPlot.width);
                barRect.width -= over;
            }
            // skip bars clipped to a small part of their slot.
            if (barRect.width + 1 < (slotW - 1) / 3f) continue;

            drawSegment(gfx, pt, barRect, rcPlot);

            // start point of this bar's connector.
            FloatPoint top;
            // A reset bar's connector meets the new total: the unclipped top (baseY) if it is
            // positive, the bottom if it is negative. Other bars meet the previous total, which is
            // at the bottom of a rising bar and the top of a falling one.
            if (pt.resetSum) {
                top = (v >= 0)
                    ? new FloatPoint(barRect.x,                        baseY)
                    : new FloatPoint(barRect.x, barRect.y + barRect.height);
            } else {
                top = (v >= 0)
                    ? new FloatPoint(barRect.x, barRect.y + barRect.height)
                    : new FloatPoint(barRect.x,                        barRect.y);
            }
            // connector from the previous bar to this one.
            if (!prevRight.isZero() && g.styleFlags.getFlag(128, true)) {
                LineShape2 ps = g.leftStyle;
                boolean seg = false;
                if ((!ps.visible || ps.mode == 0) && ps.mode != 1) {
                    if (ps.mode == 2) {
                        seg = ps.paint != null && ps.paint.isSpecialType();
                    } else if (ps.mode == 3) {
                        RecordList2 records = ps.getEffectList().getStops();
                        for (int j = 0; j < records.size(); j++) {
                            EffectColor target = ((ParentLink) records.items.get(j)).target;
                            if (target != null && target.isSpecialType()) {
                                seg = true;
                                break;
                            }
                        }
                    }
                }
                // Those styles are replaced by a plain line in theme colour "tx1" at 0.75 alpha.
                if (seg || g.leftStyle.mode == 1) {
                    Color2 base = ct.dataModel.adapter.findColor("tx1");
                    Color2 alphaC = Color2.withAlphaFrom(0xFF,
                            ExportAdapter.toAlpha(0.75, base));
                    gfx.drawLine(new StrokeStyle(alphaC), prevRight, top);
                } else {
                    g.leftStyle.drawSegment(prevRight, top);
                }
            }
            // Records where the running total stands after this bar, for the next connector.
            if (v >= 0) {
                prevRight = new FloatPoint(barRect.x + barRect.width,
                                           barRect.y);                  // top-right
            } else {
                prevRight = new FloatPoint(barRect.x + barRect.width,
                                           barRect.y + barRect.height); // bottom-right
            }

            Object[] hitRec = new Object[]{ gIdx0, i, snapped, ax1, v >= 0 };
            pt.initAuxiliary();  // lazy-init pt.auxiliary
            // The bar is drawn either way. Only its record depends on this coverage check.
            if (isCoveredBy(snapped, rcPlot, pt.auxiliary, false)) {
                ListUtil.append(hitRec, geoms);
            }
        }
        return geoms;
    }

    // =====================================================================
    // readBlipFill — read a blipFill element into the image state of the
    // fill: the embedded picture with its alpha, and a stretch or tile
    // description. Relationship ids are resolved through the given map.
    // =====================================================================
    public static void readBlipFill(XmlReader xr, FillHolder info, HashMap localXrMap2) {
        // An empty blipFill returns before the state switch, so the fill keeps its previous state.
        if (xr.isEmptyElement()) { xr.skip(); return; }
        info.switchState(4);
        PictureFill bi = info.getImageState();
        xr.skip();  // enter blipFill
        while (ChartUtils.readBoolean(xr)) {
            if ("blip".equals(xr.current.name)) {
                String embedRid = xr.getAttribute("embed");
                // A blip with no embed id, or with no children, is skipped and sets no handle.
                if (embedRid == null || xr.isEmptyElement()) { xr.skip(); continue; }
                PackageRelationship hr = (PackageRelationship) localXrMap2.get(embedRid);
                bi.handle = hr.getStatus();
                // A handle of -1 skips the resource lookup and leaves bitDepth unchanged.
                if (bi.handle != -1) {
                    bi.bitDepth = PictureFill.typeCodeOf(bi.findResource());
                }
                xr.skip();
                while (ChartUtils.readBoolean(xr)) {
                    if ("alphaModFix".equals(xr.current.name)) {
                        String amt = xr.getAttribute("amt");
                        xr.skip();
                        if (amt != null) {
                            bi.maxSize = NumberParser.parseInt(amt);
                        }
                    } else xr.skip();
                }
            } else if ("stretch".equals(xr.current.name)) {
                // The payload is replaced before the empty check, so even an empty stretch resets
                // it to fresh ScanParams.
                bi.payload = new ScanParams();
                ScanParams cm = bi.getBlobData();
                if (xr.isEmptyElement()) { xr.skip(); continue; }
                xr.skip(); // enter stretch
                while (ChartUtils.readBoolean(xr)) {
                    if ("fillRect".equals(xr.current.name)) {
                        String l = xr.getAttribute("l"), t = xr.getAttribute("t"), r = xr.getAttribute("r"), b = xr.getAttribute("b");
                        xr.skip();
                        // Each edge is the parsed value times 1000, rounded by adding 0.5 before
                        // truncation. A parsed 7 gives 7000.
                        if (l != null) cm.left   = (int)(NumberParser.parseNumber(l) * 1000.0 + 0.5);
                        if (t != null) cm.top    = (int)(NumberParser.parseNumber(t) * 1000.0 + 0.5);
                        if (r != null) cm.right  = (int)(NumberParser.parseNumber(r) * 1000.0 + 0.5);
                        if (b != null) cm.bottom = (int)(NumberParser.parseNumber(b) * 1000.0 + 0.5);
                    } else xr.skip();
                }
            } else if ("tile".equals(xr.current.name)) {
                // stretch and tile share one payload, so whichever of them comes last wins.
                bi.payload = new DefaultPaint();
                if (xr.hasAttributes()) {
                    DefaultPaint ti = bi.getListData();
                    while (xr.nextAttribute()) {
                        final String an = xr.current.name, av = xr.current.value;
                        if      ("tx".equals(an))   ti.tx  = (int)(MixedHelpers.parseScale(av, 12700.0, 0.5));
                        else if ("ty".equals(an))   ti.ty  = (int)(MixedHelpers.parseScale(av, 12700.0, 0.5));
                        else if ("sx".equals(an))   ti.scaleX = (int)(NumberParser.parseInteger(av) / 1000.0 * 1000.0 + 0.5);
                        else if ("sy".equals(an))   ti.scaleY = (int)(NumberParser.parseInteger(av) / 1000.0 * 1000.0 + 0.5);
                        else if ("flip".equals(an)) {
                            String s = xr.current.value;
                            int code = NumberParser.keywords.lookup(s);
                            // Only three flip codes map to 1, 2 and 3. Any other value, including
                            // an unknown one, gives 0.
                            ti.flip = (code == 239 ? 1
                                  : (code == 454 ? 2
                                  : (code == 455 ? 3 : 0)));
                        }
                        else if ("algn".equals(an)) ti.alignment = NumberParser.parseAlignment(av);
                    }
                    xr.endAttributes();
                }
                // Moves past the tile element after its attributes have been read.
                xr.skip();
            } else xr.skip();
        }
    }

  
  /**
   * Lays out one bar series as 100% stacked bars: each value is drawn as its share of the absolute
   * total of all grouped series at that category. Returns label entries of {series index, category
   * index, clipped rect, category axis, below flag}. Level 1 uses the primary axes and any other
   * level the secondary ones.
   */
  public static ArrayList drawBarTypeSeries(BaseDrawingContext drawingContext, ShapeNode3 seriesNode, IntRect rectNode, int parrentLen) {
    DocumentView _docView = seriesNode.context;
    int axisLevel = seriesNode.getAxisGroup();
    ElementContainer _controlList = _docView.children;
    _controlList.refresh();
    AxisModel _axisThis;
    AxisModel _axisOther;
    int _maxBarInGroup;
    if(axisLevel == 1) {
      _axisThis = _docView.firstTab;
      _axisOther = _docView.thirdTab;
      _maxBarInGroup = _controlList.countByKind(1, 16);
    } else {
      _axisThis = _docView.secondTab;
      _axisOther = _docView.fourthTab;
      _maxBarInGroup = _controlList.countByKind(2, 16);
    }
    
    // A date axis (axis count 2) places categories by their dates, while every other type places category
    // i at slot i.
    if(_axisThis.axisCount == 2) {
      // bars laid out by category insets
      DocumentView _stackDocView = seriesNode.context;
      int _stackLevel = seriesNode.getAxisGroup();
      _stackDocView.children.refresh();
      ElementContainer _stackControlList = _stackDocView.children;
      float _scaleX = seriesNode.overlap / 100.0f;
      float _scaleY = seriesNode.gapWidth / 100.0f;
      ArrayList _inset;
      int _stackMaxBarInGroup;
      AxisModel _stackAxisThis;
      AxisModel _stackAxisOther;
      if(_stackLevel == 1) {
        _stackAxisThis = _stackDocView.firstTab;
        _stackAxisOther = _stackDocView.thirdTab;
        _stackMaxBarInGroup = _stackControlList.countByKind(1, 16);
        _inset = _stackDocView.children.frames;
      } else {
        _stackAxisThis = _stackDocView.secondTab;
        _stackAxisOther = _stackDocView.fourthTab;
        _stackMaxBarInGroup = _stackControlList.countByKind(2, 16);
        _inset = _stackDocView.children.layers;
      }
      ArrayList _resultInset = androidx.appcompat.widget.q_2.toSerialDates(_inset, _stackDocView.locked);
      
      float _otherPos;
      if(!_stackAxisOther.reversed) {
        _otherPos = (float) _stackAxisOther.maxValue / (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height + rectNode.y;
      } else {
        _otherPos = rectNode.y + rectNode.height - (float) _stackAxisOther.maxValue / (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height;
      }
      
      ArrayList _resultShapeList = new ArrayList();
      int _itemCount = _resultInset.size();
      int _categoryType = _stackAxisThis.axisType;
      int _minCat = (int) _stackAxisThis.minValue;
      int _maxCat = (int) _stackAxisThis.maxValue;
      
      float _itemSizeTotal;
      // Between-tick layout needs one slot more than on-tick layout. On-tick positions are shifted
      // back half a slot below.
      if(!_stackAxisThis.crossBetween && !_stackDocView.paused) {
        _itemSizeTotal = AxisRenderer.dateDifference(_categoryType, _maxCat, _minCat, _stackDocView.locked);
        if(_itemSizeTotal == 0) {
          _itemSizeTotal = 1;
        }
        if(_stackAxisThis.crossBetween) {
          _itemSizeTotal += 0.5f;
        }
      } else {
        _itemSizeTotal = AxisRenderer.dateDifference(_categoryType, _maxCat, _minCat, _stackDocView.locked) + 1;
      }
      double _itemSize = (double) rectNode.width / _itemSizeTotal;
      
      ArrayList points = new ArrayList();
      for(int index = 0; index < _itemCount; index++) {
        ShapeNode pt = seriesNode.points.get(index);
        float _thisSize = (float) (_itemSize / o1_2.e(_stackMaxBarInGroup - 1, _scaleX, _stackMaxBarInGroup, _scaleY));
        float _widthPart = _thisSize * _scaleX;
        float _lenPart = _thisSize * _scaleY;
        int _catIndex = o1_2.f(_resultInset, index);
        int _mappedIndex = AxisRenderer.computeSpan(_categoryType, _catIndex, _stackDocView.locked);
        float _slotPos = (float) (AxisRenderer.dateDifference(_categoryType, _mappedIndex, _minCat, _stackDocView.locked) * _itemSize);
        if(!_stackAxisThis.crossBetween && !_stackDocView.paused) {
          _slotPos -= (float) (_itemSize / 2.0d);
        }
        float _groupPos;
        if(_stackAxisThis.reversed) {
          _groupPos = rectNode.x + rectNode.width - _slotPos - _lenPart / 2.0f - _thisSize - 1.0f;
        } else {
          _groupPos = androidx.recyclerview.widget.d_2.b(_lenPart, 2.0f, rectNode.x + _slotPos, 1.0f);
        }
        
        ArrayList _thisGroupNodes = _stackControlList.filterByTypeKey(_stackLevel, 16); //all bar in group
        int _orderInGroup = _stackControlList.indexOfInSubset(seriesNode, _stackLevel, 16); //index of seriesNode
        // indexInGroup does not depend on the category, so a series outside the group ends the
        // loop at the first category with nothing collected.
        if(_orderInGroup == -1) {
          break;
        }
        int _thisIndx = seriesNode.getIndex(); //index of seriesNode in current level
        
        float _thisPos;
        if(_stackAxisThis.reversed) {
          _thisPos = android.support.v4.media.d_2.backward(_thisSize, _widthPart, _orderInGroup, _groupPos);
        } else {
          _thisPos = BarMath.offset(_thisSize, _widthPart, _orderInGroup, _groupPos);
        }
        
        ArrayList values = new ArrayList(); //path point list
        if (pt != null) {
          double val = pt.numericValue;
          double _valUnder = val;
          if(val >= 0) {
            for(int i = 0; i < _orderInGroup; i++) {
              ShapeNode _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
              if(_itemUnder == null) {
                continue;
              }
              double _valFront = _itemUnder.numericValue;
              if(_valFront > 0) {
                _valUnder += _valFront;
              }
            }
          } else {
            for(int i = 0; i < _orderInGroup; i++) {
              ShapeNode _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
              if(_itemUnder == null) {
                continue;
              }
              double _valFront = _itemUnder.numericValue;
              if(_valFront <= 0) {
                _valUnder += _valFront;
              }
            }
          }
          
          double _valTotal = 0;
          for(int i = 0; i < _thisGroupNodes.size(); i++) {
            ShapeNode _itemThis = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
            if(_itemThis == null) {
              continue;
            }
            double _valThis = Math.abs(_itemThis.numericValue);
            _valTotal += _valThis;
          }
          
          float _valNodeCurrentSize;
          float _valNodeUnderSize;
          if(_valTotal != 0) {
            _valNodeCurrentSize = (float) (Math.abs(val) / _valTotal / (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height);
            _valNodeUnderSize = (float) (Math.abs(_valUnder) / _valTotal / (_stackAxisOther.maxValue - _stackAxisOther.minValue) * rectNode.height);
          } else {
            _valNodeCurrentSize = 0;
            _valNodeUnderSize = 0;
          }
          
          boolean hiddenItem = _valNodeCurrentSize == 0;
          
          Histogram arrow = seriesNode.getErrorBars();
          if (arrow != null && arrow.count != 2 && !pt.excluded) {
            FloatPoint pn = new FloatPoint(_thisSize / 2.0f + _thisPos, _otherPos);
            double[] dArr1 = {0.0d};
            double[] dArr2 = {0.0d};
            PieChartRenderer.computeSliceBounds(_stackAxisOther, arrow, val, index, seriesNode.points, _itemCount, dArr1, dArr2);
            float _sizeNorm = (float) (_stackAxisOther.maxValue - _stackAxisOther.minValue);
            float _plus = (float) (dArr1[0] / _valTotal) / _sizeNorm * rectNode.height;
            float _minus = (float) (dArr2[0] / _valTotal) / _sizeNorm * rectNode.height;
            pn.y = (!_stackAxisOther.reversed ? !(val <= 0.0d) : val <= 0.0d) ? pn.y - _valNodeUnderSize : pn.y + _valNodeUnderSize;
            arrow.place(pn, _plus, _minus);
          }
          
          float _realPos = (!_stackAxisOther.reversed ? !(val < 0.0d) : val < 0.0d)
                  ? _otherPos - _valNodeUnderSize
                  : _otherPos + _valNodeUnderSize - _valNodeCurrentSize;
          
          Rect2 _shapeRect = new Rect2(_thisPos, _realPos, _thisSize, _valNodeCurrentSize);
          
          //top border
          float x = _shapeRect.x;
          // These values are captured before clipping, and label visibility below tests the
          // unclipped top y.
          float y = _shapeRect.y;
          float width = _shapeRect.width;
          float height = _shapeRect.height;
          
          if(y < rectNode.y) {
            _shapeRect.height = height - (rectNode.y - y);
            _shapeRect.y = rectNode.y;
          }
          
          //bottom border
          float _bottom = _shapeRect.y + _shapeRect.height;
          int _rectBottom = rectNode.y + rectNode.height;
          if(_bottom > _rectBottom + 1) {
            _shapeRect.height = _shapeRect.height - (_bottom - _rectBottom);
          }
          
          float _right = x + width;
          if(_right >= rectNode.x) {
            float _rectRight = rectNode.x + rectNode.width;
            if(x <= _rectRight) {
              if (x < rectNode.x) {
                _shapeRect.width = width - (rectNode.x - x);
                _shapeRect.x = rectNode.x;
              } else if (_right > _rectRight) {
                _shapeRect.width = width - (_right - _rectRight);
              }
              // skip bars clipped to a sliver
              if(_shapeRect.width + 1 >= (_thisSize - 1) / 3) {
                // Hidden bars skip drawing but still go through labelling and shape collection.
                if (!hiddenItem) {
                  drawSegment(drawingContext, pt, _shapeRect, rectNode);
                }
                
                boolean _below = _shapeRect.height / 2 + _shapeRect.y < _otherPos || (val == 0 && !_stackAxisOther.reversed);
                Object[] infor = new Object[]{_thisIndx, index, _shapeRect, _stackAxisThis, _below};
                
                if(!pt.hidden) {
                  pt.initAuxiliary();
                  ReportCell cell = pt.auxiliary;
                  boolean _showInfo;
                  // Unless settings show all or the position is 2, a label needs the unclipped top
                  // above the plot bottom, or exactly on it when the bar is hidden.
                  if(!cell.context.context.showLabelsOverMax && cell.getPosition() != 2) {
                    float _plotBottom = rectNode.y + rectNode.height;
                    _showInfo = y < _plotBottom || (y == _plotBottom && hiddenItem);
                  } else {
                    _showInfo = true;
                  }
                  // Inset labels are further limited to categories inside the axis minimum and
                  // maximum.
                  if(_showInfo && _catIndex >= _minCat && _mappedIndex <= _maxCat) {
                    ListUtil.add(infor, _resultShapeList);
                  }
                }
                if(seriesNode.collectShapes) {
                  ListUtil.add(_shapeRect, values);
                  ListUtil.add(_below, values);
                }
              }
            }
          }
        }
        // connectPoints can replace the list through lists[0], and reading it back carries the
        // path across categories.
        ArrayList[] lists = new ArrayList[]{points};
        connectPoints(seriesNode, lists, values);
        points = lists[0];
      }
      return _resultShapeList;
    }
    
    float _otherPos;
    if(!_axisOther.reversed) {
      // Baseline is the y of value zero. Example: an axis of -1..1 with height 200 and y 0 gives
      // 100, and an axis of 0..1 gives the bottom edge. This requires max to differ from min.
      _otherPos = (float) _axisOther.maxValue / (float) (_axisOther.maxValue - _axisOther.minValue) * rectNode.height + rectNode.y;
    } else {
      _otherPos = rectNode.y + rectNode.height - (float) _axisOther.maxValue / (float) (_axisOther.maxValue - _axisOther.minValue) * rectNode.height;
    }
    
    float _scaleX = seriesNode.overlap / 100.0f;
    float _scaleY = seriesNode.gapWidth / 100.0f;
    
    
    ArrayList _barNodeList = new ArrayList();
    
    int _itemCount = parrentLen;
    // A fixed axis maximum sets the slot count, but the loop still runs over every point in the
    // series.
    if(_axisThis.hasMaxValue()) {
      _itemCount = (int) _axisThis.maxValue;
    }
    
    float _itemSizeTotal = _itemCount;
    // Groups are centred on the ticks, so there is one slot fewer than categories, at least 1.
    // Positions are shifted back half a slot below. Example: 5 categories over 400 px give 100 per
    // slot, against 80 when bars sit between ticks.
    if(!_axisThis.crossBetween && !_docView.paused) {
      _itemSizeTotal--;
      if(_itemSizeTotal == 0) {
        _itemSizeTotal = 1;
      }
      if(_axisThis.crossBetween) {
        _itemSizeTotal += 0.5f;
      }
    }
    double _itemSize = (double) rectNode.width / _itemSizeTotal;
    
    ArrayList _thisGroupNodes = _controlList.filterByTypeKey(axisLevel, 16); //all bar in group
    int _orderInGroup = _controlList.indexOfInSubset(seriesNode, axisLevel, 16); //index of seriesNode
    
    // A series outside the group gets no bars and no labels.
    if(_orderInGroup == -1) {
      return _barNodeList;
    }
    
    int _thisIndx = seriesNode.getIndex(); //index of seriesNode in current level
    
    SortedPointSeries _cats = seriesNode.points;
    
    ArrayList points = new ArrayList();
    for(int index = 0; index < _cats.size(); index++) {
      ShapeNode pt = _cats.get(index);
      
      // A group spans n bars, less (n-1) overlaps of scaleX bar widths, plus a gap of scaleY bar
      // widths. Example: 3 bars, width rate 0, len rate 150 and a slot of 90 give 90 / 4.5 = 20.
      float _thisSize = (float) _itemSize / (_maxBarInGroup - (_maxBarInGroup - 1) * _scaleX + _scaleY);
      float _thisPos = androidx.recyclerview.widget.d_2.b(_thisSize * _scaleY, 2.0f, (float) _itemSize * index, (_thisSize - _thisSize * _scaleX) * _orderInGroup);
      
      if (!_axisThis.crossBetween && !_docView.paused) {
        _thisPos -= (float) (_itemSize / 2.0d);
      }
      
      if(_axisThis.reversed) {
        _thisPos = rectNode.x + rectNode.width - _thisPos - _thisSize;
      } else {
        _thisPos += rectNode.x;
      }
      
      ArrayList values = new ArrayList(); //path point list
      if (pt != null) {
        double val = pt.numericValue;
        // _valUnder ends as this value plus every same-sign value of earlier series in the group,
        // which is the outer end of this bar's stack. Example: for values 2, -1, 3 with this
        // series third, 3 + 2 = 5.
        double _valUnder = val;
        if(val >= 0) {
          for(int i = 0; i < _orderInGroup; i++) {
            
            ShapeNode _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
            if(_itemUnder == null) {
              continue;
            }
            double _valFront = _itemUnder.numericValue;
            if(_valFront > 0) {
              _valUnder += _valFront;
            }
          }
        } else {
          for(int i = 0; i < _orderInGroup; i++) {
            
            ShapeNode _itemUnder = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
            if(_itemUnder == null) {
              continue;
            }
            double _valFront = _itemUnder.numericValue;
            if(_valFront <= 0) {
              _valUnder += _valFront;
            }
          }
        }
        
        // The total is the sum of absolute values over the whole group, so the positive and
        // negative parts together fill the value range. Example: group values 2, -1, 3 give a
        // total of 6.
        double _valTotal = 0;
        for(int i = 0; i < _thisGroupNodes.size(); i++) {
          ShapeNode _itemThis = ((ShapeNode3) _thisGroupNodes.get(i)).points.get(index);
          if(_itemThis == null) {
            continue;
          }
          double _valThis = Math.abs(_itemThis.numericValue);
          _valTotal = _valThis + _valTotal;
        }
        
        float _valNodeCurrentSize;
        float _valNodeUnderSize;
        // A zero total, for instance when every point is missing or zero, gives zero sizes. The
        // bar is then hidden but can still get a label.
        if(_valTotal != 0) {
          // Worked example: with a total of 6, an axis of 0..1 and a height of 300, value 3 is 150
          // high and its stack end sits 250 from the baseline.
          _valNodeCurrentSize = (float) (Math.abs(val) / _valTotal / (_axisOther.maxValue - _axisOther.minValue) * rectNode.height);
          _valNodeUnderSize = (float) (Math.abs(_valUnder) / _valTotal / (_axisOther.maxValue - _axisOther.minValue) * rectNode.height);
        } else {
          _valNodeCurrentSize = 0;
          _valNodeUnderSize = 0;
        }
        
        boolean hiddenItem = _valNodeCurrentSize == 0;
        
        Histogram arrow = seriesNode.getErrorBars();
        if (arrow != null && arrow.count != 2 && !pt.excluded) {
          FloatPoint pn = new FloatPoint(_thisSize / 2.0f + _thisPos, _otherPos);
          double[] dArr1 = {0.0d};
          double[] dArr2 = {0.0d};
          PieChartRenderer.computeSliceBounds(_axisOther, arrow, val, index, seriesNode.points, parrentLen, dArr1, dArr2);
          float _sizeNorm = (float) (_axisOther.maxValue - _axisOther.minValue);
          float _plus = (float) (dArr1[0] / _valTotal) / _sizeNorm * rectNode.height;
          float _minus = (float) (dArr2[0] / _valTotal) / _sizeNorm * rectNode.height;
          // Moves the marker point from the baseline to the outer end of this bar's stack. A zero
          // value counts as negative here.
          pn.y = (!_axisOther.reversed ? !(val <= 0.0d) : val <= 0.0d) ? pn.y - _valNodeUnderSize : pn.y + _valNodeUnderSize;
          arrow.place(pn, _plus, _minus);
        }
        
        // The rect runs from the stack's outer end back toward the baseline by its own height. A
        // reversed axis swaps the direction, and a zero value counts as positive here.
        float _realPos = (!_axisOther.reversed ? !(val < 0.0d) : val < 0.0d)
                ? _otherPos - _valNodeUnderSize
                : _valNodeUnderSize + _otherPos - _valNodeCurrentSize;

        Rect2 _shapeRect = new Rect2(_thisPos, _realPos, _thisSize, _valNodeCurrentSize);
        
        //top border
        float x = _shapeRect.x;
        // These values are captured before clipping, and label visibility below tests the
        // unclipped top y.
        float y = _shapeRect.y;
        float width = _shapeRect.width;
        float height = _shapeRect.height;

        if(y < rectNode.y) {
          _shapeRect.height = height - (rectNode.y - y);
          _shapeRect.y = rectNode.y;
        }

        //bottom border
        float _bottom = _shapeRect.y + _shapeRect.height;
        int _rectBottom = rectNode.y + rectNode.height;
        // An overhang of up to 1 px past the bottom is kept.
        if(_bottom > _rectBottom + 1) {
          _shapeRect.height = _shapeRect.height - (_bottom - _rectBottom);
        }

        float _right = x + width;
        // Bars lying entirely left or right of the plot are dropped. Otherwise one side is
        // clipped, the left edge taking precedence.
        if(_right >= rectNode.x) {
          float _rectRight = rectNode.x + rectNode.width;
          if(x <= _rectRight) {
            if (x < rectNode.x) {
              _shapeRect.width = width - (rectNode.x - x);
              _shapeRect.x = rectNode.x;
            } else if (_right > _rectRight) {
              _shapeRect.width = width - (_right - _rectRight);
            }
            // skip bars clipped to a sliver
            if(_shapeRect.width + 1 >= (_thisSize - 1) / 3) {
              // Hidden bars skip drawing but still go through labelling and shape collection.
              // Threshold example: a 31 px bar needs 9 px left after clipping.
              if (!hiddenItem) {
                drawSegment(drawingContext, pt, _shapeRect, rectNode);
              }
              
              // True when the rect's middle lies above the baseline, or for a zero value on a
              // non-reversed axis.
              boolean _below = _shapeRect.height / 2 + _shapeRect.y < _otherPos || (val == 0 && !_axisOther.reversed);
              Object[] infor = new Object[]{_thisIndx, index, _shapeRect, _axisThis, _below};

              if(!pt.hidden) {
                pt.initAuxiliary();
                ReportCell cell = pt.auxiliary;
                boolean _showInfo;
                // Unless settings show all or the position is 2, a label needs the unclipped top
                // above the plot bottom, or exactly on it when the bar is hidden.
                if(!cell.context.context.showLabelsOverMax && cell.getPosition() != 2) {
                  float _plotBottom = rectNode.y + rectNode.height;
                  _showInfo = y < _plotBottom || (y == _plotBottom && hiddenItem);
                } else {
                  _showInfo = true;
                }
                if (_showInfo) {
                  ListUtil.add(infor, _barNodeList);
                }
              }
              if(seriesNode.collectShapes) {
                ListUtil.add(_shapeRect, values);
                ListUtil.add(_below, values);
              }
            }
          }
        }

      }
      // connectPoints can replace the list through lists[0], and reading it back carries the path
      // across categories.
      ArrayList[] lists = new ArrayList[]{points};
      connectPoints(seriesNode, lists, values);
      points = lists[0];
    }
    return _barNodeList;
  }
  
  /**
   * Reads the len, type and w attributes of the current element.
   * @param headEnd selects the head setters when true, the tail setters otherwise
   */
  public static void readSizeAttributes(XmlReader reader, PackedSettings settings, boolean headEnd) {
    // Without attributes no setter runs, so settings keep their prior values. Unknown attribute
    // names are ignored.
    if(reader.hasAttributes()) {
      while(reader.nextAttribute()) {
        if("len".equals(reader.current.name)) {
          if(headEnd) {
            settings.setHeadLength(ValueParser.parseLength(reader.current.value));
          } else {
            settings.setTailLength(ValueParser.parseLength(reader.current.value));
          }
        } else if("type".equals(reader.current.name)) {
          if(headEnd) {
            settings.setHeadType(ValueParser.parseType(reader.current.value));
          } else {
            settings.setTailType(ValueParser.parseType(reader.current.value));
          }
        } else if("w".equals(reader.current.name)) {
          if(headEnd) {
            settings.setHeadWidth(ValueParser.parseWidth(reader.current.value));
          } else {
            settings.setTailWidth(ValueParser.parseWidth(reader.current.value));
          }
        }
      }
      reader.endAttributes();
    }
    // This runs in both cases, so the reader always moves past the element.
    reader.skip();
  }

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
			barColor_res = chart.horizontalRuler.margin - (float) Math.abs(axisY.maxValue / (float) (axisY.maxValue - axisY.minValue)) * chart.horizontalRuler.height;
		else
			barColor_res = chart.horizontalRuler.margin - chart.horizontalRuler.height + (float) Math.abs(axisY.maxValue / (float) (axisY.maxValue - axisY.minValue)) * chart.horizontalRuler.height;
		// Axis count 2 selects the date-axis layout, which returns from inside its branch.
		boolean fillStyle = group.axisCount == 2;

		if (fillStyle) {
			ElementContainer family0 = chart.children;
			family0.refresh();
			AxisModel axeX = chart.thirdTab;
			ChartOptions group0 = chart.firstTab;
			ArrayList fontSize_res = new ArrayList();
			int start = (int) group0.maxValue;
			int end = (int) group0.minValue;
			int dateDiff = group0.seriesIndex;
			// The + 1 counts both ends, so dates 3 units apart give 4 slots.
			int items = AxisRenderer.dateDifference(dateDiff, start, end, chart.locked) + 1;
			float xStep = chart.horizontalRuler.width / items;
			double y1 = axeX.logScale ? axeX.applyLogBase(axeX.maxValue) : axeX.maxValue;
			double y2 = axeX.logScale ? axeX.applyLogBase(axeX.minValue) : axeX.minValue;
			float barWidth = chart.horizontalRuler.computeRatio(items, 1, false);
			float groupOffset = chart.horizontalRuler.scaledX();
			float lineWidth = barWidth * chart.lineSpacing / 100f;
			ArrayList dates = androidx.appcompat.widget.q_2.toSerialDates(chart.children.frames, chart.locked);
			int dateCount = dates.size();

			for (int s = 0; s < dateCount; s++) {
				// Rotations above 180 walk the slots from last to first; the x position still
				// follows i.
				int i = chart.cellPadding > 180 ? ((dateCount - 1) - s) : s;
				float xd = AxisRenderer.dateDifference(dateDiff, AxisRenderer.computeSpan(dateDiff, o1_2.f(dates, i), chart.locked), (int) group0.minValue, chart.locked) * xStep;
				float x = androidx.recyclerview.widget.d_2.b(lineWidth, 2f, chart.horizontalRuler.offset, xd);
				ArrayList result_toSort = new ArrayList();
				ArrayList nodes = family0.getElements();

				for (int n = 0; n < nodes.size(); n++) {
					ShapeNode3 nodeGroup = (ShapeNode3) nodes.get(n);
					int gi = nodeGroup.getIndex();
					SortedPointSeries seriesY = nodeGroup.points;
					// group0.reversed mirrors only the point that is read, not the x position.
					int si = group0.reversed ? ((dateCount - 1) - i) : i;
					BaseElement element = seriesY.getItemAt(si);
					if (element != null && !element.hidden) {
						// A zero total skips this series in the category, which keeps the
						// divisions by C_res below finite.
						double C_res = sumAbsoluteValues(si, nodes);
						if (C_res != 0.0) {
							double cv = element.numericValue;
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
								Gauge ruler = chart.horizontalRuler;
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
								float rulerMax = ruler.margin;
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
		double y1 = axisY.logScale ? axisY.applyLogBase(axisY.maxValue) : axisY.maxValue;
		double y2 = axisY.logScale ? axisY.applyLogBase(axisY.minValue) : axisY.minValue;
		if (axisY.logScale) {
			axisY.applyLogBase(scaleFrame);
		}
		float barWidth = chart.horizontalRuler.computeRatio(col, 1, false);
		float groupOffset = chart.horizontalRuler.scaledX();
		// lineSpacing is a percentage of the bar width, and half of the result shifts x into the
		// slot. A bar of 40 at 50 gives 20 and a shift of 10.
		float lineWidth = barWidth * chart.lineSpacing / 100f;
		ArrayList nodes = family.getElements();

		for (int s = 0; s < col; s++) {
			int i = chart.cellPadding > 180 ? ((col - 1) - s) : s;
			// With left 10, step 50, index 2 and lineWidth 20, x = 10 + 100 + 10 = 120.
			float x = lineWidth / 2f + (i * xStep + chart.horizontalRuler.offset);
			ArrayList result_toSort = new ArrayList();

			for (int n = 0; n < nodes.size(); n++) {
				ShapeNode3 nodeGroup = (ShapeNode3) nodes.get(n);
				int gi = nodeGroup.getIndex();
				SortedPointSeries seriesY = nodeGroup.points;
				// As on the date axis, group.reversed mirrors the point read while x keeps
				// following i.
				int si = group.reversed ? ((col - 1) - i) : i;
				BaseElement element = seriesY.getItemAt(si);
				if (element != null && !element.hidden) {
					double C_res = sumAbsoluteValues(si, nodes);
					if (C_res != 0.0) {
						double cv = element.numericValue;
						double[] top_res = new double[] {cv};
						double[] height_res = new double[] {cv};
						boolean out = clipSpanByTransform(top_res, height_res, nodes, n, si, axisY, C_res);
						double top = top_res[0];
						double height = height_res[0];
						if (out) {
							double domainLen = y1 - y2;
							Gauge ruler = chart.horizontalRuler;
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
							float rulerMax = ruler.margin;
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
			float squeeze = chart.pageGapValue / 100f;
			float fillAlpha = chart.gutter / 100f;
			float gap = chart.lineSpacing / 100f;
			ArrayList fontSize_res = new ArrayList();
			int start = (int) group0.maxValue;
			int end = (int) group0.minValue;
			int mode = group0.seriesIndex;
			int items = AxisRenderer.dateDifference(mode, start, end, chart.locked) + 1;
			float groupOffset = chart.horizontalRuler.width / items;
			double y1 = axisY0.logScale ? axisY0.applyLogBase(axisY0.maxValue) : axisY0.maxValue;
			double y2 = axisY0.logScale ? axisY0.applyLogBase(axisY0.minValue) : axisY0.minValue;
			double currentTop = axisY0.logScale ? axisY0.applyLogBase(userScale) : userScale;
			// Each slot splits into a bar and a gap in the ratio 1 : gap. With a slot of 60 and
			// lineSpacing 50, the bar is 40 and xs is 20, and x adds half of xs to center the bar.
			float groupOffset0 = groupOffset / (gap + 1f);
			float xs = groupOffset0 * gap;
			// With a slot of 60, minZoom 50 and gutter 50, this gives 60 * 0.5 / 1.5 = 20.
			float groupOffset2 = (groupOffset * squeeze) / (fillAlpha + 1f);
			ArrayList groupZ = family0.getElements();
			ArrayList dates = androidx.appcompat.widget.q_2.toSerialDates(chart.children.frames, chart.locked);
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
						float xd = AxisRenderer.dateDifference(mode, AxisRenderer.computeSpan(mode, o1_2.f(dates, si), chart.locked), (int) group0.minValue, chart.locked) * groupOffset;
						float x = xs / 2f + (chart.horizontalRuler.offset + xd);
						// The point index is flipped only after x is taken. A reversed group
						// therefore reads the mirrored point but keeps the slot position of the
						// unflipped date, and the flipped index is the one reported.
						if (group0.reversed) si = (dateCount - 1) - si;
						ShapeNode element = series.getItemAt(si);
						if (element != null && !element.hidden) {
							double yVal = element.numericValue;
							// The bar length is the distance from userScale to the point value, as
							// a share of the axis span, times the ruler height. A distance of 25
							// on a span of 100 with a height of 200 gives 50 pixels.
							double diff = MathUtil.subtract(currentTop, axisY0.toScaled(yVal));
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
								double res = value;
								res = MathUtil.subtract(res, 0.0);
								isNeg = res > 0.0 ? false : true;
							}
							FloatPoint point = computeCurveAnchor(chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
							FloatPoint labelStart = computeLabelAnchor(chart, groupOffset0 / 2f + x, groupOffset2, scaleFrame + barHeight);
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
					float xd = AxisRenderer.dateDifference(mode, AxisRenderer.computeSpan(mode, o1_2.f(dates, si), chart.locked), (int) group0.minValue, chart.locked) * groupOffset;
					float x = xs / 2f + (chart.horizontalRuler.offset + xd);

					for (int g = 0; g < groupZ.size(); g++) {
						int gdpos = g;
						int gi = chart.cellPadding >= 270 && chart.cellPadding < 360 ? androidx.activity.m_2.d(groupZ, -1, gdpos) : gdpos;
						gdpos = group1.reversed ? androidx.activity.m_2.d(groupZ, -1, gi) : gi;
						ShapeNode3 nodeGroup = (ShapeNode3) groupZ.get(gdpos);
						gi = nodeGroup.getIndex();
						SortedPointSeries series = nodeGroup.points;
						int fi = group0.reversed ? ((dateCount - 1) - si) : si;
						ShapeNode element = series.getItemAt(fi);
						if (element != null && !element.hidden) {
							double yVal = element.numericValue;
							double diff = MathUtil.subtract(currentTop, axisY0.toScaled(yVal));
							double temp = diff / (y1 - y2);
							float barHeight = (float) (temp * chart.horizontalRuler.height);
							barHeight = axisY0.reversed ? (-barHeight) : barHeight;
							drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
							boolean isNeg;
							{
								double value = barHeight;
								double res = value;
								res = MathUtil.subtract(res, 0.0);
								isNeg = res > 0.0 ? false : true;
							}
							FloatPoint point = computeCurveAnchor(chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
							FloatPoint labelStart = computeLabelAnchor(chart, groupOffset0 / 2f + x, groupOffset2, scaleFrame + barHeight);
							FloatPoint labelEnd = labelStart;
							Object[] arr = new Object[] {gi, fi, point, isNeg, labelStart, labelEnd};
							ListUtil.append(arr, fontSize_res);
						}
					}
				}
			}

			return fontSize_res;
		}

		float squeeze = chart.pageGapValue / 100f;
		float fillAlpha = chart.gutter / 100f;
		float gap = chart.lineSpacing / 100f;
		ArrayList fontSize_res = new ArrayList();
		float groupOffset = chart.horizontalRuler.width / col;
		double y1 = axisY.logScale ? axisY.applyLogBase(axisY.maxValue) : axisY.maxValue;
		double y2 = axisY.logScale ? axisY.applyLogBase(axisY.minValue) : axisY.minValue;
		double currentTop = axisY.logScale ? axisY.applyLogBase(userScale) : userScale;
		float groupOffset0 = groupOffset / (gap + 1f);
		float xs = groupOffset0 * gap;
		float groupOffset2 = (groupOffset * squeeze) / (fillAlpha + 1f);
		ArrayList groupZ = family.getElements();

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
					float x = (groupOffset * i + xs / 2f + chart.horizontalRuler.offset);
					int fi = group.reversed ? ((col - 1) - i) : i;
					ShapeNode element = series.getItemAt(fi);
					if (element != null && !element.hidden) {
						double yVal = element.numericValue;
						double diff = MathUtil.subtract(currentTop, axisY.toScaled(yVal));
						double temp = diff / (y1 - y2);
						float barHeight = (float) (temp * chart.horizontalRuler.height);
						barHeight = axisY.reversed ? (-barHeight) : barHeight;
						drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						boolean isNeg;
						{
							double value = barHeight;
							double res = value;
							res = MathUtil.subtract(res, 0.0);
							isNeg = res > 0.0 ? false : true;
						}
						FloatPoint point = computeCurveAnchor(chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						FloatPoint labelStart = computeLabelAnchor(chart, groupOffset0 / 2f + x, groupOffset2, scaleFrame + barHeight);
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
					float x = (groupOffset * i + xs / 2f + chart.horizontalRuler.offset);
					SortedPointSeries series = nodeGroup.points;
					int fi = group.reversed ? ((col - 1) - i) : i;
					ShapeNode element = series.getItemAt(fi);
					if (element != null && !element.hidden) {
						double yVal = element.numericValue;
						double diff = MathUtil.subtract(currentTop, axisY.toScaled(yVal));
						double temp = diff / (y1 - y2);
						float barHeight = (float) (temp * chart.horizontalRuler.height);
						barHeight = axisY.reversed ? (-barHeight) : barHeight;
						drawByStyle(context, element, chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						boolean isNeg;
						{
							double value = barHeight;
							double res = value;
							res = MathUtil.subtract(res, 0.0);
							isNeg = res > 0.0 ? false : true;
						}
						FloatPoint point = computeCurveAnchor(chart, scaleFrame, barHeight, x, groupOffset0, groupOffset2, gi + 1, groupZ.size());
						FloatPoint labelStart = computeLabelAnchor(chart, groupOffset0 / 2f + x, groupOffset2, scaleFrame + barHeight);
						Object[] arr = new Object[] {gi, fi, point, isNeg, labelStart};
						ListUtil.append(arr, fontSize_res);
					}
				}
			}
		}

		return fontSize_res;
	}
	/** Reads the dx, dy and dz attributes into a Vector3D; absent attributes leave their fields unchanged. */
	public static void parseOffsetAttributes(XmlReader reader, Vector3D pos) {
		// Without attributes, neither the loop nor endAttributes runs, but finishElement is still
		// called.
		if (reader.hasAttributes()) {
			while (true) {
				if (!reader.nextAttribute()) break;
				String s = "dx";
				boolean first = s.equals(reader.current.name);
				boolean notLast;
				if (first) {
					s = reader.current.value;
					// A repeated attribute overwrites the earlier value, and names other than dx,
					// dy and dz are skipped.
					pos.row = NumberParser.parse(s);
				} else {
					s = "dy";
					first = s.equals(reader.current.name);
					if (first) {
						s = reader.current.value;
						pos.column = NumberParser.parse(s);
					} else {
						s = "dz";
						notLast = s.equals(reader.current.name);
						if (notLast) {
							s = reader.current.value;
							pos.sheet = NumberParser.parse(s);
						}
					}
				}
			}

			reader.endAttributes();
		}

		// Runs in both cases, so the reader always moves past the element.
		reader.skip();
	}


	/*
	 * Static readers that fill camera, light rig and effect settings from an XmlReader, plus helpers
	 * that join run bounds, sum series heights and build radial point rings.
	 */
  public static boolean flag;
  public static final Sentinel SENTINEL = new Sentinel(0);
  // Key bytes (placeholder)
  public static byte[] paintConfig3 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


  /**
   * Reads camera attributes and the rot child into paramCamera. markSet records which values were
   * present: 1 preset, 2 zoom, 4 fov, 8 lat, 16 lon, 32 rev. Unknown attributes are ignored.
   */
  public static void parseCamera(XmlReader reader, CameraSettings paramCamera) {
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        if ("fov".equals(reader.current.name)) {
          paramCamera.startRow = NumberParser.parse(reader.current.value);
          paramCamera.markSet(4);
          continue;
        }
        if ("prst".equals(reader.current.name)) {
          int i;
          String str = reader.current.value;
          // Maps the preset keyword's id to the stored preset number. An unrecognized keyword
          // stores 46.
          switch (NumberParser.keywords.lookup(str)) {
            default: i = 46; break;
            case 509: i = 27; break;
            case 510: i = 26; break;
            case 511: i = 28; break;
            case 512: i = 24; break;
            case 513: i = 23; break;
            case 514: i = 25; break;
            case 515: i = 21; break;
            case 516: i = 20; break;
            case 517: i = 22; break;
            case 518: i = 36; break;
            case 519: i = 35; break;
            case 520: i = 37; break;
            case 521: i = 33; break;
            case 522: i = 32; break;
            case 523: i = 34; break;
            case 524: i = 30; break;
            case 525: i = 29; break;
            case 526: i = 31; break;
            case 528: i = 19; break;
            case 529: i = 18; break;
            case 530: i = 1; break;
            case 531: i = 0; break;
            case 532: i = 3; break;
            case 533: i = 2; break;
            case 534: i = 17; break;
            case 535: i = 16; break;
            case 536: i = 4; break;
            case 537: i = 5; break;
            case 538: i = 6; break;
            case 539: i = 7; break;
            case 540: i = 8; break;
            case 541: i = 9; break;
            case 542: i = 11; break;
            case 543: i = 12; break;
            case 544: i = 10; break;
            case 545: i = 14; break;
            case 546: i = 15; break;
            case 547: i = 13; break;
            case 548: i = 44; break;
            case 549: i = 43; break;
            case 550: i = 45; break;
            case 551: i = 41; break;
            case 552: i = 42; break;
            case 553: i = 39; break;
            case 554: i = 38; break;
            case 555: i = 40; break;
            case 556: i = 53; break;
            case 557: i = 58; break;
            case 558: i = 61; break;
            case 559: i = 47; break;
            case 560: i = 50; break;
            case 561: i = 48; break;
            case 562: i = 49; break;
            case 563: i = 51; break;
            case 564: i = 52; break;
            case 565: i = 56; break;
            case 566: i = 57; break;
            case 567: i = 54; break;
            case 568: i = 55; break;
            case 569: i = 59; break;
            case 570: i = 60;
          } 
          paramCamera.scale = i;
          paramCamera.markSet(1);
          continue;
        } 
        if ("zoom".equals(reader.current.name)) {
          paramCamera.limit = NumberParser.parsePercentage(reader.current.value);
          paramCamera.markSet(2);
        } 
      } 
      reader.endAttributes();
    } 
    if (reader.isEmptyElement()) {
      reader.skip();
    } else {
      reader.enter();
      // Only rot is read. Other children, and anything nested inside rot, are skipped whole.
      label209: while (ChartUtils.readBoolean(reader)) {
        if ("rot".equals(reader.current.name)) {
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("lat".equals(reader.current.name)) {
                paramCamera.endRow = NumberParser.parse(reader.current.value);
                paramCamera.markSet(8);
                continue;
              }
              if ("lon".equals(reader.current.name)) {
                paramCamera.startCol = NumberParser.parse(reader.current.value);
                paramCamera.markSet(16);
                continue;
              }
              if ("rev".equals(reader.current.name)) {
                paramCamera.endCol = NumberParser.parse(reader.current.value);
                paramCamera.markSet(32);
              } 
            } 
            reader.endAttributes();
          } 
          reader.skip();
          continue label209;
        } 
        reader.skip();
      } 
    } 
  }

  /**
   * Routes the anchor, norm and up children to the matching vector of variation. Other children
   * are skipped.
   */
  public static void parseAnchorVectors(XmlReader reader, CloneableOptions variation) {
    if (reader.isEmptyElement()) {
      reader.skip();
    } else {
      reader.enter();
      label61: while (ChartUtils.readBoolean(reader)) {
        Vector3D cellRef2;
        if ("anchor".equals(reader.current.name)) {
          cellRef2 = variation.getAnchor();
        } else if ("norm".equals(reader.current.name)) {
          cellRef2 = variation.getNormal();
        } else if ("up".equals(reader.current.name)) {
          cellRef2 = variation.getUp();
        } else {
          reader.skip();
          continue label61;
        } 
        parseOffsetAttributes(reader, cellRef2);
        continue;
      } 
      reader.enter();
    } 
  }
  
  /**
   * blur, glow and reflection objects are created only when absent. Repeated elements therefore
   * update the same object, and the last value for each attribute wins.
   */
  public static void parseEffectList(XmlReader reader, SlotState paramEffects) {
    if (reader.isEmptyElement()) {
      reader.skip();
    } else {
      reader.enter();
      label195: while (ChartUtils.readBoolean(reader)) {
        if ("blur".equals(reader.current.name)) {
          if (paramEffects.styleInfo == null) {
            paramEffects.styleInfo = new OptionState();
          }
          OptionState blur = paramEffects.styleInfo;
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("rad".equals(reader.current.name)) {
                blur.count = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("grow".equals(reader.current.name)) {
                // Only the literal "0" gives false; any other value, including "false", gives
                // true. rotWithShape follows the same rule.
                blur.enabled = !"0".equals(reader.current.value);
              }
            } 
            reader.endAttributes();
          } 
          reader.skip();
          continue;
        } 
        if ("glow".equals(reader.current.name)) {
          if (paramEffects.borderInfo == null) {
            paramEffects.borderInfo = new BorderSettings(paramEffects);
          }
          BorderSettings glow = paramEffects.borderInfo;
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("rad".equals(reader.current.name)) 
                glow.style = NumberParser.parse(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          // No skipElement follows here. parseColor is called on the still-open element, and the
          // loop continues from wherever it leaves the reader. The shadow branches work the same
          // way.
          glow.color = FillParser.parseColor(reader);
          continue;
        } 
        if ("innerShdw".equals(reader.current.name)) {
          // setKind runs before the shadow accessor is fetched. Each shadow element sets the kind
          // again, so the last one read decides it: 1 inner, 2 outer, 3 preset.
          paramEffects.getShadow().setKind(1);
          DataFormatRecord innerShdw = paramEffects.getShadow().getInnerShadow();
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                innerShdw.extraFlags = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                innerShdw.width = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) 
                innerShdw.height = NumberParser.parse(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          innerShdw.flags = FillParser.parseColor(reader);
          continue;
        } 
        if ("outerShdw".equals(reader.current.name)) {
          paramEffects.getShadow().setKind(2);
          RangeConfig outerShdw = paramEffects.getShadow().getOuterShadow();
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                outerShdw.sizeLimit = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                outerShdw.width = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) {
                outerShdw.height = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("sx".equals(reader.current.name)) {
                outerShdw.maxBytes = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("sy".equals(reader.current.name)) {
                outerShdw.maxCount = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("kx".equals(reader.current.name)) {
                outerShdw.minWidth = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("ky".equals(reader.current.name)) {
                outerShdw.maxWidth = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("algn".equals(reader.current.name)) {
                outerShdw.step = NumberParser.parseAlignment(reader.current.value);
                continue;
              }
              if ("rotWithShape".equals(reader.current.name))
                outerShdw.enabled = !"0".equals(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          outerShdw.flags = FillParser.parseColor(reader);
          continue;
        } 
        if ("prstShdw".equals(reader.current.name)) {
          paramEffects.getShadow().setKind(3);
          NamedNode prstShdw;
          ShapeInfo em = paramEffects.getShadow();
          if (em.getKind() == 3) {
            prstShdw = (NamedNode)(ShadowSettings)em.style;
          } else {
            prstShdw = null;
          } 
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("prst".equals(reader.current.name)) {
                prstShdw.label = reader.current.value;
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                prstShdw.width = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) 
                prstShdw.height = NumberParser.parse(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          prstShdw.flags = FillParser.parseColor(reader);
          continue;
        } 
        if ("reflection".equals(reader.current.name)) {
          if (paramEffects.formatInfo == null)
            paramEffects.formatInfo = new PaperSize(); 
          PaperSize refl = paramEffects.formatInfo;
          // Marks the reflection as present even when the element has no attributes.
          refl.isDefault = false;
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("blurRad".equals(reader.current.name)) {
                refl.dpi = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dist".equals(reader.current.name)) {
                refl.rotation = NumberParser.parse(reader.current.value);
                continue;
              }
              if ("dir".equals(reader.current.name)) {
                refl.scale = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("sx".equals(reader.current.name)) {
                refl.maxHeight = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("sy".equals(reader.current.name)) {
                refl.minHeight = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("kx".equals(reader.current.name)) {
                refl.heightMm = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("ky".equals(reader.current.name)) {
                refl.widthMm = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("algn".equals(reader.current.name)) {
                refl.unit = NumberParser.parseAlignment(reader.current.value);
                continue;
              }
              if ("rotWithShape".equals(reader.current.name)) {
                refl.locked = !"0".equals(reader.current.value);
                continue;
              }
              if ("fadeDir".equals(reader.current.name)) {
                refl.marginMm = NumberParser.parseNumber(reader.current.value);
                continue;
              }
              if ("stA".equals(reader.current.name)) {
                refl.pageWidth = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("stPos".equals(reader.current.name)) {
                refl.orientation = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("endA".equals(reader.current.name)) {
                refl.pageHeight = NumberParser.parsePercentage(reader.current.value);
                continue;
              }
              if ("endPos".equals(reader.current.name))
                refl.maxWidth = NumberParser.parsePercentage(reader.current.value); 
            } 
            reader.endAttributes();
          } 
          reader.skip();
          continue;
        } 
        if ("softEdge".equals(reader.current.name)) {
          // softEdge reads only rad, through getAttribute, and then falls through to the shared
          // skipElement below.
          String str = reader.getAttribute("rad");
          if (str != null)
            paramEffects.index = NumberParser.parse(str); 
        } 
        reader.skip();
      } 
    } 
  }
  
  /**
   * Has the same shape as parseCamera, but presence is kept as bits in the byte flags: 0x1 rig,
   * 0x2 dir, 0x8 lat, 0x10 lon, 0x20 rev. The cast back to byte is needed because | promotes to
   * int.
   */
  public static void parseLightRig(XmlReader reader, ColorInfo paramLightRig) {
    if (reader.hasAttributes()) {
      while (reader.nextAttribute()) {
        if ("rig".equals(reader.current.name)) {
          byte b;
          String str = reader.current.value;
          // An unrecognized rig keyword stores 25, the same value as id 583.
          switch (NumberParser.keywords.lookup(str)) {
            default: b = 25; break;
            case 584: b = 0; break;
            case 585: b = 22; break;
            case 586: b = 8; break;
            case 587: b = 5; break;
            case 588: b = 3; break;
            case 589: b = 21; break;
            case 590: b = 23; break;
            case 591: b = 24; break;
            case 592: b = 2; break;
            case 593: b = 6; break;
            case 594: b = 4; break;
            case 595: b = 26; break;
            case 596: b = 7; break;
            case 597: b = 1; break;
            case 571: b = 9; break;
            case 572: b = 10; break;
            case 573: b = 11; break;
            case 574: b = 12; break;
            case 575: b = 17; break;
            case 576: b = 18; break;
            case 577: b = 19; break;
            case 578: b = 20; break;
            case 579: b = 13; break;
            case 580: b = 14; break;
            case 581: b = 15; break;
            case 582: b = 16; break;
            case 583: b = 25;
          } 
          paramLightRig.primaryAmount = b;
          paramLightRig.setFlags = (byte)(paramLightRig.setFlags | 0x1);
          continue;
        } 
        if ("dir".equals(reader.current.name)) {
          byte b;
          String str = reader.current.value;
          // An unrecognized dir keyword stores 5.
          switch (NumberParser.keywords.lookup(str)) {
            default: b = 5; break;
            case 97: b = 4; break;
            case 98: b = 0; break;
            case 99: b = 3; break;
            case 101: b = 7; break;
            case 456: b = 1; break;
            case 457: b = 2; break;
            case 458: b = 6;
          } 
          paramLightRig.secondaryAmount = b;
          paramLightRig.setFlags = (byte)(paramLightRig.setFlags | 0x2);
        } 
      } 
      reader.endAttributes();
    } 
    if (reader.isEmptyElement()) {
      reader.skip();
    } else {
      reader.enter();
      label331: while (ChartUtils.readBoolean(reader)) {
        if ("rot".equals(reader.current.name)) {
          if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
              if ("lat".equals(reader.current.name)) {
                paramLightRig.baseValue = NumberParser.parse(reader.current.value);
                paramLightRig.setFlags = (byte)(paramLightRig.setFlags | 0x8);
                continue;
              }
              if ("lon".equals(reader.current.name)) {
                paramLightRig.rangeValue = NumberParser.parse(reader.current.value);
                paramLightRig.setFlags = (byte)(paramLightRig.setFlags | 0x10);
                continue;
              }
              if ("rev".equals(reader.current.name)) {
                paramLightRig.extraValue = NumberParser.parse(reader.current.value);
                paramLightRig.setFlags = (byte)(paramLightRig.setFlags | 0x20);
              } 
            } 
            reader.endAttributes();
          } 
          reader.skip();
          continue label331;
        } 
        reader.skip();
      } 
    } 
  }

  // Joins the previous run's bounds to the next run's bounds, then makes the next run the previous one.
  public static void connectPoints(ShapeNode3 paramTextStyle, ArrayList[] paramArrayList1, ArrayList paramArrayList2) {
    // Slot 0 of each run list holds the run's Rect2 bounds and slot 1 holds a Boolean. True
    // selects the top edge (y) and false selects the bottom edge (y + height). paramArrayList1 is
    // a one-slot holder for the previous run and is replaced in place. No line is added if either
    // run is empty or connected is off.
    if (paramArrayList1[0].size() > 0 && paramArrayList2.size() > 0 && paramTextStyle.selectable) {
      Rect2 rectangles2D1 = (Rect2)paramArrayList1[0].get(0);
      boolean bool1 = ((Boolean)paramArrayList1[0].get(1)).booleanValue();
      Rect2 rectangles2D2 = (Rect2)paramArrayList2.get(0);
      boolean bool2 = ((Boolean)paramArrayList2.get(1)).booleanValue();
      float f1 = rectangles2D1.x;
      float f2 = rectangles2D2.x;
      // The segment always joins the right edge of the run further left to the left edge of the
      // other run. The first addLine argument is always the next run's point. Equal x values take
      // the else branch, which treats the next run as the left one.
      if (f1 < f2) {
        if (bool1) {
          FloatPoint point1;
          if (bool2) {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y);
          } else {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y + rectangles2D2.height);
          }
          FloatPoint point2 = new FloatPoint(rectangles2D1.x + rectangles2D1.width, rectangles2D1.y);
          paramTextStyle.path.addLine(point1, point2);
        } else {
          FloatPoint point1;
          if (bool2) {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y);
          } else {
            point1 = new FloatPoint(rectangles2D2.x, rectangles2D2.y + rectangles2D2.height);
          }
          FloatPoint point2 = new FloatPoint(rectangles2D1.x + rectangles2D1.width, rectangles2D1.y + rectangles2D1.height);
          paramTextStyle.path.addLine(point1, point2);
        } 
      } else if (bool2) {
        FloatPoint point1;
        if (bool1) {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y);
        } else {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y + rectangles2D1.height);
        } 
        FloatPoint point2 = new FloatPoint(rectangles2D2.x + rectangles2D2.width, rectangles2D2.y);
        paramTextStyle.path.addLine(point2, point1);
      } else {
        FloatPoint point1;
        if (bool1) {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y);
        } else {
          point1 = new FloatPoint(rectangles2D1.x, rectangles2D1.y + rectangles2D1.height);
        } 
        FloatPoint point2 = new FloatPoint(rectangles2D2.x + rectangles2D2.width, rectangles2D2.y + rectangles2D2.height);
        paramTextStyle.path.addLine(point2, point1);
      } 
    } 
    // An empty next run leaves the previous one in place, so the following nonempty run is joined
    // across the gap.
    if (paramArrayList2.size() > 0)
      paramArrayList1[0] = paramArrayList2; 
  }

  /**
   * Each output array is a one-element holder, and both are reset first. Positive heights at
   * paramInt add to the first, negative heights add to the second, and zeros add to neither. For
   * example, heights 3, -2, 0, 5 give 8 and -2.
   */
  public static void sumSignedValues(ElementContainer paramChartGroup, int paramInt, double[] paramArrayOfdouble1, double[] paramArrayOfdouble2) {
    paramArrayOfdouble1[0] = 0.0D;
    paramArrayOfdouble2[0] = 0.0D;
    for (int i = 0; i < paramChartGroup.count(); i++) {
      double d = paramChartGroup.elementByIndex(i).points.getItemAt(paramInt).height;
      if (d > 0.0D)
        paramArrayOfdouble1[0] = paramArrayOfdouble1[0] + d; 
      if (d < 0.0D)
        paramArrayOfdouble2[0] = paramArrayOfdouble2[0] + d; 
    } 
  }

  public static void buildRadialPoints(BaseDrawingContext paramContext, ShapeNode paramPolarSeries, DocumentView paramChart, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7) {
    float f1 = paramChart.defaultBounds.getCenterX();
    HashMap<Object, Object> hashMap1 = new HashMap<>();
    HashMap<Object, Object> hashMap2 = new HashMap<>();
    // f2 is the start offset plus half the span, e.g. 10 + 40 / 2 = 30. It is passed as the
    // additive term to cosScaleAdd for both rings.
    float f2 = paramFloat1 + paramFloat2 / 2.0F;
    // For each degree b from 0 to 180, one sine height serves both b and its mirror 360 - b.
    // Together they fill every key from 0 to 359 that is read below, so those lookups never return
    // null.
    for (int b = 0; b <= 180; b++) {
      // Degrees become radians here. For example, b = 90 gives pi/2, where sin is 1, so f equals
      // paramFloat3 before scaling.
      double d1 = b * Math.PI / 180.0D;
      float f = (float)(paramFloat3 * Math.sin(d1));
      float f3 = (float)MathStringHelpers.cosScaleAdd(d1, paramFloat2 * paramFloat7 / 2.0F, f2);
      // A value equal to the plot center x takes this branch. f4 is twice the distance from the
      // center, e.g. center 100 and f3 80 give 40. Points at or left of the center get arcPoint
      // index 0 or 3, and points to the right get 1 or 2.
      if (f3 <= f1) {
        float f4 = (f1 - f3) * 2.0F;
        // The containsKey guards keep the first point stored for a key. At b = 180 both keys are
        // 180, so the point stored under 360 - b wins and the second is dropped. Key 360 (from b =
        // 0) is stored but never read by the 0..359 loop.
        if (!hashMap1.containsKey(Integer.valueOf(360 - b)))
          hashMap1.put(Integer.valueOf(360 - b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 0)); 
        if (!hashMap1.containsKey(Integer.valueOf(b)))
          hashMap1.put(Integer.valueOf(b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 3)); 
      } else {
        float f4 = (f3 - f1) * 2.0F;
        if (!hashMap1.containsKey(Integer.valueOf(360 - b)))
          hashMap1.put(Integer.valueOf(360 - b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 1)); 
        if (!hashMap1.containsKey(Integer.valueOf(b)))
          hashMap1.put(Integer.valueOf(b), arcPoint(paramChart, paramFloat4, f4, f * paramFloat7, 2)); 
      } 
      // The second ring repeats the first with scale paramFloat6 instead of paramFloat7, and every
      // point is moved down by paramFloat5.
      float f6 = (float)MathStringHelpers.cosScaleAdd(d1, paramFloat2 * paramFloat6 / 2.0F, f2);
      if (f6 <= f1) {
        float f4 = (f1 - f6) * 2.0F;
        if (!hashMap2.containsKey(Integer.valueOf(360 - b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 0);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(360 - b), point);
        } 
        if (!hashMap2.containsKey(Integer.valueOf(b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 3);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(b), point);
        } 
      } else {
        float f4 = (f6 - f1) * 2.0F;
        if (!hashMap2.containsKey(Integer.valueOf(360 - b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 1);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(360 - b), point);
        } 
        if (!hashMap2.containsKey(Integer.valueOf(b))) {
          FloatPoint point = arcPoint(paramChart, paramFloat4, f4, f * paramFloat6, 2);
          point.y += paramFloat5;
          hashMap2.put(Integer.valueOf(b), point);
        } 
      } 
    } 
    // Both lists get exactly 360 entries in key order, with index i matching degree i, so the two
    // lists stay aligned.
    int b1 = 0;
    while (b1 < 360) {
      paramPolarSeries.getAltList().add(hashMap1.get(Integer.valueOf(b1)));
      paramPolarSeries.getChildList().add(hashMap2.get(Integer.valueOf(b1)));
      b1++;
    } 
    drawPolarSeries(paramContext, paramPolarSeries, hashMap1, hashMap2, paramFloat5);
  }

  /**
   * Adds the magnitude of each session's height at paramInt, skipping sessions with no format
   * there. Heights 3 and -2 give 5, and an empty list gives 0. Every element must be a Session, or
   * the cast throws.
   */
  public static double sumAbsoluteValues(int paramInt, ArrayList paramArrayList) {
    double d = 0.0D;
    for (int i = 0; i < paramArrayList.size(); i++) {
      BaseElement barFormat = ((Session)paramArrayList.get(i)).getMode().getItem(paramInt);
      if (barFormat != null) {
        double d1 = d;
        d = Math.abs(barFormat.height) + d1;
      } 
    } 
    return d;
  }


    /**
     * Converts values to logarithms in place for axes with a log scale. Values are overwritten, so
     * calling this twice on the same container takes the log twice.
     */
    public static void scaleValues(AxisModel axis, AxisModel useCount, ElementContainer container, ShapeNode3 element) {
        // These shape types are never log-scaled.
        switch (element.shapeType) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55:
                return;
            default:
                // Only shape types 12, 13 and 60 to 64 rescale numberValue on a log axis. A
                // non-positive value cannot be logged, so it stays as is and is hidden only when
                // the point's bold flag is set.
                if (axis.logScale) {
                    switch (element.shapeType) {
                        case 12:
                        case 13:
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                            for (int i2 = 0; i2 < container.count(); i2++) {
                                int j3 = 0;
                                while (j3 < ((RecordList2) container.getCell(i2).getMode()).size()) {
                                    BaseElement dataPointElement = container.getCell(i2).getMode().getItem(j3);
                                    if (dataPointElement != null) {
                                        double value = dataPointElement.numericValue;
                                        if (value > 0.0d) {
                                            dataPointElement.numericValue = OfficeMathUtil.logBase(value, axis.logBase);
                                        } else if (dataPointElement.bold) {
                                            dataPointElement.hidden = true;
                                        }
                                    }
                                    j3++;
                                }
                            }
                            if ((container instanceof ElementContainer) && container.collectAllLinks().size() != 0) {
                                for (int j4 = 0; j4 < container.collectAllLinks().size(); j4++) {
                                    RowEntry link = (RowEntry) container.collectAllLinks().get(j4);
                                    if (link != null) {
                                        double d2 = link.value;
                                        // Link values and offsets are logged only when positive.
                                        // Non-positive ones stay unchanged and nothing is hidden.
                                        if (d2 > 0.0d) {
                                            link.value = OfficeMathUtil.logBase(d2, axis.logBase);
                                        }
                                        double u2 = link.offset;
                                        if (u2 > 0.0d) {
                                            link.offset = OfficeMathUtil.logBase(u2, axis.logBase);
                                        }
                                    }
                                }
                                break;
                            }
                            break;
                    }
                }
                // Heights are logged for every shape type that reaches here, and a non-positive
                // height always hides the point. With log base 10, a height of 1000 becomes 3.
                if (useCount.logScale) {
                    for (int i3 = 0; i3 < container.count(); i3++) {
                        int j5 = 0;
                        while (j5 < ((RecordList2) container.getCell(i3).getMode()).size()) {
                            BaseElement dataPointElement2 = container.getCell(i3).getMode().getItem(j5);
                            if (dataPointElement2 != null) {
                                double value2 = dataPointElement2.height;
                                if (value2 > 0.0d) {
                                    dataPointElement2.height = OfficeMathUtil.logBase(value2, useCount.logBase);
                                } else {
                                    dataPointElement2.hidden = true;
                                }
                            }
                            j5++;
                        }
                    }
                    return;
                }
                return;
        }
    }

    /**
     * Builds two rings of points keyed by whole degrees: an outer ring, and an inner ring scaled
     * by ratio and shifted down by maxCount. The outer ring goes to the alt list and the inner
     * ring to the child list, both in degree order 0 to 359.
     */
    public static void layoutArcPoints(BaseDrawingContext g, ShapeNode element_, DocumentView use, float value, float maxCount, float mainScale, float bookScale, float shapesScale, int slot, int slotCount, float ratio) {
        boolean firstHalf;
        FloatPoint p1;
        ShapeNode shapeNode = element_;
        float middle = use.horizontalRuler.centerOffset();
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        float bookScale2 = bookScale / 2.0f;
        float value2 = mainScale + bookScale2;
        // This is shapesScale percent of the gutter, e.g. a gutter of 50 and a shapesScale of 20
        // give 10.
        float shapesScale2 = use.gutter * shapesScale / 100.0f;
        ChartOptions gapAndOverlap = use.fifthTab;
        float col = use.horizontalRuler.width;
        float o = (float) slotCount;
        float barGap = col / o;
        float y2 = o / 2.0f;
        // Stacked series count slots from the other end, so with 4 slots, slot 1 becomes slot 4.
        // Stacked series are never in the first half.
        if (gapAndOverlap.stacked) {
            slot = (slotCount + 1) - slot;
        }
        float slotPos = slot;
        if (slotPos > y2 || gapAndOverlap.stacked) {
            firstHalf = false;
        } else {
            firstHalf = true;
        }
        // Offset of this slot from the centre of the slot row. With ruler x 100 and 4 slots, slot
        // 1 gives barGap 25 and centre 2, so the first term is -25 before the two half-width
        // deductions. The doubled offset is negated for first-half slots.
        float sa = (((slotPos - y2) * barGap) - (shapesScale2 / 2.0f)) - (shapesScale / 2.0f);
        float sa1 = 2.0f * sa;
        int nearSide = firstHalf ? 0 : 3;
        int farSide = firstHalf ? 1 : 2;
        if (firstHalf) {
            sa1 = -sa1;
        }
        // Each step i fills both degree i and its mirror 360 - i, so 0 to 180 covers the full
        // circle. Key 360 is also filled but never copied into the lists. Only the first point for
        // a key is kept, so at i = 180 the second write is skipped.
        for (int i5 = 0; i5 <= 180; i5++) {
            double angle = (((double) i5) * Math.PI) / 180.0d;
            float vy = (float) (((double) shapesScale) * Math.sin(angle));
            float vx = (float) MathStringHelpers.cosScaleAdd(angle, bookScale2, value2);
            // Points at or left of the ruler middle use the near side and points to the right use
            // the far side. dx is twice the distance from the middle.
            if (vx <= middle) {
                float dx_ = (middle - vx) * 2.0f;
                if (!hashMap.containsKey(360 - i5)) {
                    hashMap.put(Integer.valueOf(360 - i5), arcPoint(use, value, dx_, offsetAngle(360 - i5, firstHalf, sa1, vy), nearSide));
                }
                if (!hashMap.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_, offsetAngle(i5, firstHalf, sa1, vy), nearSide);
                    hashMap.put(Integer.valueOf(i5), p1);
                }
            } else {
                float dx2 = (vx - middle) * 2.0f;
                if (!hashMap.containsKey(360 - i5)) {
                    hashMap.put(Integer.valueOf(360 - i5), arcPoint(use, value, dx2, offsetAngle(360 - i5, firstHalf, sa1, vy), farSide));
                }
                if (!hashMap.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx2, offsetAngle(i5, firstHalf, sa1, vy), farSide);
                    hashMap.put(Integer.valueOf(i5), p1);
                }
            }
            float vx2 = (float) MathStringHelpers.cosScaleAdd(angle, bookScale2 * ratio, value2);
            float vy2 = (float) (Math.sin(angle) * (shapesScale * ratio));
            if (vx2 <= middle) {
                float dx_2_ = (middle - vx2) * 2.0f;
                if (!hashMap2.containsKey(360 - i5)) {
                    FloatPoint p12 = arcPoint(use, value, dx_2_, offsetAngle(360 - i5, firstHalf, sa1, vy2), nearSide);
                    p12.y += maxCount;
                    hashMap2.put(Integer.valueOf(360 - i5), p12);
                }
                if (!hashMap2.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_2_, offsetAngle(i5, firstHalf, sa1, vy2), nearSide);
                    p1.y += maxCount;
                    hashMap2.put(Integer.valueOf(i5), p1);
                }
            } else {
                float dx_2_2 = (vx2 - middle) * 2.0f;
                if (!hashMap2.containsKey(360 - i5)) {
                    FloatPoint p13 = arcPoint(use, value, dx_2_2, offsetAngle(360 - i5, firstHalf, sa1, vy2), farSide);
                    p13.y += maxCount;
                    hashMap2.put(Integer.valueOf(360 - i5), p13);
                }
                if (!hashMap2.containsKey(Integer.valueOf(i5))) {
                    p1 = arcPoint(use, value, dx_2_2, offsetAngle(i5, firstHalf, sa1, vy2), farSide);
                    p1.y += maxCount;
                    hashMap2.put(Integer.valueOf(i5), p1);
                }
            }
        }
        for (int i16 = 0; i16 < 360; i16++) {
            FloatPoint f10 = (FloatPoint) hashMap.get(Integer.valueOf(i16));
            shapeNode.getAltList().add(f10);
            FloatPoint f2 = (FloatPoint) hashMap2.get(Integer.valueOf(i16));
            shapeNode.getChildList().add(f2);
        }
        drawPolarSeries(g, element_, hashMap, hashMap2, maxCount);
    }

    /**
     * Stretches rects[0] vertically so it spans minValue, leaving other rectangles untouched, and
     * the array must not be empty. With y 10 and height 20, a minValue of 5 gives y 5 and height
     * 25, and a minValue of 40 gives height 30.
     */
    public static void clampRange(Rect2[] rects, float minValue) {
        float top = rects[0].y;
        if (minValue < top) {
            Rect2 first = rects[0];
            first.height = (top + first.height) - minValue;
            rects[0].y = minValue;
        } else if (minValue > rects[0].height + top) {
            rects[0].height = minValue - top;
        }
    }

    /**
     * An empty array leaves the bounds at zero and is passed on to strokePolygon.
     */
    public static void drawPoints(BaseDrawingContext g, StrokeStyle stroke, FloatPoint[] points, int x2, int step, float planeAngle) {
        float maxX = 0.0f;
        float maxY = 0.0f;
        float minY = 0.0f;
        float minX = 0.0f;
        for (int i3 = 0; i3 < points.length; i3++) {
            if (i3 == 0) {
                float f = points[i3].x;
                float minX2 = f;
                maxX = minX2;
                float f2 = points[i3].y;
                float minY2 = f2;
                maxY = minY2;
                minY = minY2;
                minX = minX2;
            } else {
                float f3 = points[i3].x;
                if (f3 < minX) {
                    minX = f3;
                }
                if (f3 > maxX) {
                    maxX = f3;
                }
                float f4 = points[i3].y;
                if (f4 < minY) {
                    minY = f4;
                }
                if (f4 > maxY) {
                    maxY = f4;
                }
            }
        }
        // planeAngle is cut by a power of ten for each digit beyond four in the wider span, so
        // with 6 digits it is multiplied by 0.01.
        int digitCount = MathUtil.digitCount(maxX - minX);
        int digitCount2 = MathUtil.digitCount(maxY - minY);
        if (digitCount > digitCount2) {
            digitCount2 = digitCount;
        }
        float f5 = planeAngle;
        if (digitCount2 > 4) {
            f5 *= (float) Math.pow(10.0d, (double) (4 - digitCount2));
        }
        // Two or fewer points are stroked as a polygon. Only longer lists are drawn as curves.
        if (points.length <= 2) {
            g.strokePolygon(stroke, points);
        } else {
            g.drawCurve(stroke, points, x2, step, f5);
        }
    }

    public static void drawGroupedPoints(BaseDrawingContext g, IntRect clipBox, ShapeNode3 element_, ArrayList points_, ArrayList indices) {
        boolean down;
        ShapeNode el;
        ArrayList points = points_;
        Rect2 cb = g.getClipBounds();
        ShapeNode baseEl = null;
        int index = 0;
        ShapeNode baseEl2 = null;
        while (index < points.size()) {
            // Every child with a point gets a zero-size rectangle at that point before clipping,
            // so points later dropped as off-screen still record their position. baseEl is the
            // first child that received one.
            if (!(points.get(index) == null || (el = element_.points.getItemAt(((Integer) indices.get(index)).intValue())) == null)) {
                FloatPoint p = (FloatPoint) points.get(index);
                el.flags = new RectF2(p.x, p.y, 0.0f, 0.0f);
                if (baseEl == null) {
                    baseEl = el;
                }
            }
            index++;
        }
        // points outside the clip bounds are dropped
        for (int i2 = 0; i2 < points.size(); i2++) {
            if (points.get(i2) != null) {
                FloatPoint p2 = (FloatPoint) points.get(i2);
                if (p2.x / 10.0f < cb.x || p2.x / 10.0f > cb.x + cb.width || p2.y / 10.0f < cb.y || p2.y / 10.0f > cb.y + cb.height) {
                    down = true;
                } else {
                    down = false;
                }
                if (down) {
                    points.set(i2, null);
                }
            }
        }
        // This returns before saveState, so the save and restore pair stays balanced. The size
        // counts nulled entries too, so a list whose points were all clipped still goes on.
        if (points.size() < 2) {
            return;
        }
        g.saveState();
        g.applyClipRect(clipBox);
        boolean retval = false;
        if (baseEl != null) {
            baseEl.initLabel();
            retval = ((ChartStyle) baseEl.label.getGeometry()).columnIndex == 0;
        }
        // The detailed path runs when the element has children. If the first child's label
        // geometry has column index 0, it runs only when fewer than 100 entries remain. Otherwise
        // the simplified path below is used.
        if (element_.hasChildren && (!retval || (retval && points.size() < 100))) {
            if (points.size() > 1) {
                int i3 = 0;
                ArrayList npoints = new ArrayList();
                ArrayList nindices = new ArrayList();
                int j_ = 0;
                // This finds the first child that is not excluded, unavailable or skipped, and its
                // point, if present, opens the run. If that point is null, the run starts empty
                // but still takes that child's style.
                while (true) {
                    if (j_ >= points.size()) {
                        break;
                    }
                    ShapeNode el2 = element_.points.getItemAt(((Integer) indices.get(j_)).intValue());
                    if (el2 != null && (el2.excluded || el2.isNotAvailable() || el2.skipped)) {
                        j_++;
                    } else if (points.get(j_) != null) {
                        ListUtil.append(points.get(j_), npoints);
                        ListUtil.append(points.get(j_), nindices);
                        baseEl2 = el2;
                        i3 = j_ + 1;
                        break;
                    } else {
                        baseEl2 = el2;
                        i3 = j_ + 1;
                        break;
                    }
                }
                while (i3 < points.size()) {
                    FloatPoint p3 = (FloatPoint) points.get(i3);
                    ShapeNode el3 = element_.points.getItemAt(((Integer) indices.get(i3)).intValue());
                    // For shape types 57 and 58 the final point takes its style from child 0.
                    if (i3 == points.size() - 1 && (element_.shapeType == 57 || element_.shapeType == 58)) {
                        el3 = element_.points.getItemAt(0);
                    }
                    // A child that has a point but is excluded, unavailable or skipped is passed
                    // over without ending the run, so the line joins the points on either side of
                    // it.
                    if (el3 != null && p3 != null) {
                        if (!el3.excluded && !el3.isNotAvailable() && !el3.skipped) {
                            styleCheck:
                            {
                                if (baseEl2 != null) {
                                    baseEl2.initLabel();
                                    LineShape2 bs2 = baseEl2.label;
                                    el3.initLabel();
                                    // On a style change the run so far is drawn, and its last
                                    // point starts the next run so consecutive segments stay
                                    // joined.
                                    if (!bs2.matchesStyleDetailed(el3.label) && npoints.size() > 1) {
                                        drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                                        FloatPoint lastPoint = (FloatPoint) npoints.get(npoints.size() - 1);
                                        npoints.clear();
                                        ListUtil.append(lastPoint, npoints);
                                        break styleCheck;
                                    }
                                }
                                if (npoints.size() > 1) {
                                    // A point within half a unit of the run's last point ends
                                    // the run. The run so far is drawn and the new point starts a
                                    // fresh one.
                                    FloatPoint p1 = (FloatPoint) RecordUtil.fromEnd(npoints, 1);
                                    if (Math.abs(p1.x - p3.x) < 0.5f && Math.abs(p1.y - p3.y) < 0.5f) {
                                        drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                                        npoints.clear();
                                        nindices.clear();
                                    }
                                }
                            }
                            ListUtil.append(points.get(i3), npoints);
                            ListUtil.append(points.get(i3), nindices);
                            baseEl2 = el3;
                        }
                    } else {
                        if (npoints.size() > 1) {
                            drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                        }
                        npoints.clear();
                        nindices.clear();
                    }
                    i3++;
                }
                if (npoints.size() > 1) {
                    drawPolyline(g, baseEl2, npoints, nindices, clipBox);
                }
            }
        } else if (points.size() > 1) {
            ArrayList newPoints = new ArrayList();
            int i5 = 0;
            ShapeNode baseEl3 = null;
            int j2 = 0;
            while (true) {
                if (j2 >= points.size()) {
                    break;
                }
                ShapeNode el4 = element_.points.getItemAt(((Integer) indices.get(j2)).intValue());
                if (el4 == null || (!el4.excluded && !el4.isNotAvailable() && !el4.skipped)) {
                    if (points.get(j2) == null || !(((FloatPoint) points.get(j2)).x < 0.0f)) {
                        if (points.get(j2) != null) {
                            ListUtil.append(points.get(j2), newPoints);
                        }
                        baseEl3 = el4;
                        i5 = j2 + 1;
                        break;
                    }
                }
                j2++;
            }
            while (i5 < points.size()) {
                FloatPoint p4 = (FloatPoint) points.get(i5);
                ShapeNode el5 = element_.points.getItemAt(((Integer) indices.get(i5)).intValue());
                if (i5 == points.size() - 1 && (element_.shapeType == 57 || element_.shapeType == 58)) {
                    el5 = element_.points.getItemAt(0);
                }
                // In this path a point with negative x is ignored without ending the run, while a
                // null point or a missing child ends it.
                if ((el5 == null || (!el5.excluded && !el5.isNotAvailable() && !el5.skipped)) && (p4 == null || !(p4.x < 0.0f))) {
                    if (el5 != null && p4 != null) {
                        if (baseEl3 != null) {
                            baseEl3.initLabel();
                            LineShape2 bs22 = baseEl3.label;
                            el5.initLabel();
                            if (!bs22.matchesStyle(el5.label) && newPoints.size() > 1) {
                                new Path2();
                                simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
                                FloatPoint pStart = (FloatPoint) newPoints.get(newPoints.size() - 1);
                                newPoints.clear();
                                ListUtil.append(pStart, newPoints);
                            }
                        }
                        ListUtil.append(points.get(i5), newPoints);
                    } else {
                        if (newPoints.size() > 1) {
                            simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
                        }
                        newPoints.clear();
                    }
                    baseEl3 = el5;
                }
                i5++;
            }
            if (newPoints.size() > 1) {
                new Path2();
                simplifyPoints(toPointArray(newPoints), baseEl3, clipBox);
            }
        }
        g.restoreState();
    }

    public static void placeDataLabel(BaseDrawingContext g, AxisModel parent_, int index0, int index_, FloatPoint anchor_, int position_) {
        ElementContainer elements = parent_.workbook.children;
        ShapeNode3 el = elements.elementByIndex(index0);
        ShapeNode direct = el.points.getItemAt(index_);
        direct.initAuxiliary();
        ReportCell caption = direct.auxiliary;
        Size3 dim = LabelFormatter.measure(g, parent_, elements, index0, index_);
        int elementType_ = el.shapeType;
        // For types other than 0, 1, 2, 4 and 5 the caption keeps a copy of the anchor.
        if (elementType_ != 0 && elementType_ != 2 && elementType_ != 5 && elementType_ != 1 && elementType_ != 4) {
            caption.shadowStyle = new FloatPoint(anchor_.x, anchor_.y);
        }
        // This is the gap between anchor and label. It adds half the line weight for types 12 and
        // 13. Otherwise it adds half the marker size, truncated, but only when the marker size is
        // not 1, so a marker size of 7 gives 4 + 3 = 7.
        float skew_ = 4.0f;
        if (elementType_ == 12 || elementType_ == 13) {
            skew_ = 4.0f + (direct.weight / 2.0f);
        } else {
            direct.initMarker();
            if (direct.marker.getSize() != 1) {
                direct.initMarker();
                skew_ = 4.0f + ((float) ((int) (direct.marker.size / 2.0f)));
            }
        }
        // Kind 9 means the shape type's default position. After that, 1 centres the label, 5 puts
        // it above, 6 below, 7 left, and any other kind right. Above and below add 2 more to the
        // gap, and wrapped labels move 2 further out sideways.
        int placement = caption.getPosition();
        if (placement == 9) {
            placement = LabelFormatter.defaultPosition(elements.elementByIndex(index0).shapeType);
        }
        float tx = 0.0f;
        float ty = 0.0f;
        switch (placement) {
            case 1:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = anchor_.y - (dim.height / 2.0f);
                break;
            case 5:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = ((anchor_.y - dim.height) - skew_) - 2.0f;
                break;
            case 6:
                tx = anchor_.x - (dim.width / 2.0f);
                ty = anchor_.y + skew_ + 2.0f;
                break;
            case 7:
                tx = (anchor_.x - dim.width) - skew_;
                ty = anchor_.y - (dim.height / 2.0f);
                if (caption.wrapped) {
                    tx -= 2.0f;
                    break;
                }
                break;
            default:
                tx = anchor_.x + skew_;
                ty = anchor_.y - (dim.height / 2.0f);
                if (caption.wrapped) {
                    tx += 2.0f;
                    break;
                }
                break;
        }
        Widget2 view = caption.context;
        // This is read before syncBounds. The connector is drawn only for printable elements whose
        // label is not at its automatic x and y.
        boolean fixedPosition = view.columnWidthAuto && view.rowHeightAuto;
        int width_ = (int) Math.ceil((double) dim.width);
        int height_ = (int) Math.ceil((double) dim.height);
        // Adding 0.5 and truncating rounds halves up only for positive values; -2.7 becomes -2.
        view.baseBounds = new IntRect((int) (((double) tx) + 0.5), (int) (ty + 0.5), width_, height_);
        caption.context.layout();
        SheetViewBase2 context_ = caption.context;
        boolean wrapped_ = caption.wrapped;
        IntRect cb = context_.frame;
        float dx_ = cb.width;
        float dy_ = cb.height;
        float rx = 0.0f;
        float ry = 0.0f;
        // The position is worked out again from the synced bounds, whose size may differ from the
        // measured label, and applied only on axes left automatic.
        switch (placement) {
            case 1:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = anchor_.y - (dy_ / 2.0f);
                break;
            case 5:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = ((anchor_.y - dy_) - skew_) - 2.0f;
                break;
            case 6:
                rx = anchor_.x - (dx_ / 2.0f);
                ry = anchor_.y + skew_ + 2.0f;
                break;
            case 7:
                rx = (anchor_.x - dx_) - skew_;
                ry = anchor_.y - (dy_ / 2.0f);
                if (wrapped_) {
                    rx -= 2.0f;
                    break;
                }
                break;
            default:
                rx = anchor_.x + skew_;
                ry = anchor_.y - (dy_ / 2.0f);
                if (wrapped_) {
                    rx += 2.0f;
                    break;
                }
                break;
        }
        if (context_.columnWidthAuto) {
            cb.x = (int) (rx + 0.5);
        }
        if (context_.rowHeightAuto) {
            cb.y = (int) (ry + 0.5);
        }
        LabelFormatter.draw(g, parent_, elements, index0, index_, cb);
        if (el.printable && !fixedPosition) {
            LabelFormatter.drawLeader(g, el.topStyle, caption.context.bounds, anchor_);
        }
    }


	/*
	 * Static layout helpers for bar and line series. Each layout method returns a list of Object[]
	 * label records, and placeDataLabels reads the bar records back by index, so the field order must
	 * stay in step.
	 */
  public static final Holder holder;

  public static final Registry sharedHelperRegistry;

  public static final SeriesLayout INSTANCE4;

  static {
    holder = new Holder(0);
    sharedHelperRegistry = new Registry();
    INSTANCE4 = new SeriesLayout();
  }

  /**
   * Returns label records {local series index, point index, unclipped bar rect, category axis,
   * value >= 0}. The list is empty when the group has no index in its container. A category axis
   * of kind 2 is handed to collectSeriesPoints instead.
   */
  public static ArrayList layoutBars(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, float baseY, double value, int count) {
    DocumentView kx = group.context;
    ElementContainer builtin = kx.children;
    builtin.prepare();
    AxisModel ax2, ax3; int count2 = group.getAxisGroup();
    // Axis group 1 uses the primary axes; any other value uses the secondary pair.
    if (count2 == 1) {
      ax2 = kx.firstTab;
      ax3 = kx.thirdTab;
      builtin.countMarkers(1);
    } else {
      ax2 = kx.secondTab;
      ax3 = kx.fourthTab;
      builtin.countMarkers(2);
    } 
    if (ax2.axisType == 2)
      return collectSeriesPoints(canvas, group, bounds, baseY, value); 
    double axisMax = ax3.logScale ? ax3.applyLogBase(ax3.maxValue) : ax3.maxValue;
    double axisMin = ax3.logScale ? ax3.applyLogBase(ax3.minValue) : ax3.minValue;
    if (ax3.logScale)
      ax3.applyLogBase(value); 
    float groupFactor = group.overlap / 100.0F;
    float offsetFactor = group.gapWidth / 100.0F;
    ArrayList dataLabels = new ArrayList();
    // A fixed category-axis maximum replaces the caller's count.
    if (ax2.hasMaxValue())
      count = (int)ax2.maxValue; 
    float catCount;
    // On tick marks, n points span n - 1 intervals, so 5 categories give 4. One category would
    // give 0, so it is clamped to 1 to avoid dividing by zero.
    if (!ax2.crossBetween && !kx.paused) {
      count--;
      catCount = count;
      if (catCount == 0.0F)
        catCount = 1.0F; 
      if (ax2.crossBetween)
        catCount += 0.5F; 
    } else {
      catCount = count;
    } 
    // Example: a plot 400 px wide with catCount 4 gives 100 px per category.
    double catWidth = (double)bounds.width / catCount;
    int seriesIndex = builtin.indexOfInSubset(group, count2, group.shapeType);
    if (seriesIndex == -1)
      return dataLabels; 
    int localSeriesIndex = group.getIndex();
    ArrayList pts = group.points.toList();
    double seriesSum = 0.0D;
    for (Iterator it = group.points.items.iterator(); it.hasNext(); )
      seriesSum += ((ShapeNode)it.next()).numericValue; 
    ArrayList cumulativeVec = new ArrayList();
    boolean isNumCat = group.styleFlags.getFlag(256, false);
    double runningTotal = 0.0D;
    for (int j = 0; j < pts.size(); j++) {
      ShapeNode pt = (ShapeNode)pts.get(j);
      // catBase is always 0, so slotWidth is catWidth / (1 + gap). With 100 px and a 50% gap that
      // is about 66.7 px.
      int catBase = 0;
      float slotFloat = (float)catWidth;
      float slotWidth = slotFloat / (1 - catBase * groupFactor + offsetFactor);
      float catOffset = slotFloat * j;
      float barOffset = androidx.recyclerview.widget.d_2.b(slotWidth * offsetFactor, 2.0F, catOffset, (slotWidth - slotWidth * groupFactor) * seriesIndex);
      if (!ax2.crossBetween && !kx.paused)
        barOffset -= (float)(catWidth / 2.0D); 
      // A reversed axis mirrors from the right edge; slotWidth is subtracted so the bar's right
      // side lands on the mirrored offset.
      float barX = ax2.reversed ? bounds.x + bounds.width - barOffset - slotWidth : bounds.x + barOffset;
      if (pt != null && !pt.empty) {
        double realVal = pt.numericValue;
        // Bar length is |value| over the axis span, times plot height. Value -25 on a 0..100 axis
        // with height 200 gives 50 px. The rect always extends upward from baseY, whatever the
        // sign.
        double frac = Math.abs(realVal) / (axisMax - axisMin);
        int barPixH = bounds.height;
        float barLen = (float)(barPixH * frac);
        Rect2 segBounds = new Rect2(barX, baseY - barLen, slotWidth, barLen);
        // The unclipped rect is kept for label placement and the coverage test; only segBounds is
        // clipped.
        Rect2 origRect = new Rect2(segBounds.x, segBounds.y, segBounds.width, segBounds.height);
        // Clip the bar vertically to the plot bounds.
        int clipTop = bounds.y;
        if (segBounds.y < clipTop) {
          segBounds.height -= clipTop - segBounds.y;
          segBounds.y = clipTop;
        } 
        int clipBot = clipTop + barPixH;
        // The bottom may overshoot by up to 1 px before it is trimmed.
        if (segBounds.y + segBounds.height > clipBot + 1)
          segBounds.height -= segBounds.y + segBounds.height - clipBot; 
        // With flag bit 256 set, one bar spans all points' slots, and the loop stops after the
        // first non-empty point.
        if (isNumCat) {
          segBounds.width = pts.size() * slotWidth;
          segBounds.x = LayoutMath.centered(bounds.width, segBounds.width, 2.0F, bounds.x);
        } 
        float segLeft = segBounds.x;
        float segWidth = segBounds.width;
        float segRight = segLeft + segWidth;
        int clipLeft = bounds.x;
        // Bars wholly left or right of the plot are neither drawn nor labeled, but their values
        // still feed the cumulative line below.
        if (segRight >= clipLeft) {
          float clipRight = clipLeft + bounds.width;
          if (segLeft <= clipRight) {
            if (segLeft < clipLeft) {
              segBounds.width = segWidth - (clipLeft - segLeft);
              segBounds.x = clipLeft;
            } else if (segRight > clipRight) {
              segBounds.width = segWidth - (segRight - clipRight);
            } 
            // Bars narrowed too much by clipping are skipped.
            if (segBounds.width + 1.0F >= (slotWidth - 1.0F) / 3.0F) {
              // This point is reached only when the clipped width is at least about a third of the
              // slot. With slotWidth 64 the width must be at least 20.
              drawSegment(canvas, pt, segBounds, bounds);
              // Field order must match the indices 0 to 4 read in placeDataLabels.
              Object[] lblInfo = { Integer.valueOf(localSeriesIndex), Integer.valueOf(pt.indexInParent()), origRect, ax2, Boolean.valueOf((realVal >= 0.0D)) };
              pt.initAuxiliary();
              if (isCoveredBy(origRect, bounds, pt.auxiliary, false))
                ListUtil.add(lblInfo, dataLabels); 
            } 
          } 
        } 
        runningTotal += realVal;
        // Each point is raised by its running share of the series total. Values 10, 30, 60 give
        // 10%, 40% and 100% of the plot height. A zero total keeps every point at baseY instead of
        // dividing by zero.
        float yOffset = (seriesSum == 0.0D) ? 0.0F : (float)(runningTotal / seriesSum * bounds.height);
        // Empty points add nothing to the total and leave no vertex on the line.
        float xCenter = bounds.x + catOffset + (float)(catWidth / 2.0D);
        FloatPoint cumPt = new FloatPoint(xCenter, baseY - yOffset);
        ListUtil.add(cumPt, cumulativeVec);
        if (isNumCat)
          break; 
      } 
    } 
    if (group.showCumulativeLine) {
      // Canvas state is saved and restored around the cumulative line.
      canvas.save();
      Path2 line = new Path2();
      line.setPoints(toPointArray(cumulativeVec));
      group.linePainter.drawPath(line);
      canvas.restore();
    } 
    return dataLabels;
  }

  /**
   * Consumes the records built by layoutBars. A label is skipped when its laid-out box falls
   * outside the chart content area, or, for position 4, when the value exceeds the value axis
   * maximum.
   */
  public static void placeDataLabels(BaseDrawingContext canvasRef, DocumentView kxRef, ArrayList labelDataList) {
    for (int i = 0; i < labelDataList.size(); i++) {
      Object[] dataArray = (Object[])labelDataList.get(i);
      int seriesIdx = ((Integer)dataArray[0]).intValue();
      int pointIdx = ((Integer)dataArray[1]).intValue();
      Rect2 segRect = (Rect2)dataArray[2];
      AxisModel axisRef = (AxisModel)dataArray[3];
      boolean isPositive = ((Boolean)dataArray[4]).booleanValue();
      kxRef.contentWidth();
      LabelFormatter.prepare(kxRef, seriesIdx, pointIdx);
      ElementContainer elemRef = axisRef.workbook.children;
      ShapeNode3 gsRef = elemRef.elementByIndex(seriesIdx);
      ShapeNode ptRef = elemRef.elementByIndex(seriesIdx).points.get(pointIdx);
      ptRef.initAuxiliary();
      ReportCell dLbl = ptRef.auxiliary;
      Size3 dSize = LabelFormatter.measure(canvasRef, axisRef, elemRef, seriesIdx, pointIdx);
      // Centers the label on the bar: a bar at x 100, 40 wide, with a 20 px label gives 110.
      float lblX = segRect.width / 2.0F + segRect.x - dSize.width / 2.0F;
      boolean alignedStart = (dLbl.alignment == 0);
      Widget2 box = dLbl.context;
      boolean autoSize = box.autoFit;
      float boxHeight = dSize.height;
      float lblY;
      if (!autoSize) {
        float boxWidth = box.getWidth();
        boxHeight = dLbl.context.getHeight();
        lblX = android.support.v4.media.a_2.d(boxWidth, dSize.width, 2.0F, lblX);
        if (alignedStart || dLbl.alignment == 1) {
          lblY = android.support.v4.media.a_2.d(boxHeight, dSize.height, 2.0F, 0.0F);
        } else {
          lblY = 0.0F;
        } 
      } else {
        lblY = 0.0F;
      } 
      int dLblPos = dLbl.getPosition();
      // Position 9 is replaced by the series type's default from LabelFormatter.
      if (dLblPos == 9)
        dLblPos = LabelFormatter.defaultPosition(gsRef.shapeType); 
      float labelTop;
      int nudge;
      // Position 1 centers the label vertically on the bar.
      if (dLblPos == 1) {
        labelTop = segRect.height / 2.0F + segRect.y - dSize.height / 2.0F + lblY;
        if (!autoSize && !alignedStart)
          labelTop = LayoutMath.centered(boxHeight, dSize.height, 2.0F, labelTop); 
        nudge = 0;
      } else if (dLblPos == 2) {
        if (!isPositive) {
          labelTop = segRect.y + lblY;
          if (!autoSize && !alignedStart)
            labelTop = boxHeight - dSize.height + labelTop; 
          nudge = 5;
        } else {
          float rawY = segRect.y + segRect.height;
          labelTop = rawY - dSize.height + lblY;
          if (!autoSize && !alignedStart)
            labelTop -= boxHeight - dSize.height; 
          nudge = -1;
        } 
      } else if (dLblPos == 3) {
        if (isPositive) {
          labelTop = segRect.y + lblY;
          if (!autoSize && !alignedStart)
            labelTop = boxHeight - dSize.height + labelTop; 
          nudge = 5;
        } else {
          float rawY = segRect.y + segRect.height;
          labelTop = rawY - dSize.height + lblY;
          if (!autoSize && !alignedStart)
            labelTop -= boxHeight - dSize.height; 
          nudge = -1;
        } 
      } else if (isPositive) {
        labelTop = segRect.y - dSize.height + lblY;
        nudge = -5;
        if (!autoSize && !alignedStart)
          labelTop -= boxHeight - dSize.height; 
      } else {
        labelTop = segRect.y + segRect.height + lblY;
        if (!autoSize && !alignedStart)
          labelTop = boxHeight - dSize.height + labelTop; 
        nudge = 5;
      } 
      // Chart type 78 uses no nudge at all.
      if (axisRef.workbook.mode == 78)
        nudge = 0; 
      float labelY = labelTop + nudge;
      // The anchor sits one label height inside the bar from its y or bottom edge.
      float anchorY = isPositive ? (segRect.y + dSize.height) : (segRect.y + segRect.height - dSize.height);
      dLbl.shadowStyle = new FloatPoint(segRect.width / 2.0F + segRect.x, anchorY);
      // Keep the label inside the bar.
      if (elemRef.elementByIndex(seriesIdx).hasOption(14)) {
        // A positive label's bottom, plus a 2 px margin, is pulled up to the bar bottom. A
        // negative label's top is pushed down to the bar top.
        if (isPositive) {
          float labelBottom = 2 + labelY + dSize.height;
          float segBottom = segRect.y + segRect.height;
          if (labelBottom > segBottom)
            labelY -= labelBottom - segBottom; 
        } else {
          float segTop = segRect.y;
          if (labelY < segTop)
            labelY += segTop - labelY; 
        } 
      } 
      DocumentView chart = axisRef.workbook;
      Widget2 labelBase = dLbl.context;
      // Width and height are rounded up so text is not cut. Adding 0.5 before the cast rounds only
      // non-negative coordinates to the nearest pixel.
      int labelW = (int)Math.ceil(dSize.width);
      int labelH = (int)Math.ceil(dSize.height);
      labelBase.baseBounds = new IntRect((int)(lblX + 0.5D), (int)(labelY + 0.5D), labelW, labelH);
      dLbl.context.layout();
      IntRect iRect = dLbl.context.bounds;
      Rect2 rawRect = new Rect2(iRect.x, iRect.y, iRect.width, iRect.height);
      boolean offscreen;
      // Visibility is judged on the box after layout(), not on the requested bounds.
      if (rawRect.y + rawRect.height <= 0.0F) {
        offscreen = true;
      } else {
        float left = rawRect.x;
        offscreen = (rawRect.width + left <= 0.0F || left >= chart.contentWidth() || rawRect.y >= chart.getViewHeight());
      } 
      if (offscreen)
        continue; 
      boolean inRange;
      // Percent axes compare against max * 100; logarithmic axes compare against
      // MathUtil.toLogScale(max).
      if (dLbl.getPosition() == 4) {
        AxisModel valueAxis = (gsRef.getAxisGroup() == 1) ? chart.thirdTab : chart.fourthTab;
        if (valueAxis.percent) {
          inRange = (ptRef.numericValue <= valueAxis.maxValue * 100.0D);
        } else if (valueAxis.logScale ? (ptRef.numericValue <= MathUtil.toLogScale(valueAxis.maxValue)) : (ptRef.numericValue <= valueAxis.maxValue)) {
          inRange = true;
        } else {
          inRange = false;
        } 
      } else {
        inRange = true;
      } 
      if (!inRange)
        continue; 
      Rect2[] bds = { rawRect };
      // bds[0] is read back after clampBounds, so whatever that entry holds then is what gets
      // drawn.
      chart.clampBounds(bds);
      LabelFormatter.draw(canvasRef, axisRef, elemRef, seriesIdx, pointIdx, bds[0]);
      Widget2 placedBox = dLbl.context;
      boolean fixedPosition = (placedBox.columnWidthAuto && placedBox.rowHeightAuto);
      FloatPoint topCtrZ = FloatPoint.zero();
      topCtrZ.x = segRect.width / 2.0F + segRect.x;
      topCtrZ.y = isPositive ? segRect.y : (segRect.y + segRect.height);
      // A leader is drawn only when the label is not fixed on both axes. It runs to the centre of
      // the bar's value end.
      if (gsRef.printable && !fixedPosition)
        LabelFormatter.drawLeader(canvasRef, gsRef.topStyle, dLbl.context.bounds, topCtrZ); 
    } 
  }

  /**
   * Returns records {series index, point index, top anchor, bottom anchor}. A rotation outside
   * 0..359 matches neither branch, so nothing is drawn and the list is empty.
   */
  public static ArrayList layoutLines(BaseDrawingContext canvas, DocumentView kx, float baseCoord, double xFallback, int nCats) {
    ElementContainer container = kx.children;
    container.prepare();
    AxisModel ax = kx.thirdTab;
    AxisModel bcs = kx.firstTab;
    if (bcs.axisType == 2) {
      // Points are placed by their offset on the category axis.
      ElementContainer container2 = kx.children;
      container2.prepare();
      AxisModel ax2 = kx.thirdTab;
      AxisModel bcs2 = kx.firstTab;
      AxisModel seriesAxis = kx.fifthTab;
      float chartW = kx.pageGapValue / 100.0F;
      float offsFac = kx.gutter / 100.0F;
      ArrayList dataCombo = new ArrayList();
      int baseUnit = bcs2.baseTimeUnit;
      int catMin = (int)bcs2.minValue;
      int catMax = (int)bcs2.maxValue;
      boolean between = (bcs2.crossBetween || kx.paused);
      int catCount;
      if (between) {
        // Between categories adds one slot; on tick marks the offset alone is used, clamped to at
        // least 1.
        catCount = AxisRenderer.dateDifference(baseUnit, catMax, catMin, kx.locked) + 1;
      } else {
        catCount = AxisRenderer.dateDifference(baseUnit, catMax, catMin, kx.locked);
        if (catCount == 0)
          catCount = 1; 
      } 
      // Example: a plot 300 px wide with 3 slots gives 100 px per category.
      float pixelsPer = kx.defaultBounds.width / catCount;
      double yMax = ax2.logScale ? ax2.applyLogBase(ax2.maxValue) : ax2.maxValue;
      double yMin = ax2.logScale ? ax2.applyLogBase(ax2.minValue) : ax2.minValue;
      double zeroVal = ax2.logScale ? ax2.applyLogBase(xFallback) : xFallback;
      // Width factor 1.0, gap 50% and 100 px per category give about 66.7 px.
      float barWidth = chartW * pixelsPer / (offsFac + 1.0F);
      ArrayList segments = new ArrayList();
      ArrayList seriesVec = container2.getVisibleSeries();
      ArrayList catStrs = androidx.appcompat.widget.q_2.toSerialDates(kx.children.frames, kx.locked);
      int nCatsActual = catStrs.size();
      int rotation = kx.rotation;
      // The rotation quadrant decides drawing order. From 180 to 269, categories are walked last
      // to first.
      if (rotation >= 0 && rotation < 90 || rotation >= 180 && rotation < 270) {
        for (int s = 0; s < seriesVec.size(); s++) {
          int s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
          if (kx.rotation >= 180 && kx.rotation < 270)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          if (seriesAxis.reversed)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
          int absSer = sg.getIndex();
          SortedPointSeries sb = sg.points;
          for (int k = 0; k < nCatsActual; k++) {
            int i2;
            if (kx.rotation >= 180 && kx.rotation < 270) {
              i2 = nCatsActual - 1 - k;
            } else {
              i2 = k;
            } 
            float catX = AxisRenderer.categoryOffset(baseUnit, AxisRenderer.categoryIndex(baseUnit, o1_2.f(catStrs, i2), kx.locked), (int)bcs2.minValue, kx.locked) * pixelsPer;
            float ptCentX = kx.defaultBounds.x + catX;
            if (between)
              ptCentX += pixelsPer / 2.0F; 
            if (bcs2.reversed)
              i2 = nCatsActual - 1 - i2; 
            ShapeNode sbEntry = sb.get(i2);
            if (sbEntry != null && !sbEntry.empty) {
              float ptCentY = (float)((zeroVal - ax2.toScaled(sbEntry.numericValue)) / (yMax - yMin) * kx.defaultBounds.height);
              if (ax2.reversed)
                ptCentY = -ptCentY; 
              Object[] segCombo = new Object[2];
              segCombo[0] = sbEntry;
              segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
              ListUtil.add(segCombo, segments);
              float endY = baseCoord + ptCentY;
              FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
              FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
              ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
            } else {
              // The null entry keeps an empty point's place in the sequence passed to
              // drawConnectors.
              ListUtil.add(null, segments);
            } 
          } 
          drawConnectors(canvas, kx, segments);
          // Cleared after each series so connectors never join points of different series.
          segments.clear();
        } 
      } else if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
        for (int s = 0; s < seriesVec.size(); s++) {
          int s_2;
          if (kx.rotation >= 270 && kx.rotation < 360) {
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
          } else {
            s_2 = s;
          } 
          if (seriesAxis.reversed)
            s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
          ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
          int absSer = sg.getIndex();
          SortedPointSeries sb = sg.points;
          for (int k = 0; k < nCatsActual; k++) {
            int i2;
            // In this branch, categories are walked last to first from 270 to 359.
            if (kx.rotation >= 270 && kx.rotation < 360) {
              i2 = nCatsActual - 1 - k;
            } else {
              i2 = k;
            } 
            float catX = AxisRenderer.categoryOffset(baseUnit, AxisRenderer.categoryIndex(baseUnit, o1_2.f(catStrs, i2), kx.locked), (int)bcs2.minValue, kx.locked) * pixelsPer;
            float ptCentX = kx.defaultBounds.x + catX;
            if (between)
              ptCentX += pixelsPer / 2.0F; 
            if (bcs2.reversed)
              i2 = nCatsActual - 1 - i2; 
            ShapeNode sbEntry = sb.get(i2);
            if (sbEntry != null && !sbEntry.empty) {
              float ptCentY = (float)((zeroVal - ax2.toScaled(sbEntry.numericValue)) / (yMax - yMin) * kx.defaultBounds.height);
              if (ax2.reversed)
                ptCentY = -ptCentY; 
              Object[] segCombo = new Object[2];
              segCombo[0] = sbEntry;
              segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
              ListUtil.add(segCombo, segments);
              float endY = baseCoord + ptCentY;
              FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
              FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
              ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
            } 
          } 
          drawConnectors(canvas, kx, segments);
          segments.clear();
        } 
      } 
      return dataCombo;
    } 
    float chartW = kx.pageGapValue / 100.0F;
    float offsFac = kx.gutter / 100.0F;
    ArrayList dataCombo = new ArrayList();
    double yMax = ax.logScale ? ax.applyLogBase(ax.maxValue) : ax.maxValue;
    double yMin = ax.logScale ? ax.applyLogBase(ax.minValue) : ax.minValue;
    double zeroVal = ax.logScale ? ax.applyLogBase(xFallback) : xFallback;
    boolean between = (bcs.crossBetween || kx.paused);
    int catCount;
    if (between) {
      catCount = nCats;
    } else {
      // On tick marks there are nCats - 1 intervals, clamped to 1 for a single category.
      catCount = nCats - 1;
      if (catCount == 0)
        catCount = 1; 
    } 
    float pixelsPer = kx.defaultBounds.width / catCount;
    float barWidth = chartW * pixelsPer / (offsFac + 1.0F);
    ArrayList segments = new ArrayList();
    ArrayList seriesVec = container.getVisibleSeries();
    int rotation = kx.rotation;
    if (rotation >= 0 && rotation < 90 || rotation >= 180 && rotation < 270) {
      for (int s = 0; s < seriesVec.size(); s++) {
        int s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
        if (kx.rotation >= 180 && kx.rotation < 270)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        if (kx.fifthTab.reversed)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
        int absSer = sg.getIndex();
        SortedPointSeries sb = sg.points;
        for (int k = 0; k < nCats; k++) {
          int i2;
          if (kx.rotation >= 180 && kx.rotation < 270) {
            i2 = nCats - 1 - k;
          } else {
            i2 = k;
          } 
          float catX = i2 * pixelsPer;
          float ptCentX = kx.defaultBounds.x + catX;
          if (between)
            ptCentX = pixelsPer / 2.0F + ptCentX; 
          if (bcs.reversed)
            i2 = nCats - 1 - i2; 
          ShapeNode sbEntry = sb.get(i2);
          if (sbEntry != null && !sbEntry.empty) {
            float ptCentY = (float)((zeroVal - ax.toScaled(sbEntry.numericValue)) / (yMax - yMin) * kx.defaultBounds.height);
            if (ax.reversed)
              ptCentY = -ptCentY; 
            Object[] segCombo = new Object[2];
            segCombo[0] = sbEntry;
            FloatPoint[] bplBar = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
            segCombo[1] = bplBar;
            ListUtil.add(segCombo, segments);
            float endY = baseCoord + ptCentY;
            FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
            FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
            // Both anchors move to the middle of the bar.
            FloatPoint barStart = bplBar[0];
            FloatPoint barEnd = bplBar[1];
            // Both anchors get the midpoint of the endpoints from computeBarEndpoints; with (10,
            // 40) and (30, 80) that is (20, 60).
            float midY = lblTopAnchor.y = (barStart.y + barEnd.y) / 2.0F;
            float midX = lblTopAnchor.x = (barStart.x + barEnd.x) / 2.0F;
            lblBotAnchor.y = midY;
            lblBotAnchor.x = midX;
            ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
          } else {
            ListUtil.add(null, segments);
          } 
        } 
        drawConnectors(canvas, kx, segments);
        segments.clear();
      } 
    } else if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
      for (int s = 0; s < seriesVec.size(); s++) {
        int s_2;
        if (kx.rotation >= 270 && kx.rotation < 360) {
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s);
        } else {
          s_2 = s;
        } 
        if (kx.fifthTab.reversed)
          s_2 = androidx.activity.m_2.d(seriesVec, -1, s_2); 
        ShapeNode3 sg = (ShapeNode3)seriesVec.get(s_2);
        int absSer = sg.getIndex();
        SortedPointSeries sb = sg.points;
        for (int k = 0; k < nCats; k++) {
          int i2;
          if (kx.rotation >= 270 && kx.rotation < 360) {
            i2 = nCats - 1 - k;
          } else {
            i2 = k;
          } 
          float catX = i2 * pixelsPer;
          float ptCentX = kx.defaultBounds.x + catX;
          if (between)
            ptCentX += pixelsPer / 2.0F; 
          if (bcs.reversed)
            i2 = nCats - 1 - i2; 
          ShapeNode sbEntry = sb.get(i2);
          if (sbEntry != null && !sbEntry.empty) {
            float ptCentY = (float)((zeroVal - ax.toScaled(sbEntry.numericValue)) / (yMax - yMin) * kx.defaultBounds.height);
            if (ax.reversed)
              ptCentY = -ptCentY; 
            Object[] segCombo = new Object[2];
            segCombo[0] = sbEntry;
            segCombo[1] = computeBarEndpoints(kx, baseCoord, ptCentY, ptCentX, barWidth, absSer + 1, seriesVec.size());
            ListUtil.add(segCombo, segments);
            float endY = baseCoord + ptCentY;
            FloatPoint lblTopAnchor = computeLabelAnchor(kx, ptCentX, 0.0F, endY);
            FloatPoint lblBotAnchor = computeLabelAnchor(kx, ptCentX, barWidth, endY);
            ListUtil.add(new Object[] { Integer.valueOf(absSer), Integer.valueOf(i2), lblTopAnchor, lblBotAnchor }, dataCombo);
          } 
        } 
        drawConnectors(canvas, kx, segments);
        segments.clear();
      } 
    } 
    return dataCombo;
  }

    public static final EmptyMarker EMPTY_EMPTY_MARKER = new EmptyMarker(0);

    /**
     * Points 0 to 3 form one face. When wrap is non-zero, points 4 to 7 form a second face, with
     * each point i joined to point i+4. The array therefore needs eight points in that case and
     * four otherwise. Nothing is drawn while ref.hasFocus is set.
     */
    public static void strokeShape(BaseDrawingContext canvas, DocumentView ref, ShapeNode shapeNode, FloatPoint[] points, float wrap) {
        if (ref.hasFocus) {
            return;
        }
        // All drawing sits between saveState and restoreState, so the caller's canvas state comes
        // back on normal return.
        canvas.saveState();
        Path2 shapePath = new Path2();
        shapePath.setPoints(points);
        shapeNode.initLabel();
        StrokeStyle stroke = shapeNode.label.createCanvas(shapePath);
        shapeNode.initLabel();
        // Edges are drawn only when the label is enabled and its colour has some alpha.
        if (shapeNode.label.isVisible() && stroke.getColor().alphaByte() != 0) {
            canvas.drawLine(stroke, points[0], points[1]);
            canvas.drawLine(stroke, points[1], points[2]);
            canvas.drawLine(stroke, points[2], points[3]);
            canvas.drawLine(stroke, points[0], points[3]);
            if (wrap != 0.0f) {
                canvas.drawLine(stroke, points[4], points[5]);
                canvas.drawLine(stroke, points[5], points[6]);
                canvas.drawLine(stroke, points[6], points[7]);
                canvas.drawLine(stroke, points[4], points[7]);
                canvas.drawLine(stroke, points[0], points[4]);
                canvas.drawLine(stroke, points[1], points[5]);
                canvas.drawLine(stroke, points[2], points[6]);
                canvas.drawLine(stroke, points[3], points[7]);
            }
        }
        shapeNode.initStyle();
        ChartFill shapeProperties = shapeNode.styleData;
        if (wrap != 0.0f) {
            int i = ref.cellPadding;
            // cellPadding decides which side faces are filled. Up to 180, faces 0-1-5-4 and
            // 1-2-6-5 are filled, the second with factor 0.64. Up to 360, faces 0-1-5-4 and
            // 0-4-7-3 are filled, the second with 0.5. Above 360, no side faces are filled.
            if (i <= 180) {
                Path2 capPath = new Path2();
                capPath.setPoints(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                Buffer2 backPaint = shapeProperties.createDefaultPaint(capPath);
                Path2 fillPath = new Path2();
                fillPath.setPoints(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                Buffer2 capPaint = shapeProperties.createPaint(fillPath, 0.64f);
                canvas.drawShape(null, backPaint, capPath);
                canvas.drawShape(null, capPaint, fillPath);
                if (stroke.getColor().alphaByte() != 0) {
                    canvas.strokePath(stroke, capPath);
                    canvas.strokePath(stroke, fillPath);
                } else {
                    StrokeStyle stroke2 = new StrokeStyle(capPaint);
                    try {
                        canvas.strokePath(stroke2, fillPath);
                    } finally {
                        stroke2.dispose();
                    }
                    StrokeStyle stroke3 = new StrokeStyle(backPaint);
                    try {
                        canvas.strokePath(stroke3, capPath);
                    } catch (Throwable th) {
                        stroke3.dispose();
                        throw th;
                    }
                    stroke3.dispose();
                }
                // Both paints are released only after the strokes built from them have been
                // disposed.
                backPaint.release();
                capPaint.release();
            } else if (i <= 360) {
                Path2 capPath = new Path2();
                capPath.setPoints(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                Buffer2 backPaint = shapeProperties.createDefaultPaint(capPath);
                Path2 fillPath = new Path2();
                fillPath.setPoints(new FloatPoint[]{points[0], points[4], points[7], points[3]});
                Buffer2 capPaint = shapeProperties.createPaint(fillPath, 0.5f);
                canvas.drawShape(null, backPaint, capPath);
                canvas.drawShape(null, capPaint, fillPath);
                if (stroke.getColor().alphaByte() != 0) {
                    canvas.strokePath(stroke, capPath);
                    canvas.strokePath(stroke, fillPath);
                } else {
                    StrokeStyle stroke4 = new StrokeStyle(capPaint);
                    try {
                        canvas.strokePath(stroke4, fillPath);
                    } finally {
                        stroke4.dispose();
                    }
                    StrokeStyle stroke5 = new StrokeStyle(backPaint);
                    try {
                        canvas.strokePath(stroke5, capPath);
                    } catch (Throwable th) {
                        stroke5.dispose();
                        throw th;
                    }
                    stroke5.dispose();
                }
                backPaint.release();
                capPaint.release();
            }
            // pageGap chooses the cap face and its factor: a positive gap uses 0.76, a negative
            // gap uses 0.39, and zero draws no cap. The sign of wrap picks the face. With a
            // positive gap, a negative wrap caps 4 to 7 and a positive wrap caps 0 to 3; with a
            // negative gap this is reversed.
            int gap = ref.pageGap;
            if (gap > 0) {
                if (wrap <= 0.0f) {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                    shapeProperties.draw(facePath, 0.76f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.drawGeometry(facePath);
                    if (stroke.getColor().alphaByte() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.76f));
                        try {
                            canvas.strokePath(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                } else {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                    shapeProperties.draw(facePath, 0.76f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.drawGeometry(facePath);
                    if (stroke.getColor().alphaByte() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.76f));
                        try {
                            canvas.strokePath(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                }
            } else if (gap < 0) {
                if (wrap <= 0.0f) {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
                    shapeProperties.draw(facePath, 0.39f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.drawGeometry(facePath);
                    if (stroke.getColor().alphaByte() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.39f));
                        try {
                            canvas.strokePath(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                } else {
                    Path2 facePath = new Path2();
                    facePath.setPoints(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                    shapeProperties.draw(facePath, 0.39f, facePath);
                    shapeNode.initLabel();
                    shapeNode.label.drawGeometry(facePath);
                    if (stroke.getColor().alphaByte() == 0) {
                        StrokeStyle faceStroke = new StrokeStyle(shapeProperties.createPaint(facePath, 0.39f));
                        try {
                            canvas.strokePath(faceStroke, facePath);
                        } catch (Throwable th) {
                            faceStroke.dispose();
                            throw th;
                        }
                        faceStroke.dispose();
                    }
                }
            }
        } else {
            // Without depth only the first face is filled. A pageGap of 0 falls to 0.39 here,
            // whereas the box case draws no cap at all.
            Path2 facePath = new Path2();
            facePath.setPoints(new FloatPoint[]{points[0], points[1], points[2], points[3]});
            shapeProperties.draw(facePath, ref.pageGap > 0 ? 0.76f : 0.39f, facePath);
            shapeNode.initLabel();
            shapeNode.label.drawGeometry(facePath);
        }
        // The label stroke is shared by every edge and outline above and is disposed once here.
        stroke.dispose();
        canvas.restoreState();
    }

    /**
     * The prst attribute sets pattern.kind, fgClr goes to colRefs and bgClr goes to rowRefs. An
     * empty element is skipped whole and leaves style untouched.
     */
    public static void readShapeFill(XmlReader reader, FillHolder style) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        style.switchState(5);
        FormulaRef pattern = style.getPatternState();
        String attr = reader.getAttribute("prst");
        if (attr != null) {
            pattern.kind = NumberParser.parsePattern(attr);
        }
        // This check is repeated after the attributes, so a fill that has only prst still consumes
        // its element.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            // Empty colour children are skipped and leave the earlier colour in place. Every other
            // child is skipped too, so the loop keeps advancing.
            if ("fgClr".equals(reader.current.name) && !reader.isEmptyElement()) {
                pattern.colRefs = FillParser.parseColor(reader);
            } else if ("bgClr".equals(reader.current.name) && !reader.isEmptyElement()) {
                pattern.rowRefs = FillParser.parseColor(reader);
            } else {
                reader.skip();
            }
        }
    }

    /**
     * The border is drawn only if the selector is visible, and a hidden element draws nothing at
     * all.
     */
    public static void drawShapeOutline(BaseDrawingContext canvas, LayoutElement element) {
        if (element.isActive()) {
            return;
        }
        // The paint is closed in finally, so it is freed even if the fill throws.
        Buffer2 alphaBuffer = ColorNames.createBuffer(element.resizer, androidx.appcompat.widget.q_2.toFloatRect(element.bounds), false);
        try {
            canvas.fillRectangle(alphaBuffer, element.bounds);
        } finally {
            alphaBuffer.release();
        }
        if (element.selector.isVisible()) {
            IntRect rectI = element.bounds;
            Node4 border = element.selector;
            androidx.activity.n_2.strokeRect(canvas, rectI.x, rectI.y, rectI.width, rectI.height, border);
        }
    }

    public static ShapePath parsePathData(PathCursor iterator, BaseDrawingContext ref) {
        ShapePath root = null;
        try {
            root = new ShapePath();
            double[] vals = new double[6];
            FloatPoint[] points = new FloatPoint[4];
            double lastX = 0.0d;
            double lastY = 0.0d;
            int numPoints = 0;
            boolean firstPoint = true;
            PathBuilder currentShapePath = null;
            while (!iterator.isDone()) {
                // Segment type 0 is handled as a move, 1 as a line, 2 as a quadratic, 3 as a cubic
                // and 4 as a close. All six values are converted to device pixels even when the
                // type uses fewer.
                int segmentType = iterator.currentSegment(vals);
                for (int i = 0; i < 6; i++) {
                    vals[i] = ref.toDevicePixels((float) vals[i]);
                }
                switch (segmentType) {
                    case 0:
                        // Straight points are buffered and written to the current contour only
                        // when a move, curve, close or the end of the path follows. Every branch
                        // therefore flushes them before it changes the contour.
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        currentShapePath = new PathBuilder();
                        currentShapePath.closed = false;
                        root.add(currentShapePath);
                        lastX = vals[0];
                        lastY = vals[1];
                        numPoints = 0;
                        firstPoint = true;
                        break;
                    case 1:
                        // The first line after a move or close also needs its start point, which
                        // is the last position rather than part of this segment.
                        if (firstPoint) {
                            points = ensurePointAt(points, numPoints, (float) lastX, (float) lastY);
                            numPoints++;
                        }
                        int n = numPoints + 1;
                        points = ensurePointAt(points, numPoints, (float) vals[0], (float) vals[1]);
                        lastX = vals[0];
                        lastY = vals[1];
                        numPoints = n;
                        firstPoint = false;
                        break;
                    case 2: {
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        double qx0 = vals[0];
                        double qy0 = vals[1];
                        double qx1 = vals[2];
                        double qy1 = vals[3];
                        // quadratic segment stored as an equivalent cubic curve
                        BezierCurve curve = new BezierCurve();
                        double scale = 1.0f;
                        curve.start = new FloatPoint(lastX * scale, lastY * scale);
                        // A quadratic with control point Q becomes a cubic whose two controls lie
                        // two thirds of the way from each end point toward Q. For start (0,0), Q
                        // (3,3) and end (6,0) the controls come out as (2,2) and (4,2).
                        curve.control1 = new FloatPoint(((lastX - qx0) / 3.0 + qx0) * scale, ((lastY - qy0) / 3.0 + qy0) * scale);
                        curve.control2 = new FloatPoint(((qx1 - qx0) / 3.0 + qx0) * scale, ((qy1 - qy0) / 3.0 + qy0) * scale);
                        curve.end = new FloatPoint(qx1 * scale, scale * qy1);
                        currentShapePath.add(new Stroke(curve));
                        lastX = qx1;
                        lastY = qy1;
                        numPoints = 0;
                        firstPoint = false;
                        break;
                    }
                    case 3: {
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        BezierCurve curve = new BezierCurve();
                        double scale = 1.0f;
                        curve.start = new FloatPoint(lastX * scale, lastY * scale);
                        curve.control1 = new FloatPoint(vals[0] * scale, vals[1] * scale);
                        curve.control2 = new FloatPoint(vals[2] * scale, vals[3] * scale);
                        curve.end = new FloatPoint(vals[4] * scale, vals[5] * scale);
                        currentShapePath.add(new Stroke(curve));
                        lastX = vals[4];
                        lastY = vals[5];
                        numPoints = 0;
                        firstPoint = false;
                        break;
                    }
                    case 4:
                        if (numPoints > 0) {
                            setScaledPath(currentShapePath, points, numPoints, 1.0f);
                        }
                        currentShapePath.closed = true;
                        numPoints = 0;
                        firstPoint = true;
                        break;
                }
                iterator.next();
            }
            if (numPoints > 0) {
                setScaledPath(currentShapePath, points, numPoints, 1.0f);
            }
            return root;
        } catch (Exception e) {
            int errorCode = ErrorCodes.code;
            return root;
        }
    }

    public static void drawPolyline(BaseDrawingContext canvas, ShapeNode shapeNode, ArrayList pathPoints, ArrayList arcPoints, IntRect rectI) {
        Path2 path = new Path2();
        FloatPoint[] arcPointsArray = toPointArray(arcPoints);
        // With fewer than two arc points nothing is drawn and no stroke is created.
        if (arcPointsArray.length > 1) {
            path.addPolyline(arcPointsArray);
            shapeNode.initLabel();
            StrokeStyle stroke = shapeNode.label.createCanvas(path);
            // start is arcPoints.size() minus pathPoints.size() and is used as an index into
            // arcPointsArray. remaining is the number of path segments still to draw. Each flushed
            // run moves start forward and remaining down by its segment count. For example, 10 arc
            // points and 4 path points give start 6 and remaining 3.
            int start = arcPoints.size() - pathPoints.size();
            int remaining = pathPoints.size() - 1;
            if (pathPoints.size() < 3) {
                if (arcPointsArray.length > 2) {
                    canvas.drawSmoothRange(stroke, arcPointsArray, start, remaining, 0.5F);
                } else {
                    canvas.drawLines(stroke, arcPointsArray);
                }
            } else {
                ArrayList run = new ArrayList<>();
                boolean startedOutside = false;
                boolean outside = false;
                boolean hadInside = false;
                for (int k = 0; k < pathPoints.size(); k++) {
                    FloatPoint point = (FloatPoint) pathPoints.get(k);
                    if (k > 0) {
                        FloatPoint previous = (FloatPoint) pathPoints.get(k - 1);
                        // skip points that nearly repeat the previous one
                        if (Math.abs(point.x - previous.x) < 0.5F && Math.abs(point.y - previous.y) < 0.5F) {
                            continue;
                        }
                    }
                    ListUtil.append(point, run);
                    if (run.size() >= 3) {
                        FloatPoint third = (FloatPoint) RecordUtil.fromEnd(run, 3);
                        FloatPoint second = (FloatPoint) RecordUtil.fromEnd(run, 2);
                        float secondY = second.y;
                        float thirdY = third.y;
                        float secondX = second.x;
                        float dy = point.y - secondY;
                        // Equal x values give an infinite float slope, which counts as steep below
                        // and yields a scale of 0.
                        float slope = dy / (point.x - secondX);
                        float previousDy = secondY - thirdY;
                        // A step steeper than 10 ends the run. Runs of six or more points draw all
                        // but their last three with 0.5, and the steep tail is drawn with
                        // 2/|slope|, so a slope of 20 gives 0.1. The run then restarts at the
                        // current point.
                        if (Math.abs(slope) > 10.0F) {
                            if (run.size() >= 6) {
                                applyBoundsAll(canvas, stroke, subPointArray(run, 0, run.size() - 3), 0.5F);
                                float scale = 2.0F / Math.abs(slope);
                                applyBoundsAll(canvas, stroke, subPointArray(run, run.size() - 3, run.size() - 1), scale);
                            } else {
                                float scale = 2.0F / Math.abs(slope);
                                applyBoundsAll(canvas, stroke, toPointArray(run), scale);
                            }
                            start = run.size() - 1 + start;
                            remaining -= run.size() - 1;
                            run.clear();
                            ListUtil.append(point, run);
                            outside = isPointOutside(point, rectI);
                            if (outside) {
                                startedOutside = true;
                            }
                            hadInside = false;
                        }
                        // Once the run has three points, only a point whose slope is at least 2
                        // and whose rise is at least 8 times the previous rise goes on to the
                        // inside/outside check. Other points just extend the run.
                        if (Math.abs(slope) < 2.0F || dy / previousDy < 8.0F) {
                            continue;
                        }
                    }
                    boolean pointOutside = isPointOutside(point, rectI);
                    flush: {
                        if (pointOutside) {
                            if (hadInside) {
                                // split is the index of the point just before the current one,
                                // which is where the part inside the rectangle ends.
                                int split = run.size() - 1 - 1;
                                // take in the following points that are outside as well
                                while (true) {
                                    // k moves past the consecutive outside points and then steps
                                    // back once, so the outer loop resumes at the first point back
                                    // inside, or ends.
                                    k++;
                                    if (k >= pathPoints.size()) {
                                        break;
                                    }
                                    FloatPoint next = (FloatPoint) pathPoints.get(k);
                                    if (!isPointOutside(next, rectI)) {
                                        break;
                                    }
                                    ListUtil.append(next, run);
                                }
                                k--;
                                // A run of exactly two points, or one whose split is 0, has no
                                // inside part and is drawn whole with 0.3. A one-point run has
                                // nothing to draw and is kept.
                                if (run.size() != 2 && split != 0) {
                                    if (run.size() <= 2) {
                                        break flush;
                                    }
                                    start = run.size() - 1 + start;
                                    remaining -= run.size() - 1;
                                    canvas.drawSmooth(stroke, subPointArray(run, 0, split), 0.5F);
                                    applyBoundsAll(canvas, stroke, subPointArray(run, split, run.size() - 1), 0.3F);
                                } else {
                                    start += run.size() - 1;
                                    remaining -= run.size() - 1;
                                    applyBoundsAll(canvas, stroke, toPointArray(run), 0.3F);
                                }
                                run.clear();
                                ListUtil.append(point, run);
                                outside = false;
                                hadInside = false;
                            }
                        } else if (outside) {
                            start = run.size() - 1 + start;
                            remaining -= run.size() - 1;
                            applyBoundsAll(canvas, stroke, toPointArray(run), 0.3F);
                            run.clear();
                            ListUtil.append(point, run);
                            outside = false;
                            hadInside = false;
                        }
                    }
                    if (pointOutside) {
                        outside = true;
                    } else {
                        hadInside = true;
                    }
                }
                if (run.size() > 1) {
                    FloatPoint[] runPoints = toPointArray(run);
                    // The leftover run is drawn according to how the walk ended. If a steep break
                    // started outside, it is drawn entirely with bounds. If the walk ends outside,
                    // drawing runs from the arc array at start. Otherwise it is drawn as a smooth
                    // range.
                    if (startedOutside) {
                        applyBoundsAll(canvas, stroke, runPoints, 0.3F);
                    } else if (outside) {
                        drawPoints(canvas, stroke, arcPointsArray, start, remaining, 0.3F);
                    } else {
                        // When start is 0 or remaining equals the run length, the whole arc array
                        // replaces the run. A run of more than 10 points is drawn on its own from
                        // index 0.
                        if (start != 0 && remaining != runPoints.length) {
                            if (runPoints.length > 10) {
                                start = 0;
                            }
                        } else {
                            runPoints = arcPointsArray;
                        }
                        if (start == 0) {
                            if (runPoints.length <= 2) {
                                canvas.drawLines(stroke, runPoints);
                            } else {
                                canvas.drawSmoothRange(stroke, runPoints, 0, remaining, 0.5F);
                            }
                        } else if (arcPointsArray.length > 2) {
                            canvas.drawSmoothRange(stroke, arcPointsArray, start, remaining, 0.5F);
                        } else {
                            canvas.drawLines(stroke, arcPointsArray);
                        }
                    }
                }
            }
            // The stroke exists only in this branch and is disposed after every path through it.
            stroke.dispose();
        }
    }

    /**
     * Maps a format node to a short code: "G", "D1" to "D9", "S" followed by a code, or "H". "()"
     * is added where the text or flag 8 calls for it. getPageCount acts as the node kind, and each
     * case casts to the matching type.
     */
    public static String getTypeDescriptor(String nodeText, ContentSource node, Traversal traversal) {
        String keyword;
        switch (node.getPageCount()) {
            case 0:
                // Kind 0 delegates to primary, then to fallback, and returns "G" when neither is
                // set.
                SectionSource src = ((PaddedNode) node).primary;
                if (src != null) {
                    return getTypeDescriptor(nodeText, src, traversal);
                }
                SectionSource src2 = ((PaddedNode) node).fallback;
                if (src2 != null) {
                    return getTypeDescriptor(nodeText, src2, traversal);
                }
                return "G";
            case 1:
            default:
                return "G";
            case 2:
                StringBuilder sb = new StringBuilder(10);
                NumberPattern pattern = (NumberPattern) node;
                appendFormatCode(nodeText, pattern, traversal, sb);
                if (pattern.spec.hasFlag(8)) {
                    sb.append("()");
                }
                return StringUtil2.toText(sb);
            case 3:
                DateTimePatternFormatter dateFormat = (DateTimePatternFormatter) node;
                if (dateFormat.hasFlag(1) || dateFormat.hasFlag(512)) {
                    if (!dateFormat.hasFlag(16)) {
                        if (!dateFormat.hasFlag(1024)) {
                            keyword = "D3";
                        } else {
                            keyword = "D1";
                        }
                    } else {
                        // Bits 27 to 29 of flags hold a tag from 0 to 7, and tags 0 and 1 are
                        // treated as 2. Flags with those bits set to 3 give "D1".
                        int tag = (dateFormat.flags >> 27) & 7;
                        if (tag <= 1) {
                            tag = 2;
                        }
                        if (tag == 2) {
                            if (dateFormat.hasFlag(1024)) {
                                keyword = "D2";
                            } else {
                                keyword = "D4";
                            }
                        } else if (tag == 3 || (tag == 4 && traversal.context.matcher != null && traversal.context.matcher.kind == 4)) {
                            keyword = "D1";
                        } else {
                            keyword = "G";
                        }
                    }
                } else if (!dateFormat.hasFlag(14) || !dateFormat.hasFlag(16)) {
                    if (dateFormat.hasFlag(256)) {
                        if (dateFormat.hasFlag(128)) {
                            keyword = "D6";
                        } else {
                            keyword = "D7";
                        }
                    } else if (dateFormat.hasFlag(32) && dateFormat.hasFlag(64)) {
                        if (dateFormat.hasFlag(128)) {
                            keyword = "D8";
                        } else {
                            keyword = "D9";
                        }
                    } else {
                        keyword = "G";
                    }
                } else if (!dateFormat.hasFlag(6)) {
                    keyword = "D5";
                } else {
                    keyword = "D2";
                }
                // For dates the parentheses suffix comes from nodeText, not from a flag as it does
                // for kind 2.
                if (!hasOpenParen(nodeText)) {
                    return keyword;
                }
                return DrawingUtils.newBuilder(keyword).append("()").toString();
            case 4:
                if (hasOpenParen(nodeText)) {
                    return "G()";
                }
                return "G";
            case 5:
                String typeCode = DrawingUtils.newBuilder("S").append(((ScientificFormat) node).spec.code()).toString();
                if (!hasOpenParen(nodeText)) {
                    return typeCode;
                }
                return DrawingUtils.newBuilder(typeCode).append("()").toString();
            case 6:
                ConditionalFunction conditionNode = (ConditionalFunction) node;
                NumericCondition[] conditions = conditionNode.conditions;
                ContentSource[] nodes = conditionNode.children;
                // Only a split whose two conditions compare with zero, with the first op 2 or
                // 3 and the second op 6 or 4, is described from its first two sections. Anything
                // else is described by its first section alone. This branch reads nodes[0] and
                // nodes[1], so it relies on at least two children.
                if (conditions.length >= 2 && NumberFormatUtil.isNearZero(conditions[0].operand) && NumberFormatUtil.isNearZero(conditions[1].operand) && ((conditions[0].op == 2 || conditions[0].op == 3) && (conditions[1].op == 6 || conditions[1].op == 4))) {
                    StringBuilder sb2 = new StringBuilder(10);
                    ContentSource pos = nodes[0];
                    if (pos.getPageCount() == 2) {
                        appendFormatCode(pos.getLayout().text, (NumberPattern) pos, traversal, sb2);
                    } else if (nodes[1].getPageCount() == 2) {
                        appendFormatCode(pos.getLayout().text, (NumberPattern) nodes[1], traversal, sb2);
                    } else {
                        // "H" results when the first two sections are single sections of zero
                        // length and any further sections are empty as well.
                        if (pos.getPageCount() == 1 && nodes[1].getPageCount() == 1 && ((FormatSpec) pos).isSingleSection() && ((FormatSpec) nodes[1]).isSingleSection() && ((FormatSpec) pos).totalLength < 1 && ((FormatSpec) nodes[1]).totalLength < 1) {
                            if (nodes.length < 3) {
                                return "H";
                            }
                            boolean allEmpty = true;
                            int i = 2;
                            while (true) {
                                if (i >= nodes.length) {
                                    break;
                                }
                                if (!(nodes[i].getPageCount() == 1 && ((FormatSpec) nodes[i]).isSingleSection() && ((FormatSpec) nodes[i]).totalLength <= 0)) {
                                    allEmpty = false;
                                    break;
                                }
                                i++;
                            }
                            if (allEmpty) {
                                return "H";
                            }
                        }
                        sb2.append(getTypeDescriptor(pos.getLayout().text, pos, traversal));
                    }
                    // A '-' marks that either of the first two sections carries a colour.
                    if (!ChartUtils.isNullOrTransparent(pos.getLayout().color) || !ChartUtils.isNullOrTransparent(nodes[1].getLayout().color)) {
                        sb2.append('-');
                    }
                    if (pos.getPageCount() == 2 ? ((NumberPattern) pos).spec.hasFlag(8) : hasOpenParen(pos.getLayout().text)) {
                        sb2.append("()");
                    }
                    return StringUtil2.toText(sb2);
                }
                ContentSource first = nodes[0];
                return getTypeDescriptor(first.getLayout().text, first, traversal);
        }
    }


    public static final SeriesLayout INSTANCE2 = new SeriesLayout();

    /**
     * Draws the side faces of an extruded arc step by step, then a face outline and the closing
     * edges between the start and end point maps.
     */
    public static void drawPolarSeries(BaseDrawingContext canvas, ShapeNode node,
                                       HashMap startMap, HashMap endMap, float arcExtent) {
        // This return comes before saveState, so no restoreState is owed.
        if (node.context.hasFocus) {
            return;
        }

        canvas.saveState();
        ShapeNode3 series = node.frame.styleOwner;
        node.initStyle();
        ChartFill props = node.styleData;
        int shift = node.context.cellPadding;
        if (shift > 90 && shift <= 180) {
            shift = 180 - shift;
        } else if (shift > 180 && shift <= 270) {
            // Java's remainder keeps the dividend's sign, so an angle from 181 to 270 becomes zero
            // or negative. For example, 200 gives -200 % 180 = -20. Angles from 91 to 180 are
            // mirrored, so 120 becomes 60. Others pass unchanged.
            shift = -shift % 180;
        }
        FloatPoint[] pt1 = new FloatPoint[1];
        FloatPoint[] pt2 = new FloatPoint[1];
        int[] idx1 = {0};
        int[] idx2 = {0};
        findExtremes(startMap, pt1, pt2, idx1, idx2);
        FloatPoint firstPoint = pt1[0];
        FloatPoint lastPoint = pt2[0];
        int firstIdx = idx1[0];
        int lastIdx = idx2[0];
        FloatPoint[] curPts = new FloatPoint[1];
        FloatPoint[] incPts = new FloatPoint[1];
        int[] dummyIdx1 = {0};
        int[] dummyIdx2 = {0};
        findExtremes(endMap, curPts, incPts, dummyIdx1, dummyIdx2);
        FloatPoint firstDeltaPt = curPts[0];
        FloatPoint lastDeltaPt = incPts[0];
        // A zero extent gives sign 0, which skips the side faces and the closing edges and fills
        // only the start face.
        int sign = arcExtent > 0 ? 1 : arcExtent == 0 ? 0 : -1;
        if (sign != 0) {
            int span = 360;
            // Step size in degrees is 360 divided by the horizontal spread, clamped to 1..10. A
            // spread of 72 gives 5, a spread of 20 gives 18 (clamped to 10), and 720 gives 0.5
            // (clamped to 1). A zero spread divides to infinity in float and clamps to 10.
            float ang1 = (float) span / (firstPoint.x - lastPoint.x);
            if (ang1 > 10) {
                ang1 = 10;
            } else if (ang1 < 1) {
                ang1 = 1;
            }
            float ang2 = shift + 180;
            float ang3 = ang2;
            float ang4 = 0.5F;
            // Walks the arc in steps of ang1 degrees, drawing one side face per step
            while (ang2 <= span + shift) {
                int key = (int) (ang2 % span);
                FloatPoint startPt1 = (FloatPoint) startMap.get(key);
                FloatPoint endPt1 = (FloatPoint) endMap.get(key);
                if (ang2 == ang3) {
                    startPt1 = lastPoint;
                    endPt1 = lastDeltaPt;
                }
                // The first step is shortened by shift % ang1. With shift 20 and ang1 6 it is 4,
                // so the walk goes from 200 to 204 and then in steps of 6.
                float step = (ang2 == ang3) ? ang1 - shift % ang1 : ang1;
                float limit = ang2 + step;
                // On the last step the end key wraps to (360 + shift) % 360, and the closing edge
                // uses the extreme points instead of map lookups.
                if (limit > span + shift) {
                    key = (span + shift) % span;
                } else {
                    key = (int) (limit % span);
                }
                FloatPoint startPt2 = (FloatPoint) startMap.get(key);
                FloatPoint endPt2 = (FloatPoint) endMap.get(key);
                if (limit >= span + shift) {
                    startPt2 = firstPoint;
                    endPt2 = firstDeltaPt;
                }
                Path2 path = new Path2();
                path.addEdge(startPt1, startPt2);
                path.addEdge(startPt2, endPt2);
                path.addEdge(endPt2, endPt1);
                path.addEdge(endPt1, startPt1);
                int angle = node.context.cellPadding;
                if (angle <= 180) {
                    float delta = ang2 - ang3;
                    if (delta < 100) {
                        ang4 = MixedHelpers.ratioScale(delta, 100, 0.3F, 0.7F);
                    } else {
                        // Beyond 100 degrees the factor falls linearly. For example, delta 160
                        // gives 1 - 60/180 * 0.3 = 0.9.
                        ang4 = 1.0F - (delta - 100) / 180.0F * 0.3F;
                    }
                } else if (angle >= 180) {
                    float delta = ang2 - ang3;
                    if (delta < 120) {
                        ang4 = MixedHelpers.ratioScale(delta, 120, 0.6F, 0.4F);
                    } else {
                        ang4 = 1.0F - (delta - 120) / 180.0F * 0.6F;
                    }
                }
                // A factor of exactly 1 is nudged down to 1 - 1/90, so the shade factor passed on
                // is never exactly 1.
                if (ang4 == 1) {
                    ang4 -= 0.011111111F;
                }
                StrokeStyle lineStyle = new StrokeStyle(
                        props.createPaint(path, ang4)
                );
                canvas.drawLine(lineStyle, startPt1, endPt1);
                canvas.drawLine(lineStyle, startPt2, endPt2);
                canvas.drawLine(lineStyle, endPt2, endPt1);
                canvas.drawLine(lineStyle, startPt1, startPt2);
                props.draw(path, ang4, path);
                // The ang1 terms cancel, so this advances ang2 by exactly step.
                ang2 = step - ang1 + ang2 + ang1;
            }
        }
        Path2 startPoly = new Path2();
        Path2 endPoly = new Path2();
        FloatPoint[] startArr = new FloatPoint[startMap.size()];
        FloatPoint[] endArr = new FloatPoint[startMap.size()];
        MathUtil.fillWithNew(startArr);
        MathUtil.fillWithNew(endArr);
        // Reads keys 0 through 360 inclusive, so the maps are expected to hold a point for every
        // whole degree.
        for (int i = 0; i <= 360; i++) {
            startArr[i] = (FloatPoint) startMap.get(i);
            endArr[i] = (FloatPoint) endMap.get(i);
        }
        startPoly.setPoints(startArr);
        endPoly.setPoints(endArr);
        node.initLabel();
        // The text ratio is forced to 0.5 only while it lies strictly between 1 and 2, and is
        // restored below. Any early return added between here and there would leave it changed.
        double oldRatio = node.label.getLineStyle().factor;
        if (oldRatio > 1 && oldRatio < 2) {
            node.initLabel();
            node.label.getLineStyle().factor = 0.5;
        }
        int pageGap = node.context.pageGap;
        if (pageGap > 0) {
            if (arcExtent < 0) {
                props.draw(endPoly, 0.8f, endPoly);
                node.initLabel();
                node.label.drawGeometry(endPoly);
                buildPath(node, firstIdx, lastIdx, startMap);
            } else if (sign > 0) {
                props.draw(startPoly, 0.8f, startPoly);
                node.initLabel();
                node.label.drawGeometry(startPoly);
                buildPath(node, firstIdx, lastIdx, endMap);
            } else {
                props.draw(startPoly, 0.8f, startPoly);
                node.initLabel();
                node.label.drawGeometry(startPoly);
            }
        } else if (pageGap >= 0) {
            Path2 line = new Path2();
            line.addSegment(lastPoint.x, lastPoint.y, firstPoint.x, firstPoint.y);
            line.addSegment(lastDeltaPt.x, lastDeltaPt.y, firstDeltaPt.x, firstDeltaPt.y);
            node.initLabel();
            node.label.drawGeometry(line);
        } else {
            // A negative pageGap swaps which face is filled compared with the positive case, and
            // uses shade 0.4 instead of 0.8.
            if (arcExtent < 0) {
                props.draw(startPoly, 0.4f, startPoly);
                node.initLabel();
                node.label.drawGeometry(startPoly);
                buildPath(node, firstIdx, lastIdx, endMap);
            } else if (sign > 0) {
                props.draw(endPoly, 0.4f, endPoly);
                node.initLabel();
                node.label.drawGeometry(endPoly);
                buildPath(node, firstIdx, lastIdx, startMap);
            } else {
                props.draw(startPoly, 0.4f, startPoly);
                node.initLabel();
                node.label.drawGeometry(startPoly);
            }
        }
        if (sign != 0) {
            int kind = series.shapeType;
            // Shape types 4 and 5 get no edges joining the start and end outlines.
            if (kind != 5 && kind != 4) {
                Path2 chord = new Path2();
                chord.addSegment(lastPoint.x, lastPoint.y, lastDeltaPt.x, lastDeltaPt.y);
                node.initLabel();
                node.label.drawGeometry(chord);
                Path2 radius = new Path2();
                radius.addSegment(firstPoint.x, firstPoint.y, firstDeltaPt.x, firstDeltaPt.y);
                node.initLabel();
                node.label.drawGeometry(radius);
            }
        }
        node.initLabel();
        // Restores the ratio saved above and then pops the canvas state pushed at the start. Both
        // must stay last.
        node.label.getLineStyle().factor = oldRatio;
        canvas.restoreState();
    }

    public static final void checkRadix(int radix) {
        kotlin.ranges.IntProgression range = new kotlin.ranges.IntRange(2, 36);
        // Accepts only radixes from 2 up to the range built from 2 and 36, and otherwise throws
        // IllegalArgumentException naming the radix.
        if (!(2 <= radix ? radix <= range.getLast() : false)) {
            throw new IllegalArgumentException(o1_2.builderOf("radix ", radix, " was not in valid range ")
                    .append(new kotlin.ranges.IntRange(2, 36)).toString());
        }
    }

    public static ArrayList collectSeriesPoints(BaseDrawingContext canvas, ShapeNode3 series,
                                                IntRect rect, float barBottom, double origin) {
        DocumentView ctx = series.context;
        ElementContainer group = ctx.children;
        int level = series.getAxisGroup();
        ShapeNode3 ref = group.findMarkerAt(level);
        // Without a marker the width factor is 1.5 and the overlap is 0. Marker values are
        // percentages, so 150 becomes 1.5.
        float fillCol = 1.5F;
        float overlap = 0;
        if (ref != null) {
            overlap = ref.overlap / 100.0F;
            fillCol = ref.gapWidth / 100.0F;
        }
        AxisModel catAxis;
        AxisModel valAxis;
        int startPos;
        ArrayList list;
        if (level == 1) {
            catAxis = ctx.firstTab;
            valAxis = ctx.thirdTab;
            startPos = group.countMarkers(1);
            list = group.frames;
        } else {
            catAxis = ctx.secondTab;
            valAxis = ctx.fourthTab;
            startPos = group.countMarkers(2);
            list = group.layers;
        }
        ArrayList col = q_2.toSerialDates(list, ctx.locked);
        double minVal;
        // The minimum, maximum and origin all move to log space together, so the height ratio
        // compares like with like.
        if (valAxis.logScale) {
            minVal = valAxis.applyLogBase(valAxis.minValue);
        } else {
            minVal = valAxis.minValue;
        }
        double maxVal;
        if (valAxis.logScale) {
            maxVal = valAxis.applyLogBase(valAxis.maxValue);
        } else {
            maxVal = valAxis.maxValue;
        }
        double refVal;
        if (valAxis.logScale) {
            refVal = valAxis.applyLogBase(origin);
        } else {
            refVal = origin;
        }
        ArrayList result = new ArrayList();
        int count = col.size();
        int span = catAxis.span;
        int endCol = (int) catAxis.maxValue;
        int startCol = (int) catAxis.minValue;
        float units;
        // Stacked or paused axes count both end categories. Otherwise a zero count becomes 1 so
        // the division below cannot be by zero, and a deleted axis adds half a unit.
        if (catAxis.stacked || ctx.paused) {
            units = AxisRenderer.dateDifference(span, startCol, endCol, ctx.locked) + 1;
        } else {
            units = AxisRenderer.dateDifference(span, startCol, endCol, ctx.locked);
            if (units == 0) units = 1;
            if (catAxis.deleted) units += 0.5f;
        }
        double w = (double) rect.width / units;
        // The range is min minus max, so it is negative on a normal axis. With min 0, max 100,
        // origin 0, value 25 and a rect height of 200, the height is 200 * (0 - 25) / -100 = 50.
        double range = minVal - maxVal;
        for (int x = 0; x < count; x++) {
            ShapeNode pt = series.points.getItemAt(x);
            float innerWidth = (float) (w / o1_2.e(startPos - 1, overlap, startPos, fillCol));
            float gap = innerWidth * overlap;
            float width = innerWidth * fillCol;
            int modelIdx = o1_2.f(col, x);
            int span2 = AxisRenderer.computeSpan(span, modelIdx, ctx.locked);
            float left = (float) (AxisRenderer.dateDifference(span, span2, endCol, ctx.locked) * w);
            if (!catAxis.stacked && !ctx.paused) {
                left -= (float) (w / 2);
            }
            if (catAxis.inverted) {
                left = rect.x + rect.width - left - width / 2.0F - innerWidth - 1.0F;
            } else {
                left = androidx.recyclerview.widget.d_2.b(width, 2.0F, rect.x + left, 1.0F);
            }
            int startIdx = group.indexOfInSubset(series, level, 14);
            // This is a break rather than a continue because the index does not depend on x. A
            // series with no index ends the whole loop.
            if (startIdx == -1) break;
            int endIdx = series.getChildCount();
            if (catAxis.inverted) {
                left = android.support.v4.media.d_2.backward(innerWidth, gap, startIdx, left);
            } else {
                left = BarMath.offset(innerWidth, gap, startIdx, left);
            }
            // Hidden or null points are skipped only after the column position has been worked
            // out.
            if (pt == null || pt.hidden) continue;
            double val = pt.numericValue;
            float height = (float) (rect.height * ((refVal - val) / range));
            // Nonzero heights under one pixel are widened to plus or minus 1 so tiny values still
            // show. Only an exact zero counts as no height.
            if (height < 0 && height > -1.0f) height = -1.0f;
            if (height > 0 && height < 1.0f) height = 1.0f;
            boolean noHeight = height == 0.0f;
            Histogram error = series.getErrorBars();
            if (error != null) {
                // Error markers are skipped when the error count is 2 or the point is read-only.
                if (error.count != 2 && !pt.readOnly) {
                    FloatPoint point = new FloatPoint(innerWidth / 2.0f + left, barBottom);
                    double[] minRef = {0.0};
                    double[] maxRef = {0.0};
                    PieChartRenderer.computeSliceBounds(valAxis, error, val, x, series.points, count, minRef, maxRef);
                    float rangeF = (float) range;
                    float pixels = rect.height;
                    float minVal2;
                    float maxVal2;
                    if (!valAxis.logScale) {
                        minVal2 = (float) minRef[0] / rangeF * pixels;
                        maxVal2 = (float) maxRef[0] / rangeF * pixels;
                    } else {
                        float valuePos = (float) val / rangeF * pixels;
                        minVal2 = MixedHelpers.diffRatio((float) minRef[0], rangeF, pixels, valuePos);
                        maxVal2 = (float) maxRef[0] / rangeF * pixels - valuePos;
                    }
                    point.y = !valAxis.inverted ? point.y + height : point.y - height;
                    error.addMarker(point, minVal2, maxVal2);
                }
            }
            float top;
            if (!valAxis.inverted) {
                if (height < 0) {
                    height = -height;
                    top = barBottom - height;
                } else {
                    top = barBottom;
                }
            } else {
                if (height < 0) {
                    height = -height;
                    top = barBottom;
                } else {
                    top = barBottom - height;
                }
            }
            Rect2 bar = new Rect2(left, top, innerWidth, height);
            // The unclipped rectangle is kept for the result and the coverage test, while the bar
            // itself is trimmed to the plot rect.
            Rect2 origRect = new Rect2(bar.x, bar.y, bar.width, bar.height);
            if (bar.y < rect.y) {
                bar.height -= rect.y - bar.y;
                bar.y = rect.y;
            }
            // The bottom is trimmed only when it overshoots by more than one pixel.
            if (bar.y + bar.height > rect.y + rect.height + 1) {
                bar.height -= bar.y + bar.height - (rect.y + rect.height);
            }
            if (!(bar.x + bar.width >= rect.x) || !(bar.x <= rect.x + rect.width)) continue;
            if (bar.x < rect.x) {
                bar.width -= rect.x - bar.x;
                bar.x = rect.x;
            } else if (bar.x + bar.width > rect.x + rect.width) {
                bar.width -= bar.x + bar.width - (rect.x + rect.width);
            }
            // Bars clipped to under about a third of their width are dropped. With an inner width
            // of 31, the clipped width must be at least 9.
            if (!(bar.width + 1.0F >= (innerWidth - 1.0F) / 3.0F)) continue;
            // Zero-height bars are not drawn but can still be reported.
            if (!noHeight) drawSegment(canvas, pt, bar, rect);
            // Each result entry holds the child count, the point index, the unclipped rect, the
            // category axis and the label flag, in that order.
            Object[] args = new Object[5];
            boolean flag = bar.y < barBottom || val == 0.0 && !valAxis.inverted;
            args[0] = endIdx;
            args[1] = x;
            args[2] = origRect;
            args[3] = catAxis;
            args[4] = flag;
            pt.initAuxiliary();
            // This also requires the point's model index and span to lie at the category range
            // ends.
            if (isCoveredBy(origRect, rect, pt.auxiliary, noHeight) && (modelIdx >= endCol && span2 <= startCol)) {
                ListUtil.add(args, result);
            }
        }
        return result;
    }

    public static void drawSegment(BaseDrawingContext canvas, ShapeNode shape, Rect2 rect, IntRect bounds) {
        // Heights under 0.0001 count as empty. Shorter heights up to 1 are raised to 1 on the
        // caller's rect, which is changed in place.
        if (rect.height < 0.0001 || shape.isNotAvailable()) {
            return;
        }
        if (rect.height < 1.0f) {
            rect.height = 1.0f;
        }
        IntRect clip = new IntRect(bounds.x, bounds.y, bounds.width, bounds.height);
        clip.inflate(1, 1);
        // Every path after this call reaches the matching restoreState, so the clip does not leak.
        canvas.saveState();
        canvas.applyClipRect(clip);
        shape.initStyle();
        // Without a fill (phase 0), bounds are recorded only when the border is visible.
        if (shape.styleData.phase == 0) {
            shape.initLabel();
            if (shape.label.isVisible()) {
                shape.flags = new RectF2(rect.x, rect.y, rect.width, rect.height);
            }
        } else {
            shape.flags = new RectF2(rect.x, rect.y, rect.width, rect.height);
        }
        applyLayout(shape);
        shape.initStyle();
        if (shape.styleData.phase != 0) {
            if (rect.y + rect.height > bounds.y + bounds.height) {
                shape.initLabel();
                // The bottom is trimmed to the bounds only when the renderer does not report
                // clipping.
                if (!shape.label.isClipped()) {
                    rect.height -= rect.y + rect.height - (bounds.y + bounds.height);
                }
            }
            shape.initStyle();
            if (shape.styleData.phase == 4) {
                shape.initStyle();
                if (shape.styleData.ensureTextProps().ensureImageData().fillStyle == 4) {
                    shape.initStyle();
                    shape.styleData.ensureTextProps().ensureImageData().scale = shape.numericValue;
                }
            }
            // Trimmed heights of 0.1 or less are not drawn, but the renderer still receives the
            // bounds.
            if (rect.height > 0.1f) {
                shape.initStyle();
                shape.styleData.drawRect(rect);
            }
        }
        shape.initLabel();
        shape.label.drawRect(rect);
        canvas.restoreState();
    }

    /**
     * Delete the file indicated by "fileName".
     *
     * @param fileName the name of the file that you are going to delete
     */
    public static void deleteFile(String fileName) {
        try {
            File file = new File(fileName);

            // A file that does not exist is not an error. A failed delete raises an IOException,
            // which goes through rethrow like any other throwable.
            if (file.exists() && !file.delete()) {
                throw new IOException(m_2.e("Can't delete ", fileName, "!"));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static ArrayList collectBarPoints(BaseDrawingContext canvas, ShapeNode3 series,
                                             IntRect rect, float barBottom, double origin, int rowCount) {
        DocumentView ctx = series.context;
        ElementContainer group = ctx.children;
        int level = series.getAxisGroup();
        AxisModel catAxis;
        AxisModel valAxis;
        int startPos;
        if (level == 1) {
            catAxis = ctx.firstTab;
            valAxis = ctx.thirdTab;
            startPos = group.countMarkers(1);
        } else {
            catAxis = ctx.secondTab;
            valAxis = ctx.fourthTab;
            startPos = group.countMarkers(2);
        }
        // Category axis type 2 is laid out by collectSeriesPoints, which ignores rowCount.
        if (catAxis.axisType == 2) {
            return collectSeriesPoints(canvas, series, rect, barBottom, origin);
        }
        double minVal;
        if (valAxis.logScale) {
            minVal = valAxis.applyLogBase(valAxis.minValue);
        } else {
            minVal = valAxis.minValue;
        }
        double maxVal;
        if (valAxis.logScale) {
            maxVal = valAxis.applyLogBase(valAxis.maxValue);
        } else {
            maxVal = valAxis.maxValue;
        }
        double refVal;
        if (valAxis.logScale) {
            refVal = valAxis.applyLogBase(origin);
        } else {
            refVal = origin;
        }
        float fillCol = 1.5f;
        float gap = 0;
        ShapeNode3 marker = group.findMarkerAt(level);
        if (marker != null) {
            gap = marker.overlap / 100.0F;
            fillCol = marker.gapWidth / 100.0F;
        }
        float units;
        // On tick marks (not between categories, not paused) the unit count is one less than the
        // category count. For example, 5 rows give 4 units, and 1 row gives 0, which becomes 1.
        if (catAxis.hasMaxValue()) {
            units = (int) catAxis.maxValue;
        } else {
            units = rowCount;
        }
        if (!catAxis.crossBetween && !ctx.paused) {
            units = units - 1;
            if (units == 0.0f) units = 1.0f;
            if (catAxis.deleted) units += 0.5f;
        }
        ArrayList result = new ArrayList();
        double w = (double) rect.width / units;
        double range = maxVal - minVal;
        // The series index is checked once. A missing index returns an empty list before any point
        // is read.
        int startIdx = group.indexOfInSubset(series, level, 14);
        if (startIdx == -1) return result;
        int endIdx = series.getChildCount();
        SortedPointSeries seg = series.points;
        for (int x = 0; x < seg.getCount(); x++) {
            ShapeNode pt = seg.getItemAt(x);
            float unitF = (float) w;
            // With w 100, startPos 2, gap 0 and fillCol 1.5, the inner width is 100 / 3.5, which
            // is about 28.6.
            float innerWidth = unitF / (startPos - (startPos - 1) * gap + fillCol);
            float width = innerWidth * fillCol;
            float gapWidth = innerWidth - innerWidth * gap;
            float left = androidx.recyclerview.widget.d_2.b(width, 2.0f, unitF * x, gapWidth * startIdx);
            if (!catAxis.crossBetween && !ctx.paused) {
                left -= (float) (w / 2);
            }
            if (catAxis.reversed) {
                left = rect.x + rect.width - left - innerWidth;
            } else {
                left = rect.x + left;
            }
            if (pt == null || pt.hidden) continue;
            double val = pt.numericValue;
            float height = (float) (rect.height * ((refVal - val) / range));
            if (height < 0.0f && height > -1.0f) height = -1.0f;
            if (height > 0.0f && height < 1.0f) height = 1.0f;
            boolean noHeight = height == 0.0f;
            Histogram error = series.getErrorBars();
            if (error != null) {
                if (error.count != 2 && !pt.readOnly) {
                    FloatPoint point = new FloatPoint(innerWidth / 2.0f + left, barBottom);
                    double[] minRef = {0.0};
                    double[] maxRef = {0.0};
                    PieChartRenderer.computeSliceBounds(valAxis, error, val, x, seg, rowCount, minRef, maxRef);
                    float rangeF = (float) range;
                    float pixels = rect.height;
                    float minVal2;
                    float maxVal2;
                    if (!valAxis.logScale) {
                        minVal2 = (float) minRef[0] / rangeF * pixels;
                        maxVal2 = (float) maxRef[0] / rangeF * pixels;
                    } else {
                        float valuePos = (float) val / rangeF * pixels;
                        minVal2 = MixedHelpers.diffRatio((float) minRef[0], rangeF, pixels, valuePos);
                        maxVal2 = (float) maxRef[0] / rangeF * pixels - valuePos;
                    }
                    point.y = !valAxis.inverted ? point.y + height : point.y - height;
                    error.addMarker(point, minVal2, maxVal2);
                }
            }
            float top;
            if (!valAxis.inverted) {
                if (height < 0) {
                    height = -height;
                    top = barBottom - height;
                } else {
                    top = barBottom;
                }
            } else {
                if (height < 0) {
                    height = -height;
                    top = barBottom;
                } else {
                    top = barBottom - height;
                }
            }
            Rect2 bar = new Rect2(left, top, innerWidth, height);
            Rect2 origRect = new Rect2(bar.x, bar.y, bar.width, bar.height);
            if (bar.y < rect.y) {
                bar.height -= rect.y - bar.y;
                bar.y = rect.y;
            }
            if (bar.y + bar.height > rect.y + rect.height + 1) {
                bar.height -= bar.y + bar.height - (rect.y + rect.height);
            }
            if (!(bar.x + bar.width >= rect.x) || !(bar.x <= rect.x + rect.width)) continue;
            if (bar.x < rect.x) {
                bar.width -= rect.x - bar.x;
                bar.x = rect.x;
            } else if (bar.x + bar.width > rect.x + rect.width) {
                bar.width -= bar.x + bar.width - (rect.x + rect.width);
            }
            if (!(bar.width + 1.0F >= (innerWidth - 1.0F) / 3.0F)) continue;
            if (!noHeight) drawSegment(canvas, pt, bar, rect);
            float sign = LayoutMath.centered(origRect.height, 1.0f, 2.0f,
                    origRect.y);
            Object[] args = new Object[5];
            // The && binds tighter than ||, so a zero value counts only when its bar is at most 1
            // high and the axis is not inverted.
            boolean flag = sign < barBottom || val == 0.0 &&
                    !(origRect.height > 1.0f) && !valAxis.inverted;
            args[0] = endIdx;
            args[1] = x;
            args[2] = origRect;
            args[3] = catAxis;
            args[4] = flag;
            pt.initAuxiliary();
            // Unlike collectSeriesPoints, there is no category range test here, only coverage.
            if (!isCoveredBy(origRect, rect, pt.auxiliary, noHeight)) continue;
            ListUtil.add(args, result);
        }
        return result;
    }

	public static final EmptyValue EMPTY_EMPTY_VALUE = new EmptyValue(0);
	public static byte[] TABLE = new byte[] { -32, -127, -47, -33, 47, 94, -50, 17, -92, 73, 0, -86, 0, 74, -128, 61 };


	// Works out the start and end scale factors for a node from its shape type,
	// then hands the node to the connector or radial layout.
	public static void applyScaleFactors(BaseDrawingContext canvas, ShapeNode node, DocumentView chart, float x, float y, float width, float height, float margin, double minVal, double[] scaleRef)
	{
		float scaleStart = 1.0F;
		float scaleEnd = 1.0F;
		ShapeNode3 shape = node.frame.styleOwner;
		int subType = shape.arrowType;
		// Subtypes 0 to 2 fall through to layoutConnectors after the switch. Subtypes 3 to 5 go to
		// buildRadialPoints and return. Any other value lays out nothing.
		switch (subType)
		{
		case 0:
			scaleStart = 1.0F;
			scaleEnd = scaleStart;
			break;
		case 1:
		{
			// Shapes that are neither line nor arrow leave this case with start 0 and end 1.
			scaleStart = 0.0F;
			if (shape.isLineShape())
			{
				ArrayList childrenNode = chart.children.getSortedCopy();
				// get(0) needs at least one child in chart.children.
				ShapeNode3 node3 = (ShapeNode3)childrenNode.get(0);
				int count = androidx.appcompat.widget.q_2.crossMode(childrenNode);
				double delta;
				// delta is the third axis maxValue when the count is 1, its minValue when the
				// count is 2, and 0 otherwise. It is taken off the value only when the shape is
				// the first of the sorted children.
				if (count == 1)
				{
					delta = chart.thirdTab.maxValue;
				}
				else if (count == 2)
				{
					delta = chart.thirdTab.minValue;
				}
				else
				{
					delta = 0.0;
				}
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.numericValue;
				// A zero value takes both factors from scaleRef[0], so the caller must supply at
				// least one element there.
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (shape == node3)
						{
							val -= delta;
						}
						// The zero check avoids dividing by a zero sum, and scaleEnd then keeps
						// its starting 1.0. For example, pos 10, minVal 4 and delta 2 give a start
						// of (10-4)/(10-2) = 0.75. With val 3 the end is (10-(4-3))/8 = 1.125.
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / (pos - delta));
						}
						if (pos != 0.0)
						{
							double fraction = (pos - (minVal - val)) / (pos - delta);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (shape == node3)
						{
							val -= delta;
						}
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / (neg - delta));
						}
						if (neg != 0.0)
						{
							double fraction = (neg - (minVal - val)) / (neg - delta);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / pos);
						}
						if (pos != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, pos, pos);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / neg);
						}
						if (neg != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, neg, neg);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			break;
		}
		case 2:
		{
			double radius;
			double innerRadius;
			if (shape.isLineShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				ElementContainer parent = shape.parent;
				node.indexInParent();
				computeExtent(parent, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				int idx = node.indexInParent();
				// Arrow shapes use the running sums up to the node's index, while line shapes
				// above use computeExtent over the whole parent.
				sumSignedValues(shape.parent, idx, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else
			{
				// Other shapes get their start from computeScaleFactor, rounded through float, and
				// always end at 1.
				double scale = (float)computeScaleFactor(node);
				double endFactor = 1.0;
				scaleStart = (float)scale;
				scaleEnd = (float)endFactor;
			}
			break;
		}
		case 3:
		{
			scaleStart = 1.0F;
			scaleEnd = scaleStart;
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		case 4:
		{
			// Line and arrow shapes share one path here, with no delta adjustment.
			scaleStart = 0.0F;
			if (shape.isLineShape() || shape.isArrowShape())
			{
				double[] posVal = new double[1];
				posVal[0] = 0.0;
				double[] negVal = new double[1];
				negVal[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, posVal, negVal);
				double pos = posVal[0];
				double neg = negVal[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (pos == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((pos - minVal) / pos);
						}
						if (pos != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, pos, pos);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (neg == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((neg - minVal) / neg);
						}
						if (neg != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, neg, neg);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		case 5:
		{
			double radius;
			double innerRadius;
			if (shape.isLineShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				ElementContainer parent = shape.parent;
				node.indexInParent();
				computeExtent(parent, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else if (shape.isArrowShape())
			{
				double[] outer = new double[1];
				outer[0] = 0.0;
				double[] inner = new double[1];
				inner[0] = 0.0;
				int idx = node.indexInParent();
				sumSignedValues(shape.parent, idx, outer, inner);
				radius = outer[0];
				innerRadius = inner[0];
				double val = node.numericValue;
				if (val != 0.0)
				{
					if (val > 0.0)
					{
						if (radius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((radius - minVal) / radius);
						}
						if (radius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, radius, radius);
							scaleEnd = (float)fraction;
						}
					}
					else
					{
						if (innerRadius == 0.0)
						{
							scaleStart = 1.0F;
						}
						else
						{
							scaleStart = (float)((innerRadius - minVal) / innerRadius);
						}
						if (innerRadius != 0.0)
						{
							double fraction = androidx.activity.l_2.b(minVal, val, innerRadius, innerRadius);
							scaleEnd = (float)fraction;
						}
					}
				}
				else
				{
					scaleStart = (float)scaleRef[0];
					scaleEnd = scaleStart;
				}
			}
			else
			{
				double scale = (float)computeScaleFactor(node);
				double endFactor = 1.0;
				scaleStart = (float)scale;
				scaleEnd = (float)endFactor;
			}
			buildRadialPoints(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
			return;
		}
		default:
			return;
		}

		layoutConnectors(canvas, node, chart, x, y, width, height, margin, scaleStart, scaleEnd);
	}

	// Reads a gradient fill element: its stop list, linear or path settings and tile rectangle.
	public static void readFill(XmlReader xml, FillHolder fill)
	{
		if (xml.isEmptyElement())
		{
			xml.skip();
			return;
		}
		// Only a non-empty element switches the holder to state 3; an empty one leaves the fill as
		// it was.
		fill.switchState(3);
		MotionState motion = fill.getGradient();
		String rot = xml.getAttribute("rotWithShape");
		if (rot != null)
		{
			// Any value other than "1" sets active to false, while a missing attribute leaves it
			// unchanged.
			boolean active = "1".equals(rot);
			motion.active = active;
		}
		xml.enter();
		while (ChartUtils.readBoolean(xml))
		{
			String localName = xml.current.name;
			if ("gsLst".equals(localName))
			{
				if (xml.isEmptyElement())
				{
					xml.skip();
					continue;
				}
				xml.enter();
				while (ChartUtils.readBoolean(xml))
				{
					String nested = xml.current.name;
					if ("gs".equals(nested))
					{
						StyleHolder2 stop = new StyleHolder2(motion.keyframes);
						String posStr = xml.getAttribute("pos");
						if (posStr != null)
						{
							// The parsed position is divided by 1000, so 50000 becomes 50.0.
							stop.setWidth(NumberParser.parseNumber(posStr) / 1000.0);
						}
						stop.formatInfo = FillParser.parseColor(xml);
						motion.keyframes.addStop(stop);
					}
					else
					{
						xml.skip();
					}
				}
			}
			else if ("lin".equals(localName))
			{
				motion.params = new LinearFill();
				LinearFill linear = motion.getRotationParams();
				String angStr = xml.getAttribute("ang");
				if (angStr != null)
				{
					linear.angle = NumberParser.parseAngle(angStr);
				}
				// This only ever sets true. A missing or different value keeps whatever the new
				// LinearFill starts with.
				if ("1".equals(xml.getAttribute("scaled")))
				{
					linear.rotatesWithShape = true;
				}
				// Any content of lin is skipped.
				xml.skip();
			}
			else if ("path".equals(localName))
			{
				motion.params = new PathFill();
				PathFill scale = motion.getScaleParams();
				String pathStr = xml.getAttribute("path");
				if (pathStr != null)
				{
					// Lookup codes 241 and 449 map to 0 and 2. Every other value, unknown ones
					// included, maps to 1.
					int code = NumberParser.keywords.lookup(pathStr);
					int toIndex = 1;
					switch (code)
					{
					case 241:
						toIndex = 0;
						break;
					case 449:
						toIndex = 2;
						break;
					}
					scale.type = toIndex;
				}
				// pathType is already set, so an empty path element still keeps it.
				if (xml.isEmptyElement())
				{
					xml.skip();
					continue;
				}
				xml.enter();
				while (ChartUtils.readBoolean(xml))
				{
					String rectName = xml.current.name;
					if ("fillToRect".equals(rectName))
					{
						readInsets(xml, scale);
					}
					else
					{
						xml.skip();
					}
				}
			}
			else if ("tileRect".equals(localName))
			{
				readInsets(xml, motion.getOrCreateScaleParams());
			}
			else
			{
				xml.skip();
			}
		}
	}

	// Places the points of every series on the level of the given group and collects
	// point data for the group's visible points.
	public static ArrayList buildPoints(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, float axisCross, double seriesMax, int offset, boolean metaOnly)
	{
		DocumentView chart = group.context;
		int[] seriesTiming = { 37, 40 };
		int level = group.getAxisGroup();
		AxisModel axis;
		AxisModel stackAxis;
		// Level 1 uses the first and third tabs; every other level uses the second and fourth.
		if (level == 1)
		{
			axis = chart.firstTab;
			stackAxis = chart.thirdTab;
		}
		else
		{
			axis = chart.secondTab;
			stackAxis = chart.fourthTab;
		}
		// A date axis (axis count 2) hands the whole job to layoutSeries, including the metaOnly case.
		if (axis.axisCount == 2)
		{
			return layoutSeries(canvas, group, bounds, axisCross, seriesMax, metaOnly);
		}
		ElementContainer container = chart.children;
		float halfWidth = group.gapWidth / 100.0F;
		double axisMin = stackAxis.minValue;
		// The axis min, the axis max and seriesMax all go through applyLogBase so they sit in one
		// space for pointY.
		if (stackAxis.logScale)
		{
			axisMin = stackAxis.applyLogBase(stackAxis.minValue);
		}
		double axisMax = stackAxis.maxValue;
		if (stackAxis.logScale)
		{
			axisMax = stackAxis.applyLogBase(stackAxis.maxValue);
		}
		double base = seriesMax;
		if (stackAxis.logScale)
		{
			base = stackAxis.applyLogBase(seriesMax);
		}
		boolean alignFlag = group.dropLinesVisible;
		LineShape2 endShape = group.bottomStyle;
		LineShape2 startShape = group.extraStyle;
		Widget2 startPt = group.startConnector;
		Widget2 endPt = group.endConnector;
		ArrayList pointMetaList = new ArrayList();
		int totalCount;
		// With fixedCount the axis minValue, truncated, sets the slot count used for spacing. The
		// loops still run over offset slots.
		if (axis.hasMaxValue())
		{
			totalCount = (int)axis.minValue;
		}
		else
		{
			totalCount = offset;
		}
		float divisor;
		// On-tick placement divides by count - 1 so the first and last points land on the plot
		// edges. A lone point would give 0, which is replaced by 1. For example, width 300 and 4
		// points give a step of 100, so x is 0, 100, 200 and 300. Between ticks the step is 75 and
		// each point shifts by half a step, giving 37.5, 112.5 and so on.
		if (!axis.crossBetween && !chart.paused)
		{
			totalCount--;
			divisor = totalCount;
			if (divisor == 0.0F)
			{
				divisor = 1.0F;
			}
			if (axis.deleted)
			{
				// For example, a divisor of 3 becomes 3.5, so width 300 gives a step of about
				// 85.7.
				divisor += 0.5F;
			}
		}
		else
		{
			divisor = totalCount;
		}
		double stepWidth = (double)bounds.width / divisor;
		ArrayList pointPairs = new ArrayList();
		ArrayList seriesList = new ArrayList();
		ArrayList routeParts = container.filterByRoute(level, seriesTiming);
		for (int s = 0; s < routeParts.size(); s++)
		{
			ShapeNode3 series = (ShapeNode3)routeParts.get(s);
			// With focus, only the group's own series is placed.
			if (!chart.hasFocus || series.equals(group))
			{
				int seriesIndex = series.indexInParent();
				ArrayList plotPoints = new ArrayList();
				ArrayList pointIndices = new ArrayList();
				SortedPointSeries childList = series.points;
				// Every slot from 0 to offset-1 gets an entry, null when the node is missing or
				// hidden. That way index t means the same slot in every series' list and in
				// pointIndices.
				for (int h = 0; h < offset; h++)
				{
					ShapeNode node = childList.getItemAt(h);
					if (node != null && !node.hidden)
					{
						double slotOffset = (float)stepWidth * h;
						if (axis.crossBetween || chart.paused)
						{
							slotOffset += (double)(float)(stepWidth / 2.0);
						}
						double pointX;
						if (axis.reversed)
						{
							pointX = bounds.x + bounds.width - slotOffset;
						}
						else
						{
							pointX = bounds.x + slotOffset;
						}
						double baseYVal = axisCross;
						double nodeValue = node.numericValue;
						// axisSpan is min minus max. For example, an axis from 0 to 100 with base
						// 0, value 25 and height 200 gives 200 * 25 / -100 = -50.
						double axisSpan = axisMin - axisMax;
						int totalHeight = bounds.height;
						// Offset from the axis line, clamped to ten times the plot height
						double pointY = Math.max(-totalHeight * 10, Math.min(totalHeight * ((nodeValue - base) / axisSpan), totalHeight * 10));
						Histogram marker = group.getErrorBars();
						// Markers are added only for the group's own series, never for fixed nodes
						// or mode 2. They are added even when metaOnly is set.
						if (marker != null && series.equals(group) && marker.mode != 2 && !node.noErrorBars)
						{
							FloatPoint startPtM = new FloatPoint((float)pointX, axisCross);
							double[] rangeLow = new double[] { 0.0 };
							double[] rangeHigh = new double[] { 0.0 };
							SortedPointSeries markerList = group.points;
							PieChartRenderer.computeSliceBounds(stackAxis, marker, nodeValue, h, markerList, offset, rangeLow, rangeHigh);
							double rangeMin = rangeLow[0];
							double rangeMax = rangeHigh[0];
							float delta1;
							float delta2;
							if (!stackAxis.logScale)
							{
								float rangeSpan = (float)axisSpan;
								float heightF = bounds.height;
								delta1 = (float)rangeMin / rangeSpan * heightF;
								delta2 = (float)rangeMax / rangeSpan * heightF;
							}
							else
							{
								float rangeSpan = (float)axisSpan;
								float heightF = bounds.height;
								float baseDelta = (float)nodeValue / rangeSpan * heightF;
								delta1 = MixedHelpers.diffRatio((float)rangeMin, rangeSpan, heightF, baseDelta);
								delta2 = (float)rangeMax / rangeSpan * heightF - baseDelta;
							}
							float adjustedY;
							// A reversed stack axis flips which side of axisCross the point goes
							// to.
							if (!stackAxis.reversed)
							{
								adjustedY = startPtM.y - (float)pointY;
							}
							else
							{
								adjustedY = startPtM.y + (float)pointY;
							}
							startPtM.y = adjustedY;
							marker.addMarker(startPtM, delta1, delta2);
						}
						if (!metaOnly)
						{
							double finalY;
							if (!stackAxis.reversed)
							{
								finalY = baseYVal - pointY;
							}
							else
							{
								finalY = baseYVal + pointY;
							}
							FloatPoint point = new FloatPoint((float)pointX, (float)finalY);
							ListUtil.add(point, plotPoints);
							ListUtil.add(h, pointIndices);
							if (series.equals(group))
							{
								ListUtil.add(point, seriesList);
								Object[] pointMeta = new Object[] { seriesIndex, h, point, axis };
								// Out-of-range nodes are still plotted; only their metadata is
								// left out.
								if (isInRange(node, axisMin, axisMax))
								{
									ListUtil.add(pointMeta, pointMetaList);
								}
							}
						}
					}
					else
					{
						ListUtil.add(null, plotPoints);
						ListUtil.add(h, pointIndices);
						if (series.equals(group))
						{
							ListUtil.add(null, seriesList);
						}
					}
				}
				if (!metaOnly)
				{
					if (series.equals(group))
					{
						drawGroupedPoints(canvas, bounds, group, plotPoints, pointIndices);
					}
					ListUtil.add(plotPoints, pointPairs);
				}
			}
		}
		// With metaOnly the method returns null rather than a list. Marker points for the group
		// were still added in the loop above, but nothing is drawn or laid out.
		if (metaOnly)
		{
			return null;
		}
		if (!chart.hasFocus)
		{
			boolean hasToken = false;
			// The loop stops at the first node with a label, so later nodes are not passed to
			// initLabel here. Without any label the points become connectionSites unchanged.
			for (int t = 0; t < group.points.size(); t++)
			{
				ShapeNode node = group.points.getItemAt(t);
				node.initLabel();
				if (node.label.isVisible())
				{
					hasToken = true;
					break;
				}
			}
			if (hasToken)
			{
				GroupLayout.layout(group, seriesList, bounds);
			}
			else
			{
				group.connectionSites = seriesList;
			}
		}
		if (!chart.hasFocus && (group.highLowLinesVisible || group.dropLinesVisible || group.upDownBarsVisible))
		{
			if (group.upDownBarsVisible)
			{
				// This walks backwards so removing an entry does not shift the ones still to
				// visit. pointPairs and routeParts line up here only because hasFocus and metaOnly
				// are both false, so every routed series added one list. Both lists are trimmed
				// together to keep that pairing.
				for (int t = pointPairs.size() - 1; t >= 0; t--)
				{
					ShapeNode3 series = (ShapeNode3)routeParts.get(t);
					if (!series.upDownBarsVisible)
					{
						pointPairs.remove(t);
						routeParts.remove(t);
					}
				}
			}
			for (int t = 0; t < offset; t++)
			{
				float firstY = 0.0F;
				float lastY = 0.0F;
				float lowerY = 0.0F;
				float firstX = 0.0F;
				float upperY = 0.0F;
				boolean hasLower = false;
				boolean hasUpper = false;
				boolean hasFirst = false;
				boolean hasLast = false;
				for (int s = 0; s < pointPairs.size(); s++)
				{
					ArrayList plotPoints = (ArrayList)pointPairs.get(s);
					ShapeNode node = ((ShapeNode3)routeParts.get(s)).points.getItemAt(t);
					// A point counts when its node is absent, or is neither resizable nor
					// not-available, and the slot holds a non-null point.
					if ((node == null || !node.hidden && !node.isNotAvailable()) && plotPoints.size() > t && t < plotPoints.size()
							&& plotPoints.get(t) != null)
					{
						FloatPoint point = (FloatPoint)plotPoints.get(t);
						// firstX ends as the x of the last counted point. Every series computes
						// the same x for a given slot, so any one of them will do.
						firstX = point.x;
						// Once two points are seen, upperY holds the larger y and lowerY the
						// smaller. A single point sets both to the same value.
						if (!hasLower)
						{
							upperY = point.y;
							hasLower = true;
							lowerY = upperY;
						}
						else
						{
							float candidate = point.y;
							if (!hasUpper)
							{
								hasUpper = true;
								if (upperY < candidate)
								{
									lowerY = upperY;
									upperY = candidate;
								}
								else
								{
									lowerY = candidate;
								}
							}
							else
							{
								if (upperY < candidate)
								{
									upperY = candidate;
								}
								if (lowerY > candidate)
								{
									lowerY = candidate;
								}
							}
						}
						// firstY comes only from series 0 and lastY only from the final series.
						// With one series the else-if never sets hasLast.
						if (s == 0)
						{
							firstY = point.y;
							hasFirst = true;
						}
						else if (s == pointPairs.size() - 1)
						{
							lastY = point.y;
							hasLast = true;
						}
					}
				}
				// Lines are drawn only while handling the last routed series, so each slot is
				// drawn once. high-low lines take precedence over the drop line to axisCross and
				// needs two points.
				if (routeParts.size() > 0 && group.equals(routeParts.get(routeParts.size() - 1)))
				{
					if (group.highLowLinesVisible && hasLower && hasUpper)
					{
						startShape.drawLine(firstX, upperY, firstX, lowerY);
					}
					else if (alignFlag && hasLower)
					{
						endShape.drawLine(firstX, lowerY, firstX, axisCross);
					}
				}
				if (group.upDownBarsVisible && hasFirst && hasLast)
				{
					// For example, stepWidth 60 and shapeWidth 50 give halfWidth 0.5 and a width
					// of 60 / 1.5 = 40.
					int centerOffset = (int)(stepWidth / (halfWidth + 1.0F));
					Rect2 bounds2 = new Rect2();
					// The rectangle always starts at the smaller y with a non-negative height.
					// endPt is adjusted when firstY <= lastY, startPt otherwise.
					if (firstY <= lastY)
					{
						float barWidth = bounds2.width = centerOffset;
						bounds2.height = lastY - firstY;
						bounds2.x = firstX - barWidth / 2.0F;
						bounds2.y = firstY;
						adjustPosition(endPt, bounds2);
					}
					else
					{
						float barWidth = bounds2.width = centerOffset;
						bounds2.height = firstY - lastY;
						bounds2.x = firstX - barWidth / 2.0F;
						bounds2.y = lastY;
						adjustPosition(startPt, bounds2);
					}
				}
			}
		}
		return pointMetaList;
	}

    public static final Token EMPTY_TOKEN = new Token(0);
    public static byte[] keyBytes = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};

    public static void layoutConnectors(final BaseDrawingContext drawingContext, final ShapeNode node, final DocumentView values, final float start, final float span, final float size, final float radius, final float depth, final float lowerScale, final float upperScale) {
        final FloatPoint[] array = new FloatPoint[8];
        MathUtil.fillWithNew(array);
        final float centerX = values.horizontalRuler.centerOffset();
        // Centers a scaled span inside the full one: with start 0, span 100 and lowerScale 0.5 the
        // lower edge begins at 25.
        float lowerOffset = (1.0f - lowerScale) * span / 2.0f + start;
        float upperOffset = (1.0f - upperScale) * span / 2.0f + start;
        int index = 0;
        int mirror = 3;
        // First pass fills slots 0, 3, 4 and 7; second pass fills 1, 2, 5 and 6.
        while (index < 2) {
            // The quadrant code depends on which side of the ruler center the edge falls; the
            // chord is always twice its distance from that center.
            if (upperOffset <= centerX) {
                final float chord = (centerX - upperOffset) * 2.0f;
                final float scaledSize = size * upperScale;
                array[index] = arcPoint(values, radius, chord, scaledSize, 0);
                array[index + mirror] = arcPoint(values, radius, chord, scaledSize, 3);
            }
            else {
                final float chord = (upperOffset - centerX) * 2.0f;
                final float scaledSize = size * upperScale;
                array[index] = arcPoint(values, radius, chord, scaledSize, 1);
                array[index + mirror] = arcPoint(values, radius, chord, scaledSize, 2);
            }
            FloatPoint floatPoint;
            FloatPoint floatPoint2;
            if (lowerOffset <= centerX) {
                final float chord = (centerX - lowerOffset) * 2.0f;
                final float scaledSize = size * lowerScale;
                final FloatPoint source = arcPoint(values, radius, chord, scaledSize, 0);
                // Slots 4 to 7 are written field by field rather than replaced, so they must
                // already hold points before the loop runs; the lower ring sits depth below the
                // upper one.
                final FloatPoint target = array[index + 4];
                target.x = source.x;
                target.y = source.y + depth;
                floatPoint = arcPoint(values, radius, chord, scaledSize, 3);
                floatPoint2 = array[mirror + index + 4];
            }
            else {
                final float chord = (lowerOffset - centerX) * 2.0f;
                final float scaledSize = size * lowerScale;
                final FloatPoint source = arcPoint(values, radius, chord, scaledSize, 1);
                final FloatPoint target = array[index + 4];
                target.x = source.x;
                target.y = source.y + depth;
                floatPoint = arcPoint(values, radius, chord, scaledSize, 2);
                floatPoint2 = array[mirror + index + 4];
            }
            floatPoint2.x = floatPoint.x;
            floatPoint2.y = floatPoint.y + depth;
            // After the first pass both offsets move one scaled span on, so the second pass
            // measures the far edge of each ring.
            upperOffset += span * upperScale;
            lowerOffset += span * lowerScale;
            ++index;
            mirror = 1;
        }
        // Points are copied so that later changes to the working array do not reach the node; the
        // child list takes the upper ring and the alt list the lower ring.
        node.getChildList().add(new FloatPoint(array[0].x, array[0].y));
        node.getChildList().add(new FloatPoint(array[1].x, array[1].y));
        node.getChildList().add(new FloatPoint(array[2].x, array[2].y));
        node.getChildList().add(new FloatPoint(array[3].x, array[3].y));
        node.getAltList().add(new FloatPoint(array[4].x, array[4].y));
        node.getAltList().add(new FloatPoint(array[5].x, array[5].y));
        node.getAltList().add(new FloatPoint(array[6].x, array[6].y));
        node.getAltList().add(new FloatPoint(array[7].x, array[7].y));
        strokeShape(drawingContext, values, node, array, depth);
    }

    public static ArrayList layoutSeries(final BaseDrawingContext drawingContext, final ShapeNode3 series, final IntRect area, final float baseY, final double baseValue, final boolean measureOnly) {
        final DocumentView values = series.context;
        final int[] mask = {37, 40};
        final int level = series.getAxisGroup();
        final ElementContainer elements = values.children;
        final float widthRatio = series.gapWidth / 100.0F;
        ArrayList list;
        AxisModel axisModel;
        AxisModel axisModel2;
        if (level == 1) {
            axisModel = values.firstTab;
            axisModel2 = values.thirdTab;
            list = elements.frames;
        } else {
            axisModel = values.secondTab;
            axisModel2 = values.fourthTab;
            list = elements.layers;
        }
        final ArrayList categories = androidx.appcompat.widget.q_2.toSerialDates(list, values.locked);
        // Bounds and origin go through the log base so that the origin, range and shift are all in
        // the same scaled space.
        final double upper = axisModel2.logScale ? axisModel2.applyLogBase(axisModel2.maxValue) : axisModel2.maxValue;
        final double lower = axisModel2.logScale ? axisModel2.applyLogBase(axisModel2.minValue) : axisModel2.minValue;
        double origin = baseValue;
        if (axisModel2.logScale) {
            origin = axisModel2.applyLogBase(baseValue);
        }
        final boolean showGrid = series.dropLinesVisible;
        final LineShape2 bottomStyle = series.bottomStyle;
        final LineShape2 extraStyle = series.extraStyle;
        final Widget2 startConnector = series.startConnector;
        final Widget2 endConnector = series.endConnector;
        final int size = categories.size();
        final int unit = axisModel.baseTimeUnit;
        final int firstCategory = (int)axisModel.minValue;
        final int lastCategory = (int)axisModel.maxValue;
        float slots;
        // Between-category placement counts both end categories, so a date difference of 4 gives 5
        // slots. Otherwise it gives 4, or 4.5 with halfStep, and a zero difference becomes one
        // slot so the slot width never divides by zero.
        if (axisModel.crossBetween || values.paused) {
            slots = AxisRenderer.dateDifference(unit, lastCategory, firstCategory, values.locked) + 1;
        }
        else {
            slots = AxisRenderer.dateDifference(unit, lastCategory, firstCategory, values.locked);
            float adjusted;
            if ((adjusted = slots) == 0.0f) {
                adjusted = 1.0f;
            }
            slots = adjusted;
            if (axisModel.crossBetween) {
                slots = adjusted + 0.5f;
            }
        }
        final double slotWidth = (double) area.width / slots;
        final ArrayList<Object[]> results = new ArrayList<Object[]>();
        final ArrayList<Object> anchors = new ArrayList<Object>();
        final ArrayList<ArrayList<FloatPoint>> pointLists = new ArrayList<ArrayList<FloatPoint>>();
        ArrayList<ShapeNode3> seriesList = new ArrayList<ShapeNode3>();
        // With focus, or with neither axis lines nor labels shown, only this series is laid out;
        // otherwise every series on the same route takes part so that per-category spans can be
        // measured.
        if (values.hasFocus || (!series.highLowLinesVisible && !series.upDownBarsVisible)) {
            seriesList.add(series);
        }
        else {
            seriesList = elements.filterByRoute(level, mask);
        }
        final double range = upper - lower;
        double majorWidth = 0.0;
        for (int i = 0; i < seriesList.size(); ++i) {
            final ShapeNode3 shapeNode3 = seriesList.get(i);
            final int indexInParent = shapeNode3.indexInParent();
            if (!values.hasFocus || shapeNode3.equals(series)) {
                final ArrayList<FloatPoint> points = new ArrayList<FloatPoint>();
                final ArrayList<Integer> indices = new ArrayList<Integer>();
                final ArrayList<Integer> hiddenIndices = new ArrayList<Integer>();
                for (int j = 0; j < size; ++j) {
                    final ShapeNode item = shapeNode3.points.getItemAt(j);
                    if (item != null) {
                        final int position = (int)item.xValue;
                        final int computeSpan = AxisRenderer.computeSpan(unit, position, values.locked);
                        final double offset = AxisRenderer.dateDifference(unit, computeSpan, firstCategory, values.locked) * slotWidth;
                        // Overwritten for every present item, so the bar width below uses the last
                        // one seen, and stays 0 when no item is present.
                        majorWidth = AxisRenderer.dateDifference(unit, AxisRenderer.nextDateValue(axisModel.baseTimeUnit, axisModel.majorTimeUnit, (int)axisModel.majorUnit, computeSpan, values.locked), computeSpan, values.locked) * slotWidth;
                        double centered = offset;
                        if (axisModel.crossBetween || values.paused) {
                            centered = (float)(slotWidth / 2.0) + offset;
                        }
                        // Category positions are mirrored when the category axis is reversed.
                        double flipped = centered;
                        if (axisModel.reversed) {
                            flipped = area.x + area.width - centered;
                        }
                        // A reversed position already includes area.x; a normal one gets it added
                        // here. With x 10, width 100 and centered 20 that gives 90 reversed or 30
                        // normal.
                        double pointX = flipped;
                        if (!axisModel.reversed) {
                            pointX = flipped + area.x;
                        }
                        // Value offset from the origin, clamped to ten times the plot height.
                        final double shift = Math.max(-area.height * 10, Math.min(area.height * ((item.numericValue - origin) / range), area.height * 10));
                        final Histogram startArrow;
                        // The error-range anchor is set only for the series itself and only for
                        // shown, unflagged items; it is set before the measureOnly check, so it is
                        // updated even when measuring.
                        if ((startArrow = series.getErrorBars()) != null && shapeNode3.equals(series) && startArrow.mode != 2 && !item.noErrorBars && !item.hidden) {
                            final FloatPoint floatPoint = new FloatPoint((float)pointX, baseY);
                            final double[] array = {0.0};
                            final double[] array2 = {0.0};
                            PieChartRenderer.computeSliceBounds(axisModel2, startArrow, item.numericValue, j, series.points, size, array, array2);
                            float lowerExtent;
                            float upperExtent;
                            if (!axisModel2.logScale) {
                                lowerExtent = (float)array[0] / (float)range * area.height;
                                upperExtent = (float)array2[0] / (float)range * area.height;
                            }
                            else {
                                lowerExtent = MixedHelpers.diffRatio((float)array[0], (float)range, area.height, (float)item.numericValue / (float)range * area.height);
                                upperExtent = (float)array2[0] / (float)range * area.height - (float)item.numericValue / (float)range * area.height;
                            }
                            if (axisModel2.reversed) {
                                floatPoint.y += (float)shift;
                            }
                            else {
                                floatPoint.y -= (float)shift;
                            }
                            startArrow.setAnchor(floatPoint, lowerExtent, upperExtent);
                        }
                        if (!measureOnly) {
                            double pointY;
                            if (axisModel2.reversed) {
                                pointY = baseY + shift;
                            }
                            else {
                                pointY = baseY - shift;
                            }
                            final FloatPoint floatPoint2 = new FloatPoint((float)pointX, (float)pointY);
                            // Hidden items are still inserted so that sorting sees every category;
                            // they are taken out again once all categories are done.
                            if (item.hidden) {
                                ListUtil.add(j, hiddenIndices);
                            }
                            insertSorted(floatPoint2, points, indices, j, axisModel.reversed);
                            if (shapeNode3.equals(series)) {
                                // The anchors list keeps one entry per category, with null for
                                // hidden or missing items, so its index matches the category
                                // index.
                                if (!item.hidden) {
                                    ListUtil.add(floatPoint2, anchors);
                                }
                                else {
                                    ListUtil.add(null, anchors);
                                }
                                final Object[] array3 = {indexInParent, j, floatPoint2, axisModel};
                                // Only visible items whose value lies in the axis range and whose
                                // category lies within the axis bounds are returned for labeling.
                                if (!item.hidden && isInRange(item, upper, lower) && position >= firstCategory && computeSpan <= lastCategory) {
                                    ListUtil.add(array3, results);
                                }
                            }
                        }
                    }
                    else {
                        // Placeholders go in front when the axis is reversed so that missing
                        // categories keep the same order as the sorted points.
                        if (axisModel.reversed) {
                            points.add(0, null);
                            indices.add(0, j);
                        }
                        else {
                            ListUtil.add(null, points);
                            ListUtil.add(j, indices);
                        }
                        if (shapeNode3.equals(series)) {
                            ListUtil.add(null, anchors);
                        }
                    }
                }
                removeMatchingIndices(points, indices, hiddenIndices);
                if (shapeNode3.equals(series)) {
                    drawGroupedPoints(drawingContext, area, series, points, indices);
                }
                ListUtil.add(points, pointLists);
            }
        }
        // Callers that pass measureOnly receive null, not an empty list.
        if (measureOnly) {
            return null;
        }
        if (!values.hasFocus) {
            GroupLayout.layout(series, anchors, area);
        }
        if (!values.hasFocus && (series.highLowLinesVisible || series.dropLinesVisible || series.upDownBarsVisible)) {
            for (int k = 0; k < size; ++k) {
                boolean hasFirst = false;
                boolean hasSecond = false;
                boolean hasFirstSeries = false;
                boolean hasLastSeries = false;
                float firstY = 0.0f;
                float minY = 0.0f;
                float x = 0.0f;
                float maxY = 0.0f;
                float lastY = 0.0f;
                for (int l = 0; l < pointLists.size(); ++l) {
                    final ArrayList<FloatPoint> seriesPoints = pointLists.get(l);
                    final ShapeNode item2 = seriesList.get(l).points.getItemAt(k);
                    if ((item2 == null || !item2.hidden && !item2.isNotAvailable()) && seriesPoints.size() > k && seriesPoints.get(k) != null) {
                        final FloatPoint floatPoint4 = seriesPoints.get(k);
                        x = floatPoint4.x;
                        if (!hasFirst) {
                            minY = floatPoint4.y;
                            hasFirst = true;
                            maxY = minY;
                        }
                        else if (!hasSecond) {
                            minY = floatPoint4.y;
                            if (maxY < minY) {
                                hasSecond = true;
                                final float previous = maxY;
                                maxY = minY;
                                minY = previous;
                            }
                            else {
                                hasSecond = true;
                            }
                        }
                        else {
                            final float y = floatPoint4.y;
                            if (maxY < y) {
                                maxY = y;
                            }
                            if (minY > y) {
                                minY = y;
                            }
                        }
                        // First and last series are tracked separately, so labels need at least
                        // two point lists; with one list only the first is ever set.
                        if (l == 0) {
                            firstY = floatPoint4.y;
                            hasFirstSeries = true;
                        }
                        else if (l == pointLists.size() - 1) {
                            lastY = floatPoint4.y;
                            hasLastSeries = true;
                        }
                    }
                }
                // Vertical lines are drawn only when this series is the last in the group, so each
                // category gets them once.
                if (series.equals(seriesList.get(seriesList.size() - 1))) {
                    // A high-low line needs two points; otherwise a drop line runs from the
                    // highest screen point down to the base line.
                    if (series.highLowLinesVisible && hasFirst && hasSecond) {
                        extraStyle.drawLine(x, maxY, x, minY);
                    }
                    else if (showGrid && hasFirst) {
                        bottomStyle.drawLine(x, minY, x, baseY);
                    }
                }
                if (series.upDownBarsVisible && hasFirstSeries && hasLastSeries) {
                    // With majorWidth 60 and shapeWidth 50 the ratio is 0.5, giving bars 40 wide.
                    final int barWidth = (int)(majorWidth / (widthRatio + 1.0f));
                    final Rect2 rect2 = new Rect2();
                    // The end connector styles bars where the first series is higher on screen;
                    // the start connector styles the others.
                    if (firstY <= lastY) {
                        rect2.width = barWidth;
                        rect2.height = lastY - firstY;
                        rect2.x = x - rect2.width / 2.0f;
                        rect2.y = firstY;
                        adjustPosition(endConnector, rect2);
                    }
                    else {
                        rect2.width = barWidth;
                        rect2.height = firstY - lastY;
                        rect2.x = x - rect2.width / 2.0f;
                        rect2.y = lastY;
                        adjustPosition(startConnector, rect2);
                    }
                }
            }
        }
        return results;
    }

    public static void drawByStyle(final BaseDrawingContext drawingContext, final ShapeNode node, final DocumentView values, final float start, final float span, final float size, final float radius, final float depth, final int index, final int count) {
        final int shapeType = node.frame.styleOwner.shapeType;
        // Type 0 draws a filled outline and 1 an unfilled one; type 3 draws filled arcs and 4
        // unfilled arcs; any other type draws nothing.
        float outlineFill;
        if (shapeType != 0) {
            if (shapeType != 1) {
                float arcFill;
                if (shapeType != 3) {
                    if (shapeType != 4) {
                        return;
                    }
                    arcFill = 0.0f;
                }
                else {
                    arcFill = 1.0f;
                }
                layoutArcPoints(drawingContext, node, values, start, span, size, radius, depth, index, count, arcFill);
                return;
            }
            outlineFill = 0.0f;
        }
        else {
            outlineFill = 1.0f;
        }
        buildMarkerOutline(drawingContext, node, values, start, span, size, radius, depth, index, count, outlineFill);
    }

    public static void placeLabels(final BaseDrawingContext drawingContext, final DocumentView values, final ArrayList list) {
        final ElementContainer elements = values.children;
        for (int i = 0; i < list.size(); ++i) {
            final Object[] array = (Object[])list.get(i);
            // Each entry holds a series index, a point index, the label anchor and the point the
            // leader line runs to.
            final int seriesIndex = (Integer)array[0];
            final int pointIndex = (Integer)array[1];
            final FloatPoint floatPoint = (FloatPoint)array[2];
            final FloatPoint floatPoint2 = (FloatPoint)array[3];
            final ShapeNode3 labelSeries = elements.elementByIndex(seriesIndex);
            final ShapeNode item = labelSeries.points.getItemAt(pointIndex);
            // The auxiliary cell is read right after this call, which prepares it.
            item.initAuxiliary();
            final ReportCell auxiliary = item.auxiliary;
            LabelFormatter.prepare(values, seriesIndex, pointIndex);
            final AxisModel firstTab = values.firstTab;
            final float centerY = values.horizontalRuler.margin - values.horizontalRuler.height / 2.0f;
            final Size3 labelSize = LabelFormatter.measure(drawingContext, firstTab, elements, seriesIndex, pointIndex);
            final float x = floatPoint.x;
            final float width = labelSize.width;
            final float top = floatPoint.y - labelSize.height / 2.0f;
            final Widget2 context = auxiliary.context;
            // Sizes round up so that text is never cut; the position adds 0.5 before truncating,
            // so x 100 with width 31 gives a left edge of 85.
            final int roundedWidth = (int)Math.ceil(width);
            final int roundedHeight = (int)Math.ceil(labelSize.height);
            context.baseBounds = new IntRect((int)(x - width / 2.0f + 0.5), (int)(top + 0.5), roundedWidth, roundedHeight);
            // Drawing reads the synced bounds, so the base bounds must be synced first.
            auxiliary.context.layout();
            LabelFormatter.draw(drawingContext, values.firstTab, elements, seriesIndex, pointIndex, auxiliary.context.bounds);
            final SheetViewBase2 labelView = auxiliary.context;
            // No leader is drawn for a label left at its automatic x and y, or for a series that
            // is not printable.
            final boolean hideLeader = labelView.columnWidthAuto && labelView.rowHeightAuto;
            if (labelSeries.printable && !hideLeader) {
                LabelFormatter.drawLeader(drawingContext, labelSeries.topStyle, labelView.frame, floatPoint2);
            }
        }
    }

    public static byte[] guidBytes = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};

    /**
     * Lays out the points of every line-type series on this node's axis group and draws this
     * node's points, marker bounds, high-low or drop lines and up/down bars. A date category axis
     * (kind 2) takes the first path. Returns {seriesIndex, category, point, axis} entries for this
     * node's points, or null when includeHook is set.
     */
    public static ArrayList buildSeriesPoints(BaseDrawingContext drawingContext, ShapeNode3 shapeNode, IntRect drawBounds,
            float baseSize, int spacingValue, boolean includeHook) {
        DocumentView docView = shapeNode.context;
        int[] shapeTypes = {38, 41};
        int axisGroup = shapeNode.getAxisGroup();
        AxisModel vAxis;
        AxisModel hAxis;
        // Axis group 1 uses the primary axes; any other value uses the secondary ones.
        if (axisGroup == 1) {
            hAxis = docView.firstTab;
            vAxis = docView.thirdTab;
        } else {
            hAxis = docView.secondTab;
            vAxis = docView.fourthTab;
        }
        // Date category axis: points are placed by their date distance from the axis base
        if (hAxis.axisType == 2) {
            DocumentView view2 = shapeNode.context;
            int[] shapeTypes2 = {38, 41};
            int axisGroup2 = shapeNode.getAxisGroup();
            ElementContainer elements = view2.children;
            elements.reset();
            // gapWidth is a percentage, so 150 gives 1.5.
            float gapRatio = shapeNode.gapWidth / 100.0F;
            ArrayList elementList;
            AxisModel vAxis2;
            AxisModel hAxis2;
            if (axisGroup2 == 1) {
                hAxis2 = view2.firstTab;
                vAxis2 = view2.thirdTab;
                elementList = view2.children.frames;
            } else {
                hAxis2 = view2.secondTab;
                vAxis2 = view2.fourthTab;
                elementList = view2.children.layers;
            }
            ArrayList categories = q_2.toSerialDates(elementList, view2.locked);
            float baseY;
            // This is the y of value zero, and it assumes maxValue differs from minValue. For
            // example, min -10, max 30, height 200, y 0: 30 / 40 * 200 = 150, or 200 - 150 = 50 on
            // a reversed axis.
            if (!vAxis2.reversed) {
                double max = vAxis2.maxValue;
                baseY = (float) max / (float) (max - vAxis2.minValue) * drawBounds.height + drawBounds.y;
            } else {
                double max = vAxis2.maxValue;
                baseY = drawBounds.y + drawBounds.height - (float) max / (float) (max - vAxis2.minValue) * drawBounds.height;
            }
            double vMin = vAxis2.minValue;
            double vMax = vAxis2.maxValue;
            boolean dropLinesVisible = shapeNode.dropLinesVisible;
            LineShape2 dropLines = shapeNode.bottomStyle;
            LineShape2 highLowLines = shapeNode.extraStyle;
            Widget2 upBars = shapeNode.startConnector;
            Widget2 downBars = shapeNode.endConnector;
            int catCount = categories.size();
            int baseUnit = hAxis2.baseTimeUnit;
            int minCat = (int) hAxis2.minValue;
            int maxCat = (int) hAxis2.maxValue;
            float catSpan;
            // With points on the ticks, the span is the date distance from minCat to maxCat. A
            // distance of 0 becomes 1 to keep catLen finite, and a deleted axis adds half a
            // category. Centred points get one extra slot.
            if (!hAxis2.crossBetween && !view2.paused) {
                catSpan = AxisRenderer.dateDifference(baseUnit, maxCat, minCat, view2.locked);
                if (catSpan == 0.0F) {
                    catSpan = 1.0F;
                }
                if (hAxis2.deleted) {
                    catSpan += 0.5F;
                }
            } else {
                catSpan = AxisRenderer.dateDifference(baseUnit, maxCat, minCat, view2.locked) + 1;
            }
            double catLen = (double) drawBounds.width / catSpan;
            ArrayList result = new ArrayList<>();
            ArrayList seriesPoints = new ArrayList<>();
            ArrayList ownPoints = new ArrayList<>();
            ArrayList seriesList = elements.filterByRoute(axisGroup2, shapeTypes2);
            float barWidth = 0.0F;
            for (int s = 0; s < seriesList.size(); s++) {
                ShapeNode3 series = (ShapeNode3) seriesList.get(s);
                // With focus set, only this node's series is laid out, and the lines, bars and
                // bounds steps below are skipped.
                if (!view2.hasFocus || series.equals(shapeNode)) {
                    // The stack position is counted among series of the same axis group and shape
                    // types, which must be the same array passed to filterByRoute.
                    int stackIndex = elements.indexOfInTypes(series, axisGroup2, shapeTypes2);
                    int seriesIndex = series.getIndex();
                    ArrayList points = new ArrayList<>();
                    ArrayList indices = new ArrayList<>();
                    ArrayList blankIndices = new ArrayList<>();
                    for (int p = 0; p < catCount; p++) {
                        ShapeNode node = series.points.getItemAt(p);
                        if (node != null) {
                            int cat = o1_2.f(categories, p);
                            int catTick = AxisRenderer.computeSpan(baseUnit, cat, view2.locked);
                            // x is the number of base units from minCat times catLen. A centred
                            // axis adds half a slot, and a reversed axis measures from the right
                            // edge.
                            float offset = (float) (AxisRenderer.dateDifference(baseUnit, catTick, minCat, view2.locked) * catLen);
                            barWidth = (float) (AxisRenderer.dateDifference(baseUnit,
                                    AxisRenderer.nextDateValue(hAxis2.baseTimeUnit, hAxis2.majorTimeUnit, (int) hAxis2.majorUnit, catTick, view2.locked),
                                    catTick, view2.locked) * catLen);
                            if (hAxis2.crossBetween || view2.paused) {
                                offset += (float) (catLen / 2.0);
                            }
                            float pointX;
                            if (hAxis2.reversed) {
                                pointX = drawBounds.x + drawBounds.width - offset;
                            } else {
                                pointX = drawBounds.x + offset;
                            }
                            double value = node.numericValue;
                            // Add the values of the series stacked below this one
                            double stacked;
                            if (value >= 0.0) {
                                stacked = value;
                                for (int k = 0; k < stackIndex; k++) {
                                    BaseElement prev = ((ShapeNode3) seriesList.get(k)).points.getItemAt(p);
                                    if (prev != null) {
                                        stacked += prev.numericValue;
                                    }
                                }
                            } else {
                                stacked = value;
                                for (int k = 0; k < stackIndex; k++) {
                                    BaseElement prev = ((ShapeNode3) seriesList.get(k)).points.getItemAt(p);
                                    if (prev != null) {
                                        stacked += prev.numericValue;
                                    }
                                }
                            }
                            // Only the size comes from here; whether the point goes above or below
                            // baseY is decided later from the sign of stacked and the reversed
                            // flag.
                            double ratio = Math.abs(stacked) / (vAxis2.maxValue - vAxis2.minValue);
                            float pointHeight = (float) (drawBounds.height * ratio);
                            Histogram histogram = shapeNode.getErrorBars();
                            // On the date path a marker also needs a non-empty node.
                            if (histogram != null && histogram.count != 2 && series.equals(shapeNode) && !node.markerHidden && !node.empty) {
                                FloatPoint marker = new FloatPoint(pointX, baseY);
                                double[] plus = {0.0};
                                double[] minus = {0.0};
                                PieChartRenderer.computeSliceBounds(vAxis2, histogram, value, p, shapeNode.points, catCount, plus, minus);
                                float range = (float) (vAxis2.maxValue - vAxis2.minValue);
                                float height = drawBounds.height;
                                // computeSliceBounds returns its results through the one-element
                                // arrays, which are then scaled to pixels. For example, plus 5
                                // over range 40 and height 200 gives 25.
                                float plusHeight = (float) plus[0] / range * height;
                                float minusHeight = (float) minus[0] / range * height;
                                marker.y = (vAxis2.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? marker.y - pointHeight : marker.y + pointHeight;
                                if (series.equals(shapeNode)) {
                                    histogram.addMarker(marker, plusHeight, minusHeight);
                                }
                            }
                            if (!includeHook) {
                                // A non-negative total on a normal axis goes above baseY, and
                                // reversal flips this. For example, stacked 20 with range 40,
                                // height 200 and baseY 150 gives pointHeight 100 and y 50.
                                float pointY = (vAxis2.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? baseY - pointHeight : pointHeight + baseY;
                                FloatPoint point = new FloatPoint(pointX, pointY);
                                if (node.empty) {
                                    ListUtil.addItem(p, blankIndices);
                                }
                                insertSorted(point, points, indices, p, hAxis2.reversed);
                                if (series.equals(shapeNode) && !node.empty) {
                                    ListUtil.addItem(point, ownPoints);
                                    Object[] entry = {seriesIndex, p, point, hAxis2};
                                    // A point is returned only when its value passes isInRange and
                                    // its category and tick lie inside the axis minimum and
                                    // maximum.
                                    if (isInRange(node, vMax, vMin) && cat >= minCat && catTick <= maxCat) {
                                        ListUtil.addItem(entry, result);
                                    }
                                }
                            }
                        } else {
                            if (hAxis2.reversed) {
                                // On a reversed axis a missing point goes to the front, otherwise
                                // to the end, so points and indices stay the same length.
                                points.add(0, null);
                                indices.add(0, Integer.valueOf(p));
                            } else {
                                ListUtil.addItem(null, points);
                                ListUtil.addItem(p, indices);
                            }
                            if (series.equals(shapeNode)) {
                                ListUtil.addItem(null, ownPoints);
                            }
                        }
                    }
                    // Empty nodes were placed like other points, and their category indices
                    // collected above are handed over here.
                    removeMatchingIndices(points, indices, blankIndices);
                    if (series.equals(shapeNode)) {
                        drawGroupedPoints(drawingContext, drawBounds, series, points, indices);
                    }
                    ListUtil.addItem(points, seriesPoints);
                }
            }
            // With includeHook, markers still go to the histogram but no points are built and null
            // is returned.
            if (includeHook) {
                result = null;
            } else {
                if (!view2.hasFocus) {
                    GroupLayout.layout(shapeNode, ownPoints, drawBounds);
                }
                // High-low lines, drop lines and up/down bars across all series of each category
                if (!view2.hasFocus && (shapeNode.highLowLinesVisible || shapeNode.dropLinesVisible || shapeNode.upDownBarsVisible)) {
                    for (int c = 0; c < catCount; c++) {
                        boolean hasFirst = false;
                        boolean hasSecond = false;
                        boolean hasStart = false;
                        boolean hasEnd = false;
                        float startY = 0.0F;
                        float minY = 0.0F;
                        float posX = 0.0F;
                        float maxY = 0.0F;
                        float endY = 0.0F;
                        for (int j = 0; j < seriesPoints.size(); j++) {
                            ArrayList points = (ArrayList) seriesPoints.get(j);
                            ShapeNode node = ((ShapeNode3) seriesList.get(j)).points.getItemAt(c);
                            // seriesPoints lines up with seriesList only because this block runs
                            // when hasFocus is false; with focus set, only one series is collected
                            // and the indices would no longer match.
                            if ((node == null || !node.hidden && !node.isNotAvailable()) && points.size() > c && points.get(c) != null) {
                                FloatPoint point = (FloatPoint) points.get(c);
                                posX = point.x;
                                // The first point sets both bounds; after the second point, maxY
                                // holds the larger y and minY the smaller, and later points only
                                // widen them.
                                if (!hasFirst) {
                                    minY = point.y;
                                    hasFirst = true;
                                    maxY = minY;
                                } else if (!hasSecond) {
                                    minY = point.y;
                                    if (maxY < minY) {
                                        hasSecond = true;
                                        float swap = maxY;
                                        maxY = minY;
                                        minY = swap;
                                    } else {
                                        hasSecond = true;
                                    }
                                } else {
                                    float y = point.y;
                                    if (maxY < y) {
                                        maxY = y;
                                    }
                                    if (minY > y) {
                                        minY = y;
                                    }
                                }
                                // startY comes from the first series and endY from the last; with
                                // a single series j is 0 and hasEnd stays false, so no up/down bar
                                // is drawn.
                                if (j == 0) {
                                    startY = point.y;
                                    hasStart = true;
                                } else if (j == seriesPoints.size() - 1) {
                                    endY = point.y;
                                    hasEnd = true;
                                }
                            }
                        }
                        // Only the last series of the group draws high-low and drop lines, so each
                        // category gets them once rather than once per series.
                        if (shapeNode.equals(seriesList.get(seriesList.size() - 1))) {
                            if (shapeNode.highLowLinesVisible && hasFirst && hasSecond) {
                                highLowLines.drawLine(posX, maxY, posX, minY);
                            } else if (dropLinesVisible && hasFirst) {
                                // The drop line runs from the smallest y, the topmost point, down
                                // to baseSize.
                                dropLines.drawLine(posX, minY, posX, baseSize);
                            }
                        }
                        if (shapeNode.upDownBarsVisible && hasStart && hasEnd) {
                            // barWidth holds the step width of the last point placed in the loop
                            // above, and that one value sizes every bar. With gapWidth 150,
                            // gapRatio is 1.5, so a width of 100 gives a bar 40 wide.
                            int width = (int) (barWidth / (gapRatio + 1.0F));
                            Rect2 rect = new Rect2();
                            // A smaller y is higher on screen, so a first-series point at or above
                            // the last-series point takes downBars, otherwise upBars.
                            if (startY <= endY) {
                                float rectWidth = rect.width = width;
                                rect.height = endY - startY;
                                rect.x = posX - rectWidth / 2.0F;
                                rect.y = startY;
                                adjustPosition(downBars, rect);
                            } else {
                                float rectWidth = rect.width = width;
                                rect.height = startY - endY;
                                rect.x = posX - rectWidth / 2.0F;
                                rect.y = endY;
                                adjustPosition(upBars, rect);
                            }
                        }
                    }
                }
            }
            return result;
        }
        float baseY;
        // This is the y of value zero, and it assumes maxValue differs from minValue. With min
        // -10, max 30 and height 200, baseY is 150, or 50 on a reversed axis.
        if (!vAxis.reversed) {
            double max = vAxis.maxValue;
            baseY = (float) max / (float) (max - vAxis.minValue) * drawBounds.height + drawBounds.y;
        } else {
            double max = vAxis.maxValue;
            baseY = drawBounds.y + drawBounds.height - (float) max / (float) (max - vAxis.minValue) * drawBounds.height;
        }
        ElementContainer elements = docView.children;
        elements.reset();
        float gapRatio = shapeNode.gapWidth / 100.0F;
        double vMin = vAxis.minValue;
        double vMax = vAxis.maxValue;
        boolean dropLinesVisible = shapeNode.dropLinesVisible;
        LineShape2 dropLines = shapeNode.bottomStyle;
        LineShape2 highLowLines = shapeNode.extraStyle;
        Widget2 upBars = shapeNode.startConnector;
        Widget2 downBars = shapeNode.endConnector;
        ArrayList result = new ArrayList<>();
        int slotCount;
        if (hAxis.hasMaxValue()) {
            slotCount = (int) hAxis.maxValue;
        } else {
            slotCount = spacingValue;
        }
        float catSpan;
        if (!hAxis.crossBetween && !docView.paused) {
            // With points on the ticks, n categories need n - 1 gaps. For example, 5 categories
            // across width 400 give catLen 100 and x at 0, 100, ..., 400. A span of 0 becomes 1 so
            // catLen is never divided by zero.
            slotCount--;
            catSpan = slotCount;
            if (catSpan == 0.0F) {
                catSpan = 1.0F;
            }
            if (hAxis.deleted) {
                catSpan += 0.5F;
            }
        } else {
            catSpan = slotCount;
        }
        double catLen = (double) drawBounds.width / catSpan;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList ownPoints = new ArrayList<>();
        ArrayList seriesList = elements.filterByRoute(axisGroup, shapeTypes);
        for (int s = 0; s < seriesList.size(); s++) {
            ShapeNode3 series = (ShapeNode3) seriesList.get(s);
            int stackIndex = elements.indexOfInTypes(series, axisGroup, shapeTypes);
            int seriesIndex = series.getIndex();
            if (!docView.hasFocus || series.equals(shapeNode)) {
                ArrayList points = new ArrayList<>();
                ArrayList indices = new ArrayList<>();
                SortedPointSeries nodes = series.points;
                int p = 0;
                // The loop always covers spacingValue categories; slotCount only decides the
                // spacing, even when it comes from hAxis.maxValue.
                while (p < spacingValue) {
                    ShapeNode node = nodes.getItemAt(p);
                    if (node != null && !node.empty) {
                        // x is catLen times the category index. For example, p 3 with catLen 100
                        // gives 300, and a centred axis adds 50.
                        double offset = (float) catLen * p;
                        if (hAxis.crossBetween || docView.paused) {
                            offset += (double) (float) (catLen / 2.0);
                        }
                        double pointX;
                        if (hAxis.reversed) {
                            pointX = drawBounds.x + drawBounds.width - offset;
                        } else {
                            pointX = drawBounds.x + offset;
                        }
                        double value = node.numericValue;
                        // Add the values of the series stacked below this one
                        double stacked;
                        if (value >= 0.0) {
                            stacked = value;
                            for (int k = 0; k < stackIndex; k++) {
                                BaseElement prev = ((ShapeNode3) seriesList.get(k)).points.getItemAt(p);
                                if (prev != null) {
                                    stacked += prev.numericValue;
                                }
                            }
                        } else {
                            stacked = value;
                            for (int k = 0; k < stackIndex; k++) {
                                BaseElement prev = ((ShapeNode3) seriesList.get(k)).points.getItemAt(p);
                                if (prev != null) {
                                    stacked += prev.numericValue;
                                }
                            }
                        }
                        float pointHeight = (float) (Math.abs(stacked) / (vAxis.maxValue - vAxis.minValue) * drawBounds.height);
                        Histogram histogram = shapeNode.getErrorBars();
                        if (histogram != null && histogram.count != 2 && series.equals(shapeNode) && !node.markerHidden) {
                            FloatPoint marker = new FloatPoint((float) pointX, baseY);
                            double[] plus = {0.0};
                            double[] minus = {0.0};
                            PieChartRenderer.computeSliceBounds(vAxis, histogram, value, p, shapeNode.points, spacingValue, plus, minus);
                            float range = (float) (vAxis.maxValue - vAxis.minValue);
                            float height = drawBounds.height;
                            float plusHeight = (float) plus[0] / range * height;
                            float minusHeight = (float) minus[0] / range * height;
                            marker.y = (vAxis.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? marker.y - pointHeight : marker.y + pointHeight;
                            if (series.equals(shapeNode)) {
                                histogram.addMarker(marker, plusHeight, minusHeight);
                            }
                        }
                        if (!includeHook) {
                            // A non-negative total on a normal axis goes above baseY (smaller y),
                            // and a reversed axis flips the direction.
                            float pointY = (vAxis.reversed ? stacked < 0.0 : !(stacked < 0.0)) ? baseY - pointHeight : baseY + pointHeight;
                            FloatPoint point = new FloatPoint((float) pointX, pointY);
                            ListUtil.addItem(point, points);
                            ListUtil.addItem(p, indices);
                            if (series.equals(shapeNode)) {
                                ListUtil.addItem(point, ownPoints);
                                Object[] entry = {seriesIndex, p, point, hAxis};
                                if (isInRange(node, vMax, vMin)) {
                                    ListUtil.addItem(entry, result);
                                }
                            }
                        }
                    } else {
                        ListUtil.addItem(null, points);
                        ListUtil.addItem(p, indices);
                        if (series.equals(shapeNode)) {
                            ListUtil.addItem(null, ownPoints);
                        }
                    }
                    p++;
                }
                if (series.equals(shapeNode)) {
                    drawGroupedPoints(drawingContext, drawBounds, shapeNode, points, indices);
                }
                ListUtil.addItem(points, seriesPoints);
            }
        }
        // With includeHook, only markers are produced, and the lines and bars below are skipped.
        if (includeHook) {
            return null;
        }
        if (!docView.hasFocus) {
            GroupLayout.layout(shapeNode, ownPoints, drawBounds);
        }
        // High-low lines, drop lines and up/down bars across all series of each category
        if (!docView.hasFocus && (shapeNode.highLowLinesVisible || shapeNode.dropLinesVisible || shapeNode.upDownBarsVisible)) {
            for (int c = 0; c < spacingValue; c++) {
                float maxY = 0.0F;
                float endY = 0.0F;
                float startY = 0.0F;
                float minY = 0.0F;
                float posX = 0.0F;
                boolean hasFirst = false;
                boolean hasSecond = false;
                boolean hasStart = false;
                boolean hasEnd = false;
                for (int j = 0; j < seriesPoints.size(); j++) {
                    ArrayList points = (ArrayList) seriesPoints.get(j);
                    ShapeNode node = ((ShapeNode3) seriesList.get(j)).points.getItemAt(c);
                    if ((node == null || !node.hidden && !node.isNotAvailable()) && points.size() > c && points.get(c) != null) {
                        FloatPoint point = (FloatPoint) points.get(c);
                        posX = point.x;
                        // The first point sets both bounds; after the second point, maxY holds the
                        // larger y and minY the smaller, and later points only widen them.
                        if (!hasFirst) {
                            maxY = point.y;
                            minY = maxY;
                            hasFirst = true;
                        } else {
                            float y = point.y;
                            if (!hasSecond) {
                                if (maxY < y) {
                                    minY = maxY;
                                    maxY = y;
                                } else {
                                    minY = y;
                                }
                                hasSecond = true;
                            } else {
                                if (maxY < y) {
                                    maxY = y;
                                }
                                if (minY > y) {
                                    minY = y;
                                }
                            }
                        }
                        if (j == 0) {
                            startY = point.y;
                            hasStart = true;
                        } else if (j == seriesPoints.size() - 1) {
                            endY = point.y;
                            hasEnd = true;
                        }
                    }
                }
                if (shapeNode.equals(seriesList.get(seriesList.size() - 1))) {
                    if (shapeNode.highLowLinesVisible && hasFirst && hasSecond) {
                        highLowLines.drawLine(posX, maxY, posX, minY);
                    } else if (dropLinesVisible && hasFirst) {
                        // The drop line runs from the smallest y, the topmost point, down to
                        // baseSize.
                        dropLines.drawLine(posX, minY, posX, baseSize);
                    }
                }
                if (shapeNode.upDownBarsVisible && hasStart && hasEnd) {
                    // With catLen 100 and gapWidth 150, the bar is (int)(100 / 2.5) = 40 wide,
                    // centred on posX.
                    int width = (int) (catLen / (gapRatio + 1.0F));
                    Rect2 rect = new Rect2();
                    if (startY <= endY) {
                        float rectWidth = rect.width = width;
                        rect.height = endY - startY;
                        rect.x = posX - rectWidth / 2.0F;
                        rect.y = startY;
                        adjustPosition(downBars, rect);
                    } else {
                        float rectWidth = rect.width = width;
                        rect.height = startY - endY;
                        rect.x = posX - rectWidth / 2.0F;
                        rect.y = endY;
                        adjustPosition(upBars, rect);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the eight outline points of one marker segment, stores copies of points 0 to 3 in the
     * child list and points 4 to 7 in the alt list, then strokes them.
     */
    public static void buildMarkerOutline(BaseDrawingContext baseDrawingContext, ShapeNode pointP3, DocumentView documentView,
            float centreX, float centreY, float startA, float sweep, float startLineWidth, int index, int count, float endB) {
        // gutter is a percentage of the line width. For example, gutter 50 with width 4 gives 2.
        float offset = documentView.gutter * startLineWidth / 100.0F;
        FloatPoint[] ptArray = new FloatPoint[8];
        // Entries 4 to 7 are written field by field below, so the array has to be filled before
        // the loop.
        MathUtil.fillWithNew(ptArray);
        float pivot = documentView.horizontalRuler.centerOffset();
        ChartOptions chartOptions = documentView.fifthTab;
        float endFactor = 1.0F - endB;
        float endA = LayoutUtils.scaleWithOffset(endFactor, sweep, 2.0F, startA);
        float totalWidth = documentView.defaultBounds.width;
        float countF = count;
        // count must be positive. For example, plot width 400 with count 4 gives sideWidth 100 and
        // side 2.
        float sideWidth = totalWidth / countF;
        float side = countF / 2.0F;
        boolean reversed = chartOptions.reversed;
        int bottomId = 1;
        // When reversed, indices are mirrored: with count 4, index 1 becomes 4. Only an unreversed
        // position at or below the middle counts as the left side.
        float position = reversed ? count + 1 - index : index;
        boolean isLeftSide = position <= side && !reversed;
        // For example, position 1, side 2, sideWidth 100, offset 0 and line width 5 give ((1 - 2)
        // * 100 - 5) * 2 = -210, so startX is 210 on the left side.
        float baseX = ((position - side) * sideWidth - offset / 2.0F - startLineWidth) * 2.0F;
        float startX;
        int topId;
        if (isLeftSide) {
            startX = -baseX;
            topId = 0;
        } else {
            bottomId = 2;
            topId = 3;
            startX = baseX;
        }
        // First pass fills points 0, 3, 4 and 7; second pass fills 1, 2, 5 and 6
        int mirror = 3;
        int k = 0;
        while (k < 2) {
            // Angles at or before the pivot use the top arc id, later ones the bottom arc id. The
            // second point of each pair is pushed outward by twice the line width.
            if (startA <= pivot) {
                float radius = (pivot - startA) * 2.0F;
                ptArray[k] = arcPoint(documentView, centreX, radius, startX, topId);
                float lineWidth = startLineWidth * 2.0F;
                ptArray[k + mirror] = arcPoint(documentView, centreX, radius, isLeftSide ? startX - lineWidth : lineWidth + startX, topId);
            } else {
                float radius = (startA - pivot) * 2.0F;
                ptArray[k] = arcPoint(documentView, centreX, radius, startX, bottomId);
                float lineWidth = startLineWidth * 2.0F;
                ptArray[k + mirror] = arcPoint(documentView, centreX, radius, isLeftSide ? startX - lineWidth : lineWidth + startX, bottomId);
            }
            float endX;
            if (isLeftSide) {
                endX = -baseX;
            } else {
                endX = baseX;
            }
            if (endA <= pivot) {
                float radius = (pivot - endA) * 2.0F;
                float inset = endFactor * startLineWidth;
                FloatPoint inner = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, topId);
                FloatPoint innerTarget = ptArray[k + 4];
                innerTarget.x = inner.x;
                innerTarget.y = inner.y + centreY;
                // Only a full segment (endB 1) pushes the outer end point out by an extra twice
                // the line width.
                if (endB == 1.0F) {
                    float lineWidth = 2.0F * startLineWidth;
                    if (isLeftSide) {
                        endX -= lineWidth;
                    } else {
                        endX += lineWidth;
                    }
                }
                FloatPoint outer = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, topId);
                FloatPoint outerTarget = ptArray[k + mirror + 4];
                outerTarget.x = outer.x;
                outerTarget.y = outer.y + centreY;
            } else {
                float radius = (endA - pivot) * 2.0F;
                float inset = endFactor * startLineWidth;
                FloatPoint inner = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, bottomId);
                FloatPoint innerTarget = ptArray[k + 4];
                innerTarget.x = inner.x;
                innerTarget.y = inner.y + centreY;
                if (endB == 1.0F) {
                    float lineWidth = startLineWidth * 2.0F;
                    if (isLeftSide) {
                        endX -= lineWidth;
                    } else {
                        endX += lineWidth;
                    }
                }
                FloatPoint outer = arcPoint(documentView, centreX, radius, isLeftSide ? endX - inset : endX + inset, bottomId);
                FloatPoint outerTarget = ptArray[k + mirror + 4];
                outerTarget.x = outer.x;
                outerTarget.y = outer.y + centreY;
            }
            // The second pass starts a full sweep later, and its end advances by only the endB
            // fraction of the sweep.
            startA += sweep;
            endA += sweep * endB;
            if (isLeftSide) {
                startX = -baseX;
            } else {
                startX = baseX;
            }
            k++;
            mirror = 1;
        }
        FloatPoint p_0 = ptArray[0];
        FloatPoint p_1 = ptArray[1];
        FloatPoint p_2 = ptArray[2];
        FloatPoint p_3 = ptArray[3];
        FloatPoint p_4 = ptArray[4];
        FloatPoint p_5 = ptArray[5];
        FloatPoint p_6 = ptArray[6];
        FloatPoint p_7 = ptArray[7];
        pointP3.getChildList().add(new FloatPoint(p_0.x, p_0.y));
        pointP3.getChildList().add(new FloatPoint(p_1.x, p_1.y));
        pointP3.getChildList().add(new FloatPoint(p_2.x, p_2.y));
        pointP3.getChildList().add(new FloatPoint(p_3.x, p_3.y));

        pointP3.getAltList().add(new FloatPoint(p_4.x, p_4.y));
        pointP3.getAltList().add(new FloatPoint(p_5.x, p_5.y));
        pointP3.getAltList().add(new FloatPoint(p_6.x, p_6.y));
        pointP3.getAltList().add(new FloatPoint(p_7.x, p_7.y));

        strokeShape(baseDrawingContext, documentView, pointP3, ptArray, centreY);
    }

    /**
     * Only categories 5 and 6 have names; any other value throws IllegalArgumentException naming
     * the category.
     */
    public static String getParameterSetName(int securityCategory) {
        switch (securityCategory) {
            case 5:
                return "qTESLA-p-I";
            case 6:
                return "qTESLA-p-III";
            default:
                throw new IllegalArgumentException(FileNameFormatter.format("unknown security category: ", securityCategory));
        }
    }

	public static final Counter EMPTY_COUNTER = new Counter(0);

	// Lays out the bars of a series, draws their segments and returns one row per visible bar.
	public static ArrayList layoutBars(BaseDrawingContext canvas, ShapeNode3 group, IntRect bounds, int count)
	{
		DocumentView view = group.context;
		ElementContainer container = view.children;
		int containerCount = container.count();
		int level = group.getAxisGroup();
		AxisModel primaryAxis;
		int kindCount;
		AxisModel valueAxis;

		if (level == 1)
		{
			primaryAxis = view.firstTab;
			valueAxis = view.thirdTab;
			kindCount = container.countByKind(1, 15);
		} else
		{
			primaryAxis = view.secondTab;
			valueAxis = view.fourthTab;
			kindCount = container.countByKind(2, 15);
		}

		// Type-2 primary axes place bars through AxisRenderer span and difference values. Other
		// axes place them by item index in equal slots.
		if (primaryAxis.axisType == 2)
		{
			DocumentView view2 = group.context;
			int level2 = group.getAxisGroup();
			view2.children.refresh();
			ElementContainer container2 = view2.children;
			// adjustment and shapeWidth are percentages; 50 becomes 0.5.
			float ratioA = group.overlap / 100.0F;
			float ratioB = group.gapWidth / 100.0F;
			ArrayList frames;
			AxisModel valueAxis2;
			int kindCount2;
			AxisModel primaryAxis2;

			if (level2 == 1)
			{
				primaryAxis2 = view2.firstTab;
				valueAxis2 = view2.thirdTab;
				kindCount2 = container2.countByKind(1, 15);
				frames = view2.children.frames;
			} else
			{
				primaryAxis2 = view2.secondTab;
				valueAxis2 = view2.fourthTab;
				kindCount2 = container2.countByKind(2, 15);
				frames = view2.children.layers;
			}

			ArrayList frameItems = androidx.appcompat.widget.q_2.toSerialDates(frames, view2.locked);
			float baseY;

			if (!valueAxis2.reversed)
			{
				float boundsY = bounds.y;
				double axisMax = valueAxis2.maxValue;
				// Pixel row of the value zero: max/(max-min) of the height below the top. With max
				// 100, min -50, height 300 and y 10 this gives 10 + 200 = 210; the reversed form
				// below gives 310 - 200 = 110.
				baseY = (float)axisMax / (float)(axisMax - valueAxis2.minValue) * bounds.height + boundsY;
			} else
			{
				int boundsY = bounds.y;
				int boundsHeight = bounds.height;
				double axisMax = valueAxis2.maxValue;
				baseY = boundsY + boundsHeight - (float)axisMax / (float)(axisMax - valueAxis2.minValue) * boundsHeight;
			}

			ArrayList resultList = new ArrayList();
			int size = frameItems.size();
			int axisIndex = primaryAxis2.baseTimeUnit;
			int axisMin = (int)primaryAxis2.minValue;
			int axisMaxInt = (int)primaryAxis2.maxValue;
			float slots;

			// Off tick marks the slot count is the axis difference, at least 1, plus half a slot
			// if extraHalfSlot. Bars then shift back half a slot. On tick marks one extra slot is
			// added instead.
			if (!primaryAxis2.crossBetween && !view2.paused)
			{
				slots = AxisRenderer.dateDifference(axisIndex, axisMaxInt, axisMin, view2.locked);
				if (slots == 0.0F)
				{
					slots = 1.0F;
				}

				if (primaryAxis2.crossBetween)
				{
					slots += 0.5F;
				}
			} else
			{
				slots = AxisRenderer.dateDifference(axisIndex, axisMaxInt, axisMin, view2.locked) + 1;
			}

			double slotWidth = (double)bounds.width / slots;
			ArrayList collected = new ArrayList();

			for (int idx = 0; idx < size; idx++)
			{
				ShapeNode item = group.points.getItemAt(idx);
				// step is one bar's width within a slot. offsetA and offsetB are the shares of it
				// set by the two percentages.
				float step = (float)(slotWidth / o1_2.e(kindCount2 - 1, ratioA, kindCount2, ratioB));
				float offsetA = step * ratioA;
				float offsetB = step * ratioB;
				int valueIndex = o1_2.f(frameItems, idx);
				int spanEnd = AxisRenderer.computeSpan(axisIndex, valueIndex, view2.locked);
				float startPos = (float)(AxisRenderer.dateDifference(axisIndex, spanEnd, axisMin, view2.locked) * slotWidth);

				if (!primaryAxis2.crossBetween && !view2.paused)
				{
					startPos -= (float)(slotWidth / 2.0);
				}

				float barX;

				if (primaryAxis2.reversed)
				{
					barX = bounds.x + bounds.width - startPos - offsetB / 2.0F - step - 1.0F;
				} else
				{
					barX = androidx.recyclerview.widget.d_2.b(offsetB, 2.0F, bounds.x + startPos, 1.0F);
				}

				ArrayList seriesList = container2.filterByTypeKey(level2, 15);
				int seriesIndex = container2.indexOfInSubset(group, level2, 15);

				// The lookup uses the same arguments on every pass, so a group missing from the
				// series subset stops the loop at the first item and the result is empty.
				if (seriesIndex == -1)
				{
					break;
				}

				int groupIndex = group.indexInParent();
				float barStart;

				if (primaryAxis2.reversed)
				{
					barStart = android.support.v4.media.d_2.backward(step, offsetA, seriesIndex, barX);
				} else
				{
					barStart = BarMath.offset(step, offsetA, seriesIndex, barX);
				}

				ArrayList segmentPoints = new ArrayList();

				if (item != null)
				{
					double value = item.height;
					// A zero value takes the non-negative stacking path. There, earlier values
					// count only when strictly positive.
					int sign = value > 0.0 ? 1 : (value == 0.0 ? 0 : -1);
					double stacked;

					// Stack on top of the earlier series that share the sign of this value.
					if (sign >= 0)
					{
						stacked = value;

						for (int j = 0; j < seriesIndex; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).points.getItemAt(idx);

							if (other != null)
							{
								double itemValue = other.height;

								if (itemValue > 0.0)
								{
									stacked += itemValue;
								}
							}
						}
					} else
					{
						stacked = value;

						for (int j = 0; j < seriesIndex; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).points.getItemAt(idx);

							if (other != null)
							{
								double itemValue = other.height;

								if (itemValue <= 0.0)
								{
									stacked += itemValue;
								}
							}
						}
					}

					// Lengths are in pixels: |value| as a share of the axis range times the plot
					// height. absStacked covers this value plus the earlier same-sign values.
					float absLen = (float)(Math.abs(value) / (valueAxis2.maxValue - valueAxis2.minValue) * bounds.height);
					float absStacked = (float)(Math.abs(stacked) / (valueAxis2.maxValue - valueAxis2.minValue) * bounds.height);
					int zeroFlag = absLen == 0.0F ? 1 : 0;

					Histogram errorBars = group.getErrorBars();

					// The marker starts at the bar's horizontal centre on the zero line, then
					// moves by the stacked length to the far end of the bar. Its bounds come from
					// this item's value alone.
					if (errorBars != null && errorBars.mode != 2 && !item.markerHidden)
					{
						float valueY;
						FloatPoint anchor = new FloatPoint(step / 2.0F + barStart, valueY = baseY);
						double[] lowerBounds = new double[]{0.0};
						double[] upperBounds = new double[]{0.0};
						PieChartRenderer.computeSliceBounds(valueAxis2, errorBars, value, idx, group.points, size, lowerBounds, upperBounds);
						double lowerVal = lowerBounds[0];
						double upperVal = upperBounds[0];
						double axisTop = valueAxis2.maxValue;
						baseY = valueY;
						float axisRange = (float)(axisTop - valueAxis2.minValue);
						float boundsH = bounds.height;
						float lowerPx = (float)lowerVal / axisRange * boundsH;
						float upperPx = (float)upperVal / axisRange * boundsH;
						boolean isUp;

						if (!valueAxis2.reversed)
						{
							isUp = value > 0.0;
						} else
						{
							isUp = value <= 0.0;
						}

						anchor.y = isUp ? anchor.y - absStacked : anchor.y + absStacked;
						errorBars.addMarker(anchor, lowerPx, upperPx);
					}

					float barTop;

					if (!valueAxis2.reversed)
					{
						barTop = baseY - absStacked;
						// A negative value hangs below the earlier negatives. With 20 px of
						// earlier negatives and a 10 px bar, absStacked is 30 and the top lands 20
						// px under the zero line.
						if (value < 0.0)
						{
							barTop = absStacked + baseY - absLen;
						}
					} else
					{
						barTop = baseY - absStacked;
						if (value >= 0.0)
						{
							barTop = absStacked + baseY - absLen;
						}
					}

					float fullWidth;
					Rect2 bar = new Rect2(barStart, barTop, fullWidth = step, absLen);
					float left = bar.x;
					float top = bar.y;
					float barWidth = bar.width;
					float barHeight = bar.height;
					int boundsTop = bounds.y;
					float boundsTopF = boundsTop;

					// Clip the bar to the plot area.
					if (top < boundsTopF)
					{
						bar.height = barHeight - (boundsTopF - top);
						bar.y = boundsTopF;
					}

					float curY = bar.y;
					float curH = bar.height;
					float curBottom = curY + curH;
					int boundsBottom = boundsTop + bounds.height;

					// The bottom is clipped only when it overshoots by more than one pixel, so
					// rounding does not shave the last pixel off a bar.
					if (curBottom > boundsBottom + 1)
					{
						bar.height = curH - (curBottom - boundsBottom);
					}

					float right = left + barWidth;
					int boundsLeft = bounds.x;
					float boundsLeftF = boundsLeft;

					// A bar lying wholly left or right of the plot area gets no row and no
					// segment.
					if (right >= boundsLeftF)
					{
						float rightEdge = boundsLeft + bounds.width;

						if (left <= rightEdge)
						{
							// Only one horizontal side is trimmed. A bar overhanging both edges
							// keeps its right overhang.
							if (left < boundsLeftF)
							{
								bar.width = barWidth - (boundsLeftF - left);
								bar.x = boundsLeftF;
							} else if (right > rightEdge)
							{
								bar.width = barWidth - (right - rightEdge);
							}

							// A clipped bar is kept only while about a third of its width remains.
							// With a full width of 31 the limit is 10, so a width of 9 or more
							// passes; narrower slivers get no drawing, row or segment.
							if (bar.width + 1.0F >= (fullWidth - 1.0F) / 3.0F)
							{
								if (zeroFlag == 0)
								{
									drawSegment(canvas, item, bar, bounds);
								}

								Object[] row = new Object[5];
								float rowY = bar.y;
								boolean edgeFlag;

								// edgeFlag is true when the bar's centre lies above the zero line,
								// and for a zero value on a non-reversed axis.
								if (bar.height / 2.0F + rowY < baseY || sign == 0 && !valueAxis2.reversed)
								{
									edgeFlag = true;
								} else
								{
									edgeFlag = false;
								}

								row[0] = groupIndex;
								row[1] = idx;
								row[2] = bar;
								row[3] = primaryAxis2;
								row[4] = edgeFlag;

								if (!item.hidden)
								{
									item.initAuxiliary();
									ReportCell auxCell = item.auxiliary;
									int visibleFlag;

									if (!auxCell.context.context.showLabelsOverMax && auxCell.getPosition() != 2)
									{
										float bottomEdge = bounds.y + bounds.height;
										// Unless showAll is set or the cell mode is 2, a bar whose
										// unclipped top is at or below the plot bottom gets no
										// row. A zero-length bar sitting exactly on the bottom
										// edge still gets one.
										if (!(top < bottomEdge) && (top != bottomEdge || zeroFlag == 0))
										{
											visibleFlag = 0;
										} else
										{
											visibleFlag = 1;
										}
									} else
									{
										visibleFlag = 1;
									}

									// In this branch a row also needs the item's value index and
									// span end inside the axis min and max.
									if (visibleFlag != 0 && (valueIndex >= axisMin && spanEnd <= axisMaxInt))
									{
										ListUtil.add(row, resultList);
									}
								}

								if (group.selectable)
								{
									// Segment points come in pairs: the bar rectangle, then its
									// edgeFlag.
									ListUtil.add(bar, segmentPoints);
									ListUtil.add(edgeFlag, segmentPoints);
								}
							}
						}
					}
				}

				// collected goes through a one-element array and is read back, so the list
				// connectPoints leaves in the slot carries over to the next item.
				ArrayList[] holder = new ArrayList[]{collected};
				connectPoints(group, holder, segmentPoints);
				collected = holder[0];
			}

			return resultList;
		} else
		{
			double valueMax;

			if (valueAxis.logScale)
			{
				valueMax = valueAxis.applyLogBase(valueAxis.maxValue);
			} else
			{
				valueMax = valueAxis.maxValue;
			}

			double valueMin = valueAxis.logScale ? valueAxis.applyLogBase(valueAxis.minValue) : valueAxis.minValue;
			float originY;

			if (!valueAxis.reversed)
			{
				float boundsY = bounds.y;
				double axisMax = valueAxis.maxValue;
				originY = (float)axisMax / (float)(axisMax - valueAxis.minValue) * bounds.height + boundsY;
			} else
			{
				int boundsY = bounds.y;
				int boundsHeight = bounds.height;
				double axisMax = valueAxis.maxValue;
				originY = boundsY + boundsHeight - (float)axisMax / (float)(axisMax - valueAxis.minValue) * boundsHeight;
			}

			float ratioA = group.overlap / 100.0F;
			float ratioB = group.gapWidth / 100.0F;
			ArrayList list = new ArrayList();

			// count is replaced by the axis maximum when useMaxAsCount is set. Off tick marks one
			// slot less is used, never fewer than 1 before the half slot.
			if (primaryAxis.hasMaxValue())
			{
				count = (int)primaryAxis.maxValue;
			}

			float slots2;

			if (!primaryAxis.crossBetween && !view.paused)
			{
				count--;
				slots2 = count;
				if (slots2 == 0.0F)
				{
					slots2 = 1.0F;
				}

				if (primaryAxis.crossBetween)
				{
					slots2 += 0.5F;
				}
			} else
			{
				slots2 = count;
			}

			double slotW = (double)bounds.width / slots2;
			ArrayList seriesList = container.filterByTypeKey(level, 15);
			int seriesCount = container.indexOfInSubset(group, level, 15);

			// Returns an empty list when the group is not among the series.
			if (seriesCount == -1)
			{
				return list;
			}

			int groupIndex = group.indexInParent();
			SortedPointSeries points = group.points;
			Iterator iterator = points.items.iterator();
			int first = 1;
			double minAbs = 0.0;

			// The first non-null item seeds minAbs with its signed height. Later items replace it
			// only with a smaller nonzero magnitude.
			while (iterator.hasNext())
			{
				BaseElement other = (ShapeNode)iterator.next();

				if (other != null)
				{
					double abs = Math.abs(other.height);
					if (first != 0)
					{
						minAbs = other.height;
						first = 0;
					}

					if (abs > 0.0 && abs < minAbs)
					{
						minAbs = abs;
					}
				}
			}

			ChartOptions axisOptions = primaryAxis;
			// Set when the smallest bar of a single series is under one pixel high.
			int singleFlag = minAbs / (valueAxis.maxValue - valueAxis.minValue) * bounds.height < 1.0 && seriesList.size() == 1 ? 1 : 0;
			ArrayList collected = new ArrayList();
			int idx = 0;

			while (idx < points.size())
			{
				ShapeNode item = points.getItemAt(idx);
				float slotSize = (float)slotW;
				// Bar width per slot: with 3 series, ratioA 0.5 and ratioB 1 the divisor is 3 - 1
				// + 1 = 3, so a 90 px slot gives 30 px bars.
				float barSize = slotSize / (kindCount - (kindCount - 1) * ratioA + ratioB);
				float offsetX = androidx.recyclerview.widget.d_2.b(barSize * ratioB, 2.0F, slotSize * idx, (barSize - barSize * ratioA) * seriesCount);

				if (!axisOptions.crossBetween && !view.paused)
				{
					offsetX -= (float)(slotW / 2.0);
				}

				float posX;

				if (axisOptions.reversed)
				{
					posX = bounds.x + bounds.width - offsetX - barSize;
				} else
				{
					posX = bounds.x + offsetX;
				}

				ArrayList segments = new ArrayList();
				float rowBase;

				if (item != null)
				{
					double value = item.height;

					// On a logarithmic axis the value comes from the item's tag through n_2.z
					// instead of its height. Earlier series are read the same way.
					if (valueAxis.logScale)
					{
						value = androidx.activity.n_2.z(item.tag);
					}

					double stackTotal;
					double stackPos;

					if (value >= 0.0)
					{
						stackTotal = value;
						stackPos = 0.0;

						for (int j = 0; j < seriesCount; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).points.getItemAt(idx);

							if (other != null)
							{
								double itemVal = other.height;

								if (valueAxis.logScale)
								{
									itemVal = androidx.activity.n_2.z(other.tag);
								}

								if (itemVal > 0.0)
								{
									stackTotal += itemVal;
									stackPos += itemVal;
								}
							}
						}
					} else
					{
						stackTotal = value;
						stackPos = 0.0;

						for (int j = 0; j < seriesCount; j++)
						{
							BaseElement other = ((ShapeNode3)seriesList.get(j)).points.getItemAt(idx);

							if (other != null)
							{
								double itemVal = other.height;

								if (valueAxis.logScale)
								{
									itemVal = androidx.activity.n_2.z(other.tag);
								}

								if (itemVal <= 0.0)
								{
									stackTotal += itemVal;
									stackPos += itemVal;
								}
							}
						}
					}

					float barLen = (float)(Math.abs(value) / (valueAxis.maxValue - valueAxis.minValue) * bounds.height);
					float stackLen = (float)(Math.abs(stackTotal) / (valueAxis.maxValue - valueAxis.minValue) * bounds.height);

					// On a logarithmic axis the lengths are measured on the transformed scale.
					if (valueAxis.logScale)
					{
						double logVal = valueAxis.applyLogBase(Math.abs(value)) - valueMin;
						double logRange = valueMax - valueMin;
						barLen = (float)(logVal / logRange * bounds.height);
						stackLen = (float)((valueAxis.applyLogBase(Math.abs(stackTotal)) - valueMin) / logRange * bounds.height);
						// For a stacked series the log length is the gap between the stack top and
						// the earlier stack. Log positions of parts do not add up to the log
						// position of the sum.
						if (seriesCount != 0)
						{
							barLen = stackLen - (float)((valueAxis.applyLogBase(Math.abs(stackPos)) - valueMin) / logRange * bounds.height);
						}
					}

					int zeroFlag2 = barLen == 0.0F ? 1 : 0;
					Histogram errorBars = group.getErrorBars();

					if (errorBars != null && errorBars.mode != 2 && !item.markerHidden)
					{
						FloatPoint anchor = new FloatPoint(barSize / 2.0F + posX, rowBase = originY);
						double[] lowerBounds = new double[]{0.0};
						double[] upperBounds = new double[]{0.0};
						SortedPointSeries childSeries = group.points;
						PieChartRenderer.computeSliceBounds(valueAxis, errorBars, value, idx, childSeries, childSeries.size(), lowerBounds, upperBounds);
						double lowerVal = lowerBounds[0];
						double upperVal = upperBounds[0];
						float axisRange = (float)(valueAxis.maxValue - valueAxis.minValue);
						float boundsH = bounds.height;
						float lowerPx = (float)lowerVal / axisRange * boundsH;
						float upperPx = (float)upperVal / axisRange * boundsH;
						boolean isUp;

						if (!valueAxis.reversed)
						{
							isUp = value > 0.0;
						} else
						{
							isUp = value <= 0.0;
						}

						anchor.y = isUp ? anchor.y - stackLen : anchor.y + stackLen;
						errorBars.addMarker(anchor, lowerPx, upperPx);
					} else
					{
						rowBase = originY;
					}

					boolean reversed = valueAxis.reversed;
					float barTop;

					if (!reversed)
					{
						barTop = rowBase - stackLen;
						if (value < 0.0)
						{
							barTop = rowBase + stackLen - barLen;
						}
					} else
					{
						barTop = rowBase - stackLen;
						if (value >= 0.0)
						{
							barTop = rowBase + stackLen - barLen;
						}
					}

					float fullWidth;
					Rect2 bar = new Rect2(posX, barTop, fullWidth = barSize, barLen);
					float left = bar.x;
					float top = bar.y;
					float barWidth = bar.width;
					float barHeight = bar.height;
					int boundsTop = bounds.y;
					float boundsTopF = boundsTop;

					// Clip the bar to the plot area.
					if (top < boundsTopF)
					{
						bar.height = barHeight - (boundsTopF - top);
						bar.y = boundsTopF;
					}

					float curY = bar.y;
					float curH = bar.height;
					float curBottom = curY + curH;
					int boundsBottom = boundsTop + bounds.height;

					if (curBottom > boundsBottom + 1)
					{
						bar.height = curH - (curBottom - boundsBottom);
					}

					float right = left + barWidth;
					int boundsLeft = bounds.x;
					float boundsLeftF = boundsLeft;

					if (right >= boundsLeftF)
					{
						float rightEdge = boundsLeft + bounds.width;

						if (left <= rightEdge)
						{
							if (left < boundsLeftF)
							{
								bar.width = barWidth - (boundsLeftF - left);
								bar.x = boundsLeftF;
							} else if (right > rightEdge)
							{
								bar.width = barWidth - (right - rightEdge);
							}

							if (bar.width + 1.0F >= (fullWidth - 1.0F) / 3.0F)
							{
								Object[] row2 = new Object[5];
								float clampedH = bar.height;
								boolean edgeFlag;

								if (clampedH / 2.0F + curY < rowBase || value == 0.0 && !reversed)
								{
									edgeFlag = true;
								} else
								{
									edgeFlag = false;
								}

								if (zeroFlag2 == 0)
								{
									// For a single series whose smallest bar is under a pixel,
									// every drawn bar grows by half a pixel, upward when edgeFlag
									// is set.
									if (singleFlag != 0)
									{
										if (edgeFlag)
										{
											bar.y = curY - 0.5F;
										}

										bar.height = clampedH + 0.5F;
									}

									// A bar under one pixel is raised to 1 only when this series'
									// subset index equals the container count minus one.
									if (bar.height < 1.0F && seriesCount == containerCount - 1)
									{
										bar.height = 1.0F;
									}

									// Bars whose top is at or below the plot bottom are not drawn,
									// but may still get a row.
									if (bar.y < boundsBottom)
									{
										drawSegment(canvas, item, bar, bounds);
									}
								}

								row2[0] = groupIndex;
								row2[1] = idx;
								row2[2] = bar;
								row2[3] = axisOptions;
								row2[4] = edgeFlag;

								if (!item.hidden)
								{
									item.initAuxiliary();
									ReportCell auxCell = item.auxiliary;
									int visibleFlag;

									if (!auxCell.context.context.showLabelsOverMax && auxCell.getPosition() != 2)
									{
										float bottomEdge = bounds.y + bounds.height;
										if (!(top < bottomEdge) && (top != bottomEdge || zeroFlag2 == 0))
										{
											visibleFlag = 0;
										} else
										{
											visibleFlag = 1;
										}
									} else
									{
										visibleFlag = 1;
									}

									if (visibleFlag != 0)
									{
										ListUtil.add(row2, list);
									}
								}

								// Here hidden items add no segment points.
								if (group.selectable && !item.hidden)
								{
									ListUtil.add(bar, segments);
									ListUtil.add(edgeFlag, segments);
								}
							}
						}
					}
				} else
				{
					rowBase = originY;
				}

				ArrayList[] holder = new ArrayList[]{collected};
				connectPoints(group, holder, segments);
				collected = holder[0];
				idx++;
				originY = rowBase;
			}

			return list;
		}
	}

	// Fills and outlines the entry's box, then draws its text at the entry's angle.
	public static void drawEntry(DocumentPage page, RootBox root)
	{
		// Nothing is drawn for a ZoomView owner while the page's secondary view is active.
		if (root.view.owner instanceof ZoomView && page.secondaryView.isActive())
		{
			return;
		}

		LayoutElement elem = root.view;

		if (root.isVisible())
		{
			BaseDrawingContext canvas = page.host;
			// Layout runs first so the bounds read below are current.
			root.view.layout();
			LayoutElement view = root.view;
			IntRect viewBounds = view.bounds;
			Node resizer = view.resizer;
			Rect2 fillRect = androidx.appcompat.widget.q_2.toFloatRect(viewBounds);
			int transformActive = 0;
			Buffer2 buffer = ColorNames.createBuffer(resizer, fillRect, false);

			// The fill buffer is released even if filling throws.
			try
			{
				canvas.fillRectangle(buffer, viewBounds);
			} finally
			{
				buffer.release();
			}

			if (root.view.selector.isVisible())
			{
				canvas.drawRectangle(androidx.activity.n_2.penOf(root.view.selector), null, viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
			}

			// State is saved only when both resizers are set and the host mode is not 4.
			// transformActive records this so the final restore pairs with it.
			if (page.primaryView.resizer.isSet() && root.view.resizer.isSet())
			{
				BaseDrawingContext host = page.host;

				if (host.state.index != 4)
				{
					host.saveState();
					transformActive = 1;
				}
			}

			IntRect elemBounds = elem.bounds;
			int left = elemBounds.x;
			int top = elemBounds.y;
			int width = elemBounds.width;
			int height = elemBounds.height;

			// Except for angle 255, the text box is inset on both sides by computeScale: across
			// the width for ±90, otherwise across the height. With a scale of 4 and width 100,
			// left moves by 4 and width becomes 92.
			if (Math.abs(root.rotation) != 255)
			{
				if (Math.abs(root.rotation) == 90)
				{
					left += root.computeScale();
					width -= root.computeScale() * 2;
				} else
				{
					top += root.computeScale();
					height -= root.computeScale() * 2;
				}
			}

			BaseDrawingContext drawCtx = page.host;
			float fx = left;
			float fy = top;
			float fw = width;
			float fh = height;
			String text = root.text;
			int angle = root.rotation;
			Font font = elem.getPosition();
			Color2 color = elem.getLayout();
			int startStyle = root.horizontalAlign;
			int endStyle = root.verticalAlign;
			int extraFlag = root.direction();
			DrawOptions opts = new DrawOptions();
			opts.horizontalAlign = app.shape.Painters.mapAlignment(startStyle);
			opts.verticalAlign = app.shape.Painters.mapAlignment(endStyle);
			int absAngle = Math.abs(angle);

			if (absAngle != 0)
			{
				float boxH;
				float boxW;
				float textX;
				float textY;
				Paint2 paint;

				if (absAngle != 90)
				{
					// Angle 255 goes to drawVerticalText without rotation.
					if (absAngle == 255)
					{
						DocUtils.drawVerticalText(drawCtx, text, font, color, fx, fy, fw, fh, extraFlag);
					} else
					{
						// The origin moves to the box centre and the context turns by -angle. The
						// measured text is then drawn centred on that origin. saveState and
						// restoreState keep the rotation out of later drawing.
						drawCtx.saveState();
						// The measuring width comes from both box sides through sqrtOfPowerPlus,
						// not from the unrotated width alone.
						double diag = DrawingUtils.sqrtOfPowerPlus(fh, 2.0, Math.pow(fw, 2.0));
						opts.flags = DrawOptions.NO_WRAP;
						Size3 textSize = drawCtx.measureTextWidth(text, font, (int)diag, opts);
						drawCtx.setTextPosition(fw / 2.0F + fx, fh / 2.0F + fy, 0);
						drawCtx.rotate(-angle, 0);
						float textWidth = textSize.width;
						float textHeight = textSize.height;
						paint = new Paint2(color);
						// A zero size is passed as infinity, so the text box is unbounded in that
						// direction.
						boxH = textHeight == 0.0F ? Float.POSITIVE_INFINITY : textHeight;
						boxW = textWidth == 0.0F ? Float.POSITIVE_INFINITY : textWidth;
						textX = -textWidth / 2.0F;
						textY = -textHeight / 2.0F;
						drawCtx.drawText(text, font, paint, textX, textY, boxW, boxH, opts);
						drawCtx.restoreState();
					}
				} else
				{
					// Quarter turn: width and height trade places.
					drawCtx.saveState();
					drawCtx.setTextPosition(fw / 2.0F + fx, fh / 2.0F + fy, 0);
					drawCtx.rotate(-angle, 0);
					paint = new Paint2(color);
					textX = -fh / 2.0F;
					textY = -fw / 2.0F;
					boxW = fh == 0.0F ? Float.POSITIVE_INFINITY : fh;
					boxH = fw == 0.0F ? Float.POSITIVE_INFINITY : fw;
					drawCtx.drawText(text, font, paint, textX, textY, boxW, boxH, opts);
					drawCtx.restoreState();
				}
			} else
			{
				Paint2 paint = new Paint2(color);
				drawCtx.drawText(text, font, paint, fx, fy, fw == 0.0F ? Float.POSITIVE_INFINITY : fw,
						fh == 0.0F ? Float.POSITIVE_INFINITY : fh, opts);
			}

			// Restores only the state the earlier saveState pushed.
			if (page.primaryView.resizer.isSet() && elem.resizer.isSet() && transformActive != 0)
			{
				page.host.restoreState();
			}
		}
	}

  public static final Token DEFAULT_TOKEN = new Token(0);

  public static ArrayList computeSeriesPoints(BaseDrawingContext context, DocumentView view, float offset, double minValue, int totalPoints) {
    ElementContainer children = view.children;
    int pointCount = children.count();
    AxisModel yAxis = view.thirdTab;
    ChartOptions options = view.firstTab;
    int index = 0;

    if (options.axisCount == 2) {
      ElementContainer dateChildren = view.children;
      int seriesCount = dateChildren.count();
      AxisModel dateAxis = view.thirdTab;
      ChartOptions dateOptions = view.firstTab;
      ArrayList points = new ArrayList<>();
      int itemStartIndex = (int) dateOptions.maxValue;
      int itemEndIndex = (int) dateOptions.minValue;
      int colCount = dateOptions.seriesIndex;
      // Adding 1 makes the slot count inclusive: a dateDifference of 6 gives 7 slots, and a ruler
      // width of 700 then gives 100 per slot.
      int dataPerRecord = AxisRenderer.dateDifference(colCount, itemStartIndex, itemEndIndex, view.locked) + 1;
      float xIncValue = view.horizontalRuler.width / dataPerRecord;
      // On a log axis the bounds and the base all go through applyLogBase, so heights are measured
      // in the same space as the axis.
      double axisMax = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.maxValue) : dateAxis.maxValue;
      double axisMin = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.minValue) : dateAxis.minValue;
      double base = dateAxis.logScale ? dateAxis.applyLogBase(minValue) : minValue;
      float barWidth = view.horizontalRuler.computeRatio(dataPerRecord, seriesCount, false);
      float leftX = view.horizontalRuler.scaledX();
      // gap is lineSpacing taken as a percent of barWidth: with lineSpacing 50 and barWidth 40,
      // the gap is 20.
      float gap = view.lineSpacing * barWidth / 100.0F;
      ArrayList items = androidx.appcompat.widget.q_2.toSerialDates(view.children.frames, view.locked);
      int numItems = items.size();

      for (; index < numItems; index++) {
        int itemIndex;
        // A cellPadding above 180 walks slots from last to first, and the series order within each
        // slot is mirrored as well.
        if (view.cellPadding > 180) {
          itemIndex = numItems - 1 - index;
        } else {
          itemIndex = index;
        }

        float slotX = AxisRenderer.dateDifference(colCount, AxisRenderer.computeSpan(colCount, o1_2.f(items, itemIndex), view.locked), (int) dateOptions.minValue, view.locked) * xIncValue;
        float slotStart = androidx.recyclerview.widget.d_2.b(gap, 2.0F, view.horizontalRuler.offset, slotX);
        ArrayList series = dateChildren.getSortedCopy();
        double scale = 1.0;

        for (int position = 0; position < series.size(); position++) {
          int seriesIndex;
          if (view.cellPadding > 180) {
            seriesIndex = androidx.activity.m_2.d(series, -1, position);
          } else {
            seriesIndex = position;
          }

          ShapeNode3 node = (ShapeNode3) series.get(seriesIndex);
          int nodeIndex = node.indexInParent();
          float barX = seriesIndex * barWidth + slotStart;
          SortedPointSeries pointSeries = node.points;
          int pointIndex;
          // Stacked charts read points in reverse slot order, so slot 0 takes the last point.
          if (dateOptions.stacked) {
            pointIndex = numItems - 1 - itemIndex;
          } else {
            pointIndex = itemIndex;
          }

          ShapeNode point = pointSeries.getItemAt(pointIndex);
          if (point != null && !point.hidden) {
            // The height is the point's share of the axis span, scaled to the ruler height. An
            // inverted axis flips its sign.
            float barHeight = (float) (MathUtil.subtract(base, dateAxis.clampToRange(point.numericValue)) / (axisMax - axisMin) * view.horizontalRuler.height);
            if (dateAxis.inverted) {
              barHeight = -barHeight;
            }

            // Scale is passed as a one-element array so applyScaleFactors can hand an updated
            // value to the next series in the same slot. It starts again at 1.0 in each slot.
            double[] hwValues = {scale};
            applyScaleFactors(context, point, view, barX, barWidth, leftX, offset, barHeight, Double.NaN, hwValues);
            scale = hwValues[0];
            // below is true unless MathUtil.subtract reports a positive value, so a zero-height bar
            // counts as below.
            boolean below = !(MathUtil.subtract(barHeight, 0.0) > 0.0);
            float centerX = barWidth / 2.0F + barX;
            float topY = offset + barHeight;
            FloatPoint anchor = computeLabelAnchor(view, centerX, leftX, topY);
            FloatPoint labelAnchor = computeLabelAnchor(view, centerX, leftX, topY);
            // Each row is {node index in parent, point index, anchor, below, label anchor}.
            ListUtil.add(new Object[]{nodeIndex, pointIndex, anchor, below, labelAnchor}, points);
          }
        }
      }

      return points;
    }

    // Without a second axis, the slots are totalPoints equal parts of the ruler width instead of
    // date spans.
    ArrayList points = new ArrayList<>();
    float slotWidth = view.horizontalRuler.width / totalPoints;
    double axisMax = yAxis.logScale ? yAxis.applyLogBase(yAxis.maxValue) : yAxis.maxValue;
    double axisMin = yAxis.logScale ? yAxis.applyLogBase(yAxis.minValue) : yAxis.minValue;
    double base = yAxis.logScale ? yAxis.applyLogBase(minValue) : minValue;
    float barWidth = view.horizontalRuler.computeRatio(totalPoints, pointCount, false);
    float leftX = view.horizontalRuler.scaledX();
    float gap = view.lineSpacing * barWidth / 100.0F;

    for (; index < totalPoints; index++) {
      int slot;
      if (view.cellPadding > 180) {
        slot = totalPoints - 1 - index;
      } else {
        slot = index;
      }

      ArrayList series = children.getSortedCopy();
      double scale = 1.0;

      for (int position = 0; position < series.size(); position++) {
        int seriesIndex;
        if (view.cellPadding > 180) {
          seriesIndex = androidx.activity.m_2.d(series, -1, position);
        } else {
          seriesIndex = position;
        }

        ShapeNode3 node = (ShapeNode3) series.get(seriesIndex);
        int nodeIndex = node.indexInParent();
        float slotOffset = androidx.recyclerview.widget.d_2.b(gap, 2.0F, slot * slotWidth, seriesIndex * barWidth);
        float barX = view.horizontalRuler.offset + slotOffset;
        SortedPointSeries pointSeries = node.points;
        int pointIndex;
        if (options.stacked) {
          pointIndex = totalPoints - 1 - slot;
        } else {
          pointIndex = slot;
        }

        ShapeNode point = pointSeries.getItemAt(pointIndex);
        if (point != null && !point.hidden) {
          float barHeight = (float) (MathUtil.subtract(base, yAxis.clampToRange(point.numericValue)) / (axisMax - axisMin) * view.horizontalRuler.height);
          if (yAxis.inverted) {
            barHeight = -barHeight;
          }

          double[] hwValues = {scale};
          applyScaleFactors(context, point, view, barX, barWidth, leftX, offset, barHeight, Double.NaN, hwValues);
          scale = hwValues[0];
          boolean below = !(MathUtil.subtract(barHeight, 0.0) > 0.0);
          float centerX = barWidth / 2.0F + barX;
          float topY = offset + barHeight;
          FloatPoint anchor = computeLabelAnchor(view, centerX, leftX, topY);
          FloatPoint labelAnchor = computeLabelAnchor(view, centerX, leftX, topY);
          ListUtil.add(new Object[]{nodeIndex, pointIndex, anchor, below, labelAnchor}, points);
        }
      }
    }

    return points;
  }

  /**
   * Draws nothing when the item has a count of 0 or is inactive.
   */
  public static void computeSeriesItem(DocumentPage page, ItemLayout item) {
    if (item.count != 0 && item.active) {
      BaseDrawingContext context = page.host;
      LayoutElement layoutElement = item.element;
      // layout() runs first so frameRect and resizer reflect the current layout.
      layoutElement.layout();
      IntRect frame = layoutElement.bounds;
      Node resizer = layoutElement.resizer;
      Rect2 floatFrame = androidx.appcompat.widget.q_2.toFloatRect(frame);
      int style = 0;

      Buffer2 resizerBuffer = ColorNames.createBuffer(resizer, floatFrame, false);
      // The buffer is released in finally, so it is freed even when the fill throws.
      try {
        context.fillRectangle(resizerBuffer, frame);
      }
      finally {
        resizerBuffer.release();
      }

      if (layoutElement.selector.isVisible()) {
        context.drawRectangle(
          androidx.activity.n_2.penOf(layoutElement.selector),
          null,
          frame.x,
          frame.y,
          frame.width,
          frame.height
        );
      }

      IntRect textFrame;
      String text;
      int alpha;
      Font font;
      Color2 textColor;
      int leftPad;
      int topPad;
      // Bold or underlined items draw at full alpha 255; other items use item.alpha. Style 1 is
      // bold and 2 is underline, and bold wins when both are set.
      if (!item.bold && !item.underline) {
        textFrame = layoutElement.bounds;
        text = item.getText();
        alpha = item.alpha;
        font = layoutElement.getPosition();
        textColor = layoutElement.getLayout();
        leftPad = item.leftPad;
        topPad = item.topPad;
        if (item.bold) {
          style = 1;
        } else if (item.underline) {
          style = 2;
        }
      } else {
        textFrame = layoutElement.bounds;
        text = item.getText();
        alpha = 255;
        font = layoutElement.getPosition();
        textColor = layoutElement.getLayout();
        leftPad = item.leftPad;
        topPad = item.topPad;
        if (item.bold) {
          style = 1;
        } else if (item.underline) {
          style = 2;
        }
      }

      DocUtils.drawTextBox(context, textFrame, text, alpha, font, textColor, leftPad, topPad, style, item.wrapWidth);
    }
  }

  /**
   * A null receiver is reported through ErrorMessages and then thrown as IllegalArgumentException.
   */
  public static final ReceiverWrapper wrapReceiver(Receiver receiver) {
    if (receiver == null) {
      String message = "receiver$0";
      IllegalArgumentException e = new IllegalArgumentException(ErrorMessages.buildMessage(message));
      ErrorMessages.reportException(ErrorMessages.class.getName(), e);
      throw e;
    }
    return new ReceiverWrapper(receiver);
  }

  public static ArrayList computeStackedPoints(BaseDrawingContext context, DocumentView view, int itemsPerLine) {
    ElementContainer children = view.children;
    children.refresh();
    AxisModel yAxis = view.thirdTab;
    ChartOptions options = view.firstTab;
    ArrayList series = children.getSortedCopy();
    int sign = androidx.appcompat.widget.q_2.crossMode(series);
    double baseVal;
    // A sign of 1 grows stacks from the axis minimum and 2 from the maximum; any other value grows
    // them from 0.
    if (sign == 1) {
      baseVal = yAxis.minValue;
    } else if (sign == 2) {
      baseVal = yAxis.maxValue;
    } else {
      baseVal = 0.0;
    }

    // Vertical position of the base line the stacks grow from
    float limit;
    double baseDistance;
    float range;
    if (view.thirdTab.inverted) {
      limit = view.horizontalRuler.margin;
      double max = yAxis.maxValue;
      baseDistance = max - baseVal;
      range = (float) (max - yAxis.minValue);
    } else {
      limit = view.horizontalRuler.margin;
      double min = yAxis.minValue;
      baseDistance = min - baseVal;
      range = (float) (yAxis.maxValue - min);
    }
    // baseY sits the base value's share of the axis range above limit. With min -50, max 50, base
    // 0 and height 200, the share is 0.5, so baseY = limit - 100.
    float baseY = limit - (float) Math.abs(baseDistance / range) * view.horizontalRuler.height;
    int index = 0;

    if (options.axisCount == 2) {
      ElementContainer dateChildren = view.children;
      dateChildren.refresh();
      AxisModel dateAxis = view.thirdTab;
      ChartOptions dateOptions = view.firstTab;
      ArrayList points = new ArrayList<>();
      int startIdx = (int) dateOptions.maxValue;
      int endIdx = (int) dateOptions.minValue;
      int dateIdx = dateOptions.seriesIndex;
      int dayCount = AxisRenderer.dateDifference(dateIdx, startIdx, endIdx, view.locked) + 1;
      float slotWidth = view.horizontalRuler.width / dayCount;
      double axisMax = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.maxValue) : dateAxis.maxValue;
      double axisMin = dateAxis.logScale ? dateAxis.applyLogBase(dateAxis.minValue) : dateAxis.minValue;
      float barWidth = view.horizontalRuler.computeRatio(dayCount, 1, false);
      float unitStep = view.horizontalRuler.scaledX();
      float barGap = view.lineSpacing * barWidth / 100.0F;
      ArrayList ranges = androidx.appcompat.widget.q_2.toSerialDates(view.children.frames, view.locked);
      int rangeCount = ranges.size();
      int seriesPos = 0;

      while (index < rangeCount) {
        int dayIndex;
        if (view.cellPadding > 180) {
          dayIndex = rangeCount - 1 - index;
        } else {
          dayIndex = index;
        }

        float slotPos = AxisRenderer.dateDifference(dateIdx, AxisRenderer.computeSpan(dateIdx, o1_2.f(ranges, dayIndex), view.locked), (int) dateOptions.minValue, view.locked) * slotWidth;
        float slotStart = androidx.recyclerview.widget.d_2.b(barGap, 2.0F, view.horizontalRuler.offset, slotPos);
        ArrayList segments = new ArrayList<>();
        ArrayList records = dateChildren.getSortedCopy();

        for (; seriesPos < records.size(); seriesPos++) {
          ShapeNode3 record = (ShapeNode3) records.get(seriesPos);
          int srcIdx = record.indexInParent();
          SortedPointSeries pointSeries = record.points;
          int element;
          if (dateOptions.stacked) {
            element = rangeCount - 1 - dayIndex;
          } else {
            element = dayIndex;
          }

          BaseElement point = pointSeries.getItemAt(element);
          if (point != null && !point.hidden) {
            // Start and end go in one-element arrays so clipSpanByLimits can update them; the
            // point is drawn only when it returns true.
            double[] startValue = {point.numericValue};
            double[] endValue = {0.0};
            boolean clipped = clipSpanByLimits(startValue, endValue, records, seriesPos, element, dateAxis.maxValue, dateAxis.minValue);
            double heightValue = startValue[0];
            double yValue = endValue[0];
            if (clipped) {
              // Only the first series measures from the axis end, so the bottom of the stack
              // starts at baseVal rather than at 0.
              if (sign == 1 && seriesPos == 0 || sign == 2 && seriesPos == 0) {
                heightValue -= baseVal;
              }

              double axisRange = axisMax - axisMin;
              double heightRatio = heightValue / axisRange;
              Gauge ruler = view.horizontalRuler;
              float rulerHeight = ruler.height;
              double rulerHeightValue = rulerHeight;
              float barHeight = (float) (rulerHeightValue * heightRatio);
              boolean inverted = dateAxis.inverted;
              float startOffset = (float) (rulerHeightValue * ((yValue - baseVal) / axisRange)) - barHeight;
              float top;
              if (inverted) {
                top = startOffset + baseY;
              } else {
                top = baseY - startOffset;
                barHeight = -barHeight;
              }

              // Clamp both ends of the bar to the ruler
              float bottom = barHeight + top;
              float rulerLimit = ruler.margin;
              if (top > rulerLimit) {
                top = rulerLimit;
              }

              // top is kept within [limit - height, limit], and height runs from top to bottom,
              // raised to at least the lower bound. With limit 300 and height 200, top 80 becomes
              // 100, bottom 350 becomes 300, and the height is 200.
              float lowest = rulerLimit - rulerHeight;
              if (top < lowest) {
                top = lowest;
              }

              if (bottom > rulerLimit) {
                bottom = rulerLimit;
              }

              if (!(bottom < lowest)) {
                lowest = bottom;
              }

              float height = lowest - top;
              insertSegmentSorted(heightValue, new Object[]{point, slotStart, top, height, yValue}, segments, dateAxis);
              FloatPoint barAnchor = computeBarAnchor(view, slotStart, barWidth, unitStep, top, height);
              float labelStep;
              // Arrow-head records place their labels with no unitStep shift.
              if (record.isArrowHead()) {
                labelStep = 0.0F;
              } else {
                labelStep = unitStep;
              }

              // Labels sit half the clamped height away from baseY, not from top.
              float labelY = height / 2.0F + baseY;
              FloatPoint startAnchor = computeLabelAnchor(view, slotStart, labelStep, labelY);
              FloatPoint endAnchor = computeLabelAnchor(view, slotStart + barWidth, labelStep, labelY);
              ListUtil.add(new Object[]{srcIdx, element, barAnchor, startAnchor, endAnchor}, points);
            }
          }
        }

        // Scale factors are applied only after every series of this slot is placed, in series
        // order, with scale carried from one segment to the next and starting again at 1.0 in each
        // slot.
        double scale = 1.0;
        for (int i = 0; i < segments.size(); i++) {
          Object[] segment = (Object[]) segments.get(i);
          ShapeNode node = (ShapeNode) segment[0];
          double[] hwValues = {scale};
          applyScaleFactors(context, node, view, (Float) segment[1], barWidth, unitStep, (Float) segment[2], (Float) segment[3], (Double) segment[4], hwValues);
          scale = hwValues[0];
        }

        segments.clear();
        index++;
        // seriesPos is declared outside the range loop, so it must go back to 0 after each range
        // or later ranges would draw no segments.
        seriesPos = 0;
      }

      return points;
    }

    ArrayList points = new ArrayList<>();
    float slotWidth = view.horizontalRuler.width / itemsPerLine;
    double axisMax = yAxis.logScale ? yAxis.applyLogBase(yAxis.maxValue) : yAxis.maxValue;
    double axisMin = yAxis.logScale ? yAxis.applyLogBase(yAxis.minValue) : yAxis.minValue;
    float barWidth = view.horizontalRuler.computeRatio(itemsPerLine, 1, false);
    float unitStep = view.horizontalRuler.scaledX();
    float barGap = view.lineSpacing * barWidth / 100.0F;

    for (int line = 0; line < itemsPerLine; line++) {
      int slot;
      if (view.cellPadding > 180) {
        slot = itemsPerLine - 1 - line;
      } else {
        slot = line;
      }

      // The bar starts half the gap into its slot: with a gap of 20, slot 2 and slotWidth 100, it
      // starts at offset + 210.
      float slotStart = barGap / 2.0F + (slot * slotWidth + view.horizontalRuler.offset);
      ArrayList segments = new ArrayList<>();

      for (; index < series.size(); index++) {
        ShapeNode3 record = (ShapeNode3) series.get(index);
        int srcIdx = record.indexInParent();
        SortedPointSeries pointSeries = record.points;
        int element;
        if (options.stacked) {
          element = itemsPerLine - 1 - slot;
        } else {
          element = slot;
        }

        BaseElement point = pointSeries.getItemAt(element);
        if (point != null && !point.hidden) {
          double[] startValue = {point.numericValue};
          double[] endValue = {0.0};
          boolean clipped = clipSpanByLimits(startValue, endValue, series, index, element, yAxis.maxValue, yAxis.minValue);
          double heightValue = startValue[0];
          double yValue = endValue[0];
          if (clipped) {
            if (sign == 1 && index == 0 || sign == 2 && index == 0) {
              heightValue -= baseVal;
            }

            double axisRange = axisMax - axisMin;
            double heightRatio = heightValue / axisRange;
            Gauge ruler = view.horizontalRuler;
            float rulerHeight = ruler.height;
            double rulerHeightValue = rulerHeight;
            float barHeight = (float) (heightRatio * rulerHeightValue);
            boolean inverted = yAxis.inverted;
            float startOffset = (float) ((yValue - baseVal) / axisRange * rulerHeightValue) - barHeight;
            float top;
            if (inverted) {
              top = startOffset + baseY;
            } else {
              top = baseY - startOffset;
              barHeight = -barHeight;
            }

            // Clamp both ends of the bar to the ruler
            float bottom = barHeight + top;
            float rulerLimit = ruler.margin;
            if (top > rulerLimit) {
              top = rulerLimit;
            }

            float lowest = rulerLimit - rulerHeight;
            if (top < lowest) {
              top = lowest;
            }

            if (bottom > rulerLimit) {
              bottom = rulerLimit;
            }

            if (!(bottom < lowest)) {
              lowest = bottom;
            }

            float height = lowest - top;
            insertSegmentSorted(heightValue, new Object[]{point, slotStart, top, height, yValue}, segments, yAxis);
            FloatPoint barAnchor = computeBarAnchor(view, slotStart, barWidth, unitStep, top, height);
            float labelStep;
            if (record.isArrowHead()) {
              labelStep = 0.0F;
            } else {
              labelStep = unitStep;
            }

            float labelY = height / 2.0F + baseY;
            FloatPoint startAnchor = computeLabelAnchor(view, slotStart, labelStep, labelY);
            FloatPoint endAnchor = computeLabelAnchor(view, slotStart + barWidth, labelStep, labelY);
            ListUtil.add(new Object[]{srcIdx, element, barAnchor, startAnchor, endAnchor}, points);
          }
        }
      }

      double scale = 1.0;
      for (int i = 0; i < segments.size(); i++) {
        Object[] segment = (Object[]) segments.get(i);
        ShapeNode node = (ShapeNode) segment[0];
        double[] hwValues = {scale};
        applyScaleFactors(context, node, view, (Float) segment[1], barWidth, unitStep, (Float) segment[2], (Float) segment[3], (Double) segment[4], hwValues);
        scale = hwValues[0];
      }

      // index doubles as the series cursor of the inner loop, so it must go back to 0 after every
      // line; otherwise every later line would skip all series.
      index = 0;
      segments.clear();
    }

    return points;
  }

  /**
   * Fills frameRect with the element's box and, when its border is visible, adjusts frameRect and
   * strokes it with the border.
   */
  public static void adjustPosition(Widget2 element, Rect2 frameRect) {
    element.box.drawRect(frameRect);

    if (element.scrollPane.isVisible()) {
      // The frame moves left by half the border width only when left is larger than that half.
      if (frameRect.x > element.scrollPane.getLineWidth() / 2.0) {
        frameRect.x -= (float) element.scrollPane.getLineWidth() / 2.0F;
      }

      // top is kept at 1 or more.
      if (frameRect.y < 1.0F) {
        frameRect.y = 1.0F;
      }

      element.scrollPane.drawRect(frameRect);
    }
  }

  /**
   * The anchor is mirrored about the ruler centre. arcPoint gets twice the distance from the
   * centre, with side 0 at or left of the centre and side 1 to the right.
   */
  public static FloatPoint computeLabelAnchor(DocumentView view, float elementX, float offset, float x) {
    float center = view.horizontalRuler.centerOffset();
    return elementX <= center
        ? arcPoint(view, x, (center - elementX) * 2.0F, offset, 0)
        : arcPoint(view, x, (elementX - center) * 2.0F, offset, 1);
  }

  /**
   * Highlighted styles with a style count and no placeholder are recoloured. At sdkLevel 16 or
   * below, a fill with alpha turns white and the label turns black unless its mode is 3; above
   * that level, the fill takes the theme colour.
   */
  public static void applyLayout(ShapeNode node) {
    node.initStyle();
    ChartFill styleData = node.styleData;
    node.initLabel();
    LineShape2 label = node.label;

    if (styleData.isHighlighted() && styleData.phase != 0 && !styleData.isTerminalPhase()) {
      if (node.context.sdkLevel <= 16) {
        if (styleData.getSecondary().hasAlpha) {
          styleData.secondaryBuffer = Color2.white();
        }

        if (label.mode != 3) {
          label.style = Color2.black();
        }
      } else {
        styleData.secondaryBuffer = styleData.themeColor();
      }
    }
  }

  /**
   * cellPadding / 45 picks an octant, so cellPadding 200 gives octant 4. Octant 8 (360..404)
   * behaves like 0, and values outside 0..404 fall to the default.
   */
  public static FloatPoint computeBarAnchor(DocumentView view, float anchorX, float stepW, float labelW, float offset, float h) {
    int octant = view.cellPadding / 45;
    int flippedSide = 2;
    int baseSide = 0;
    int side;

    switch (octant) {
      case 0:
      case 7:
      case 8:
        stepW /= 2.0F;
        side = 0;
        break;
      case 1:
      case 2:
        side = 0;
        labelW = 0.0F;
        break;
      case 3:
        stepW /= 2.0F;
        side = 1;
        break;
      case 4:
        stepW /= 2.0F;
        side = 2;
        break;
      case 5:
      case 6:
        side = 0;
        stepW = 0.0F;
        labelW = 0.0F;
        break;
      default:
        side = 0;
        stepW = 0.0F;
        break;
    }

    float center = view.horizontalRuler.centerOffset();
    float x = anchorX + stepW;
    // Left-hand anchors use side 0 or 3 and right-hand ones use 1 or 2, depending on whether the
    // octant set a side.
    return x <= center
        ? arcPoint(view, h / 2.0F + offset, (center - x) * 2.0F, labelW, side != 0 ? 3 : baseSide)
        : arcPoint(view, h / 2.0F + offset, (x - center) * 2.0F, labelW, side == 0 ? 1 : flippedSide);
  }

  /**
   * Builds a label path from degree-keyed points, from position to sweep inclusive. When position
   * is past sweep, the arc wraps through 0: position 350 and sweep 10 give keys 350..359 and then
   * 0..10, which is 21 points.
   */
  public static void buildPath(ShapeNode node, int sweep, int position, HashMap points) {
    // Wrap around when the arc crosses 0 degrees
    if (position > sweep) {
      sweep += 360;
    }

    FloatPoint[] path = new FloatPoint[Math.abs(sweep - position + 1)];
    MathUtil.fillWithNew(path);
    int pos = 0;

    for (; position <= sweep; position++) {
      // Keys are looked up as Integer degrees 0..359. HashMap.get returns null for a missing
      // degree, and that null goes into the path.
      path[pos] = (FloatPoint) points.get(position % 360);
      ++pos;
    }

    Path2 path2 = new Path2();
    path2.setPoints(path);
    node.initLabel();
    node.label.drawPath(path2);
  }

  /**
   * posY is the count of positions and posX the position. Each step is scale / posY, and positions
   * at or below half the count go on the inner side unless the chart is stacked.
   */
  public static FloatPoint computeCurveAnchor(DocumentView view, float anchorX, float offset, float stepW, float labelW, float h, int posX, int posY) {
    int octant = view.cellPadding / 45;
    float shift = 0.0F;

    switch (octant) {
      case 0:
      case 7:
      case 8:
        labelW /= 2.0F;
        break;
      case 1:
      case 2:
        shift = h / 2.0F;
        break;
      case 3:
      case 4:
        labelW /= 2.0F;
        shift = h;
        break;
      case 5:
      case 6:
        shift = h / 2.0F;
        labelW = 0.0F;
        break;
      default:
        labelW = 0.0F;
        break;
    }

    float center = view.horizontalRuler.centerOffset();
    float x = stepW + labelW;
    ChartOptions options = view.secondTab;
    // gutter is taken as a percent of h.
    float gutterWidth = view.gutter * h / 100.0F;
    float scale = view.horizontalRuler.scale;
    float count = posY;
    float step = scale / count;
    float half = count / 2.0F;
    boolean stacked = options.stacked;
    // Stacked charts number positions from the other end: with posY 4, posX 1 becomes 4.
    float xMultiplier = stacked ? posY + 1 - posX : posX;
    FloatPoint anchor;

    if (xMultiplier <= half && !stacked) {
      // With posY 4, scale 100 and xMultiplier 1, step is 25 and half is 2, so width =
      // (gutterWidth / 2 + 25 + h - shift) * 2.
      float width = (gutterWidth / 2.0F + (half - xMultiplier) * step + h - shift) * 2.0F;
      anchor = x <= center
          ? arcPoint(view, anchorX + offset, (center - x) * 2.0F, width, 0)
          : arcPoint(view, anchorX + offset, (x - center) * 2.0F, width, 1);
    } else {
      float width = ((xMultiplier - half) * step - gutterWidth / 2.0F - h + shift) * 2.0F;
      anchor = x <= center
          ? arcPoint(view, anchorX + offset, (center - x) * 2.0F, width, 3)
          : arcPoint(view, anchorX + offset, (x - center) * 2.0F, width, 2);
    }
    return anchor;
  }


	/* Assorted chart geometry, label and layout helpers. */
  public static boolean cachedFieldResolved;
  public static final ModeConfig MODE_CONFIG = new ModeConfig(0);
  public static final DefaultConfig DEFAULT_CONFIG = new DefaultConfig();
  public static final SeriesLayout SHARED_INSTANCE = new SeriesLayout();
  // Binary 16-byte GUID values.
  public static byte[] GUID_403205D7 = {64, 50, 5, -41, 105, -50, -51, 17, -89, 119, 0, -35, 1, 20, 60, 87};
  public static byte[] GUID_401DD28B = {64, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
  public static byte[] GUID_201DD28B = {32, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
  public static byte[] GUID_101DD28B = {16, 29, -46, -117, 66, -20, -50, 17, -98, 13, 0, -86, 0, 96, 2, -13};
  public static byte[] GUID_B06F1779 = {-80, 111, 23, 121, -14, -73, -50, 17, -105, -17, 0, -86, 0, 109, 39, 118};
  public static byte[] GUID_E081D1DF = {-32, -127, -47, -33, 47, 94, -50, 17, -92, 73, 0, -86, 0, 74, -128, 61};

  /**
   * Adds the points to the node's label path. Two points are clipped to the rectangle first;
   * longer polylines drop near-duplicate points and are split where they turn sharply.
   */
  public static void simplifyPoints(FloatPoint[] pts, ShapeNode node, IntRect bb) {
    // Callers must pass at least two points, because pts[1] is read here. Paths of exactly two
    // points are clipped to bb instead of being simplified.
    if (pts.length < 3) {
      FloatPoint p1 = pts[0];
      FloatPoint p2 = pts[1];
      float x1 = p1.x;
      float x2 = p2.x;
      FloatPoint[] clipped = null;
      boolean visible;
      // For a vertical segment, only the y values are clamped. The segment is dropped when x lies
      // outside bb or when clamping collapses it to a single point.
      if (x1 == x2) {
        if (!(bb.x <= x1) || !(x1 <= bb.x + bb.width)) {
          visible = false;
        } else {
          p1.y = clamp(p1.y, bb.y, bb.y + bb.height);
          p2.y = clamp(p2.y, bb.y, bb.y + bb.height);
          visible = p1.y != p2.y;
        }
      } else {
        float y1 = p1.y;
        float y2 = p2.y;
        // For a horizontal segment, this mirrors the vertical case with the axes swapped.
        if (y1 == y2) {
          if (!(bb.y <= y1) || !(y1 <= bb.y + bb.height)) {
            visible = false;
          } else {
            p1.x = clamp(x1, bb.x, bb.x + bb.width);
            p2.x = clamp(p2.x, bb.x, bb.x + bb.width);
            visible = p1.x != p2.x;
          }
        } else {
          boolean firstInside = bb.x <= x1 && x1 <= bb.width + bb.x
              && bb.y <= y1 && y1 <= bb.y + bb.height;
          boolean secondInside = bb.x <= x2 && x2 <= bb.x + bb.width
              && bb.y <= y2 && y2 <= bb.y + bb.height;
          FloatPoint[] crossing;
          // When one endpoint is inside, it is passed to intersectLineWithRect first. When both
          // are outside, p2 goes first.
          if (firstInside && !secondInside) {
            crossing = intersectLineWithRect(bb, p1, p2);
          } else if ((!firstInside && secondInside) || (!firstInside && !secondInside)) {
            crossing = intersectLineWithRect(bb, p2, p1);
          } else {
            crossing = null;
          }
          // When both endpoints are inside, the original points are kept unchanged. In every other
          // case, the crossing points replace them.
          if (!firstInside || !secondInside) {
            if (crossing == null) {
              visible = false;
            } else {
              p1 = crossing[0];
              p2 = crossing[1];
              visible = true;
            }
          } else {
            visible = true;
          }
        }
      }
      if (visible) {
        clipped = new FloatPoint[] { p1, p2 };
      }
      if (clipped != null) {
        node.initLabel();
        node.label.drawSegment(clipped[0], clipped[1]);
      }
      return;
    }
    // Drop points closer than one unit to the last kept point, keeping at least two.
    FloatPoint last = FloatPoint.empty();
    // pts.length is at least 3 here, so this guard always holds.
    if (pts.length > 0) {
      last = pts[0];
    }
    int removed = 0;
    for (int i = 1; i < pts.length; i++) {
      FloatPoint point = pts[i];
      // Removal stops once only two points would remain, so lines[0] and lines[1] below always
      // exist. For example, with three points all within one unit of each other, one point is
      // removed, and then the loop stops with two left.
      if (pts.length - removed <= 2) {
        break;
      }
      // Each point is compared with the last kept point, not with its array neighbour. So a run of
      // small steps is collapsed until the drift reaches one unit on either axis.
      if (Math.abs(last.x - point.x) < 1.0F && Math.abs(last.y - point.y) < 1.0F) {
        // An empty point marks the slot for removal. The compaction below keeps only non-empty
        // points.
        pts[i] = FloatPoint.empty();
        removed++;
      } else {
        last = pts[i];
      }
    }
    if (removed > 0) {
      FloatPoint[] kept = new FloatPoint[pts.length - removed];
      int keptCount = 0;
      for (int i = 0; i < pts.length; i++) {
        if (!pts[i].isEmpty()) {
          kept[keptCount] = pts[i];
          keptCount++;
        }
      }
      pts = kept;
    }
    FloatPoint[] lines = pts;
    ArrayList run = new ArrayList();
    FloatPoint previous = lines[0];
    FloatPoint current = lines[1];
    ListUtil.add(previous, run);
    ListUtil.add(current, run);
    int index = 2;
    for (int count = lines.length; index < count; ++index) {
      FloatPoint next = lines[index];
      // These are the three side lengths of the triangle formed by previous, current and next.
      double pow = Math.pow(current.y - previous.y, 2.0);
      double sidePrevious = DrawingUtils.sqrtPowSum(current.x - previous.x, 2.0, pow);
      double pow1 = Math.pow(next.y - current.y, 2.0);
      double sideNext = DrawingUtils.sqrtPowSum(next.x - current.x, 2.0, pow1);
      double pow2 = Math.pow(next.y - previous.y, 2.0);
      double sideOpposite = DrawingUtils.sqrtPowSum(next.x - previous.x, 2.0, pow2);
      double pow3 = Math.pow(sidePrevious, 2.0);
      // Angle at the current point, in degrees (law of cosines).
      double angle = Math.acos((Math.pow(sideNext, 2.0) + pow3 - Math.pow(sideOpposite, 2.0))
          / (sidePrevious * 2.0 * sideNext)) * 180.0 / Math.PI;
      node.initLabel();
      boolean canSplit = true;
      // In label mode 2, splitting is allowed only when the low byte of the stroke flags is all
      // ones.
      if (node.label.mode == 2) {
        node.initLabel();
        canSplit = (node.label.getStyle().alphaByte() & 0xff) == 255;
      }
      // On a turn sharper than 30 degrees, the run collected so far is drawn. The turning segment
      // is then drawn on its own, and a new run starts at the current point.
      if (canSplit && angle < 30.0) {
        drawPolyline(run, node);
        node.initLabel();
        node.label.drawSegment(current, next);
        run.clear();
        ListUtil.add(current, run);
      }
      previous = current;
      current = next;
      ListUtil.add(current, run);
    }
    // A run holding a single point is not drawn.
    if (run.size() > 1) {
      drawPolyline(run, node);
    }

  }

  /**
   * Computes the four corners of a box placed from the view's angles and the gauge position;
   * {@code index} selects the corner that is returned.
   */
  public static FloatPoint arcPoint(DocumentView view, float elastic, float bounds, float rotation, int index) {
    Gauge ruler = view.horizontalRuler;
    float width = ruler.width;
    float y = ruler.offset + width / 2.0F;
    FloatPoint[] angles = new FloatPoint[4];
    MathUtil.fillWithNew(angles);
    float a = (float) MixedHelpers.sinScale(view.cellPadding % 180, Math.PI, 180.0) * rotation;
    float b = (float) MixedHelpers.sinScale(view.pageGap, Math.PI, 180.0) * rotation;
    // Java's % keeps the sign of the dividend, so a negative cellPadding takes this first branch.
    // Corners 2 and 3 are shifted right by a here and left by a in the other branch.
    if (view.cellPadding % 360 < 180) {
      angles[0].x = CodecUtils.computeOffset(bounds, a, 2.0F, y);
      angles[1].x = angles[0].x + bounds;
      angles[2].x = angles[1].x + a;
      angles[3].x = angles[0].x + a;
    } else {
      angles[0].x = android.support.v4.media.a_2.d(bounds, a, 2.0F, y);
      angles[1].x = angles[0].x + bounds;
      angles[2].x = angles[1].x - a;
      angles[3].x = angles[0].x - a;
    }

    // Corners 0 and 1 sit b/2 above elastic, and corners 2 and 3 sit b/2 below it. For example,
    // with elastic 10 and b 4, the y values are 12, 12, 8 and 8.
    float s2 = b / 2.0F;
    angles[0].y = elastic + s2;
    angles[1].y = elastic + s2;
    angles[2].y = elastic + s2 - b;
    angles[3].y = elastic + s2 - b;
    // index must be 0 to 3.
    return angles[index];
  }

  /** Extends the first rectangle horizontally so that it covers {@code p}. */
  public static void clampLeft(Rect2[] rects, float p) {
    // For example, with x = 10 and width = 5, p = 4 gives x = 4 and width = 11, while p = 20 gives
    // width = 10. A p inside the span changes nothing.
    if (p < rects[0].x) {
      rects[0].width = rects[0].x + rects[0].width - p;
      rects[0].x = p;
    } else if (p > rects[0].x + rects[0].width) {
      rects[0].width = p - rects[0].x;
    }
  }

  /** Measures the root box's text. */
  public static Size2 buildLayout(BaseDrawingContext context, RootBox rootBox, Size3 name) {
    return DocUtils.measureTextBlock(context, rootBox.text, rootBox.rotation,
                                            rootBox.view.getPosition(), name,
                                            rootBox.horizontalAlign, rootBox.verticalAlign, rootBox.direction(),
                                            rootBox.view.document.drawn);
  }

  /** Extends the first rectangle so that it covers the point. */
  public static void clampToBounds(Rect2[] rects, FloatPoint bounds) {
    clampLeft(rects, bounds.x);
    clampRange(rects, bounds.y);
  }

  /**
   * Measures the frame's text when it is shown and stores the measured size in the element bounds.
   *
   * @return the measured size, zero when nothing was measured
   */
  public static Size2 applyLayout(DocumentPage page, TextFrame frame, Size3 options, IntRect rect) {
    LayoutElement title = frame.element;
    Size2 labelSize = new Size2(0, 0);
    // When the frame is hidden or its mode is 0, the size stays 0×0. The bounds below are still
    // overwritten with that zero size, while frameWidth and frameHeight keep their earlier values.
    if (frame.mode != 0 && frame.visible) {
      labelSize = DocUtils.measureTextDefault(page.host, frame.getText(), frame.font,
                                              title.getStyle(), options, frame.left, frame.top,
                                              page.drawn);
      title.frameWidth = rect.width;
      title.frameHeight = rect.height;
    }
    IntRect titleBounds = title.bounds;
    titleBounds.width = labelSize.width;
    titleBounds.height = labelSize.height;
    return labelSize;
  }

  /** Builds a colour from {@code fill} with the effects of {@code effects} copied onto it. */
  public static Color2 mergeRecords(Chart host, Color2 fill, EffectColor effects) {
    // Only the fill's argb value is taken from fill. The effect items are appended one by one onto
    // a fresh list.
    EffectColor result = new EffectColor(true);
    result.setValue(2, fill.argb);
    IntPairList source = effects.effectList();
    for (int i = 0; i < source.size(); ++i) {
      RecordList2 target = result.effectList();
      ListUtil.add(source.get(i), target.items);
      target.size();
    }
    // The colour is resolved against the theme of the host's workbook.
    return result.resolveWith(host.parentSheet.workbook.book, host);
  }


  /**
   * @return {@code true} when the point is outside the rectangle
   */
  public static boolean isPointOutside(FloatPoint p, IntRect bb) {
    // Points lying exactly on an edge count as inside.
    float left = bb.x;
    float top = bb.y;
    float width = bb.width;
    float height = bb.height;
    return p.x < left || p.x > left + width || p.y < top || p.y > top + height;
  }

  /**
   * Serializes the request and the response of a record as JSON.
   */
  @Override
  public JSONObject transformJson(Object source) throws JSONException {
    RequestRecord record = (RequestRecord) source;
    JSONObject json = new JSONObject();
    JSONObject request = new JSONObject();
    JSONObject response = new JSONObject();
    // The request URL and post body are written only when this flag is set. All other fields are
    // always written.
    if ((Boolean) Client.instance.flags.get(AdFlags.requestDetails)) {
      request.put("ad_request_url", record.request.url);
      request.put("ad_request_post_body", record.request.postBody);
    }

    request.put("base_url", record.request.baseUrl);
    request.put("signals", record.signals);
    response.put("body", record.response.body);
    response.put("headers", AdsRuntime.instance.jsonHelper.toJson(record.response.headers));
    response.put("response_code", record.response.responseCode);
    response.put("latency", record.response.latency);
    json.put("request", request);
    json.put("response", response);
    json.put("flags", record.request.flags);
    return json;
  }

  /**
   * @return {@code true} when the node is available and its value lies between lower and upper
   */
  public static boolean isInRange(ShapeNode series, double upper, double lower) {
    // Both bounds are inclusive, and note that upper comes before lower in the parameter list. A
    // NaN value fails both comparisons, so it counts as in range.
    if (series.isNotAvailable()) {
      return false;
    }
    if (series.numericValue > upper) {
      return false;
    }
    return !(series.numericValue < lower);
  }

  public static FileSource createSpanStyle(String line) {
    return new FileSource(line, FileSource.MODE_CREATE, 3);
  }

  public static FloatPoint[] toPointArray(ArrayList list) {
    FloatPoint[] array = new FloatPoint[list.size()];
    MathUtil.fillWithNew(array);
    for (int i = 0; i < list.size(); i++) {
      array[i] = (FloatPoint) list.get(i);
    }
    return array;
  }

  /**
   * @return the points from {@code start} to {@code end}, both inclusive
   */
  public static FloatPoint[] subPointArray(ArrayList list, int start, int end) {
    // end is inclusive, so the array holds end − start + 1 points.
    FloatPoint[] array = new FloatPoint[end - start + 1];
    MathUtil.fillWithNew(array);
    for (int i = start; i <= end; i++) {
      array[i - start] = (FloatPoint) list.get(i);
    }
    return array;
  }

  /**
   * For each value in {@code indices}, clears the slot of {@code list} whose entry in {@code items}
   * holds that value, searching forward from the value's position first and then backward.
   */
  public static void removeMatchingIndices(ArrayList list, ArrayList items, ArrayList indices) {
    for (int i = 0; i < indices.size(); ++i) {
	  // The forward search starts at i, which is this value's position in indices, not at the
	  // value itself. Only the first match found is cleared. list must be at least as long as
	  // items.
	  int target = (Integer)indices.get(i);
	  boolean found = false;
	  for (int j = i; j < items.size(); j++) {
        if (target == (Integer) items.get(j)) {
          list.set(j, null);
          found = true;
          break;
        }
	  }
	  if (!found) {
		// When items is empty, the start index is −1 and this loop does not run.
		for (int j = Math.min(i, items.size() - 1); j >= 0; j--) {
			if (target == (Integer) items.get(j)) {
			  list.set(j, null);
			  break;
			}
		}
	  }
    }
  }

  /**
   * Builds a path from the first segment and, for three or four points, the last one, then stores
   * the node's result as the first entry of {@code out}.
   */
  public static void appendArcPath(ArrayList points, Node4 st, ArrayList out) {
    Path2 path = new Path2();
    path.addSegment((FloatPoint) points.get(0), (FloatPoint) points.get(1));
    // With four points, the middle segment from point 1 to point 2 is not added.
    if (points.size() == 3) {
      path.addSegment((FloatPoint) points.get(1), (FloatPoint) points.get(2));
    } else if (points.size() == 4) {
      path.addSegment((FloatPoint) points.get(2), (FloatPoint) points.get(3));
    }
    // Only the first entry of out is set or replaced. Any later entries are left untouched.
    if (out.size() == 0) {
      ListUtil.add(androidx.activity.n_2.penOf(st), out);
    } else {
      out.set(0, androidx.activity.n_2.penOf(st));
    }
  }

  /**
   * Builds a path from the first segment and, for three or four points, the last one, then stores
   * the stroke created for it as the first entry of {@code out}.
   */
  public static void appendCurvePath(ArrayList points, LineShape2 st, ArrayList out) {
    Path2 path = new Path2();
    path.addSegment((FloatPoint) points.get(0), (FloatPoint) points.get(1));
    if (points.size() == 3) {
      path.addSegment((FloatPoint) points.get(1), (FloatPoint) points.get(2));
    } else if (points.size() == 4) {
      path.addSegment((FloatPoint) points.get(2), (FloatPoint) points.get(3));
    }
    int size = out.size();
    StrokeStyle stroke = st.createCanvas(path);
    if (size == 0) {
      ListUtil.add(stroke, out);
    } else {
      out.set(0, stroke);
    }
  }

  /**
   * Builds a path through three points and stores the node's result as the first entry of
   * {@code out}.
   */
  public static void appendLinePath(ArrayList points, Node4 st, ArrayList out) {
    Path2 path = new Path2();
    path.addSegment((FloatPoint) points.get(0), (FloatPoint) points.get(1));
    path.addSegment((FloatPoint) points.get(1), (FloatPoint) points.get(2));
    if (out.size() == 0) {
      ListUtil.add(androidx.activity.n_2.penOf(st), out);
    } else {
      out.set(0, androidx.activity.n_2.penOf(st));
    }
  }

  /**
   * Builds a path through three points and stores the stroke created for it as the first entry
   * of {@code out}.
   */
  public static void appendCurveLine(ArrayList points, LineShape2 st, ArrayList out) {
    Path2 path = new Path2();
    path.addSegment((FloatPoint) points.get(0), (FloatPoint) points.get(1));
    path.addSegment((FloatPoint) points.get(1), (FloatPoint) points.get(2));
    int size = out.size();
    StrokeStyle stroke = st.createCanvas(path);
    if (size == 0) {
      ListUtil.add(stroke, out);
    } else {
      out.set(0, stroke);
    }
  }

  /** Returns the localized word for "Series" for the configured code. */
  public static String seriesLabel(DocumentConfig config) {
    // Codes not listed here fall back to the English word.
    switch (config.startIndex) {
      default:
        return "Series";
      case 3:
        return "Seriem";
      case 7:
        return "\u0421\u0435\u0440\u0438\u0438";
      case 20:
      case 213:
      case 216:
      case 218:
      case 974:
        return "\u0633\u0644\u0633\u0644\u0629";
      case 30:
        return "\u03a3\u03b5\u03b9\u03c1\u03ac";
      case 31:
      case 32:
      case 33:
        return "Serie";
      case 34:
        return "Serie";
      case 36:
        return "Sorozat";
      case 39:
      case 41:
      case 43:
      case 52:
        return "Serie";
      case 45:
        return "Serie";
      case 46:
        return "Serier";
      case 47:
        return "Serie";
      case 48:
        return "Seria";
      case 49:
        return "Serie";
      case 66:
        return "\u0e0a\u0e38\u0e14";
      case 81:
        return "\u7cfb\u5217";
      case 82:
        return "\uc2dc\ub9ac\uc988";
      case 84:
        return "Lo\u1ea1t";
      case 86:
        return "\u7cfb\u5217";
      case 90:
        return "Dizi";
      case 91:
        return "\u0936\u0943\u0902\u0916\u0932\u093e";
      case 354:
        return "R\u00f6\u00f0";
      case 358:
        return "Sarja";
      case 420:
        return "S\u00e9rie";
      case 886:
        return "\u7cfb\u5217";
      case 961:
      case 962:
      case 963:
      case 964:
      case 965:
      case 966:
        return "\u0633\u0644\u0633\u0644\u0629";
      case 971:
        return "\u0633\u0644\u0633\u0644\u0629";
      case 972:
        return "\u05e1\u05b4\u05d3\u05e8\u05b8\u05d4";
      case 981:
        return "\u0633\u0644\u0633\u0644\u0647";
    }
  }

  /** Reads the l/t/r/b inset attributes into the fill and skips the element. */
  public static void readInsets(XmlReader r, PathFill container) {
    String left = r.getAttribute("l");
    String top = r.getAttribute("t");
    String right = r.getAttribute("r");
    String bottom = r.getAttribute("b");
    r.skip();
    // An absent attribute leaves the matching field of the fill unchanged.
    if (left != null) {
      container.left = NumberParser.parse(left);
    }
    if (top != null) {
      container.top = NumberParser.parse(top);
    }
    if (right != null) {
      container.right = NumberParser.parse(right);
    }
    if (bottom != null) {
      container.bottom = NumberParser.parse(bottom);
    }
  }

  /** Maps a language id to a locale, falling back to the default locale. */
  public static Locale localeFromCode(short language) {
    String tag = ColorNames.languageTag(language);
    if (tag == null) {
      short fallback = ColorNames.fallbackLanguage(language);
      // A fallback of 0 means no fallback language exists.
      if (fallback == 0) {
        return SystemConfig.defaultLocale;
      }
      tag = ColorNames.languageTag(fallback);
      if (tag == null) {
        return SystemConfig.defaultLocale;
      }
    }
    // A tag with two parts gives language and country. A tag "a-b-c" gives language a, country c
    // and variant b. Any other part count passes the whole tag as the language.
    String[] parts = tag.split("-");
    switch (parts.length) {
      case 2:
        return new Locale(parts[0], parts[1]);
      case 3:
        return new Locale(parts[0], parts[2], parts[1]);
      default:
        return new Locale(tag);
    }
  }

  public static FileSource createRunStyle(String value) {
    return new FileSource(value, 3, 1);
  }

  /** Switches the style to state 2 and parses a fill into it unless the element is empty. */
  public static void readAndStore(XmlReader parser, FillHolder target) {
    // The state is switched even for an empty element. In that case the existing primary fill is
    // left as it was.
    target.switchState(2);
    ValueHolder solidFill = target.getSolidState();
    if (parser.isEmptyElement()) {
      parser.skip();
      return;
    }
    solidFill.primary = FillParser.parseColor(parser);
  }

  /** Stores the largest upper and the smallest lower value over all children, both starting at zero. */
  public static void computeExtent(ElementContainer container, double[] ext, double[] ext2) {
    // Because both results start at zero, ext never drops below 0 and ext2 never rises above 0.
    // For example, children with uppers 3 and 5 and lowers −2 and 0 give 5 and −2. A container
    // with no children gives 0 and 0.
    ext[0] = (double)0.0F;
    ext2[0] = (double)0.0F;
    int child = 0;
    for (int count = container.maxChildCount(); child < count; ++child) {
      double[] upperOut = new double[]{(double)0.0F};
      double[] lowerOut = new double[]{(double)0.0F};
      sumSignedValues(container, child, upperOut, lowerOut);
      double upper = upperOut[0];
      double lower = lowerOut[0];
      if (upper > ext[0]) {
        ext[0] = upper;
      }
      if (lower < ext2[0]) {
        ext2[0] = lower;
      }
    }
  }

  public static double toRadians(double angle) {
    // The factor is π / 180.
    return angle * 0.017453292519943295D;
  }

  /** Clamps {@code num} into [min, max]. */
  public static float clamp(float num, float min, float max) {
    // A NaN num fails both comparisons and is returned unchanged.
    return num < min ? min : num > max ? max : num;
  }

  /** Draws all points of the array. */
  public static void applyBoundsAll(BaseDrawingContext page, StrokeStyle stroke, FloatPoint[] bb, float width) {
    drawPoints(page, stroke, bb, 0, bb.length - 1, width);
  }

  /** Maps the codes 17 to 23 to single-bit flags; other codes give 0. */
  public static int mapFlagValue(int key) {
    // No code maps to 8. Code 20 gives 16.
    switch (key) {
      case 17:
        return 1;
      case 18:
        return 2;
      case 19:
        return 4;
      case 20:
        return 16;
      case 21:
        return 32;
      case 22:
        return 64;
      case 23:
        return 128;
      default:
        return 0;
    }
  }

  /**
   * Adds or subtracts the offset depending on the direction and on whether the angle is at most 180.
   */
  public static float offsetAngle(int cw, boolean ccw, float ang, float ccwAng) {
    // The sign flips with direction, and cw of exactly 180 counts as the lower half. For example,
    // with ang 90, offset 10 and cw 90, the result is 80 when ccw is set and 100 otherwise.
    if (ccw) {
      return cw <= 180 ? ang - ccwAng : ang + ccwAng;
    }
    return cw <= 180 ? ang + ccwAng : ang - ccwAng;
  }

  /** Returns the localized chart title caption for the configured code. */
  public static String chartTitleLabel(DocumentConfig config) {
    // Codes not listed here fall back to the English caption.
    switch (config.startIndex) {
      case 81:
        return "\u30b0\u30e9\u30d5 \u30bf\u30a4\u30c8\u30eb";
      case 86:
        return "\u56fe\u8868\u6807\u9898";
      case 90:
        return "Grafik Ba\u015fl\u0131\u011f\u0131";
      default:
        return "Chart Title";
    }
  }


    public static final Marker EMPTY_MARKER = new Marker(0);

    public static Field reflectedField;

    public static float getScalePercent(final DocumentPage page, final boolean flag) {
        float pct = 250.0f;
        if (flag) {
            if (page.getHeight() > 480.0f) {
                // Each 480 units over 480 lowers the percentage by 100. Example: height 960 gives
                // 150, and 1440 gives 50, which is then clamped to 100.
                pct = 250.0f - ((page.getHeight() - 480.0f) / 480.0f) * 100.0f;
            }
        } else {
            if (page.getWidth() > 288.0f) {
                pct = 250.0f - ((page.getWidth() - 288.0f) / 288.0f) * 100.0f;
            }
        }
        if (pct < 100.0f) {
            pct = 100.0f;
        }
        return pct;
    }

    public static int getPadding(final int a, final int b) {
        int padding = 0;
        // With b == 2, a is padded to even. Otherwise it is padded to a multiple of 4, so a = 5
        // gives 3.
        if (b == 2) {
            if (a % 2 != 0) {
                padding = 1;
            }
        } else {
            if (a % 4 != 0) {
                padding = 4 - a % 4;
            }
        }
        return padding;
    }

    @Override
    public void onResult(final boolean b, final Context context, final Config config) {
    }

    public static int getFlagState(final Cell7 cell) {
        final int kind = cell.getKind();
        switch (kind) {
            case 0:
                // The result is 1 for true or nonzero, 0 for false or zero, and 2 for other kinds.
                // NaN counts as nonzero.
                return cell.getBoolValue() ? 1 : 0;
            case 1:
            case 4:
                return (cell.getNumber() == 0.0) ? 0 : 1;
            default:
                return 2;
        }
    }

    public static boolean isSpecialType(final int n) {
        switch (n) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public static boolean isExistingFile(final String pathname) {
        boolean b = false;
        // Null, empty and directory paths give false.
        if (pathname != null && !"".equals(pathname)) {
            final File file = new File(pathname);
            if (file.exists() && !file.isDirectory()) {
                b = true;
            }
        }
        return b;
    }

    public static final boolean charsMatch(final char c, final char c2, final boolean b) {
        if (c == c2) {
            return true;
        }
        if (!b) {
            return false;
        }
        final char upperCase = Character.toUpperCase(c);
        final char upperCase2 = Character.toUpperCase(c2);
        // Both case forms are compared because case mappings are not one-to-one for every
        // character.
        return upperCase == upperCase2 || Character.toLowerCase(upperCase) == Character.toLowerCase(upperCase2);
    }

    public static int findMatchingValue(final int n) {
        for (int array[] = {1, 2, 3, 4, 5, 6}, length = array.length, i = 0; i < length; ++i) {
            final int n2 = array[i];
            if ((n2 & -n2) == 0x0) {
                throw new NullPointerException();
            }
            // Returns n + 1 for n in 0..5, otherwise 1.
            if (n2 - 1 == n) {
                return n2;
            }
        }
        return 1;
    }

    public static int readLittleEndianShort(final int n, final byte[] array) {
        // Masking keeps negative bytes from sign-extending, so the result stays in 0..65535.
        // Example: {0x34, 0x12} gives 0x1234. The array needs index n + 1.
        return (array[n] & (char) 255) | (array[n + 1] & (char) 255) << 8;
    }

    public static String toAsciiLowerCase(final String s) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            // Copying starts at the first uppercase ASCII letter. A string without one is returned
            // as the same instance, and non-ASCII characters are left alone.
            if ((s.charAt(i) < 'A' || s.charAt(i) > 'Z') ? false : true) {
                final char[] charArray = s.toCharArray();
                while (i < length) {
                    final char c = charArray[i];
                    charArray[i] = ((c < 'A' || c > 'Z') ? c : ((char) (c ^ '\u0020')));
                    ++i;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    public static String toAsciiUpperCase(final String s) {
        final int length = s.length();
        for (int i = 0; i < length; ++i) {
            if ((s.charAt(i) < 'a' || s.charAt(i) > 'z') ? false : true) {
                final char[] charArray = s.toCharArray();
                while (i < length) {
                    final char c = charArray[i];
                    charArray[i] = ((c < 'a' || c > 'z') ? c : ((char) (c ^ ' ')));
                    ++i;
                }
                return String.valueOf(charArray);
            }
        }
        return s;
    }

    public static ArrayValue filterArray(final ArrayValue array, final Scope context, final ScriptFunction callback, final Boolean b, final Boolean b2) {
        final ArrayValue result = new ArrayValue();
        final Iterator iterator = array.indexIterator();
        while (iterator.hasNext()) {
            final int intValue = (int) iterator.next();
            if (!array.hasIndex(intValue)) {
                continue;
            }
            final Value value = callback.call(context, Arrays.asList(new Value[]{array.get(intValue), new NumberValue((double) intValue), array}));
            // A callback result equal to b stops the whole walk, keeping what was already
            // collected. When b is null, the walk never stops early.
            if (value.asBoolean().equals(b)) {
                break;
            }
            // When b2 is set, only callback results equal to b2 are kept. The callback result is
            // stored at the element's index, not the element itself.
            if (b2 != null && !value.asBoolean().equals(b2)) {
                continue;
            }
            result.set(intValue, value);
        }
        return result;
    }

    public static Value reduceArray(final ArrayValue array, final Scope context, final ArrayList<Value> list, final boolean b) {
        Options3.checkMinArgs(list, 1, "reduce");
        Options3.checkMaxArgs(list, 2, "reduce");
        final Value callbackValue = context.evaluate(list.get(0));
        if (!(callbackValue instanceof MethodValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        Value initialValue = null;
        if (list.size() == 2) {
            initialValue = context.evaluate(list.get(1));
            if (initialValue instanceof FailureValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else if (array.length() == 0) {
            // An empty array with an initial value returns that value, because the loop condition
            // is negative from the start in either direction.
            throw new IllegalStateException("Empty array with no initial value error");
        }
        final MethodValue method = (MethodValue) callbackValue;
        final int k = array.length();
        int i;
        if (b) {
            i = 0;
        } else {
            i = k - 1;
        }
        final int end = b ? (k - 1) : 0;
        final int step = b ? 1 : -1;
        Value start;
        if (initialValue == null) {
            start = array.get(i);
            i += step;
        } else {
            start = initialValue;
        }
        int j = i;
        Value accumulator = start;
        // walks the indices from j towards end, inclusive, in the given direction
        while ((end - j) * step >= 0) {
            // Indices without a value are skipped, and the accumulator carries over unchanged.
            if (array.hasIndex(j)) {
                final Value value = method.call(context, Arrays.asList(new Value[]{accumulator, array.get(j), new NumberValue((double) j), array}));
                if (value instanceof FailureValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
                accumulator = value;
            }
            j += step;
        }
        return accumulator;
    }

    public static boolean hasOpenParen(final String s) {
        if (s == null) {
            return false;
        }
        final char[] charArray = s.toCharArray();
        int i = 0;
        while (i < charArray.length) {
            final char c = charArray[i];
            if (c == '(') {
                return true;
            }
            // A backslash escapes the next character. An escaped '(' still counts, and a trailing
            // backslash ends the scan with false.
            if (c == '\\') {
                if (++i >= charArray.length) {
                    return false;
                }
                if (charArray[i] != '(') {
                    ++i;
                }
                else {
                    return true;
                }
            }
            else {
                i = AbstractTokenizer.skipToken(charArray, i, charArray.length);
            }
        }
        return false;
    }

    public static boolean equalsIgnoreCaseAscii(final String s, final CharSequence charSequence) {
        final int length = s.length();
        // The length is read first, so s must not be null.
        if (s == charSequence) {
            return true;
        }
        if (length != charSequence.length()) {
            return false;
        }
        for (int i = 0; i < length; ++i) {
            final char char1 = s.charAt(i);
            final char char2 = charSequence.charAt(i);
            if (char1 != char2) {
                // differing chars only match when both are the same ASCII letter
                final char letterIndex = (char) ((char1 | ' ') - 'a');
                if (letterIndex >= '\u001a' || letterIndex != (char) ((char2 | ' ') - 'a')) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isUtf8CharStart(final byte b) {
        // Signed -128..-65 is 0x80..0xBF, the continuation bytes, so ASCII and lead bytes return
        // true.
        return b > -65;
    }

    @Override
    public Object apply(final Object o) {
        final Exception ex = (Exception) o;
        return "";
    }

    @Override
    public void onStart(final Object o) {
        final Action action = (Action) o;
        action.perform();
    }

    @Override
    public Object createDecoderState() {
        return -1;
    }

    // Replaces the visibility bits (mask 0xC) of View.mViewFlags via reflection.
    public void setViewFlags(final View view, final int n) {
        // The lookup runs once. On failure the field stays null, and later calls do nothing.
        if (!SeriesLayout.initialized) {
            try {
                (SeriesLayout.reflectedField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            }
            catch (NoSuchFieldException ex) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            SeriesLayout.initialized = true;
        }
        if (SeriesLayout.reflectedField != null) {
            try {
                // n is ORed in unmasked, so it should hold only bits within 0xC. All other flag
                // bits are kept.
                SeriesLayout.reflectedField.setInt(view, (0xFFFFFFF3 & SeriesLayout.reflectedField.getInt(view)) | n);
            }
            catch (IllegalAccessException ex2) {}
        }
    }

  /** The area and ribbon drawers' name for computeLabelAnchor: the point at x, depth and y. */
  public static FloatPoint projectPoint(DocumentView view, float x, float depth, float y) {
    return computeLabelAnchor(view, x, depth, y);
  }

  /** The area and ribbon drawers' name for computeBarEndpoints: a face's two edge points. */
  public static FloatPoint[] project(DocumentView view, float base, float height, float x, float depth, int slot, int slots) {
    return computeBarEndpoints(view, base, height, x, depth, slot, slots);
  }

  /** The ribbon drawer's name for arcPoint: the chosen corner of the projected box. */
  public static FloatPoint cornerPoint(DocumentView view, float y, float distance, float depth, int corner) {
    return arcPoint(view, y, distance, depth, corner);
  }

  /** Rethrows any throwable without declaring checked exceptions; callers write "throw rethrow(e)". */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /*
   * The ad SDK's result callback (ValueConsumer) this merged class also serves, as ExcelHtmlWriter
   * does: the outcome of the task it is registered on is not acted on.
   */
  @Override
  public void onSuccess(Object result) {
  }

  @Override
  public void onFailure(Throwable throwable) {
  }
}
