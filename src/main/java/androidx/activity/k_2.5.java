package androidx.activity;

import androidx.appcompat.widget.q_2;

import base.Handler;

import app.chart3.ChartRenderer;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.FloatMath;

import components.ChartComponent;

import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import core.Color2;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.Node;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.SheetObject;
import app.shape.Sprite;
import app.shape.TextBox;
import app.shape.ZoomView;

import app.pdf.SheetChartRenderer;
import app.pdf.StrokeStyle;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;

import app.paint.Path2;

import util.BrushFactory;
import util.Lists;

import java.util.ArrayList;

public class k_2 implements Handler, ChartComponent {

    /**
     * Lays out and draws the labels of data points around their center positions.
     *
     * @param paint  the paint.
     * @param page   the page.
     * @param labels entries of entry index, point index and center position.
     */
    public static void k(BaseDrawingContext paint, DocumentPage page, ArrayList labels) {
        NodeCollection sprites = page.pageList;
        for (int i = 0; i < labels.size(); i++) {
            Object[] objs = (Object[]) labels.get(i);
            int zoomIndex = ((Integer) objs[0]).intValue();
            int sheet = ((Integer) objs[1]).intValue();
            FloatPoint position = (FloatPoint) objs[2];
            TextBox dataPoint = sprites.getEntry(zoomIndex).label;
            Size3 paintSize = SheetChartRenderer.measureCellContent(paint, page.contentLayer, sprites, zoomIndex, sheet, (int) page.scroller.width);
            // The label is centered on its position: a 40 x 12 label at (100, 50) gets its corner
            // at (80, 44).
            float left = position.x - (paintSize.width / 2.0f);
            float top = position.y - (paintSize.height / 2.0f);
            Rect2 bounds = new Rect2(left, top, paintSize.width, paintSize.height);
            int roundingMode = MathUtil.mode;
            // The size is rounded up, so the laid-out box is never smaller than the measured
            // content.
            dataPoint.layout.bounds = new IntRect((int) (bounds.x + 0.5), (int) (bounds.y + 0.5), (int) Math.ceil(bounds.width), (int) Math.ceil(bounds.height));
            dataPoint.layout.layout();
            SheetChartRenderer.refreshCellStyle(page, zoomIndex, sheet);
            SheetChartRenderer.drawCell(paint, page.contentLayer, sprites, zoomIndex, sheet, bounds);
        }
    }

