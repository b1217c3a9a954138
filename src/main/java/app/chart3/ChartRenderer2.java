package app.chart3;

import androidx.activity.l_2;
import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import app.chart.geom.Brush;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.MixedHelpers;
import app.draw.ColorNames;
import app.util.ListUtil;
import app.events.EventCallback;
import app.paint.Path2;
import app.shape.BaseDrawingContext;
import app.shape.Color2;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.Node;
import app.shape.PlotArea;
import app.shape.SeriesSet;
import app.shape.SheetObject;
import app.shape.ZoomView;
import app.pdf.StrokeStyle;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class holds no instance fields. All drawing runs through static methods, and instance is the
 * one shared object used for the callback interfaces.
 */
public final class ChartRenderer2 implements RenderCallback,
        LayoutCallback,
        MeasureCallback,
        UpdateCallback,
        ValueCallback,
        NodeStats,
        EventCallback {

    public static final AxisHelper axisHelper = new AxisHelper();
    public static final LineStyle lineStyle = new LineStyle(1);

    public static final ChartRenderer2 instance = new ChartRenderer2();

    /**
     * Draws a radial grid between two outlines: shaded wedges at regular angular intervals
     * (only when {@code sizeAdjust != 0}), then the filled or stroked outlines, range routes
     * and the lines joining the extremes of both outlines.
     */
    public static void drawRadialGrid(
            BaseDrawingContext ru,
            SheetObject dy,
            HashMap tmForRect,
            HashMap tmForEnlargedRect,
            float sizeAdjust) {
        DocumentPage page = dy.context;
        if (page.suspended) return;

        Node node = dy.styleHandler;
        // Java's % keeps the sign, so a negative rotation gives an angle in -359..-1, and the tone
        // branches below treat that case separately.
        int angle = page.rotationDegrees % 360;

        // Single-element arrays serve as out-parameters for findExtremes.
        FloatPoint[] firstExtreme = {null};
        FloatPoint[] lastExtreme = {null};
        int[] firstIndex = {0};
        int[] lastIndex = {0};
        findExtremes(tmForRect, firstExtreme, lastExtreme, firstIndex, lastIndex);
        FloatPoint boundary0 = firstExtreme[0];
        FloatPoint boundary1 = lastExtreme[0];
        int startIndex = firstIndex[0];
        int endIndex = lastIndex[0];

        FloatPoint[] enlargedBoundary0 = {null};
        FloatPoint[] enlargedBoundary1 = {null};
        // Only the extreme points of the enlarged outline are used; its indices are discarded.
        findExtremes(
                tmForEnlargedRect,
                enlargedBoundary0,
                enlargedBoundary1,
                new int[]{0},
                new int[]{0});
        FloatPoint perimeterStart = enlargedBoundary0[0];
        FloatPoint perimeterEnd = enlargedBoundary1[0];

        // ── Shaded wedges ──────────────────────────────────────────────
        if (sizeAdjust != 0.0f) {
            // The span between the two extremes sets the step, clamped to 1..10 degrees. A span of
            // 72 gives 5, a span of 20 gives 18 and is clamped to 10, and a span of 720 gives 0.5
            // and is raised to 1. Equal x values give float Infinity, which clamps to 10.
            float interval = 360.0f / (boundary0.x - boundary1.x);
            float contourInterval = (interval > 10.0f) ? 10.0f : (interval < 1.0f) ? 1.0f : interval;

            float contourLine = angle + 180;
            // Kept across wedges when no tone range below applies.
            float toneFactor = 0.5f;

            while (contourLine <= (float)(angle + 360)) {
                int curAngleDeg = (int)(contourLine % 360.0f);
                FloatPoint sa0 = (FloatPoint) tmForRect.get(curAngleDeg);
                FloatPoint sa1 = (FloatPoint) tmForEnlargedRect.get(curAngleDeg);
                // The first wedge starts at the extreme points, not at the map entries for its
                // angle.
                if (contourLine == (float)(angle + 180)) {
                    sa1 = perimeterEnd;
                    sa0 = boundary1;
                }
                // angle of this wedge relative to the start of the sweep
                float notchFactor = contourLine - 180;
                float notchInterval;
                // Wedges at these offsets from the sweep start get twice the interval. Multiples
                // of 90 always do, and the odd multiples of 45 only for certain rotation bands.
                if ((notchFactor != 45.0f || angle > 30)
                        && (notchFactor != 135.0f || angle <= 30)
                        && (notchFactor != 90.0f)
                        && (notchFactor != 180.0f)
                        && (notchFactor != 225.0f || angle <= 120)
                        && (notchFactor != 270.0f)
                        && (notchFactor != 315.0f || angle <= 210)
                        && (notchFactor != 360.0f)
                        && (notchFactor != 405.0f || angle <= 300)
                        && (notchFactor != 450.0f)) {
                    notchInterval = contourInterval;
                } else {
                    notchInterval = 2.0f * contourInterval;
                }
                // The first wedge is shortened so that the following ones fall on whole intervals.
                if (contourLine == (float)(angle + 180)) {
                    // This overrides any doubling above. With angle 37 and interval 10 the first
                    // wedge is 3 wide, so the next contour lands on 220. When angle is a multiple
                    // of the interval, the first wedge is a full interval.
                    notchInterval = contourInterval - (float)(angle) % contourInterval;
                }
                float nextContour = contourLine + notchInterval;
                int nextAngleDeg;
                // Clamps the last wedge to the end of the half turn, so it never wraps past angle
                // + 360.
                if (nextContour > (float)(angle + 360)) {
                    nextAngleDeg = (angle + 360) % 360;
                } else {
                    nextAngleDeg = (int)(nextContour % 360.0f);
                }
                FloatPoint ta0 = (FloatPoint) tmForRect.get(nextAngleDeg);
                FloatPoint ta1 = (FloatPoint) tmForEnlargedRect.get(nextAngleDeg);
                // Uses >= so a wedge that ends exactly at the sweep end also closes on the extreme
                // points instead of the map entries.
                if (nextContour >= (float)(angle + 360)) {
                    ta1 = perimeterStart;
                    ta0 = boundary0;
                }

                Path2 wedge = new Path2();
                wedge.addSegment(sa0, ta0);
                wedge.addSegment(ta0, ta1);
                wedge.addSegment(ta1, sa1);
                wedge.addSegment(sa1, sa0);

                // Tone depends on the rotation quadrant and the wedge angle.
                if (angle < 0 || angle > 30) {
                    if (angle > 30 && angle <= 120) {
                        float ramp = notchFactor / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 135.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 120 && angle <= 210) {
                        float ramp = (notchFactor - 90.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 225.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 210 && angle <= 300) {
                        float ramp = (notchFactor - 180.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 315.0f) ? ramp + 0.625f : 1.375f - ramp;
                    } else if (angle > 300 && angle <= 360) {
                        float ramp = (notchFactor - 270.0f) / 180.0f * 0.5f;
                        toneFactor = (notchFactor < 405.0f) ? ramp + 0.625f : 1.375f - ramp;
                    }
                } else if (!(notchFactor < 45.0f)) {
                    toneFactor = MixedHelpers.diffRatio(notchFactor, 180.0f, 0.5f, 1.125f);
                } else {
                    float ramp = notchFactor / 90.0f * 0.5f;
                    toneFactor = ramp + 0.75f;
                }

                // An exact 1.0 is lowered by 1/90 to about 0.9889, so shadedBrush never receives
                // exactly 1.0.
                if (toneFactor == 1.0f) {
                    toneFactor -= 0.011111111f;
                }

                Brush brush = ColorNames.shadedBrush(node, q_2.q(wedge), toneFactor);
                // The brush is released even if drawing throws.
                try {
                    ru.drawCurve(new StrokeStyle(brush), wedge);
                    ru.drawShape(null, brush, wedge);
                } finally {
                    brush.release();
                }

                // The interval terms cancel, so this equals nextContour. The loop stops once it
                // passes angle + 360, after the clamped last wedge has been drawn.
                contourLine = notchInterval - contourInterval + contourLine + contourInterval;
            }
        }

        // ── Outlines ───────────────────────────────────────────────────
        StrokeStyle stroke = n_2.g(dy.evaluator);
        try {
            Path2 rectPath = new Path2();
            Path2 enlargedPath = new Path2();

            // Both arrays are sized from tmForRect, and the loop reads keys 0..360. Both maps
            // therefore need entries for every key 0..360, and tmForRect needs at least 361
            // entries.
            FloatPoint[] rectPoints = new FloatPoint[tmForRect.size()];
            FloatPoint[] enlargedPoints = new FloatPoint[tmForRect.size()];
            MathUtil.fillWithNew(rectPoints);
            MathUtil.fillWithNew(enlargedPoints);
            for (int i = 0; i <= 360; i++) {
                rectPoints[i] = (FloatPoint) tmForRect.get(i);
                enlargedPoints[i] = (FloatPoint) tmForEnlargedRect.get(i);
            }

            rectPath.addPolyline(rectPoints);
            enlargedPath.addPolyline(enlargedPoints);

            // A positive and a negative gapWidth mirror each other in which outline is filled and
            // which carries the range route. Zero draws only the two straight lines joining the
            // extremes, with no fill.
            if (page.gapWidth > 0) {
                if (sizeAdjust < 0.0f) {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, enlargedPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, enlargedPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForRect, stroke);
                } else if (sizeAdjust > 0.0f) {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, rectPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForEnlargedRect, stroke);
                } else {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, rectPath);
                }
            } else if (page.gapWidth == 0) {
                ru.drawLineSegment(stroke, boundary1.x, boundary1.y, boundary0.x, boundary0.y);
                ru.drawLineSegment(stroke, perimeterEnd.x, perimeterEnd.y,
                        perimeterStart.x, perimeterStart.y);
            } else {
                if (sizeAdjust < 0.0f) {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, rectPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForEnlargedRect, stroke);
                } else if (sizeAdjust > 0.0f) {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.7f);
                    try { ru.drawShape(null, brush, enlargedPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, enlargedPath);
                    buildRangeRoute(ru, startIndex, endIndex, tmForRect, stroke);
                } else {
                    Brush brush = ColorNames.shadedBrush(node, q_2.q(enlargedPath), 0.0f);
                    try { ru.drawShape(null, brush, rectPath); }
                    finally { brush.release(); }
                    ru.drawCurve(stroke, rectPath);
                }
            }

            // Join the extremes of both outlines.
            if (sizeAdjust != 0) {
                ru.drawLineSegment(stroke, boundary1.x, boundary1.y, perimeterEnd.x, perimeterEnd.y);
                ru.drawLineSegment(stroke, boundary0.x, boundary0.y, perimeterStart.x, perimeterStart.y);
            }
        } finally {
            stroke.dispose();
        }
    }

    /**
     * Fills the rectangle, draws its border and, when enabled, a 2-pt shadow along the
     * right and bottom edges.
     */
    public static void drawBorder(BaseDrawingContext ru, SheetObject dy, Rect2 bounds,
                                  float bottomEdge, ZoomView context) {
        // Remember the original bounds when there is a fill or a border.
        if (dy.styleHandler.fillType != 0 || dy.evaluator.isEnabled()) {
            // The copy is taken before the snapping, the half-point shift and the height trim
            // below. All of these change the caller's bounds in place.
            dy.savedBounds = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        // Snap the left edge to a whole pixel for narrow rectangles.
        if (bounds.width < 10.0f) {
            // The cast truncates toward zero, so a negative x moves right: -3.7 becomes -3.
            bounds.x = (int)(bounds.x);
        }

        boolean auto = dy.container.plotArea.defaults.shaded;
        Node node = dy.styleHandler;
        if (!node.useDefaultShading)
            auto = node.shaded;

        float within = bounds.y;
        float bottom = bounds.height + within;
        // Shading applies only when the rectangle reaches more than 2 points past bottomEdge on
        // the axis side. With bottomEdge 100, y 50 and height 60, bottom - 2 is 108, so the
        // rectangle is shaded unless reversed.
        boolean shaded =
                (bottom - 2.0f > bottomEdge && auto && !context.reversed)
                        || (within + 2.0f < bottomEdge && auto && context.reversed);

        // ── Pass 1: Fill ──────────────────────────────────────────────────
        if (node.fillType != 0) {
            Brush fill = ColorNames.rectBrush(node, bounds, shaded);
            try {
                // The half-point upward shift stays in bounds, so the border, trim and shadow all
                // use the shifted y.
                bounds.y += -0.5f;
                ru.fillRectWithPaint(fill, bounds);
            } finally {
                fill.release();
            }
        }

        // Shorten the rectangle by half the line width when the bottom edge crosses its lower half.
        float top = bounds.y;
        float height = bounds.height;
        // The trim applies when the midpoint is above bottomEdge and the bottom is below it. With
        // y 0, height 20, line width 4 and edge 15, the height becomes 18. The height > lineWidth
        // / 2 guard keeps it positive.
        if (height / 2.0f + top < bottomEdge && top + height > bottomEdge) {
            double lineWidth = dy.evaluator.lineWidth.value;
            if (height > lineWidth / 2.0) {
                bounds.height = height - (float) lineWidth / 2.0f;
            }
        }

        // ── Pass 2: Border ────────────────────────────────────────────────
        n_2.m(ru, bounds, dy.evaluator);

        // ── Pass 3: Shadow ────────────────────────────────────────────────
        // The bottom shadow line is left out when the rectangle ends above the bottom edge.
        boolean iStart = (bounds.y + bounds.height - 2.0f < bottomEdge);
        if (dy.hasShadow && (dy.styleHandler.fillType != 0 || dy.evaluator.style != 0)) {
            StrokeStyle shadowStroke = new StrokeStyle(Color2.black(), 2.0f);
            try {
                Path2 contextObj = new Path2();

                // The right shadow sits 1 point outside the right edge and starts 2 points below
                // the top.
                float lineX = bounds.x + bounds.width + 1.0f;
                float tmForFormat = bounds.y + 2.0f;
                float endMatch = bounds.y + bounds.height + 1.0f;
                contextObj.addLine(lineX, tmForFormat, lineX, endMatch);

                if (!iStart) {
                    float lineY = bounds.y + bounds.height + 1.0f;
                    // The bottom shadow starts 2 points in from the left edge and ends at the
                    // right shadow's x, so the two lines meet at the corner.
                    float startMatch = 2.0f + bounds.x;
                    float enlargedRectIndex = bounds.x + bounds.width + 1.0f;
                    contextObj.addLine(startMatch, lineY, enlargedRectIndex, lineY);
                }

                ru.drawCurve(shadowStroke, contextObj);
            } finally {
                shadowStroke.dispose();
            }
        }
    }

    /**
     * Computes the front and back scale factors for the plot area's pitch, stores the front
     * factor in {@code exBounds[0]} and draws the series with them.
     */
    public static void applySeriesScale(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize,
            float tm, float xOriginScale, double v, double[] exBounds) {

        PlotArea plotArea = dy.container.plotArea;
        int pitch = plotArea.pitch;
        double xBarScale;
        double yBarScale = 1.0;

        // Pitch 0 draws with unit scales and leaves exBounds untouched. Pitch 3 also resets
        // exBounds[0] to 1 before drawing.
        switch (pitch) {
            case 0:
                buildCornerPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                        1.0f, 1.0f);
                return;

            case 3:
                exBounds[0] = 1.0;
                buildRadialPaths(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                        1.0f, 1.0f);
                return;

            case 1:
            case 4: {
                // If neither loop flag is set, the scales stay at 0 and 1.
                xBarScale = 0.0;
                if (plotArea.isLoopStart() || plotArea.isLoopEnd()) {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    sumSignedValues(plotArea.series, dy.getIndex(), sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.value;
                    // A zero value reuses the scale left in exBounds[0] by the previous call for
                    // both factors, so the order of calls matters.
                    if (dTrail == 0.0) {
                        yBarScale = exBounds[0];
                        xBarScale = yBarScale;
                    } else if (dTrail > 0.0) {
                        // This is the share of the total remaining after v. A total of 10 with v =
                        // 4 gives 0.6, and a zero total gives 1.
                        xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                        if (dTotalPos != 0.0) {
                            yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                        }
                    } else {
                        xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                        if (dTotalNeg != 0.0) {
                            yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                        }
                    }
                }
                break;
            }

            case 2:
            case 5: {
                if (plotArea.isLoopStart()) {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    SeriesSet series = plotArea.series;
                    dy.getIndex();
                    // Unlike the other branches, computeBounds is not given the index.
                    computeBounds(series, sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.value;
                    if (dTrail != 0.0) {
                        if (dTrail > 0.0) {
                            xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                            if (dTotalPos != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                            }
                        } else {
                            xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                            if (dTotalNeg != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                            }
                        }
                    } else {
                        xBarScale = exBounds[0];
                        yBarScale = xBarScale;
                    }
                } else if (!plotArea.isLoopEnd()) {
                    // Only the x scale comes from the axis. yBarScale stays 1.
                    xBarScale = (float) computeAxisScale(dy);
                } else {
                    double[] sizePositive = {0.0};
                    double[] sizeNegative = {0.0};
                    sumSignedValues(plotArea.series, dy.getIndex(), sizePositive, sizeNegative);
                    double dTotalPos = sizePositive[0];
                    double dTotalNeg = sizeNegative[0];
                    double dTrail = dy.value;
                    if (dTrail != 0.0) {
                        if (dTrail > 0.0) {
                            xBarScale = dTotalPos == 0.0 ? 1.0 : (dTotalPos - v) / dTotalPos;
                            if (dTotalPos != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalPos, dTotalPos);
                            }
                        } else {
                            xBarScale = dTotalNeg == 0.0 ? 1.0 : (dTotalNeg - v) / dTotalNeg;
                            if (dTotalNeg != 0.0) {
                                yBarScale = l_2.b(v, dTrail, dTotalNeg, dTotalNeg);
                            }
                        }
                    } else {
                        xBarScale = exBounds[0];
                        yBarScale = xBarScale;
                    }
                }
                break;
            }

            // Unknown pitches neither draw nor touch exBounds.
            default:
                return;
        }

        exBounds[0] = xBarScale;

        // Pitches 1 and 2 draw boxes; pitches 4 and 5 draw radial paths.
        if (pitch < 3) {
            buildCornerPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                    (float) xBarScale, (float) yBarScale);
        } else {
            buildRadialPaths(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale,
                    (float) xBarScale, (float) yBarScale);
        }
    }

    /**
     * Computes the 8 corner points of a box: 4 front corners scaled by {@code enlargedRectIndex}
     * and 4 back corners scaled by {@code tmForFormat} and shifted down by {@code xOriginScale}.
     * Adds copies of them to {@code dy.children} and {@code dy.pending} and draws the box.
     */
    public static void buildCornerPoints(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize, float tm, float xOriginScale,
            float tmForFormat, float enlargedRectIndex) {

        // ── 1. Corner points ───────────────────────────────────────────────────
        FloatPoint[] corners = new FloatPoint[8];
        MathUtil.fillWithNew(corners);

        float iStartc = page.scroller.getCenter();

        // This centres a slot scaled by the factor inside labelSize. With labelBox 100, labelSize
        // 20 and factor 0.5, the slot starts at 105, is 10 wide and is centred on 110.
        float overlayAdjusted1 = (1.0f - tmForFormat) * labelSize / 2.0f + labelBox;
        float overlayAdjusted2 = (1.0f - enlargedRectIndex) * labelSize / 2.0f + labelBox;

        // First pass fills corners 0, 3, 4 and 7, the second pass corners 1, 2, 5 and 6.
        float outerTotal;
        int countTotal = 3;
        int i = 0;
        while (i < 2) {
            // Left of the scroller centre, anchors 0 and 3 are used, otherwise 1 and 2. In both
            // cases outerTotal is twice the distance from the centre.
            if (overlayAdjusted2 <= iStartc) {
                outerTotal = (iStartc - overlayAdjusted2) * 2.0f;
                float halfWidth = systemLabelSize * enlargedRectIndex;
                corners[i]              = getLabelAnchor(page, tm, outerTotal, halfWidth, 0);
                corners[i + countTotal] = getLabelAnchor(page, tm, outerTotal, halfWidth, 3);
            } else {
                outerTotal = (overlayAdjusted2 - iStartc) * 2.0f;
                float halfWidth = systemLabelSize * enlargedRectIndex;
                corners[i]              = getLabelAnchor(page, tm, outerTotal, halfWidth, 1);
                corners[i + countTotal] = getLabelAnchor(page, tm, outerTotal, halfWidth, 2);
            }

            if (overlayAdjusted1 <= iStartc) {
                outerTotal = (iStartc - overlayAdjusted1) * 2.0f;
                float halfWidth = systemLabelSize * tmForFormat;
                FloatPoint s = getLabelAnchor(page, tm, outerTotal, halfWidth, 0);
                // Back corners are written into the preallocated points with y shifted by
                // xOriginScale, while front corners are replaced by the returned anchors.
                FloatPoint ps0 = corners[i + 4];
                ps0.x = s.x;
                ps0.y = s.y + xOriginScale;

                FloatPoint s2 = getLabelAnchor(page, tm, outerTotal, halfWidth, 3);
                FloatPoint ps1 = corners[countTotal + i + 4];
                ps1.x = s2.x;
                ps1.y = s2.y + xOriginScale;
            } else {
                outerTotal = (overlayAdjusted1 - iStartc) * 2.0f;
                float halfWidth = systemLabelSize * tmForFormat;
                FloatPoint s = getLabelAnchor(page, tm, outerTotal, halfWidth, 1);
                FloatPoint ps0 = corners[i + 4];
                ps0.x = s.x;
                ps0.y = s.y + xOriginScale;

                FloatPoint s2 = getLabelAnchor(page, tm, outerTotal, halfWidth, 2);
                FloatPoint ps1 = corners[countTotal + i + 4];
                ps1.x = s2.x;
                ps1.y = s2.y + xOriginScale;
            }

            // Advancing by the scaled width moves the second pass to the slot's right edge.
            overlayAdjusted2  += labelSize * enlargedRectIndex;
            overlayAdjusted1  += labelSize * tmForFormat;
            i++;
            countTotal = 1;
        }

        ArrayList childList1 = dy.children;
        // Copies are appended so that later changes to corners leave the lists unchanged. Front
        // corners 0..3 go to children and back corners 4..7 go to pending, in index order.
        ListUtil.append(new FloatPoint(corners[0].x, corners[0].y), childList1);
        ArrayList childList2 = dy.children;
        ListUtil.append(new FloatPoint(corners[1].x, corners[1].y), childList2);
        ArrayList childList3 = dy.children;
        ListUtil.append(new FloatPoint(corners[2].x, corners[2].y), childList3);
        ArrayList childList4 = dy.children;
        ListUtil.append(new FloatPoint(corners[3].x, corners[3].y), childList4);

        ArrayList pendList1 = dy.pending;
        ListUtil.append(new FloatPoint(corners[4].x, corners[4].y), pendList1);
        ArrayList pendList2 = dy.pending;
        ListUtil.append(new FloatPoint(corners[5].x, corners[5].y), pendList2);
        ArrayList pendList3 = dy.pending;
        ListUtil.append(new FloatPoint(corners[6].x, corners[6].y), pendList3);
        ArrayList pendList4 = dy.pending;
        ListUtil.append(new FloatPoint(corners[7].x, corners[7].y), pendList4);

        // ── 2. Draw the box ────────────────────────────────────────────────────
        drawBox(ru, page, dy, corners, xOriginScale);
    }

    /**
     * Dispatches on the plot area's pitch:
     * <ul>
     *   <li>{@code pitch == 0} → {@link #addSeriesShapes} with 1</li>
     *   <li>{@code pitch == 1} → {@link #addSeriesShapes} with 0</li>
     *   <li>{@code pitch == 3} → {@link #buildArcPoints} with 1</li>
     *   <li>{@code pitch == 4} → {@link #buildArcPoints} with 0</li>
     * </ul>
     * Other pitches draw nothing.
     */
    public static void drawSeriesByStyle(
            BaseDrawingContext ru, SheetObject dy, DocumentPage page,
            float labelBox, float labelSize, float systemLabelSize,
            float tm, float xOriginScale, int tmForFormat, int lostBuffer) {

        PlotArea plotArea = dy.container.plotArea;
        switch (plotArea.pitch) {
            case 0:
                addSeriesShapes(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 1.0f);
                return;
            case 1:
                addSeriesShapes(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 0.0f);
                return;
            case 3:
                buildArcPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 1.0f);
                return;
            case 4:
                buildArcPoints(ru, dy, page, labelBox, labelSize, systemLabelSize, tm, xOriginScale, tmForFormat, lostBuffer, 0.0f);
                return;
            default:
                return;
        }
    }
}
