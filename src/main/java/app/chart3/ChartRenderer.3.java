package app.chart3;

import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.columns.ColumnLists;
import app.events.Listener;
import app.parse.IntParser;
import app.util.ListUtil;
import app.pdf.StrokeStyle;
import app.shape.BarStyle;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import java.util.ArrayList;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final AxisHelper helper = new AxisHelper();
    ////////////////////////////////////////////////////// Series layout ////////////////////////////////////////////////////
    public static ArrayList layoutSeries(BaseDrawingContext context, Sprite sprite, IntRect plotRect, float baselineY, double valueOriginOverride, int barGroupSlots) {
        ArrayList collected = new ArrayList();
        DocumentPage elemps = sprite.page;
        int[] seriesKinds = new int[]{37, 40};
        int version = sprite.getVersion();
        ChartOptions vsopt;
        ChartOptions rsopt;
        // Version 1 uses the content layers. Every other version uses the overlay layers.
        if (version == 1) {
            vsopt = elemps.contentLayer;
            rsopt = elemps.contentValueLayer;
        } else {
            vsopt = elemps.overlayLayer;
            rsopt = elemps.overlayValueLayer;
        }
        // When axisCount is 2, x positions come from the category axis slot spans. Otherwise they
        // come from a fixed slot count.
        if (vsopt.axisCount == 2) {
            double valueOrigin = valueOriginOverride;
            // This rounds the origin to float precision, matching the float values used in the
            // category branch.
            valueOrigin = (float)valueOrigin;
            ArrayList items = new ArrayList();
            DocumentPage page = sprite.page;
            int[] kinds = new int[]{37, 40};
            int pageVersion = sprite.getVersion();
            NodeCollection nodeSet = page.pageList;
            int count = nodeSet.count();
            float lenRate = sprite.range / 100.0f;
            ArrayList columnSource;
            ChartOptions catAxis;
            ChartOptions valAxis;
            if (pageVersion == 1) {
                catAxis = page.contentLayer;
                valAxis = page.contentValueLayer;
                columnSource = page.pageList.marks;
            } else {
                catAxis = page.overlayLayer;
                valAxis = page.overlayValueLayer;
                columnSource = page.pageList.notes;
            }
            ArrayList coss = ColumnLists.columnsOf(columnSource, sprite.page.indexContext);
            // On a log axis, the origin, end and base are all converted, so the linear mapping
            // below works in log space.
            double yOrigin = valAxis.logScale ? MathUtil.logOf(valAxis.lineWidth) : valAxis.lineWidth;
            double yEnd = valAxis.logScale ? MathUtil.logOf(valAxis.endAngle) : valAxis.endAngle;
            double baseY = valAxis.logScale ? MathUtil.logOf(valueOrigin) : valueOrigin;
            boolean dropLines = sprite.selected;
            Node4 cn = sprite.controlSet;
            Node4 ecn = sprite.eventSet;
            BarStyle hrDep = sprite.motionState;
            BarStyle hrCol = sprite.penState;
            int rsize = coss.size();
            int seriesIndex = catAxis.seriesIndex;
            int mIdx = (int)catAxis.endAngle;
            int barWidthParam = (int)catAxis.lineWidth;
            int visible;
            // With the category axis hidden and the page not ready, points sit on slot boundaries,
            // so the span is used as is, with a minimum of 1 to avoid dividing by zero. Otherwise
            // one extra slot is added and each point is centred in its slot.
            if (!catAxis.visible && !page.isReady) {
                visible = IntParser.slotSpan(seriesIndex, barWidthParam, mIdx, sprite.page.indexContext);
                if (visible == 0) {
                    visible = 1;
                }
            } else {
                visible = IntParser.slotSpan(seriesIndex, barWidthParam, mIdx, sprite.page.indexContext) + 1;
            }
            // This is the pixel width of one category slot. For example, a plot width of 400 with
            // 4 slots gives 100.
            double sumCount = (double)plotRect.width / visible;
            ArrayList fls = new ArrayList();
            ArrayList lls = new ArrayList();
            ArrayList hrs = nodeSet.filterNodes(pageVersion, kinds);
            float barPad = 0.0f;
            for (int i = 0; i < hrs.size(); ++i) {
                Sprite hr = (Sprite)hrs.get(i);
                // Other series are only needed for the high-low lines and up/down bars, so they
                // are skipped when the page is suspended or when neither of those is drawn. The
                // sprite's own series is always laid out.
                if (page.suspended && !hr.equals(sprite) || !sprite.draggable && !sprite.visibleOnStage && !hr.equals(sprite)) continue;
                int valLvl = hr.indexInParent();
                ArrayList xls = new ArrayList();
                ArrayList yls = new ArrayList();
                ArrayList inv = new ArrayList();
                for (int m = 0; m < rsize; ++m) {
                    SheetObject cs = hr.costumes.get(m);
                    if (cs == null) {
                        // Missing value: keep a placeholder at this slot
                        if (catAxis.stacked) {
                            xls.add(0, null);
                            yls.add(0, Integer.valueOf(m));
                        } else {
                            ListUtil.add(null, xls);
                            ListUtil.add(m, yls);
                        }
                        if (hr.equals(sprite)) {
                            ListUtil.add(null, lls);
                        }
                        continue;
                    }
                    boolean show = !cs.hidden && !cs.isNotAvailable();
                    int xIndex = IntParser.mapIndex(seriesIndex, androidx.appcompat.widget.o1_2.f(coss, m), sprite.page.indexContext);
                    float xStart = (float)(IntParser.slotSpan(seriesIndex, xIndex, mIdx, sprite.page.indexContext) * sumCount);
                    // barPad holds the width of the last processed step, which later sizes the
                    // up/down bars.
                    barPad = (float)(IntParser.slotSpan(seriesIndex, IntParser.stepIndex(catAxis.seriesIndex, catAxis.markerSize, (int)catAxis.barWidth, xIndex, sprite.page.indexContext), xIndex, sprite.page.indexContext) * sumCount);
                    // The half-slot shift applies only in the layout that counts the extra slot.
                    float halfSlot = catAxis.visible || page.isReady ? (float)(sumCount / 2.0) : 0.0f;
                    xStart += halfSlot;
                    // A reversed category axis measures x from the right edge of the plot.
                    float x = catAxis.stacked ? plotRect.x + plotRect.width - xStart : plotRect.x + xStart;
                    double value = (float)cs.numericValue;
                    double span = yOrigin - yEnd;
                    // This maps the value linearly onto the plot height, measured from baseY. For
                    // example, with yOrigin 100, yEnd 0, baseY 0, value 25 and height 200, y is
                    // 50.
                    float y = (float)(plotRect.height * ((value - baseY) / span));
                    SeriesLabels sels = sprite.getLocalList();
                    if (sels != null && sels.kind != 2 && show) {
                        FloatPoint pt = new FloatPoint(x, baselineY);
                        double offA = 0.0;
                        double offB = 0.0;
                        // Mode 0 takes per-slot label values, mode 1 a fixed amount, mode 2 a
                        // percentage of the value. Any other mode gives no offset.
                        int mode = sels.layoutMode;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    offA = 0.0;
                                    offB = 0.0;
                                } else {
                                    offA = sels.factor * value / 100;
                                    offB = sels.factor * value / 100;
                                }
                            } else {
                                offA = sels.factor;
                                offB = sels.factor;
                            }
                        } else {
                            if (sels.lowerLabels.size() > m) {
                                offA = sels.numericOf(sels.lowerLabels.get(m));
                            }
                            if (sels.upperLabels.size() > m) {
                                offB = sels.numericOf(sels.upperLabels.get(m));
                            }
                        }
                        // Label offsets use the same value-to-pixel scale as the points.
                        float yOfsA = (float)offA / (float)span * plotRect.height;
                        float yOfsB = (float)offB / (float)span * plotRect.height;
                        pt.y = valAxis.stacked ? pt.y + y : pt.y - y;
                        // Only the sprite's own series moves its labels.
                        if (hr.equals(sprite)) {
                            sels.applyOffset(pt, yOfsA, yOfsB);
                        }
                    }
                    float adjY = !valAxis.stacked ? (baselineY - y) : (baselineY + y);
                    FloatPoint np = new FloatPoint(x, adjY);
                    // Hidden points still take their sorted position here and are removed once the
                    // series is finished, so the drawn line skips them.
                    if (!show) {
                        ListUtil.add(m, inv);
                    }
                    SeriesLayout.insertSorted(np, xls, yls, m, catAxis.stacked);
                    if (!hr.equals(sprite)) continue;
                    if (!show) continue;
                    // The drop line runs from the point straight to baselineY.
                    if (dropLines) {
                        androidx.activity.n_2.k(context, x, adjY, x, baselineY, cn);
                    }
                    if (show) {
                        ListUtil.add(np, lls);
                    } else {
                        ListUtil.add(null, lls);
                    }
                    if (show) {
                        Object[] objs = new Object[]{valLvl, m, np, catAxis};
                        // Points outside the value axis range are still drawn, but they are not
                        // returned as items.
                        if (isWithinRange(cs, yOrigin, yEnd)) {
                            ListUtil.add(objs, items);
                        }
                    }
                }
                // This drops the hidden slots collected in inv from both parallel lists before
                // drawing.
                SeriesLayout.removeMatchingIndices(xls, yls, inv);
                if (hr.equals(sprite)) {
                    // A new stroke style is made for each draw and disposed of right after it.
                    StrokeStyle styler = androidx.activity.n_2.g(hr.motionSet);
                    drawSeries(context, sprite, xls, yls, styler, plotRect);
                    styler.dispose();
                }
                ListUtil.add(xls, fls);
            }
            for (int m = 0; m < rsize; ++m) {
                boolean hasHigh = false;
                boolean hasLow = false;
                boolean hasFirst = false;
                boolean hasLast = false;
                float slotX = 0.0f;
                float highY = 0.0f;
                float lowY = 0.0f;
                float lastY = 0.0f;
                float firstY = 0.0f;
                for (int j = 0; j < fls.size(); ++j) {
                    ArrayList points = (ArrayList)fls.get(j);
                    SheetObject cs = ((Sprite)hrs.get(j)).costumes.get(m);
                    if (cs != null && (cs.excluded || cs.isNotAvailable())) continue;
                    if (points.size() <= m) continue;
                    if (points.get(m) == null) continue;
                    FloatPoint pt2 = (FloatPoint)points.get(m);
                    slotX = pt2.x;
                    // Track the highest and lowest point of this slot across the series
                    if (!hasHigh) {
                        highY = pt2.y;
                        hasHigh = true;
                    } else if (!hasLow) {
                        float tmp = pt2.y;
                        if (!(highY < tmp)) {
                            float prev = highY;
                            highY = tmp;
                            tmp = prev;
                        }
                        lowY = highY;
                        highY = tmp;
                        hasLow = true;
                    } else {
                        float tmp = pt2.y;
                        if (highY < tmp) {
                            highY = tmp;
                        }
                        if (lowY > tmp) {
                            lowY = tmp;
                        }
                    }
                    if (j == 0) {
                        firstY = pt2.y;
                        hasFirst = true;
                        continue;
                    }
                    if (j != count - 1) continue;
                    lastY = pt2.y;
                    hasLast = true;
                }
                if (sprite.visibleOnStage == true) {
                    if (hasHigh && hasLow) {
                        float[] agents = new float[]{slotX};
                        float[] bgents = new float[]{highY};
                        agents[0] = slotX;
                        float[] cgents = new float[]{lowY};
                        // The arrays are in/out parameters and may come back adjusted. The same x
                        // array is passed for both ends, so the line stays vertical. Nothing is
                        // drawn when the call returns false.
                        boolean flag2 = ChartRenderer.resolveLabelCollision(valAxis.zOrder, plotRect, agents, bgents, agents, cgents);
                        slotX = agents[0];
                        float yhigh = bgents[0];
                        float ylow = cgents[0];
                        if (flag2) {
                            androidx.activity.n_2.k(context, slotX, yhigh, slotX, ylow, ecn);
                        }
                    }
                }
                if (sprite.draggable == true) {
                    if (hasFirst && hasLast) {
                        Rect2 hr = new Rect2();
                        // The bar width shrinks as the range grows. For example, barPad 60 with
                        // range 50 gives 60 / 1.5 = 40.
                        int barW = (int)(barPad / (lenRate + 1.0f));
                        // The rectangle always starts at the smaller y and has a non-negative
                        // height. The style depends on whether the last series ends below or above
                        // the first.
                        if (firstY <= lastY) {
                            hr.width = barW;
                            hr.height = lastY - firstY;
                            hr.x = slotX - hr.width / 2.0f;
                            hr.y = firstY;
                            ChartRenderer.drawPlotItem(context, hrCol, hr);
                        } else {
                            hr.width = barW;
                            hr.height = firstY - lastY;
                            hr.x = slotX - hr.width / 2.0f;
                            hr.y = lastY;
                            ChartRenderer.drawPlotItem(context, hrDep, hr);
                        }
                    }
                }
            }
            // Markers use lls, which holds one entry per slot of the sprite's own series.
            ChartRenderer.drawMarkers(context, sprite, lls, plotRect);
            return items;
        }
        NodeCollection nodeSet2 = elemps.pageList;
        nodeSet2.count();
        float lenRate = sprite.range / 100.0f;
        double yOrigin = rsopt.logScale ? MathUtil.logOf(rsopt.lineWidth) : rsopt.lineWidth;
        double yEnd = rsopt.logScale ? MathUtil.logOf(rsopt.endAngle) : rsopt.endAngle;
        double baseY = rsopt.logScale ? MathUtil.logOf(valueOriginOverride) : valueOriginOverride;
        boolean dropLines = sprite.selected;
        Node4 nodes = sprite.controlSet;
        Node4 sde2 = sprite.eventSet;
        BarStyle hrDep = sprite.motionState;
        BarStyle hrCol = sprite.penState;
        // With fixed slots, the axis lineWidth gives the slot count. Otherwise barGroupSlots is
        // used.
        int sliceSlots = vsopt.fixedSlots ? (int)vsopt.lineWidth : barGroupSlots;
        // With the axis hidden and the page not ready, points sit on boundaries, so n slots span n
        // - 1 intervals, with a minimum of 1. For example, width 400 and 5 slots gives 100.
        if (!vsopt.visible && !elemps.isReady) {
            if ((sliceSlots -= 1) == 0) {
                sliceSlots = 1;
            }
        }
        // This is the pixel width of one slot in the fixed-slot layout. For example, width 400 and
        // 5 slots gives 80, and centred points then fall at 40, 120, and so on, plus the 1-pixel
        // offset.
        double sliceWidth = (double)plotRect.width / sliceSlots;
        ArrayList fls = new ArrayList();
        ArrayList lls = new ArrayList();
        ArrayList hrs = nodeSet2.filterNodes(version, seriesKinds);
        for (int i = 0; i < hrs.size(); ++i) {
            Sprite dpb = (Sprite)hrs.get(i);
            if (elemps.suspended && !dpb.equals(sprite) || !sprite.draggable && !sprite.visibleOnStage && !dpb.equals(sprite)) continue;
            int valLvl = dpb.indexInParent();
            ArrayList axls = new ArrayList();
            ArrayList ayls = new ArrayList();
            SliceList currentSheetSliceList = dpb.costumes;
            // Every slot up to barGroupSlots gets an entry, either a point or null, so index j in
            // each list is the slot number.
            for (int j = 0; j < barGroupSlots; ++j) {
                SheetObject cs = currentSheetSliceList.get(j);
                // Unlike the category branch, hidden and unavailable points become null
                // placeholders here, so they are never drawn.
                if (cs != null && (!cs.hidden && !cs.isNotAvailable())) {
                    double xStart = (float)sliceWidth * j + 1.0f;
                    float halfSlot = vsopt.visible || elemps.isReady ? (float)(sliceWidth / 2.0) : 0.0f;
                    xStart += (double)halfSlot;
                    double x = vsopt.stacked ? plotRect.x + plotRect.width - xStart : plotRect.x + xStart;
                    double pointY = baselineY;
                    double value = cs.numericValue;
                    double span = yOrigin - yEnd;
                    double y = plotRect.height * ((value - baseY) / span);
                    SeriesLabels sels = sprite.getLocalList();
                    if (sels != null && sels.kind != 2) {
                        FloatPoint pt = new FloatPoint((float)x, baselineY);
                        double offA = 0.0;
                        double offB = 0.0;
                        int mode = sels.layoutMode;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    offA = 0.0;
                                    offB = 0.0;
                                } else {
                                    offA = sels.factor * value / 100;
                                    offB = sels.factor * value / 100;
                                }
                            } else {
                                offA = sels.factor;
                                offB = sels.factor;
                            }
                        } else {
                            if (sels.lowerLabels.size() > j) {
                                offA = sels.numericOf(sels.lowerLabels.get(j));
                            }
                            if (sels.upperLabels.size() > j) {
                                offB = sels.numericOf(sels.upperLabels.get(j));
                            }
                        }
                        float yOfsA = (float)offA / (float)span * plotRect.height;
                        float yOfsB = (float)offB / (float)span * plotRect.height;
                        pt.y = rsopt.stacked ? pt.y + (float)y : pt.y - (float)y;
                        if (dpb.equals(sprite)) {
                            sels.applyOffset(pt, yOfsA, yOfsB);
                        }
                    }
                    double adjY = !rsopt.stacked ? (pointY - y) : (pointY + y);
                    float px = (float)x;
                    float py = (float)adjY;
                    FloatPoint np = new FloatPoint(px, py);
                    ListUtil.add(np, axls);
                    ListUtil.add(j, ayls);
                    if (dpb.equals(sprite)) {
                        if (dropLines) {
                            androidx.activity.n_2.k(context, px, py, px, baselineY, nodes);
                        }
                        ListUtil.add(np, lls);
                        // The returned item holds the series level, slot index, point and category
                        // options. Only points of the sprite's own series that lie within range
                        // are added.
                        Object[] objs = new Object[]{valLvl, j, np, vsopt};
                        if (isWithinRange(cs, yOrigin, yEnd)) {
                            ListUtil.add(objs, collected);
                        }
                    }
                } else {
                    ListUtil.add(null, axls);
                    ListUtil.add(j, ayls);
                    if (dpb.equals(sprite)) {
                        ListUtil.add(null, lls);
                    }
                }
            }
            if (dpb.equals(sprite)) {
                StrokeStyle styler = androidx.activity.n_2.g(dpb.motionSet);
                drawSeries(context, sprite, axls, ayls, styler, plotRect);
                styler.dispose();
            }
            ListUtil.add(axls, fls);
        }
        for (int j = 0; j < barGroupSlots; ++j) {
            boolean hasHigh = false;
            boolean hasLow = false;
            boolean hasFirst = false;
            boolean hasLast = false;
            float slotX = 0.0f;
            float highY = 0.0f;
            float lowY = 0.0f;
            float firstY = 0.0f;
            float lastY = 0.0f;
            for (int k = 0; k < fls.size(); ++k) {
                ArrayList points = (ArrayList)fls.get(k);
                if (points.size() <= j) continue;
                if (points.get(j) == null) continue;
                FloatPoint pt3 = (FloatPoint)points.get(j);
                slotX = pt3.x;
                // Track the highest and lowest point of this slot across the series
                if (!hasHigh) {
                    highY = pt3.y;
                    hasHigh = true;
                } else if (!hasLow) {
                    float tmp = pt3.y;
                    if (!(highY < tmp)) {
                        float prev = highY;
                        highY = tmp;
                        tmp = prev;
                    }
                    lowY = highY;
                    highY = tmp;
                    hasLow = true;
                } else {
                    float tmp = pt3.y;
                    if (highY < tmp) {
                        highY = tmp;
                    }
                    if (lowY > tmp) {
                        lowY = tmp;
                    }
                }
                // The first and last series with a point in this slot feed the up/down bar.
                if (k == 0) {
                    firstY = pt3.y;
                    hasFirst = true;
                    continue;
                }
                if (k != fls.size() - 1) continue;
                lastY = pt3.y;
                hasLast = true;
            }
            if (sprite.visibleOnStage == true) {
                if (hasHigh && hasLow) {
                    float[] agents = new float[]{slotX};
                    float[] bgents = new float[]{highY};
                    agents[0] = slotX;
                    float[] cgents = new float[]{lowY};
                    boolean flag2 = ChartRenderer.resolveLabelCollision(rsopt.zOrder, plotRect, agents, bgents, agents, cgents);
                    slotX = agents[0];
                    float yhigh = bgents[0];
                    float ylow = cgents[0];
                    if (flag2) {
                        androidx.activity.n_2.k(context, slotX, yhigh, slotX, ylow, sde2);
                    }
                }
            }
            if (sprite.draggable == true) {
                if (hasFirst && hasLast) {
                    Rect2 hr = new Rect2();
                    int barW = (int)(sliceWidth / (lenRate + 1.0f));
                    if (firstY <= lastY) {
                        hr.width = barW;
                        hr.height = lastY - firstY;
                        hr.x = slotX - hr.width / 2.0f;
                        hr.y = firstY;
                        ChartRenderer.drawPlotItem(context, hrCol, hr);
                    } else {
                        hr.width = barW;
                        hr.height = firstY - lastY;
                        hr.x = slotX - hr.width / 2.0f;
                        hr.y = lastY;
                        ChartRenderer.drawPlotItem(context, hrDep, hr);
                    }
                }
            }
        }
        ChartRenderer.drawMarkers(context, sprite, lls, plotRect);
        return collected;
    }
}