    /**
     * Lays out data label texts and draws those that are shown.
     *
     * @param paint      the paint.
     * @param page       the page.
     * @param widgetRect the bounds of the chart.
     * @param labels     entries of entry index, point index, point bounds and side flag.
     */
    public static void l(BaseDrawingContext paint, DocumentPage page, IntRect widgetRect, ArrayList labels) {
        // An empty chart rectangle draws no labels at all.
        if (MathUtil.isEmpty(widgetRect)) {
            return;
        }
        int sprite;
        NodeCollection sprites = page.pageList;
        for (int i = 0; i < labels.size(); i++) {
            Object[] objs = (Object[]) labels.get(i);
            sprite = ((Integer) objs[0]).intValue();
            int pointIndex = ((Integer) objs[1]).intValue();
            Rect2 dpBounds = (Rect2) objs[2];
            boolean labelOnTop = ((Boolean) objs[3]).booleanValue();
            // Entries on layer 1 are laid out on the content layer, all others on the overlay
            // layer.
            ZoomView layoutPage = sprites.getEntry(sprite).getLayer() == 1 ? page.contentLayer : page.overlayLayer;
            int wWidth = widgetRect.width;
            SheetObject point = sprites.getEntry(sprite).series.getPoint(pointIndex);
            TextBox dataLabel = point.label;
            BaseElement cf = point;
            Size3 labelSize = SheetChartRenderer.measureCellContent(paint, layoutPage, sprites, sprite, pointIndex, wWidth);
            float top2 = dpBounds.y;
            float top = FloatMath.centered(dpBounds.height, labelSize.height, 2.0f, top2);
            int type = dataLabel.getPosition();
            // Position 9 is resolved from the chart's label position instead of the label's own.
            if (type == 9) {
                type = SheetChartRenderer.resolvePosition(((Sprite) sprites.getElement(sprite)).labelPosition);
            }
            // labels of values inside the axis range skip the page bounds check
            boolean inRange = false;
            float left;
            // Position 1 centers the label on the point bounds, and 2 and 3 place it inside an
            // edge chosen by labelOnTop. Any other position puts it 5 px outside the bounds, to
            // the right when labelOnTop and to the left otherwise. For x 10, width 60 and a 20 px
            // label, position 1 gives 10 + 30 - 10 = 30.
            switch (type) {
                case 1:
                    left = dpBounds.x + (dpBounds.width / 2.0f) - (labelSize.width / 2.0f);
                    break;
                case 2:
                    if (!labelOnTop) {
                        left = (dpBounds.x + dpBounds.width) - labelSize.width;
                        break;
                    } else {
                        left = dpBounds.x + (float) 5;
                        break;
                    }
                case 3:
                    left = labelOnTop ? ((dpBounds.x + dpBounds.width) - labelSize.width) - (float) 1 : dpBounds.x + (float) 6;
                    break;
                default:
                    // Only this default branch can set inRange, so labels at positions 1, 2 and 3
                    // always go through the page bounds check. A value counts as in range when it
                    // is above the axis minimum and at most its maximum.
                    inRange = cf.value <= layoutPage.getAxis().max && cf.value > layoutPage.getAxis().min;
                    left = labelOnTop ? dpBounds.x + dpBounds.width + (float) 5 : (dpBounds.x - labelSize.width) - (float) 5;
                    break;
            }
            // Option 6 keeps a 3 px margin inside the point bounds: with labelOnTop the label is
            // pushed right, otherwise pulled left. For x 10 and left 9, 9 - 3 = 6 is below 10, so
            // left moves by 4 to 13.
            if (sprites.getEntry(sprite).hasOption(6)) {
                if (labelOnTop) {
                    if (left - ((float) 3) < dpBounds.x) {
                        left += dpBounds.x - (left - ((float) 3));
                    }
                } else {
                    if (((float) 3) + left + labelSize.width > dpBounds.x + dpBounds.width) {
                        left -= (((float) 3) + left + labelSize.width) - (dpBounds.x + dpBounds.width);
                    }
                    // For position 9 on a bar 3 px wide or less, the label goes right after the
                    // bar's right edge, replacing the margin clamp above.
                    if (dataLabel.getPosition() == 9 && dpBounds.width <= 3.0f) {
                        left = dpBounds.x + dpBounds.width;
                    }
                }
            }
            int roundingMode = MathUtil.mode;
            // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
            // Math.ceil keeps the box at least as large as the measured text, so 40.2 becomes 41.
            dataLabel.layout.bounds = new IntRect((int) (left + 0.5), (int) (top + 0.5), (int) Math.ceil(labelSize.width), (int) Math.ceil(labelSize.height));
            dataLabel.layout.layout();
            // actualBounds is read only after layout() has run on the bounds just set.
            IntRect wBounds = dataLabel.layout.actualBounds;
            float right = wBounds.x + wBounds.width;
            float bottom = wBounds.y + wBounds.height;
            // Only the right and bottom edges are tested, so a label whose left or top edge lies
            // off the page is still drawn.
            boolean isHide = !inRange && (right < 0.0f || right > layoutPage.page.getWidth() || bottom < 0.0f || bottom > layoutPage.page.getHeight());
            // The style is refreshed for every label, including those hidden below.
            SheetChartRenderer.refreshCellStyle(layoutPage.page, sprite, pointIndex);
            if (!isHide) {
                SheetChartRenderer.drawCellAt(paint, layoutPage, sprites, sprite, pointIndex, dataLabel.layout.actualBounds);
            }
        }
    }

