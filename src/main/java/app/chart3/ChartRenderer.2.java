package app.chart3;

import java.util.ArrayList;

import androidx.activity.l_2;
import androidx.activity.n_2;
import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import events.Listener;
import app.export2.Codes;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.pdf.StrokeStyle;
import graphics.Utils;
import app.paint.Path2;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import shape.DataCell;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.ShapeNode3;
import app.shape.SheetObject;
import app.shape.SliceList;
import shape.StyleNode;
import app.shape.ZoomView;
import util.ColorNames;
import app.util.ListUtil;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final AxisHelper                    helper         = new AxisHelper();
    public static final LineStyle LINE_STYLE = new LineStyle(1);

    public static final ChartRenderer                      instance       = new ChartRenderer();
    public static final ChartRenderer                      HELPER_X       = new ChartRenderer();
    public static final Object[]          EMPTY          = new Object[0];

    /**
     * Builds the eight corners of one series box and draws it. Corners 0 to 3 form the upper face
     * and 4 to 7 the lower face, whose y values are offset by baseY.
     */
    public static void addSeriesShapes(BaseDrawingContext drawingContext, SheetObject sheet, DocumentPage page, float baseX, float baseY,
                                       float angle, float step, float width, int index, int count, float ratio) {
        float pitch = page.maxWidth * width / 100.0f;
        FloatPoint[] points = new FloatPoint[8];
        MathUtil.fill(points);
        float scale = page.scroller.getPivot();
        ChartOptions options = page.sidebar;
        float inv = 1.0f - ratio;
        float hw = LayoutUtils.scaleAdd(inv, step, 2.0f, angle);
        float span = page.scroller.x / count;
        float half = count / 2.0f;
        boolean reversed = options.reversed;
        // In reversed order the index counts from the other end, so index 1 of 4 gives position 4.
        // A reversed series is never flipped.
        float pos = reversed ? count + 1 - index : index;
        boolean flip = pos <= half && !reversed;
        float offset = ((pos - half) * span - pitch / 2.0f - width) * 2.0f;
        // Anchor sides used above and below the pivot.
        int idxA = flip ? 0 : 3;
        int idxB = flip ? 1 : 2;
        float ang = flip ? -offset : offset;
        // The first pass (k = 3) writes corners 0, 3, 4 and 7, and the second (k = 1) writes 1, 2,
        // 5 and 6. Each face is thus filled in ring order.
        int k = 3;
        int j = 0;
        while (j < 2) {
            if (angle <= scale) {
                // The pivot distance is doubled and never negative. The side of the pivot picks
                // the anchor side instead.
                float dir = (scale - angle) * 2.0f;
                points[j] = getLabelAnchor(page, baseX, dir, ang, idxA);
                float ext = 2.0f * width;
                points[j + k] = getLabelAnchor(page, baseX, dir, flip ? ang - ext : ang + ext, idxA);
            } else {
                float dir = (angle - scale) * 2.0f;
                points[j] = getLabelAnchor(page, baseX, dir, ang, idxB);
                float ext = 2.0f * width;
                points[j + k] = getLabelAnchor(page, baseX, dir, flip ? ang - ext : ang + ext, idxB);
            }
            float sideOff = flip ? -offset : offset;
            if (hw <= scale) {
                float ext = (scale - hw) * 2.0f;
                float gap = inv * width;
                FloatPoint pa = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxA);
                FloatPoint pb = points[j + 4];
                pb.x = pa.x;
                pb.y = pa.y + baseY;
                // The second lower corner is moved by 2 * width only when ratio is exactly 1,
                // where gap is zero. For any other ratio both lower corners of a pass get the same
                // offset.
                if (ratio == 1.0f) {
                    float g = 2.0f * width;
                    if (flip) {
                        sideOff -= g;
                    } else {
                        sideOff += g;
                    }
                }
                FloatPoint pc = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxA);
                FloatPoint pd = points[j + k + 4];
                pd.x = pc.x;
                pd.y = pc.y + baseY;
            } else {
                float ext = (hw - scale) * 2.0f;
                float gap = inv * width;
                FloatPoint pa = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxB);
                FloatPoint pb = points[j + 4];
                pb.x = pa.x;
                pb.y = pa.y + baseY;
                if (ratio == 1.0f) {
                    float g = 2.0f * width;
                    if (flip) {
                        sideOff -= g;
                    } else {
                        sideOff += g;
                    }
                }
                FloatPoint pc = getLabelAnchor(page, baseX, ext, flip ? sideOff - gap : sideOff + gap, idxB);
                FloatPoint pd = points[j + k + 4];
                pd.x = pc.x;
                pd.y = pc.y + baseY;
            }
            // hw advances by only ratio times the step, so the lower edge spans a ratio-scaled
            // share of the upper edge's angle.
            angle += step;
            hw += step * ratio;
            ang = flip ? -offset : offset;
            j++;
            k = 1;
        }
        // Copies of the corner points are stored in the sheet's point lists.
        ListUtil.add(new FloatPoint(points[0].x, points[0].y), sheet.upperPoints);
        ListUtil.add(new FloatPoint(points[1].x, points[1].y), sheet.upperPoints);
        ListUtil.add(new FloatPoint(points[2].x, points[2].y), sheet.upperPoints);
        ListUtil.add(new FloatPoint(points[3].x, points[3].y), sheet.upperPoints);
        ListUtil.add(new FloatPoint(points[4].x, points[4].y), sheet.lowerPoints);
        ListUtil.add(new FloatPoint(points[5].x, points[5].y), sheet.lowerPoints);
        ListUtil.add(new FloatPoint(points[6].x, points[6].y), sheet.lowerPoints);
        ListUtil.add(new FloatPoint(points[7].x, points[7].y), sheet.lowerPoints);
        drawBox(drawingContext, page, sheet, points, baseY);
    }

    /**
     * Items from + 1 to to inclusive are visited. Indices in list, past the end of slices, or
     * without a sheet are skipped and use up no segment. Only the first points.length - 1 drawn
     * items are stroked.
     */
    public static void renderItemRange(BaseDrawingContext drawingContext, SliceList slices, FloatPoint[] points, float weight, int from, int to,
                                       ArrayList list) {
        int drawn = 0;
        for (int idx = from + 1; idx <= to; idx++) {
            if (!list.contains(idx) && idx < slices.size()) {
                SheetObject sheet = slices.get(idx);
                if (sheet == null) {
                    continue;
                }
                StrokeStyle style = n_2.g(sheet.evaluator);
                try {
                    if (drawn < points.length - 1) {
                        if (points.length <= 2) {
                            drawingContext.strokePolygon(style, points);
                        } else {
                            drawingContext.renderStroke(style, points, drawn, 1, weight);
                        }
                    }
                } finally {
                    style.dispose();
                }
                drawn++;
            }
        }
    }

    /**
     * Two points are clipped vertically to bounds and drawn as one line. Longer paths are thinned
     * and split at sharp corners. Clipping writes the new coordinates back into the caller's
     * points.
     */
    public static void simplifyAndDrawPath(BaseDrawingContext drawingContext, FloatPoint[] points, SheetObject sheet, IntRect bounds) {
        if (points.length < 3) {
            FloatPoint m0 = points[0];
            FloatPoint m1 = points[1];
            // f is the y-intercept and f1 the slope of the line through both points. For (1, 0)
            // and (3, 4), f = -2 and f1 = 2, so clipping at y = 2 gives x = 2.
            float f = (m1.x * m0.y - m0.x * m1.y) / (m1.x - m0.x);
            float f1 = (m0.y - f) / m0.x;
            boolean draw = true;
            int vt = bounds.y;
            // Clip both ends of the segment to the vertical extent of the bounds.
            clip:
            {
                if (m0.y < (float) vt) {
                    // A vertical segment cannot be solved for x, so it is dropped entirely once
                    // either end leaves the vertical range.
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m0.y = vt;
                    m0.x = (vt - f) / f1;
                }
                if (m0.y > (float) (vt + bounds.height)) {
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m0.y = vt + bounds.height;
                    m0.x = (m0.y - f) / f1;
                }
                if (m1.y < (float) vt) {
                    if (m1.x == m0.x) {
                        draw = false;
                        break clip;
                    }
                    m1.y = vt;
                    m1.x = (vt - f) / f1;
                }
                if (m1.y > (float) (vt + bounds.height)) {
                    if (m1.x != m0.x) {
                        m1.y = vt + bounds.height;
                        m1.x = (m1.y - f) / f1;
                    } else {
                        draw = false;
                    }
                }
            }
            if (draw) {
                n_2.l(drawingContext, m0, m1, sheet.evaluator);
            }
        } else {
            // The one-element holder lets the filtered array replace the original before the path
            // is walked.
            FloatPoint[][] holder = {points};
            FloatPoint first = FloatPoint.zero();
            if (holder[0].length > 0) {
                first = holder[0][0];
            }
            // Points closer than one unit to the previous kept point are dropped.
            int removed = 0;
            for (int k = 1; k < holder[0].length; k++) {
                FloatPoint current = holder[0][k];
                // Thinning stops once only two points would remain, so fin always has at least two
                // entries. Each point is compared with the last kept point: after (10, 10), (10.5,
                // 10.4) is dropped and (11.2, 10.9) is kept.
                if ((holder[0].length - removed) <= 2) {
                    break;
                }
                if ((Math.abs(first.x - current.x) < 1.0f) && (Math.abs(first.y - current.y) < 1.0f)) {
                    holder[0][k] = FloatPoint.zero();
                    removed++;
                } else {
                    first = holder[0][k];
                }
            }
            if (removed > 0) {
                FloatPoint[] filtered = new FloatPoint[holder[0].length - removed];
                int w = 0;
                for (int r = 0; r < holder[0].length; r++) {
                    if (!holder[0][r].isZero()) {
                        filtered[w] = holder[0][r];
                        w++;
                    }
                }
                holder[0] = filtered;
            }
            FloatPoint[] fin = holder[0];
            ArrayList run = new ArrayList<>();
            FloatPoint a = fin[0];
            FloatPoint b = fin[1];
            ListUtil.add(a, run);
            ListUtil.add(b, run);
            for (int k = 2; k < fin.length; k++) {
                FloatPoint c = fin[k];
                double ab = Utils.distance(b.x - a.x, 2.0, Math.pow(b.y - a.y, 2.0));
                double bc = Utils.distance(c.x - b.x, 2.0, Math.pow(c.y - b.y, 2.0));
                double ac = Utils.distance(c.x - a.x, 2.0, Math.pow(c.y - a.y, 2.0));
                // Taking ab, bc and ac as side lengths, this is the law of cosines for the angle
                // at b. Sides 10, 14.14 and 10 give cos 0.707 and 45 degrees, so c continues the
                // run. A zero side makes cos NaN or infinite, acos returns NaN, and the test below
                // is false.
                double cos = (Math.pow(ab, 2.0) + Math.pow(bc, 2.0) - Math.pow(ac, 2.0)) / (2.0 * ab * bc);
                double deg = Math.acos(cos) * 180.0 / Math.PI;
                // A sharp corner ends the current run and is drawn as a separate segment.
                if (deg < 30.0) {
                    drawConnector(drawingContext, run, sheet);
                    n_2.l(drawingContext, b, c, sheet.evaluator);
                    a = b;
                    run.clear();
                    ListUtil.add(a, run);
                } else {
                    a = b;
                }
                ListUtil.add(c, run);
                b = c;
            }
            if (run.size() > 1) {
                drawConnector(drawingContext, run, sheet);
            }
        }
    }

    /**
     * Only rects[0] is changed, in place, and only when it is non-empty and the view mode is 45 or
     * 48.
     */
    public static void adjustRectForRotation(DocumentView view, IntRect[] rects, ShapeNode3 shape) {
        if ((rects[0].width > 0) && (rects[0].height > 0)) {
            if ((view.mode != 45) && (view.mode != 48)) {
                return;
            }
            if (view.overlayPane.enabled) {
                rects[0].x += 4;
                rects[0].y += 4;
                rects[0].width -= 8;
                rects[0].height -= 8;
                if (shape.hasPendingChildren() && ((shape.anchorRenderer.getType() == 4) || (shape.anchorRenderer.getType() == 0))) {
                    // An extra inset of 6% of the view size is added, rounded up: a content width
                    // of 250 gives 15 per side and takes 30 off the width. Nothing keeps the
                    // rectangle from reaching zero or below.
                    double width = (view.contentWidth() / 100.0f) * 6.0f;
                    int mathFlags = MathUtil.flags;
                    int padX = (int) Math.ceil(width);

                    double height = (view.getViewHeight() / 100.0f) * 6.0f;
                    int padY = (int) Math.ceil(height);

                    rects[0].x += padX;
                    rects[0].y += padY;
                    rects[0].width -= padX * 2;
                    rects[0].height -= padY * 2;
                }
            }
        }
    }

    /**
     * The one-element arrays are in/out parameters. When both points lie at least 1.5 * gap beyond
     * the same edge, it returns false and leaves them unchanged. Otherwise each coordinate further
     * out than that is pulled back to exactly 1.5 * gap outside the edge, and it returns true.
     */
    public static boolean resolveLabelCollision(int gap, IntRect bounds, float[] xs, float[] ys, float[] xs2, float[] ys2) {
        float pad = gap * 1.5f;
        // Nothing to do when both points lie fully on one outer side of the bounds.
        if (((xs[0] + pad) <= bounds.x) && ((xs2[0] + pad) <= bounds.x)) {
            return false;
        }
        if (((xs[0] - pad) >= (bounds.x + bounds.width)) && ((xs2[0] - pad) >= (bounds.x + bounds.width))) {
            return false;
        }
        if (((ys[0] + pad) <= bounds.y) && ((ys2[0] + pad) <= bounds.y)) {
            return false;
        }
        if (((ys[0] - pad) >= (bounds.y + bounds.height)) && ((ys2[0] - pad) >= (bounds.y + bounds.height))) {
            return false;
        }
        // With gap 4 and bounds.x 100, x = 80 becomes 94. Coordinates inside the bounds stay as
        // they are.
        if ((xs[0] + pad) < bounds.x) {
            xs[0] = bounds.x - pad;
        }
        if ((xs[0] - pad) > (bounds.x + bounds.width)) {
            xs[0] = pad + (bounds.x + bounds.width);
        }
        if ((xs2[0] + pad) < bounds.x) {
            xs2[0] = bounds.x - pad;
        }
        if ((xs2[0] - pad) > (bounds.x + bounds.width)) {
            xs2[0] = pad + (bounds.x + bounds.width);
        }
        if ((ys[0] + pad) < bounds.y) {
            ys[0] = bounds.y - pad;
        }
        if ((ys[0] - pad) > (bounds.y + bounds.height)) {
            ys[0] = pad + (bounds.y + bounds.height);
        }
        if ((ys2[0] + pad) < bounds.y) {
            ys2[0] = bounds.y - pad;
        }
        if ((ys2[0] - pad) > (bounds.y + bounds.height)) {
            ys2[0] = pad + (bounds.y + bounds.height);
        }
        return true;
    }

    /**
     * Returns the two anchors of one edge with the same layout as addSeriesShapes. The branch test
     * is the negation of its flip, and the second anchor lies 2 * width further out from the
     * origin base + extra.
     */
    public static FloatPoint[] buildLabelPoints(DocumentPage page, float base, float extra, float angle, float width, int index, int count) {
        float pitch = (page.maxWidth * width) / 100.0f;
        FloatPoint[] layers1 = new FloatPoint[2];
        MathUtil.fill(layers1);
        FloatPoint[] result = layers1;
        float scale = page.scroller.getPivot();
        ChartOptions options = page.sidebar;
        float span = page.scroller.x / count;
        float half = count / 2.0f;
        boolean reversed = options.reversed;
        float pos = reversed ? count + 1 - index : index;
        if (pos > half || reversed) {
            float off = ((pos - half) * span - pitch / 2.0f - width) * 2.0f;
            if (angle <= scale) {
                float dir = (scale - angle) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 3);
                result[1] = getLabelAnchor(page, origin, dir, off + width * 2.0f, 3);
            } else {
                float dir = (angle - scale) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 2);
                result[1] = getLabelAnchor(page, origin, dir, off + width * 2.0f, 2);
            }
        } else {
            // This equals minus the other branch's offset, matching the negated offset used for
            // flipped series in addSeriesShapes.
            float off = (pitch / 2.0f + (half - pos) * span + width) * 2.0f;
            if (angle <= scale) {
                float dir = (scale - angle) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 0);
                result[1] = getLabelAnchor(page, origin, dir, off - width * 2.0f, 0);
            } else {
                float dir = (angle - scale) * 2.0f;
                float origin = base + extra;
                result[0] = getLabelAnchor(page, origin, dir, off, 1);
                result[1] = getLabelAnchor(page, origin, dir, off - width * 2.0f, 1);
            }
        }
        return result;
    }

    /**
     * Entries are null or {SheetObject, FloatPoint[]}. Each entry is joined to the previous one by
     * the face prev[0], cur[0], cur[1], prev[1], and a null entry breaks the chain. An entry with
     * a null sheet draws nothing but still becomes prev.
     */
    public static void drawConnectors(BaseDrawingContext drawingContext, DocumentPage page, ArrayList list) {
        if (list.size() > 1) {
            FloatPoint[] prev = null;
            int i = 0;
            while (i < list.size()) {
                if (list.get(i) == null) {
                    i++;
                } else {
                    prev = (FloatPoint[]) ((Object[]) list.get(i))[1];
                    i++;
                    break;
                }
            }
            for (; i < list.size(); i++) {
                if (list.get(i) == null) {
                    prev = null;
                } else {
                    Object[] entry = (Object[]) list.get(i);
                    SheetObject sheet = (SheetObject) entry[0];
                    FloatPoint[] cur = (FloatPoint[]) entry[1];
                    if (!(prev == null || cur == null || sheet == null)) {
                        StyleNode styleNode = sheet.styleHandler;
                        Path2 path = new Path2();
                        path.setPoints(new FloatPoint[]{
                                prev[0],
                                cur[0],
                                cur[1],
                                prev[1]
                        });
                        StrokeStyle style = n_2.g(sheet.evaluator);
                        try {
                            // The shaded or plain fill is chosen from the page rotation and the side the face is on.
                            Buffer2 context;
                            // The remainder keeps the sign of the rotation. A negative angle
                            // therefore matches none of the cases below, and its face gets the
                            // plain fill.
                            if ((page.rotationDegrees % 360 == 0) || (page.rotationDegrees % 360 == 360) || (page.rotationDegrees % 360 == 180)) {
                                if (cur[1].y > cur[0].y) {
                                    if ((page.rotationDegrees % 360 != 0) && (page.rotationDegrees % 360 != 360)) {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    } else {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    }
                                } else {
                                    if ((page.rotationDegrees % 360 == 0)
                                            || (page.rotationDegrees % 360 == 360)) {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    } else {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    }
                                }
                            } else if ((page.rotationDegrees % 360 == 90) || (page.rotationDegrees % 360 == 270)) {
                                if (cur[0].y > prev[0].y) {
                                    context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                } else {
                                    context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                }
                            } else if (prev[1].x == cur[1].x || prev[1].y == cur[1].y) {
                                context = null;
                            } else {
                                // Line through prev[1] and cur[1] with the y axis pointing up.
                                float intercept = 0.0f - cur[1].y;
                                float slope = (0.0f - prev[1].y - intercept) / (prev[1].x - cur[1].x);
                                float y = 0.0f - cur[0].y;
                                float f0 = slope * cur[0].x + (intercept - cur[1].x * slope);
                                if ((page.rotationDegrees % 360 > 0) && (page.rotationDegrees % 360 < 90)
                                        || (page.rotationDegrees % 360 > 270) && (page.rotationDegrees % 360 < 360)) {
                                    if (y > f0) {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    } else {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    }
                                } else if ((page.rotationDegrees % 360 > 90) && (page.rotationDegrees % 360 < 270)) {
                                    if (y < f0) {
                                        context = ColorNames.createShaded(styleNode, q_2.q(path), 0.6666667f);
                                    } else {
                                        context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                                    }
                                } else {
                                    context = null;
                                }
                            }
                            if (context == null) {
                                context = ColorNames.createPlain(styleNode, q_2.q(path), false);
                            }
                            drawingContext.drawShape(null, context, path);
                            drawingContext.drawLine(style, prev[0], cur[0]);
                            drawingContext.drawLine(style, cur[0], cur[1]);
                            drawingContext.drawLine(style, cur[1], prev[1]);
                            drawingContext.drawLine(style, prev[1], prev[0]);
                            context.dispose();
                        } finally {
                            style.dispose();
                        }
                    }
                    prev = cur;
                }
            }
        }
    }

    /**
     * The zoom's max scale is the reference. For every cell over the sheet's rows, the code finds
     * the largest distance below and above it. With reference 10 and values 4, 12 and 15, minValue
     * is 6 and maxValue is 5. The spread on sheet.value's side is used, and 1.0 is returned when
     * no value lies on that side.
     */
    public static double computeAxisScale(SheetObject sheet) {
        ZoomView zoom = sheet.context.zoom;
        double max = zoom.getMaxScale();
        NodeCollection nodes = sheet.context.nodes;
        nodes.refresh();
        // Largest distances below and above the reference value.
        double minValue = 0.0d;
        double maxValue = 0.0d;
        for (int r = 0; r < sheet.container.size(); r++) {
            for (int n = 0; n < nodes.size(); n++) {
                DataCell cell = nodes.getNodeAt(n).series.getCell(r);
                if (cell != null) {
                    double d = cell.value;
                    if (d > max) {
                        double diff = d - max;
                        if (maxValue < diff) {
                            maxValue = diff;
                        }
                    }
                    if (d < max) {
                        double diff = max - d;
                        if (minValue < diff) {
                            minValue = diff;
                        }
                    }
                }
            }
        }
        double clamped = zoom.clampScale(sheet.value);
        if (sheet.value >= max) {
            return maxValue != 0.0d ? l_2.b(clamped, max, maxValue, maxValue) : 1.0d;
        }
        return minValue != 0.0d ? l_2.b(max, clamped, minValue, minValue) : 1.0d;
    }

    // The two low bits select how the packed value is encoded.
    public static String formatPackedValue(int x) {
        String raw;
        switch (x & 0b11) {
            case 1:
                // For tag 1 the long mask clears the tag bits and zero-extends, and the shift
                // makes the int the upper 32 bits of a double's bit pattern with a zero lower
                // half. For example 0x3FF00001 becomes 0x3FF0000000000000, which is 1.0.
                raw = Codes.format(Double.longBitsToDouble((x & 0xfffffffcL) << 32));
                int index = raw.indexOf('.');
                if (index < 0) return formatDecimal(raw);
                // A single-digit integer part gets a "0.0" prefix and the dot is dropped, so
                // "5.25" comes out as "0.0525".
                if (index == 1) {
                    if (raw.charAt(0) == '-') {
                        return o1_2.g(raw, 2, Utils.newBuilder("-0.00"));
                    }
                    StringBuilder stringBuilder2 = Utils.newBuilder("0.0");
                    stringBuilder2.append(raw.charAt(0));
                    stringBuilder2.append(raw.substring(2));
                    return stringBuilder2.toString();
                }
                return formatDecimal(raw.substring(0, index + 0)) + raw.substring(index + 1);
            case 2:
                // Tags 2 and 3 hold a 30-bit integer in the upper bits, and the arithmetic shift
                // keeps its sign. For example 42 has tag 2 and yields "10".
                return Integer.toString(x >> 2);
            case 3:
                return formatDecimal(Integer.toString(x >> 2));
            default:
                // With tag 0 the low bits are already clear, so the whole int becomes the upper
                // half of the double.
                return Codes.format(Double.longBitsToDouble(((long) x) << 32));
        }
    }
}
