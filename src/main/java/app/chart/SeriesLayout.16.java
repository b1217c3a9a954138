package app.chart;

import ads.FlagRegistry;
import ads.ServiceLocator;
import app.pdf.StrokeStyle;
import app.pdf.DrawingUtils;
import app.chart3.RequestRecord;
import app.chart3.Callback;
import app.chart3.Decoder;
import app.chart3.AdFlags;
import app.chart3.Styleable;
import app.chart3.DefaultConfig;
import app.chart3.Converter;
import app.chart3.ModeConfig;
import app.chart3.Transformer;
import app.chart.math.MixedHelpers;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.util.DocUtils;
import app.io.SystemConfig;
import android.support.v4.media.CodecUtils;
import common.ColorNames;
import app.util.ListUtil;
import app.io.FileSource;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import app.shape.ElementContainer;
import app.shape.ValueHolder;
import app.shape.FillParser;
import app.shape.ShapeNode;
import app.shape.MathUtil;
import app.shape.DocumentConfig;
import app.shape.EffectColor;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.PathFill;
import app.shape.RecordList2;
import app.shape.NumberParser;
import app.shape.Color2;
import app.shape.Chart;
import app.shape.RootBox;
import app.shape.BaseDrawingContext;
import app.shape.IntPairList;
import app.shape.LayoutElement;
import app.shape.TextFrame;
import app.shape.XmlReader;
import app.shape.Gauge;
import app.shape.Node4;
import app.shape.LineShape2;
import app.shape.TextRunStyle;

/** Assorted chart geometry, label and layout helpers. */
public class SeriesLayout implements Callback, Transformer, Decoder, Converter, Styleable {
  public static Field cachedField;
  public static boolean cachedFieldResolved;
  public static final SeriesLayout INSTANCE = new SeriesLayout();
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
        node.label.addSegment(clipped[0], clipped[1]);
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
        canSplit = (node.label.getStroke().getFlags() & 0xff) == 255;
      }
      // On a turn sharper than 30 degrees, the run collected so far is drawn. The turning segment
      // is then drawn on its own, and a new run starts at the current point.
      if (canSplit && angle < 30.0) {
        drawPolyline(run, node);
        node.initLabel();
        node.label.addSegment(current, next);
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
    Gauge ruler = view.gauge;
    float width = ruler.width;
    float y = ruler.offset + width / 2.0F;
    FloatPoint[] angles = new FloatPoint[4];
    MathUtil.fill(angles);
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
    return DocUtils.measureTextWithRotation(context, rootBox.text, rootBox.font,
                                            rootBox.view.getStyle(), name,
                                            rootBox.left, rootBox.top, rootBox,
                                            rootBox.view.settings.scale);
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
    return result.resolveWith(host.parentSheet.workbook.theme, host);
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
  public JSONObject toJson(Object source) throws JSONException {
    RequestRecord record = (RequestRecord) source;
    JSONObject json = new JSONObject();
    JSONObject request = new JSONObject();
    JSONObject response = new JSONObject();
    // The request URL and post body are written only when this flag is set. All other fields are
    // always written.
    if ((Boolean) FlagRegistry.instance.flags.get(AdFlags.requestDetails)) {
      request.put("ad_request_url", record.request.url);
      request.put("ad_request_post_body", record.request.postBody);
    }

    request.put("base_url", record.request.baseUrl);
    request.put("signals", record.signals);
    response.put("body", record.response.body);
    response.put("headers", ServiceLocator.instance.jsonHelper.toJson(record.response.headers));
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
    if (series.value > upper) {
      return false;
    }
    return !(series.value < lower);
  }

  public static FileSource createSpanStyle(String line) {
    return new FileSource(line, 2, 3);
  }

  public static FloatPoint[] toPointArray(ArrayList list) {
    FloatPoint[] array = new FloatPoint[list.size()];
    MathUtil.fill(array);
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
    MathUtil.fill(array);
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
      ListUtil.add(androidx.activity.n_2.g(st), out);
    } else {
      out.set(0, androidx.activity.n_2.g(st));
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
      ListUtil.add(androidx.activity.n_2.g(st), out);
    } else {
      out.set(0, androidx.activity.n_2.g(st));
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
    r.skipElement();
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
  public static void readAndStore(XmlReader parser, TextRunStyle target) {
    // The state is switched even for an empty element. In that case the existing primary fill is
    // left as it was.
    target.switchState(2);
    ValueHolder solidFill = target.getSolidState();
    if (parser.isEmptyElement()) {
      parser.skipElement();
      return;
    }
    solidFill.primary = FillParser.parse(parser);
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
}