    /**
     * Draws a series.
     *
     * @param paint            the paint.
     * @param sheet            the series.
     * @param widgetDomElement the bounds of the series.
     * @param valueAxisOrigin  the value axis origin.
     * @param page             the page.
     */
    public static void m(BaseDrawingContext paint, SheetObject sheet, Rect2 widgetDomElement, float valueAxisOrigin, ZoomView page) {
        // The copy is taken before the height snap and the pen shrink below change
        // widgetDomElement, so format keeps the bounds as they were passed in.
        if (sheet.styleHandler.fillType != 0 || sheet.evaluator.isVisible()) {
            sheet.format = new Rect2(widgetDomElement.x, widgetDomElement.y, widgetDomElement.width, widgetDomElement.height);
        }
        // Rectangles under 10 px tall get their top truncated to a whole pixel.
        if (widgetDomElement.height < 10.0f) {
            widgetDomElement.y = (int) widgetDomElement.y;
        }
        boolean isClipped = sheet.container.chart.defaults.inverted;
        Node pattern = sheet.styleHandler;
        // A pattern that is not automatic uses its own inverted flag instead of the chart default.
        if (!pattern.automatic) {
            isClipped = pattern.inverted;
        }
        float left = widgetDomElement.x;
        // outside is set only for an inverted fill whose bar reaches more than 2 px past the value
        // axis origin. On a normal axis that is to the left, on a reversed one to the right.
        boolean outside = left + 2.0f < valueAxisOrigin && isClipped && !page.reversed
                || left + widgetDomElement.width - 2.0f > valueAxisOrigin && isClipped && page.reversed;
        if (pattern.fillType != 0) {
            Buffer2 brush = BrushFactory.create(pattern, widgetDomElement, outside);
            try {
                paint.fillRect(brush, widgetDomElement);
            } finally {
                brush.release();
            }
        }
        Node4 pen = sheet.evaluator;
        double penWidth = pen.options.width;
        if (penWidth > 2.0d) {
            if (widgetDomElement.width > penWidth / 2.0d) {
                // This shrinks the caller's rectangle in place, by half the pen width on each
                // axis, and only where that axis is larger than half the pen. A 6 px pen turns a
                // 40 px width into 37.
                widgetDomElement.width -= (float) penWidth / 2.0f;
            }
            if (widgetDomElement.height > penWidth / 2.0d) {
                widgetDomElement.height -= (float) penWidth / 2.0f;
            }
        }
        n_2.m(paint, widgetDomElement, pen);
        // This uses the width after the pen shrink. When the bar's right end, less 2 px, lies left
        // of the origin, the shadow gets no right edge.
        boolean outside2 = (widgetDomElement.x + widgetDomElement.width) - 2.0f < valueAxisOrigin;
        boolean containsNegValue = outside2;
        // The shadow is drawn only when there is a fill or a pen.
        if (sheet.hasShadow && (pattern.fillType != 0 || pen.type != 0)) {
            StrokeStyle pen2 = new StrokeStyle(Color2.black(), 2.0f);
            try {
                Path2 spline = new Path2();
                // The shadow runs 1 px below and right of the bar and starts 2 px in from its
                // corner.
                float bottom = widgetDomElement.y + widgetDomElement.height + 1;
                spline.addLine(widgetDomElement.x + 2, bottom, widgetDomElement.x + widgetDomElement.width + 1, bottom);
                if (!containsNegValue) {
                    float right = widgetDomElement.x + widgetDomElement.width + 1;
                    spline.addLine(right, widgetDomElement.height + widgetDomElement.y + 1, right, widgetDomElement.y + 2);
                }
                paint.drawPath(pen2, spline);
            } finally {
                pen2.dispose();
            }
        }
    }

