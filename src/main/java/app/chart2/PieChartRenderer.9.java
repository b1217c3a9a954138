package app.chart2;

import app.chart.SeriesLayout;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;
import app.component.ChartComponent;
import app.entry.ColorNames;
import app.util.ListUtil;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.shape.BaseDrawingContext;
import app.shape.DocumentPage;
import app.shape.LayoutElement;
import app.shape.MathUtil;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.TextBox;

import androidx.appcompat.widget.q_2;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.ArrayList;

public class PieChartRenderer
        implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {
    public static final PieChartRenderer DEFAULT2 = new PieChartRenderer();
    public static final Spacer DEFAULT_LOCK = new Spacer(0);
    public static final Placeholder HELPER = new Placeholder();
    public static final int[] paddingAttrs = {R.attr.md_reduce_padding_no_title_no_buttons};

    /**
     * Draws one chart group inside the given bounds. Types 35 and 36 draw concentric rings, one
     * per series, and then their labels. Type 44 draws a single pie directly, while 46, 47 and 49
     * are passed on to other methods.
     */
    public static void drawChart(IntRect bounds, Sprite sprite, BaseDrawingContext ctx) {
        DocumentPage page = sprite.page;
        ArrayList list = page.pageList.getGroup(sprite.getVersion(), sprite.typeCode);
        // Only the first series of a group draws the chart.
        if (page.pageList.indexInGroup(sprite, sprite.getVersion(), sprite.typeCode) != 0) {
            return;
        }
        int chartType = sprite.typeCode;
        int idx = 0;
        if (chartType == 35) {
            // One ring per series, drawn from the inside out.
            Sprite first = (Sprite) list.get(0);
            int startAng = first.angle;
            int minVolume = first.minVolume;
            double radius = bounds.width / 2.0;
            double innerR = minVolume * radius / 100.0;
            double ring = radius - innerR;
            // Each series gets an equal share of the band between the hole and the edge. With
            // innerR 50, radius 100 and two series, step is 25, so the rings span 50–75 and
            // 75–100.
            double step = ring / list.size();
            int left = bounds.x;
            int boxWidth = bounds.width;
            int top = bounds.y;
            int boxHeight = bounds.height;
            double centerY = boxHeight / 2.0 + top;
            // The ring width is used as an inset, so the first rectangle is the inner circle of
            // ring 0. A 200×200 box with minVolume 50 gives radius 100, innerR 50 and ring 50, so
            // the rectangle is inset by 50 and is 100 wide.
            float sStep = (float) ring;
            float fx = left + sStep;
            float fy = top + sStep;
            float dbl = sStep * 2.0F;
            float fw = boxWidth - dbl;
            float fh = boxHeight - dbl;
            double centerX = boxWidth / 2.0 + left;
            double ringR = innerR;
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double angle5 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    // Magnitudes are summed, so a negative value takes the same share as its
                    // positive counterpart.
                    sum += Math.abs(slices.getPoint(m).value);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    // Zero-value slices get no path and no format rectangle, and they do not
                    // advance the angle.
                    if (slices.getPoint(m).value != 0.0) {
                        double sf = fractionToDegrees(slices.getPoint(m).value, sum);
                        // A nonzero value whose sweep comes out as zero is widened to 0.001 degree
                        // so the path has some extent. The widened sweep is also added to angle5,
                        // so the slices after it move by that amount.
                        if (sf == 0.0) {
                            sf = 0.001;
                        }
                        // The outermost ring is shifted by the slice's explosion.
                        if (k == list.size() - 1) {
                            // Subtracting the arc angle from 360 gives the counterclockwise angle
                            // that cos and sin use. Sine is subtracted from the center y, so a
                            // positive sine moves up. The half sweep aims the offset at the middle
                            // of the slice.
                            double rad = (360.0 - angle5 - sf / 2.0) * 3.141592653589793 / 180.0;
                            // Explosion is a percentage of the outer radius, so explosion 10 with
                            // radius 100 shifts the slice by 10 units.
                            double len = slice.getExplosion() * radius / 100.0;
                            double cosA = Math.cos(rad) * len;
                            double sinA = Math.sin(rad) * len;
                            double left2 = bounds.x;
                            centerX = bounds.width / 2.0 + left2 + cosA;
                            double top2 = bounds.y;
                            centerY = bounds.height / 2.0 + top2 - sinA;
                            // Around the moved center, the rectangle is rebuilt as a circle of
                            // radius ringR, the inner edge of the last ring. This replaces the
                            // rectangle carried over from the previous ring.
                            fx = (float) (centerX - ringR);
                            fy = (float) (centerY - ringR);
                            fh = (float) (ringR * 2.0);
                            fw = fh;
                        }
                        // The path runs along the inner arc forward, out along a radial line at
                        // the end angle, back along the outer arc, and in along a radial line at
                        // the start angle. Closed, it forms one ring segment.
                        Path2 path = new Path2();
                        float sf1 = (float) sf;
                        path.arcTo(fx, fy, fw, fh, (float) angle5, sf1);
                        double angle6 = 360.0 - angle5;
                        double rad2 = (angle6 - sf) * 3.141592653589793 / 180.0;
                        double cos2 = Math.cos(rad2) * ringR;
                        double sin2 = Math.sin(rad2) * ringR;
                        double outerR = ringR + step;
                        path.addLine((float) (centerX + cos2), (float) (centerY - sin2),
                                (float) (centerX + Math.cos(rad2) * outerR), (float) (centerY - Math.sin(rad2) * outerR));
                        float gapF = (float) step;
                        float fx2 = fx - gapF;
                        float fy2 = fy - gapF;
                        // The outer arc rectangle is the inner one grown by step on every side.
                        float dbl3 = gapF * 2.0F;
                        float fw2 = fw + dbl3;
                        float fh2 = fh + dbl3;
                        angle5 += sf;
                        path.arcTo(fx2, fy2, fw2, fh2, (float) angle5, -sf1);
                        double rad3 = angle6 * 3.141592653589793 / 180.0;
                        double cos3 = Math.cos(rad3) * ringR;
                        double sin3 = Math.sin(rad3) * ringR;
                        path.addLine((float) (Math.cos(rad3) * outerR + centerX), (float) (centerY - Math.sin(rad3) * outerR),
                                (float) (cos3 + centerX), (float) (centerY - sin3));
                        path.close();
                        Rect2 rectOut = q_2.q(path);
                        Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                        try {
                            ctx.drawShape(null, buf, path);
                        } finally {
                            buf.release();
                        }
                        StrokeStyle stroke = androidx.activity.n_2.g(slice.evaluator);
                        try {
                            ctx.drawCurve(stroke, path);
                        } finally {
                            stroke.dispose();
                        }
                        float ww;
                        float hh;
                        // format keeps the center of the outer ellipse in x and y, and its half
                        // width and half height in width and height.
                        slice.format = new Rect2(fx2 + (ww = fw2 / 2.0F), fy2 + (hh = fh2 / 2.0F), ww, hh);
                    }
                }
                // The next ring's inner edge is this ring's outer edge, so both the radius and the
                // rectangle grow by step.
                ringR += step;
                float sStep2 = (float) step;
                fx -= sStep2;
                fy -= sStep2;
                float dbl4 = sStep2 * 2.0F;
                fh += dbl4;
                fw += dbl4;
            }
            // Labels are placed after all rings are drawn.
            float gapSize = page.secondaryView.autoLayout ? (float) (radius * 2.0) : page.getWidth() * 0.2F;
            float padSize = page.getHeight();
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                int drawnIndex = sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double angle7 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).value);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    TextBox textBox = slice.dataHandler;
                    double frac;
                    // In an all-zero series every label gets a fraction of 0, which avoids a
                    // division by zero.
                    if (sum == 0.0) {
                        frac = 0.0;
                    } else {
                        frac = Math.abs(slice.value) / sum;
                    }
                    Size3 size = measureDataLabel(ctx, page.pageList, drawnIndex, m, frac, gapSize, padSize, 0.0);
                    double sliceSpan = fractionToDegrees(slices.getPoint(m).value, sum);
                    if (k == list.size() - 1) {
                        double rad = (360.0 - angle7 - sliceSpan / 2.0) * 3.141592653589793 / 180.0;
                        double len = slices.getPoint(m).getExplosion() * radius / 100.0;
                        double cosA = Math.cos(rad) * len;
                        double sinA = Math.sin(rad) * len;
                        double left2 = bounds.x;
                        centerX = bounds.width / 2.0 + left2 + cosA;
                        double top2 = bounds.y;
                        centerY = bounds.height / 2.0 + top2 - sinA;
                    }
                    double rad = (360.0 - angle7 - sliceSpan / 2.0) * 3.141592653589793 / 180.0;
                    // Labels sit midway across their ring; innerR 50, step 25 and k 1 give 87.5.
                    double mid = step / 2.0 + (k * step + innerR);
                    double cosR = Math.cos(rad) * mid;
                    double sinR = Math.sin(rad) * mid;
                    // Only labels with position code 9 follow a manual angle and distance taken
                    // from their layout.
                    if (textBox.getPosition() == 9) {
                        LayoutElement el = textBox.layout;
                        if (!el.autoLayout) {
                            // The manual angle is given in degrees and turns the label clockwise.
                            // Java's remainder keeps the sign of the dividend, so the result may
                            // be negative, which cos and sin accept.
                            rad = (rad - el.getAngle() * 3.141592653589793 / 180.0) % 6.283185307179586;
                        }
                        LayoutElement el2 = textBox.layout;
                        if (!el2.autoDistance) {
                            mid = androidx.activity.result.d_2.b(el2.getDistance(), mid, 500.0, mid);
                        }
                        cosR = Math.cos(rad) * mid;
                        sinR = Math.sin(rad) * mid;
                    }
                    double px = centerX + cosR;
                    double py = centerY - sinR;
                    float w = size.width;
                    float h = size.height;
                    // The label rectangle is centered on the computed point.
                    drawLabel(ctx, page, drawnIndex, m, frac,
                            new Rect2((float) (px - w / 2.0F), (float) (py - h / 2.0F), w, h), 0.0);
                    angle7 += sliceSpan;
                }
            }
        } else if (chartType == 36) {
            // Rings shrunk so that exploded slices stay inside the bounds.
            Sprite first = (Sprite) list.get(0);
            int startAng = first.angle;
            int minVolume = first.minVolume;
            // The pie is shrunk so that the largest explosion still fits. A 200-wide box with
            // explosion 25 gives total 100 / 1.25 = 80, and a 25% offset of 80 is 20, which brings
            // the outer edge back to 100.
            double total = bounds.width / 2.0 / (first.getExplosionPercent() / 100.0F + 1.0F);
            double innerR = minVolume * total / 100.0;
            double step = (total - innerR) / list.size();
            double left = bounds.x;
            double centerX = bounds.width / 2.0 + left;
            double top = bounds.y;
            double centerY = bounds.height / 2.0 + top;
            // rect starts as the bounding square of the hole and grows by step after each ring.
            Rect2 rect = Rect2.empty();
            rect.x = (float) (centerX - innerR);
            rect.y = (float) (centerY - innerR);
            rect.height = rect.width = (float) (innerR * 2.0);
            double ringR = innerR;
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).value);
                }
                double angle5 = startAng - 90.0F;
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    if (slices.getPoint(m).value != 0.0) {
                        double sf = fractionToDegrees(slices.getPoint(m).value, sum);
                        if (sf == 0.0) {
                            sf = 0.001;
                        }
                        if (k == list.size() - 1) {
                            double rad = (360.0 - angle5 - sf / 2.0) * 3.141592653589793 / 180.0;
                            double len = slice.getExplosion() * total / 100.0;
                            double cosA = Math.cos(rad) * len;
                            double sinA = Math.sin(rad) * len;
                            double left2 = bounds.x;
                            centerX = bounds.width / 2.0 + left2 + cosA;
                            double top2 = bounds.y;
                            centerY = bounds.height / 2.0 + top2 - sinA;
                            rect.x = (float) (centerX - ringR);
                            rect.y = (float) (centerY - ringR);
                            rect.height = rect.width = (float) (ringR * 2.0);
                        }
                        Path2 path = new Path2();
                        Rect2 rectR = MathUtil.copy(rect);
                        float sf1 = (float) sf;
                        path.arcInRect(rectR, (float) angle5, sf1);
                        double angle6 = 360.0 - angle5;
                        double rad2 = (angle6 - sf) * 3.141592653589793 / 180.0;
                        double cos2 = Math.cos(rad2) * ringR;
                        double sin2 = Math.sin(rad2) * ringR;
                        double outerR = ringR + step;
                        path.addLine((float) (centerX + cos2), (float) (centerY - sin2),
                                (float) (centerX + Math.cos(rad2) * outerR), (float) (centerY - Math.sin(rad2) * outerR));
                        Rect2 rect3 = MathUtil.copy(rect);
                        float ox = rect3.x;
                        float half = (float) step;
                        rect3.x = ox - half;
                        rect3.y -= half;
                        float ow = rect3.width;
                        float dbl = half * 2.0F;
                        rect3.width = ow + dbl;
                        rect3.height += dbl;
                        angle5 += sf;
                        path.arcInRect(rect3, (float) angle5, -sf1);
                        double rad3 = angle6 * 3.141592653589793 / 180.0;
                        double cos3 = Math.cos(rad3) * ringR;
                        double sin3 = Math.sin(rad3) * ringR;
                        path.addLine((float) (Math.cos(rad3) * outerR + centerX), (float) (centerY - Math.sin(rad3) * outerR),
                                (float) (cos3 + centerX), (float) (centerY - sin3));
                        path.close();
                        Rect2 rectOut = q_2.q(path);
                        Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                        try {
                            ctx.drawShape(null, buf, path);
                        } finally {
                            buf.release();
                        }
                        StrokeStyle stroke = androidx.activity.n_2.g(slice.evaluator);
                        try {
                            ctx.drawCurve(stroke, path);
                        } finally {
                            stroke.dispose();
                        }
                        float ww;
                        float hh;
                        slice.format = new Rect2(rect3.x + (ww = rect3.width / 2.0F), rect3.y + (hh = rect3.height / 2.0F), ww, hh);
                    }
                }
                ringR += step;
                float sStep = (float) step;
                rect.x -= sStep;
                rect.y -= sStep;
                float rw = rect.width;
                float dbl2 = sStep * 2.0F;
                rect.width = rw + dbl2;
                rect.height += dbl2;
            }
            // Labels start from the unshifted center. Only the labels of the last ring move with
            // their slice's explosion.
            double left3 = bounds.x;
            double centerX2 = bounds.width / 2.0 + left3;
            double top3 = bounds.y;
            double centerY2 = bounds.height / 2.0 + top3;
            // After the loop ringR equals total, so with automatic layout labels may span the
            // whole shrunk pie.
            float gapSize = page.secondaryView.autoLayout ? (float) (ringR * 2.0) : page.getWidth() * 0.2F;
            float padSize = page.getHeight();
            for (int k = 0; k < list.size(); k++) {
                Sprite sprite2 = (Sprite) list.get(k);
                int drawnIndex = sprite2.indexInParent();
                SliceList slices = sprite2.costumes;
                double angle4 = startAng - 90.0F;
                double sum = 0.0;
                for (int m = 0; m < slices.size(); m++) {
                    sum += Math.abs(slices.getPoint(m).value);
                }
                for (int m = 0; m < slices.size(); m++) {
                    SheetObject slice = slices.getSlice(m);
                    TextBox textBox = slice.dataHandler;
                    double frac;
                    if (sum == 0.0) {
                        frac = 0.0;
                    } else {
                        frac = Math.abs(slice.value) / sum;
                    }
                    Size3 size = measureDataLabel(ctx, page.pageList, drawnIndex, m, frac, gapSize, padSize, 0.0);
                    double sliceF2 = fractionToDegrees(slices.getPoint(m).value, sum);
                    if (k == list.size() - 1) {
                        double rad = (360.0 - angle4 - sliceF2 / 2.0) * 3.141592653589793 / 180.0;
                        double len = slices.getPoint(m).getExplosion() * total / 100.0;
                        double cosA = Math.cos(rad) * len;
                        double sinA = Math.sin(rad) * len;
                        double left4 = bounds.x;
                        centerX2 = bounds.width / 2.0 + left4 + cosA;
                        double top4 = bounds.y;
                        centerY2 = bounds.height / 2.0 + top4 - sinA;
                    }
                    double rad = (360.0 - angle4 - sliceF2 / 2.0) * 3.141592653589793 / 180.0;
                    double midR = step / 2.0 + (k * step + innerR);
                    double cosR = Math.cos(rad) * midR;
                    double sinR = Math.sin(rad) * midR;
                    if (textBox.getPosition() == 9) {
                        LayoutElement el = textBox.layout;
                        if (!el.autoLayout) {
                            rad = (rad - el.getAngle() * 3.141592653589793 / 180.0) % 6.283185307179586;
                        }
                        LayoutElement el2 = textBox.layout;
                        if (!el2.autoDistance) {
                            midR = androidx.activity.result.d_2.b(el2.getDistance(), midR, 500.0, midR);
                        }
                        cosR = Math.cos(rad) * midR;
                        sinR = Math.sin(rad) * midR;
                    }
                    double pointX = centerX2 + cosR;
                    double pointY = centerY2 - sinR;
                    float w = size.width;
                    float h = size.height;
                    drawLabel(ctx, page, drawnIndex, m, frac,
                            new Rect2((float) (pointX - w / 2.0F), (float) (pointY - h / 2.0F), w, h), 0.0);
                    angle4 += sliceF2;
                }
            }
        } else if (chartType != 44) {
            if (chartType != 49) {
                if (chartType != 46) {
                    if (chartType == 47) {
                        roundPercentages(sprite.costumes);
                        IntRect[] boxes = {bounds};
                        layoutSeries(ctx, page, boxes, sprite);
                        IntRect box = boxes[0];
                        LayoutElement element = page.secondaryView;
                        element.bounds = new IntRect(box.x, box.y, box.width, box.height);
                        SeriesLayout.drawShapeOutline(ctx, element);
                        layoutPieSlices(ctx, page, box, sprite);
                    }
                } else {
                    drawPieSlices(ctx, page, bounds, sprite);
                }
            } else {
                drawPieChart(ctx, page, bounds, sprite);
            }
        } else {
            roundPercentages(sprite.costumes);
            // The one-element array lets layoutSeries hand back an adjusted box, which is then
            // read from boxes[0].
            IntRect[] boxes = {bounds};
            layoutSeries(ctx, page, boxes, sprite);
            IntRect box = boxes[0];
            LayoutElement element = page.secondaryView;
            // The secondary view takes the adjusted box before its outline is drawn.
            element.bounds = new IntRect(box.x, box.y, box.width, box.height);
            SeriesLayout.drawShapeOutline(ctx, element);
            int spriteIndex = sprite.indexInParent();
            SliceList slices = sprite.costumes;
            double total = 0.0;
            for (; idx < slices.size(); idx++) {
                total += Math.abs(slices.getPoint(idx).value);
            }
            int angle = sprite.angle;
            Path2 path = new Path2();
            ArrayList items = new ArrayList();
            int boxWidth = box.width;
            // This is the same shrink as in the ring chart: explosion 25 on a 200-wide box gives
            // radius 80.
            float scale = sprite.getExplosionPercent() / 100.0F + 1.0F;
            double startDeg = angle - 90.0F;
            double radius = boxWidth / 2.0 / scale;
            double left = box.x;
            int boxWidth2 = box.width;
            // baseAngle is always the negation of startDeg. It is the counterclockwise form of the
            // same angle, so the two move by the same sweep in opposite directions.
            double baseAngle = 90 - angle;
            double centerX = boxWidth2 / 2.0 + left;
            double top = box.y;
            double centerY = box.height / 2.0 + top;
            float outer;
            Rect2 rect = new Rect2((float) (centerX - radius), (float) (centerY - radius),
                    outer = (float) (radius * 2.0), outer);
            // Fill the slices.
            for (int k = 0; k < slices.size(); k++) {
                SheetObject slice = slices.getSlice(k);
                double sliceAngle = fractionToDegrees(slices.getPoint(k).value, total);
                Path2 slicePath = new Path2();
                float rx = rect.x;
                float ry = rect.y;
                float rw = rect.width;
                float rh = rect.height;
                float startF = (float) startDeg;
                double sliceDeg = sliceAngle;
                double sliceDeg2 = sliceAngle;
                // Zero sweeps are drawn and bounded as 0.01 degree, but startDeg advances by the
                // unwidened value, so the slices after them are not shifted.
                if (sliceDeg == 0.0) {
                    sliceAngle = 0.01;
                }
                slicePath.addPieSlice(rx, ry, rw, rh, startF, (float) sliceAngle);
                Rect2 rectOut = transformRect(rect, startF, (float) (sliceDeg == 0.0 ? 0.01 : sliceDeg2));
                Buffer2 buf = ColorNames.createFill(slice.styleHandler, rectOut, false);
                try {
                    ctx.saveState();
                    FloatPoint pt = new FloatPoint((float) centerX, (float) centerY);
                    if (slice.getExplosion() > 0.0F) {
                        pt = fitRotatedBounds(slice, rect, startDeg, (float) (sliceDeg == 0.0 ? 0.01 : sliceDeg2), baseAngle);
                        ctx.drawShape(null, buf, slicePath);
                        path.addPath(slicePath);
                        ListUtil.add(slicePath, items);
                        ctx.restoreState();
                    } else {
                        ctx.drawShape(null, buf, slicePath);
                        path.addPath(slicePath);
                        ListUtil.add(slicePath, items);
                    }
                    float halfRadius = (float) radius;
                    // format keeps the slice's center point, moved for exploded slices, with the
                    // radius as both width and height.
                    slice.format = new Rect2(pt.x, pt.y, halfRadius, halfRadius);
                } catch (Throwable error) {
                    buf.release();
                    throw error;
                }
                startDeg += sliceDeg2;
                buf.release();
                baseAngle -= sliceDeg2;
            }
            // Stroke the slice outlines.
            double startDeg2 = angle - 90.0F;
            FloatPoint prevPt = FloatPoint.zero();
            float cx = (float) centerX;
            float cy = (float) centerY;
            double prevAngle = 90 - angle;
            int k = 0;
            int shownMarker = 0;
            while (k < slices.size()) {
                SheetObject slice = slices.getSlice(k);
                StrokeStyle stroke = androidx.activity.n_2.g(slice.evaluator);
                double sweep;
                double nextAngle;
                FloatPoint curPt;
                try {
                    sweep = fractionToDegrees(slices.getPoint(k).value, total);
                    // Only the first slice computes its start point. Later slices reuse the
                    // previous end point, so neighbouring slices share an edge point.
                    if (k == 0) {
                        prevPt = polarToPoint(centerX, centerY, prevAngle, radius);
                    }
                    nextAngle = prevAngle - sweep;
                    curPt = polarToPoint(centerX, centerY, nextAngle, radius);
                    if (slice.getExplosion() > 0.0F) {
                        ctx.saveState();
                        fitRotatedBounds(slice, rect, startDeg2, (float) (sweep == 0.0 ? 0.01 : sweep), prevAngle);
                    }
                    // A zero-sweep slice has no arc, so only its single radius line is stroked.
                    if (sweep == 0.0 && slice.evaluator.isDrawn()) {
                        ctx.drawLineSegment(stroke, cx, cy, curPt.x, curPt.y);
                    } else if (slice.evaluator.isDrawn()) {
                        Path2 slicePath = new Path2();
                        // A full circle is stroked without radius lines, which would otherwise
                        // show a seam running from the center.
                        if (sweep == 360.0) {
                            slicePath.arcInRect(rect, (float) startDeg2, (float) sweep);
                        } else {
                            slicePath.addLine(cx, cy, prevPt.x, prevPt.y);
                            slicePath.arcInRect(rect, (float) startDeg2, (float) sweep);
                            slicePath.addLine(curPt.x, curPt.y, cx, cy);
                        }
                        ctx.drawCurve(stroke, slicePath);
                    }
                } finally {
                    stroke.dispose();
                }
                // The first slice with a solid, non-exploded outline marks the center with a 1×1
                // dot in its line color. shownMarker limits this to a single dot.
                if (shownMarker == 0 && slice.evaluator.isSolid() && slice.getExplosion() <= 0.0F) {
                    ctx.fillRoundRect(new Paint2(slice.evaluator.getColor()), cx - 0.5F, cy - 0.5F, 1.0F, 1.0F, 0.0F, 360.0F);
                    shownMarker = 1;
                }
                // This restores the state saved for the explosion transform before the next slice
                // is drawn.
                if (slice.getExplosion() > 0.0F) {
                    ctx.restoreState();
                }
                startDeg2 += sweep;
                k++;
                prevAngle = nextAngle;
                prevPt = curPt;
            }
            // Place the data labels.
            double lastAngle = 90.0F - angle;
            MathUtil.fillPoints(new FloatPoint[slices.size()]);
            // The connector gap is 5% of the radius, so radius 80 gives 4.
            float gap = (float) (0.05F * radius);
            // Connectors are measured against the combined bounds of all slice paths.
            Rect2 labelRect = q_2.q(path);
            for (int m = 0; m < slices.size(); m++) {
                SheetObject slice = slices.getSlice(m);
                TextBox textBox = slice.dataHandler;
                if (textBox.isShown()) {
                    double frac = total == 0 ? 0.0 : Math.abs(slices.getPoint(m).value) / total;
                    double sliceSpan = fractionToDegrees(slices.getPoint(m).value, total);
                    double rad = (lastAngle - sliceSpan / 2.0) * 3.141592653589793 / 180.0 % 6.283185307179586;
                    // The anchor lies on the outer edge of the exploded slice; radius 80 and
                    // explosion 10 place it 88 from the center.
                    double dist = (slice.getExplosion() / 100.0F + 1.0) * radius;
                    double dx = Math.cos(rad) * dist;
                    double dy = Math.sin(rad) * dist;
                    textBox.anchor = new FloatPoint((float) (centerX + dx), (float) (centerY - dy));
                    Rect2 outline = textBox.frame;
                    drawLabel(ctx, page, spriteIndex, m, frac, outline, 0.0);
                    // Connectors are drawn only for auto-scaled series whose label box has neither
                    // a fill nor a line.
                    if (sprite.autoScale && !textBox.fill.isDrawn() && !textBox.line.isDrawn()) {
                        drawLabelConnector(ctx, labelRect, sprite.looksSet, outline, textBox.anchor, gap);
                    }
                    lastAngle -= sliceSpan;
                }
            }
        }
    }
}
