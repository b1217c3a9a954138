package app.chart3;

import androidx.appcompat.widget.o1_2;
import androidx.recyclerview.widget.d_2;
import app.parse.IntParser;
import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.columns.ColumnLists;
import app.events.Listener;
import app.util.ListUtil;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.Scroller;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.FloatOps;
import java.util.ArrayList;

public final class ChartRenderer implements Drawable2, Decoder, Callback, Styleable, Clickable, Registry, Listener {
    public static final AxisHelper helper = new AxisHelper();
    public static final MarkerStyle MARKER_STYLE = new MarkerStyle(1);
    public static final ChartRenderer INSTANCE = new ChartRenderer();

    // Lays out the bar segments of every series column by column, draws them and their cell layouts.
    public static void layoutBars2(BaseDrawingContext ru, DocumentPage page, double baseValue, int templateCount) {
        NodeCollection nodes = page.pageList;
        ZoomView zoom = page.navLayer;
        ChartOptions opts = page.contentLayer;
        float baseline;
        if (zoom.reversed) {
            float extent = page.scroller.extent;
            double minBound = zoom.minBound;
            // Zero is placed at the fraction |min / (min - max)| of the plot band. For example min
            // -20, max 80 and margin 200 give 0.2 * 200 = 40, so the baseline sits 40 px from the
            // bottom edge when reversed. Callers must keep the two bounds different, or the
            // fraction becomes NaN or infinite.
            baseline = extent - (float) Math.abs(minBound / (float) (minBound - zoom.maxBound)) * page.scroller.margin;
        } else {
            Scroller scroller = page.scroller;
            float limitTop = scroller.extent - scroller.margin;
            double minBound = zoom.minBound;
            // Unreversed, the same 40 px is measured down from the band's top edge, extent -
            // margin. With extent 500 this gives 300 + 40 = 340, against 460 when reversed.
            baseline = (float) Math.abs(minBound / (float) (minBound - zoom.maxBound)) * page.scroller.margin + limitTop;
        }
        int axisCount = opts.axisCount;
        int entryIndex = 0;
        if (axisCount == 2) {
            NodeCollection columnNodes = page.pageList;
            ZoomView columnZoom = page.navLayer;
            ChartOptions columnOpts = page.contentLayer;
            ArrayList query = new ArrayList<>();
            int castFrom = (int) columnOpts.lineWidth;
            int castTo = (int) columnOpts.endAngle;
            int seriesIndex = columnOpts.seriesIndex;
            // There is one more slot than the step count between the cast bounds. slotWidth
            // divides the scroller span among these slots.
            int columnSlots = IntParser.countSteps(seriesIndex, castFrom, castTo, page.forceRedraw) + 1;
            float slotWidth = page.scroller.span / columnSlots;
            double minBound = columnZoom.logScale ? MathUtil.toLogScale(columnZoom.minBound) : columnZoom.minBound;
            double maxBound = columnZoom.logScale ? MathUtil.toLogScale(columnZoom.maxBound) : columnZoom.maxBound;
            if (columnZoom.logScale) {
                MathUtil.toLogScale(baseValue);
            }
            float groupWidth = page.scroller.computeLength(columnSlots, 1, false);
            float spacing = page.scroller.getSpacing();
            // pageGap is a percentage of the group width. For example 50 with groupWidth 40 gives
            // a 20 px gap.
            float outerMargin = page.pageGap * groupWidth / 100.0F;
            ArrayList contributions = ColumnLists.buildColumns(page.pageList.marks, page.forceRedraw);
            int seriesCount = contributions.size();
            for (int column = 0; column < seriesCount; column++) {
                int columnIndex;
                // Java's % keeps the sign, so only rotations whose remainder lies in (180, 360)
                // reverse the column order. A rotation of -90 leaves it unchanged.
                if (page.rotationDegrees % 360 > 180) {
                    columnIndex = seriesCount - 1 - column;
                } else {
                    columnIndex = column;
                }
                float columnOffset = IntParser.countSteps(seriesIndex,
                        IntParser.pickValue(seriesIndex, o1_2.f(contributions, columnIndex), page.forceRedraw),
                        (int) columnOpts.endAngle, page.forceRedraw) * slotWidth;
                float columnStart = d_2.b(outerMargin, 2.0F, page.scroller.origin, columnOffset);
                ArrayList pending = new ArrayList<>();
                ArrayList series = columnNodes.sortedCopy();
                for (int item = 0; item < series.size(); item++) {
                    Sprite next = (Sprite) series.get(item);
                    int spriteIdx = next.indexInParent();
                    SliceList costumes = next.costumes;
                    int startSlot;
                    // Stacked charts read slices from the opposite end. Combined with a reversed
                    // column order the two flips cancel out.
                    if (columnOpts.stacked) {
                        startSlot = seriesCount - 1 - columnIndex;
                    } else {
                        startSlot = columnIndex;
                    }
                    SheetObject costume = costumes.getSliceAt(startSlot);
                    // Hidden or unavailable slices get neither a drawn segment nor a label entry.
                    if (costume != null && (!costume.hidden && !costume.isNotAvailable())) {
                        double divisor = SeriesLayout.sumAbsoluteValues(startSlot, series);
                        // A slot whose absolute values sum to zero is skipped entirely, because
                        // every height below is a percentage of this divisor.
                        if (divisor != 0.0) {
                            double height = costume.height;
                            // Single-element arrays act as in/out arguments: both start at the
                            // slice height and are read back after the call, which returns false
                            // when nothing of the span is visible.
                            double[] minRef = {height};
                            double[] maxRef = {height};
                            boolean visible = SeriesLayout.clipSpanByTransform(minRef, maxRef, series, item,
                                    startSlot, columnZoom, divisor);
                            double minValue = minRef[0];
                            double value = maxRef[0];
                            if (visible) {
                                double localSpan = minBound - maxBound;
                                Scroller scroller = page.scroller;
                                float margin = scroller.margin;
                                double marginD = margin;
                                // Heights are percent of divisor, divided by localSpan and scaled
                                // by the margin. With minValue 30, divisor 120, bounds 0..100 and
                                // margin 200: 25 / -100 * 200 = -50. localSpan is negative
                                // whenever min < max, which is why the unreversed branch negates
                                // rawHeight.
                                float rawHeight = (float) (minValue * 100.0 / divisor / localSpan * marginD);
                                boolean reversed = columnZoom.reversed;
                                // stride is the pixel distance from the span's start to its end.
                                // With value 60 in the same example: 50 / -100 * 200 = -100, so
                                // stride = -100 - (-50) = -50.
                                float stride = (float) (marginD * (value * 100.0 / divisor / localSpan)) - rawHeight;
                                float visibleTop;
                                if (reversed) {
                                    visibleTop = stride + baseline;
                                } else {
                                    visibleTop = baseline - stride;
                                    rawHeight = -rawHeight;
                                }
                                float visibleBottom = rawHeight + visibleTop;
                                float extent = scroller.extent;
                                // Both edges are clamped into the band [extent - margin, extent].
                                // A bottom above the band collapses to the band's top edge, which
                                // makes dataSpan zero or negative.
                                if (visibleTop > extent) {
                                    visibleTop = extent;
                                }
                                float limit = extent - margin;
                                if (visibleTop < limit) {
                                    visibleTop = limit;
                                }
                                if (visibleBottom > extent) {
                                    visibleBottom = extent;
                                }
                                if (!(visibleBottom < limit)) {
                                    limit = visibleBottom;
                                }
                                float dataSpan = limit - visibleTop;
                                // The array layout {costume, start x, top, span, value} must match
                                // the casts in the drain loop below: entries 1 to 3 are read back
                                // as Float and entry 4 as Double, so a change of type or order
                                // here throws ClassCastException there.
                                insertSorted(minValue, new Object[]{costume, columnStart, visibleTop, dataSpan, value},
                                        pending, columnZoom);
                                FloatPoint labelAnchor = anchorLabel(page, columnStart, groupWidth, spacing,
                                        visibleTop, dataSpan);
                                ListUtil.addEntry(new Object[]{spriteIdx, startSlot, labelAnchor}, query);
                            }
                        }
                    }
                }
                // scale restarts at 1.0 for each column and is threaded through applySeriesScale
                // by a one-element array, so each segment sees the value left by the one before
                // it.
                double scale = 1.0;
                for (int pendingIndex = 0; pendingIndex < pending.size(); pendingIndex++) {
                    Object[] entry = (Object[]) pending.get(pendingIndex);
                    SheetObject sheet = (SheetObject) entry[0];
                    double[] scaleRef = {scale};
                    applySeriesScale(ru, sheet, page, (Float) entry[1], groupWidth, spacing, (Float) entry[2],
                            (Float) entry[3], (Double) entry[4], scaleRef);
                    scale = scaleRef[0];
                }
                pending.clear();
                applyCellLayouts(ru, page, query);
                // query is shared across columns, so clearing it keeps each applyCellLayouts call
                // limited to this column's label entries.
                query.clear();
            }
            // Return here so that the per-template layout below never runs for column charts.
            return;
        }
        ArrayList query = new ArrayList<>();
        // templateCount must be positive. With zero, slotWidth becomes infinite and the loop draws
        // nothing.
        float slotWidth = page.scroller.span / templateCount;
        double minBound = zoom.logScale ? MathUtil.toLogScale(zoom.minBound) : zoom.minBound;
        double maxBound = zoom.logScale ? MathUtil.toLogScale(zoom.maxBound) : zoom.maxBound;
        if (zoom.logScale) {
            MathUtil.toLogScale(baseValue);
        }
        float groupWidth = page.scroller.computeLength(templateCount, 1, false);
        float spacing = page.scroller.getSpacing();
        float outerMargin = page.pageGap * groupWidth / 100.0F;
        for (int column = 0; column < templateCount; column++) {
            int columnIndex;
            if (page.rotationDegrees % 360 > 180) {
                columnIndex = templateCount - 1 - column;
            } else {
                columnIndex = column;
            }
            // For example origin 10, slotWidth 60, index 2 and outerMargin 20 give 10 + 120 + 10 =
            // 140: half of the gap goes before the group.
            float columnStart = outerMargin / 2.0F + (columnIndex * slotWidth + page.scroller.origin);
            ArrayList pending = new ArrayList<>();
            ArrayList series = nodes.sortedCopy();
            for (; entryIndex < series.size(); entryIndex++) {
                Sprite next = (Sprite) series.get(entryIndex);
                int spriteIdx = next.indexInParent();
                SliceList costumes = next.costumes;
                int startSlot;
                if (opts.stacked) {
                    startSlot = templateCount - 1 - columnIndex;
                } else {
                    startSlot = columnIndex;
                }
                SheetObject costume = costumes.getSliceAt(startSlot);
                if (costume != null && !costume.hidden && !costume.isNotAvailable()) {
                    double divisor = SeriesLayout.sumAbsoluteValues(startSlot, series);
                    if (divisor != 0.0) {
                        double height = costume.height;
                        double[] minRef = {height};
                        double[] maxRef = {height};
                        boolean visible = SeriesLayout.clipSpanByTransform(minRef, maxRef, series, entryIndex,
                                startSlot, zoom, divisor);
                        double minValue = minRef[0];
                        double value = maxRef[0];
                        if (visible) {
                            double localSpan = minBound - maxBound;
                            Scroller scroller = page.scroller;
                            float margin = scroller.margin;
                            double marginD = margin;
                            float rawHeight = (float) (minValue * 100.0 / divisor / localSpan * marginD);
                            boolean reversed = zoom.reversed;
                            float stride = (float) (marginD * (value * 100.0 / divisor / localSpan)) - rawHeight;
                            float visibleTop;
                            if (reversed) {
                                visibleTop = stride + baseline;
                            } else {
                                visibleTop = baseline - stride;
                                rawHeight = -rawHeight;
                            }
                            float visibleBottom = rawHeight + visibleTop;
                            float extent = scroller.extent;
                            if (visibleTop > extent) {
                                visibleTop = extent;
                            }
                            float limit = extent - margin;
                            if (visibleTop < limit) {
                                visibleTop = limit;
                            }
                            if (visibleBottom > extent) {
                                visibleBottom = extent;
                            }
                            if (!(visibleBottom < limit)) {
                                limit = visibleBottom;
                            }
                            float dataSpan = limit - visibleTop;
                            insertSorted(minValue, new Object[]{costume, columnStart, visibleTop, dataSpan, value},
                                    pending, zoom);
                            FloatPoint labelAnchor = anchorLabel(page, columnStart, groupWidth, spacing,
                                    visibleTop, dataSpan);
                            ListUtil.addEntry(new Object[]{spriteIdx, startSlot, labelAnchor}, query);
                        }
                    }
                }
            }
            double scale = 1.0;
            for (int pendingIndex = 0; pendingIndex < pending.size(); pendingIndex++) {
                Object[] entry = (Object[]) pending.get(pendingIndex);
                SheetObject sheet = (SheetObject) entry[0];
                double[] scaleRef = {scale};
                applySeriesScale(ru, sheet, page, (Float) entry[1], groupWidth, spacing, (Float) entry[2],
                        (Float) entry[3], (Double) entry[4], scaleRef);
                scale = scaleRef[0];
            }
            // entryIndex is shared by the whole method and is not reset by the for header, so
            // resetting it here lets the next column walk every series from the first again.
            entryIndex = 0;
            pending.clear();
            applyCellLayouts(ru, page, query);
            query.clear();
        }
    }