    /**
     * Draws a scaled series segment, with scale factors chosen by the chart's scale type.
     *
     * @param paint       the paint
     * @param sheet       the series
     * @param page        the page
     * @param centerX     the center of the segment.
     * @param diameter    the diameter of the segment.
     * @param height      the height of a unit.
     * @param baseP1Angle the start angle
     * @param dataP2Angle the angle step
     * @param value       the value the scale factors are computed from
     */
    public static void n(BaseDrawingContext paint, SheetObject sheet, DocumentPage page, float centerX, float diameter, float height, float baseP1Angle, float dataP2Angle, double value) {
        Sprite chart = sheet.container.chart;
        // Scale types 0 and 3 draw at full scale on both edges. Values outside 0 to 5 draw
        // nothing.
        int scaleType = chart.pitch;
        double minScaleFactor = 0.0d;
        double maxScaleFactor = 1.0d;
        switch (scaleType) {
            case 0:
                o(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, 1.0f, 1.0f);
                return;
            case 3:
                w(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, 1.0f, 1.0f);
                return;
            case 1:
            case 4: {
                if (chart.isStacked() || chart.isPercentStacked()) {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    ChartRenderer.computeRange(chart.items, sheet.getIndex(), result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.value;
                    // Positive values scale against max, all others, zero included, against high.
                    // A zero range leaves both factors at 1, so nothing divides by zero. With max
                    // 100 and value 25, minScaleFactor is 0.75.
                    if (pointValue > 0.0d) {
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                }
                break;
            }
            case 2:
            case 5: {
                if (chart.isStacked()) {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    NodeCollection items = chart.items;
                    sheet.getIndex();
                    // Unlike the percent-stacked branch, this range comes from all items rather
                    // than from this series' index.
                    ChartRenderer.computeBounds(items, result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.value;
                    if (pointValue > 0.0d) {
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                } else if (!chart.isPercentStacked()) {
                    // Charts that are neither stacked nor percent-stacked scale only the second
                    // edge, so maxScaleFactor stays 1.
                    minScaleFactor = (float) ChartRenderer.getScale(sheet);
                } else {
                    double[] result = {0.0d};
                    double[] result2 = {0.0d};
                    ChartRenderer.computeRange(chart.items, sheet.getIndex(), result, result2);
                    double max = result[0];
                    double high = result2[0];
                    double pointValue = sheet.value;
                    if (pointValue > 0.0d) {
                        minScaleFactor = max == 0.0d ? 1.0d : (max - value) / max;
                        if (max != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, max, max);
                        }
                    } else {
                        minScaleFactor = high == 0.0d ? 1.0d : (high - value) / high;
                        if (high != 0.0d) {
                            maxScaleFactor = l_2.b(value, pointValue, high, high);
                        }
                    }
                }
                break;
            }
            default:
                return;
        }
        // Types below 3 are drawn by o, the rest by w.
        if (scaleType < 3) {
            o(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, (float) minScaleFactor, (float) maxScaleFactor);
        } else {
            w(paint, sheet, page, centerX, diameter, height, baseP1Angle, dataP2Angle, (float) minScaleFactor, (float) maxScaleFactor);
        }
    }

    /**
     * Draws the faces of a scaled series segment.
     *
     * @param paint          the paint
     * @param sheet          the series
     * @param page           the page
     * @param centerX        the center of the segment.
     * @param diameter       the diameter of the segment.
     * @param height         the height of a unit.
     * @param baseP1Angle    the start angle
     * @param dataP2Angle    the angle step
     * @param minScaleFactor the scale of the second edge
     * @param maxScaleFactor the scale of the first edge
     */
    public static void o(BaseDrawingContext paint, SheetObject sheet, DocumentPage page, float centerX, float diameter, float height, float baseP1Angle, float dataP2Angle, float minScaleFactor, float maxScaleFactor) {
        Node pattern = sheet.styleHandler;
        FloatPoint[] points = new FloatPoint[8];
        MathUtil.initPoints(points);
        float viewAngle = page.scroller.getAngle();
        // The edge is pulled in by half the lost diameter: centerX 50, diameter 20 and scale 0.5
        // give 50 - 5 = 45.
        float rotationX = centerX - (1.0f - maxScaleFactor) * diameter / 2.0f;
        int step = 3;
        int i = 0;
        float offsetY = diameter * maxScaleFactor;
        float height2 = height * maxScaleFactor;
        float angle = baseP1Angle;
        // the first pass builds the outer corners (0 and 3), the second the inner ones (1 and 2)
        while (i < 2) {
            // Angles at or below the view angle project with codes 0 and 3, others with 1 and 2.
            // Either way the rotation is twice the distance from the view angle.
            if (angle <= viewAngle) {
                float rotationY = (viewAngle - angle) * 2.0f;
                points[i] = ChartRenderer.project(page, rotationX, rotationY, height2, 0);
                // Each point's partner four slots later sits offsetY higher, which forms the
                // opposite face.
                FloatPoint p2 = points[i + 4];
                p2.x = points[i].x;
                p2.y = points[i].y - offsetY;
                int j = i + step;
                points[j] = ChartRenderer.project(page, rotationX, rotationY, height2, 3);
                FloatPoint p3 = points[j + 4];
                p3.x = points[j].x;
                p3.y = points[j].y - offsetY;
            } else {
                float rotationY2 = (angle - viewAngle) * 2.0f;
                points[i] = ChartRenderer.project(page, rotationX, rotationY2, height2, 1);
                FloatPoint p4 = points[i + 4];
                p4.x = points[i].x;
                p4.y = points[i].y - offsetY;
                int j = i + step;
                points[j] = ChartRenderer.project(page, rotationX, rotationY2, height2, 2);
                FloatPoint p5 = points[j + 4];
                p5.x = points[j].x;
                p5.y = points[j].y - offsetY;
            }
            // After the first pass, the angle, x, height and offset switch to the second edge and
            // minScaleFactor.
            angle += dataP2Angle;
            rotationX = centerX - (1.0f - minScaleFactor) * diameter / 2.0f;
            i++;
            height2 = height * minScaleFactor;
            step = 1;
            offsetY = diameter * minScaleFactor;
        }
        // Copies are appended to the series' lists, which grow with every call rather than being
        // replaced.
        ArrayList topPts = sheet.children;
        Lists.append(new FloatPoint(points[0].x, points[0].y), topPts);
        Lists.append(new FloatPoint(points[1].x, points[1].y), topPts);
        Lists.append(new FloatPoint(points[2].x, points[2].y), topPts);
        Lists.append(new FloatPoint(points[3].x, points[3].y), topPts);
        ArrayList bottomPts = sheet.pending;
        Lists.append(new FloatPoint(points[4].x, points[4].y), bottomPts);
        Lists.append(new FloatPoint(points[5].x, points[5].y), bottomPts);
        Lists.append(new FloatPoint(points[6].x, points[6].y), bottomPts);
        Lists.append(new FloatPoint(points[7].x, points[7].y), bottomPts);
        StrokeStyle outline = n_2.g(sheet.evaluator);
        try {
            // A zero angle step draws neither the top nor the middle face.
            if (dataP2Angle != 0.0f) {
                Path2 topFace = new Path2();
                topFace.addPolygon(new FloatPoint[]{points[0], points[1], points[5], points[4]});
                Buffer2 brush = BrushFactory.create(pattern, q_2.q(topFace), false);
                try {
                    paint.fillPath(null, brush, topFace);
                } finally {
                    brush.release();
                }
                Path2 midFace = new Path2();
                midFace.addPolygon(new FloatPoint[]{points[4], points[5], points[6], points[7]});
                Buffer2 brush2 = BrushFactory.createShaded(pattern, q_2.q(midFace), 0.6666667f);
                try {
                    paint.fillPath(null, brush2, midFace);
                } finally {
                    brush2.release();
                }
                paint.drawPath(outline, topFace);
                paint.drawPath(outline, midFace);
            }
            Path2 path;
            // A positive step fills the side 1-2-6-5. A negative one fills 0-3-7-4 with shade 0
            // and returns early, and a zero step fills 0-3-7-4 at shade 0.5.
            if (dataP2Angle > 0.0f) {
                path = new Path2();
                path.addPolygon(new FloatPoint[]{points[1], points[2], points[6], points[5]});
                Buffer2 brush22 = BrushFactory.createShaded(pattern, q_2.q(path), 0.5f);
                try {
                    paint.fillPath(null, brush22, path);
                } finally {
                    brush22.release();
                }
            } else {
                if (dataP2Angle < 0.0f) {
                    Path2 path2 = new Path2();
                    path2.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                    Buffer2 brush3 = BrushFactory.createShaded(pattern, q_2.q(path2), 0.0f);
                    try {
                        paint.fillPath(null, brush3, path2);
                    } finally {
                        brush3.release();
                    }
                    paint.drawPath(outline, path2);
                    // The finally block still disposes outline on this return.
                    return;
                }
                path = new Path2();
                path.addPolygon(new FloatPoint[]{points[0], points[3], points[7], points[4]});
                Buffer2 brush4 = BrushFactory.createShaded(pattern, q_2.q(path), 0.5f);
                try {
                    paint.fillPath(null, brush4, path);
                } finally {
                    brush4.release();
                }
            }
            paint.drawPath(outline, path);
        } finally {
            outline.dispose();
        }
    }
}