    /*
     * Computes and draws the bars of one series inside the graph rectangle. Each visible bar
     * adds {series index, point index, unclipped bounds, chart options, flag} to the result.
     */
    public static ArrayList computeSeriesPositions(BaseDrawingContext ru, Sprite me, IntRect graph,
            float baseY, double baseValue, int slotCount) {
        ArrayList boundsList = new ArrayList<>();
        DocumentPage page = me.page;
        NodeCollection nodes = page.pageList;
        int version = me.getVersion();
        int marked;
        ChartOptions opts;
        ZoomView zoom;
        // Version 1 reads the content and nav layers and the marks. Any other version reads the
        // overlay and footer layers, and in the column branch the notes.
        if (version == 1) {
            opts = page.contentLayer;
            zoom = page.navLayer;
            marked = nodes.countMarked(1);
        } else {
            opts = page.overlayLayer;
            zoom = page.footerLayer;
            marked = nodes.countMarked(2);
        }
        int axisCount = opts.axisCount;
        // range defaults to 1.5 and direction to 0 when no marked node is found.
        float range = 1.5F;
        if (axisCount == 2) {
            DocumentPage columnPage = me.page;
            columnPage.pageList.reset();
            NodeCollection columnNodes = columnPage.pageList;
            int columnVersion = me.getVersion();
            Sprite first = columnPage.pageList.findMarkedNode(columnVersion);
            float direction;
            if (first != null) {
                // direction and range are stored as percentages. For example 150 becomes 1.5.
                direction = first.direction / 100.0F;
                range = first.range / 100.0F;
            } else {
                direction = 0.0F;
            }
            ArrayList marks;
            int columnMarked;
            ChartOptions columnOpts;
            ZoomView columnZoom;
            if (columnVersion == 1) {
                columnOpts = columnPage.contentLayer;
                columnZoom = columnPage.navLayer;
                columnMarked = columnNodes.countMarked(1);
                marks = columnPage.pageList.marks;
            } else {
                columnOpts = columnPage.overlayLayer;
                columnZoom = columnPage.footerLayer;
                columnMarked = columnNodes.countMarked(2);
                marks = columnPage.pageList.notes;
            }
            ArrayList columns = ColumnLists.buildColumns(marks, me.page.forceRedraw);
            double minBound;
            if (columnZoom.logScale) {
                minBound = MathUtil.toLogScale(columnZoom.minBound);
            } else {
                minBound = columnZoom.minBound;
            }
            double maxBound;
            if (columnZoom.logScale) {
                maxBound = MathUtil.toLogScale(columnZoom.maxBound);
            } else {
                maxBound = columnZoom.maxBound;
            }
            double base = columnZoom.logScale ? MathUtil.toLogScale(baseValue) : baseValue;
            ArrayList entries = new ArrayList<>();
            int columnCount = columns.size();
            int start = columnOpts.seriesIndex;
            int end = (int) columnOpts.endAngle;
            int step = (int) columnOpts.lineWidth;
            int steps;
            // When neither visible nor ready, the extra slot is omitted and bars are pulled left
            // by half an interval further down. Zero steps becomes 1 so that the interval below
            // never divides by zero.
            if (!columnOpts.visible && !columnPage.isReady) {
                steps = IntParser.countSteps(start, step, end, me.page.forceRedraw);
                if (steps == 0) {
                    steps = 1;
                }
            } else {
                steps = IntParser.countSteps(start, step, end, me.page.forceRedraw) + 1;
            }
            double positionInterval = (double) graph.width / steps;
            for (int x = 0; x < columnCount; x++) {
                SheetObject costume = me.costumes.getSliceAt(x);
                float itemWidth = (float) (positionInterval
                        / o1_2.e(columnMarked - 1, direction, columnMarked, range));
                float gapWidth = itemWidth * direction;
                float slotWidth = itemWidth * range;
                float graphDelta = (float) (IntParser.countSteps(start,
                        IntParser.pickValue(start, o1_2.f(columns, x), me.page.forceRedraw), end,
                        me.page.forceRedraw) * positionInterval);
                if (!columnOpts.visible && !columnPage.isReady) {
                    graphDelta -= (float) (positionInterval / 2.0);
                }
                float coordX;
                if (columnOpts.stacked) {
                    coordX = graph.x + graph.width - graphDelta - slotWidth / 2.0F - itemWidth - 1.0F;
                } else {
                    coordX = d_2.b(slotWidth, 2.0F, graph.x + graphDelta, 1.0F);
                }
                int slot = columnNodes.indexOfFiltered(me, columnVersion, new int[]{14});
                // If this series is not among the filtered nodes, stop and return the entries
                // gathered so far.
                if (slot == -1) {
                    break;
                }
                int seriesIdx = me.indexInParent();
                boolean stacked = columnOpts.stacked;
                // Each series moves by one item width less the gap share. For example itemWidth 20
                // and direction 0.25 give 15 px per slot, so a positive direction overlaps
                // neighbours.
                float shift = (itemWidth - gapWidth) * slot;
                float left;
                if (stacked) {
                    left = coordX - shift;
                } else {
                    left = coordX + shift;
                }
                if (costume != null && !costume.hidden) {
                    double height = costume.height;
                    double delta = minBound - maxBound;
                    // Pixel offset of the value from the base. For example base 0, height 50,
                    // bounds 0..100 and graph height 200 give (0 - 50) / -100 * 200 = 100.
                    float yd = (float) (graph.height * ((base - height) / delta));
                    // A bar with no pixel height is not drawn, but it still yields a result entry.
                    int zero = yd == 0.0F ? 1 : 0;
                    SeriesLabels userLabels = me.getLocalList();
                    // displayMode 2 leaves the labels without a value-based offset.
                    if (userLabels != null && userLabels.displayMode != 2) {
                        FloatPoint center = new FloatPoint(itemWidth / 2.0F + left, baseY);
                        int valueType = userLabels.valueType;
                        double proxyX;
                        double proxyY;
                        // valueType 0 reads per-point x and y values, using 0 past the end of
                        // either list. Type 1 uses the constant for both. Type 2 uses the constant
                        // as a percent of the height, for example 10 with height 50 gives 5. Any
                        // other type gives 0.
                        if (valueType != 0) {
                            if (valueType != 1) {
                                if (valueType != 2) {
                                    proxyX = 0.0;
                                } else {
                                    proxyX = userLabels.constant * height / 100.0;
                                }
                            } else {
                                proxyX = userLabels.constant;
                            }
                            proxyY = proxyX;
                        } else {
                            proxyX = userLabels.xValues.size() > x ? userLabels.toDouble(userLabels.xValues.get(x)) : 0.0;
                            proxyY = userLabels.yValues.size() > x ? userLabels.toDouble(userLabels.yValues.get(x)) : 0.0;
                        }
                        float span = (float) delta;
                        float graphHeight = graph.height;
                        // Offsets are converted from value units to pixels by graph.height /
                        // delta, so they share delta's sign.
                        float offsetX = (float) proxyX / span * graphHeight;
                        float offsetY = (float) proxyY / span * graphHeight;
                        center.y = !columnZoom.reversed ? center.y + yd : center.y - yd;
                        userLabels.applyOffset(center, offsetX, offsetY);
                    }
                    float top;
                    // Rect2 gets a non-negative height: a negative yd is flipped and the top moved
                    // by it, so the bar always spans baseY and baseY plus or minus yd.
                    if (!columnZoom.reversed) {
                        if (yd < 0.0F) {
                            yd = -yd;
                            top = baseY - yd;
                        } else {
                            top = baseY;
                        }
                    } else if (!(yd < 0.0F)) {
                        top = baseY - yd;
                    } else {
                        yd = -yd;
                        top = baseY;
                    }
                    // The extra pixel keeps a zero-value bar one pixel tall.
                    Rect2 bounds = new Rect2(left, top, itemWidth, yd + 1.0F);
                    float refX = bounds.x;
                    float refY = bounds.y;
                    float refWidth = bounds.width;
                    float refHeight = bounds.height;
                    // reference keeps the unclipped bounds for the result list, while bounds is
                    // clipped for drawing.
                    Rect2 reference = new Rect2(refX, refY, refWidth, refHeight);
                    int graphY = graph.y;
                    float graphTop = graphY;
                    if (refY < graphTop) {
                        bounds.height = refHeight - (graphTop - refY);
                        bounds.y = graphTop;
                    }
                    float clippedY = bounds.y;
                    float clippedHeight = bounds.height;
                    float bottom = clippedY + clippedHeight;
                    int graphBottom = graphY + graph.height;
                    // Overshoot at the bottom is tolerated up to one pixel before clipping.
                    if (bottom > graphBottom + 1) {
                        bounds.height = clippedHeight - (bottom - graphBottom);
                    }
                    float right = refX + refWidth;
                    int graphX = graph.x;
                    float graphLeft = graphX;
                    // Bars lying wholly left or right of the graph are dropped with no entry.
                    if (right >= graphLeft) {
                        float graphRight = graphX + graph.width;
                        if (refX <= graphRight) {
                            if (refX < graphLeft) {
                                bounds.width = refWidth - (graphLeft - refX);
                                bounds.x = graphLeft;
                            } else if (right > graphRight) {
                                bounds.width = refWidth - (right - graphRight);
                            }
                            // A bar clipped to under about a third of its width is dropped. For
                            // example itemWidth 31 needs bounds.width + 1 of at least 10.
                            if (bounds.width + 1.0F >= (itemWidth - 1.0F) / 3.0F) {
                                if (zero == 0) {
                                    columnPage.getPaintCache(me.stretch).add(seriesIdx);
                                    drawBorder(ru, costume, bounds, baseY, columnZoom);
                                }
                                Object[] entry = new Object[5];
                                boolean belowBase = reference.y < baseY || height == 0.0 && !columnZoom.reversed;
                                entry[0] = seriesIdx;
                                entry[1] = x;
                                entry[2] = reference;
                                entry[3] = columnOpts;
                                entry[4] = belowBase;
                                ListUtil.addEntry(entry, entries);
                            }
                        }
                    }
                }
            }
            return entries;
        }
        double minBound = zoom.logScale ? MathUtil.toLogScale(zoom.minBound) : zoom.minBound;
        double maxBound;
        if (zoom.logScale) {
            maxBound = MathUtil.toLogScale(zoom.maxBound);
        } else {
            maxBound = zoom.maxBound;
        }
        double base = zoom.logScale ? MathUtil.toLogScale(baseValue) : baseValue;
        Sprite first = page.pageList.findMarkedNode(version);
        float direction;
        if (first != null) {
            direction = first.direction / 100.0F;
            range = first.range / 100.0F;
        } else {
            direction = 0.0F;
        }
        if (opts.showGrid) {
            // With showGrid, the truncated lineWidth replaces the slotCount argument.
            slotCount = (int) opts.lineWidth;
        }
        // The decrement runs only when neither visible nor ready, because && short-circuits. For
        // example 5 becomes 4 slots, and 1 becomes 0, which is replaced by 1.
        int slots = !opts.visible && !page.isReady && --slotCount == 0 ? 1 : slotCount;
        double interval = (double) graph.width / slots;
        int slot = nodes.indexOfFiltered(me, version, new int[]{14});
        // A series missing from the filtered nodes yields an empty list.
        if (slot == -1) {
            return boundsList;
        }
        int seriesIdx = me.indexInParent();
        SliceList costumes = me.costumes;
        for (int index = 0; index < costumes.size(); index++) {
            SheetObject costume = costumes.getSliceAt(index);
            float intervalWidth = (float) interval;
            // For example an interval of 100 with 3 marked series, direction 0.25 and range 1.5
            // gives 100 / (3 - 0.5 + 1.5) = 25.
            float itemWidth = intervalWidth / (marked - (marked - 1) * direction + range);
            float offset = d_2.b(itemWidth * range, 2.0F, intervalWidth * index,
                    (itemWidth - itemWidth * direction) * slot);
            if (!opts.visible && !page.isReady) {
                offset -= (float) (interval / 2.0);
            }
            float left;
            if (opts.stacked) {
                // Stacked bars are mirrored from the graph's right edge.
                left = graph.x + graph.width - offset - itemWidth;
            } else {
                left = graph.x + offset;
            }
            if (costume != null && !costume.hidden) {
                double height = costume.height;
                double delta = minBound - maxBound;
                float yd = (float) (graph.height * ((base - height) / delta));
                int zero;
                if (yd == 0.0F) {
                    zero = 1;
                } else {
                    zero = 0;
                }
                SeriesLabels userLabels = me.getLocalList();
                if (userLabels != null && userLabels.displayMode != 2) {
                    FloatPoint center = new FloatPoint(itemWidth / 2.0F + left, baseY);
                    int valueType = userLabels.valueType;
                    double proxyX;
                    double proxyY;
                    if (valueType != 0) {
                        if (valueType != 1) {
                            if (valueType != 2) {
                                proxyX = 0.0;
                            } else {
                                proxyX = userLabels.constant * height / 100.0;
                            }
                        } else {
                            proxyX = userLabels.constant;
                        }
                        proxyY = proxyX;
                    } else {
                        proxyX = userLabels.xValues.size() > index ? userLabels.toDouble(userLabels.xValues.get(index)) : 0.0;
                        proxyY = userLabels.yValues.size() > index ? userLabels.toDouble(userLabels.yValues.get(index)) : 0.0;
                    }
                    float span = (float) delta;
                    float graphHeight = graph.height;
                    float offsetX = (float) proxyX / span * graphHeight;
                    float offsetY = (float) proxyY / span * graphHeight;
                    center.y = !zoom.reversed ? center.y + yd : center.y - yd;
                    userLabels.applyOffset(center, offsetX, offsetY);
                }
                float top;
                if (!zoom.reversed) {
                    if (yd < 0.0F) {
                        yd = -yd;
                        top = baseY - yd;
                    } else {
                        top = baseY;
                    }
                } else if (!(yd < 0.0F)) {
                    top = baseY - yd;
                } else {
                    yd = -yd;
                    top = baseY;
                }
                Rect2 bounds = new Rect2(left, top, itemWidth, yd + 1.0F);
                float refX = bounds.x;
                float refY = bounds.y;
                float refWidth = bounds.width;
                float refHeight = bounds.height;
                Rect2 reference = new Rect2(refX, refY, refWidth, refHeight);
                int graphY = graph.y;
                float graphTop = graphY;
                if (refY < graphTop) {
                    bounds.height = refHeight - (graphTop - refY);
                    bounds.y = graphTop;
                }
                float clippedY = bounds.y;
                float clippedHeight = bounds.height;
                float bottom = clippedY + clippedHeight;
                int graphBottom = graphY + graph.height;
                if (bottom > graphBottom + 1) {
                    bounds.height = clippedHeight - (bottom - graphBottom);
                }
                float right = refX + refWidth;
                int graphX = graph.x;
                float graphLeft = graphX;
                if (right >= graphLeft) {
                    float graphRight = graphX + graph.width;
                    if (refX <= graphRight) {
                        if (refX < graphLeft) {
                            bounds.width = refWidth - (graphLeft - refX);
                            bounds.x = graphLeft;
                        } else if (right > graphRight) {
                            bounds.width = refWidth - (right - graphRight);
                        }
                        if (bounds.width + 1.0F >= (itemWidth - 1.0F) / 3.0F) {
                            if (zero == 0) {
                                page.getPaintCache(me.stretch).add(seriesIdx);
                                drawBorder(ru, costume, bounds, baseY, zoom);
                            }
                            Object[] entry = new Object[5];
                            float referenceY = reference.y;
                            boolean belowBase = FloatOps.midpoint(reference.height, 1.0F, 2.0F, referenceY) < baseY
                                    || height == 0.0 && !zoom.reversed;
                            entry[0] = seriesIdx;
                            entry[1] = index;
                            entry[2] = reference;
                            entry[3] = opts;
                            entry[4] = belowBase;
                            ListUtil.addEntry(entry, boundsList);
                        }
                    }
                }
            }
        }
        return boundsList;
    }
}
