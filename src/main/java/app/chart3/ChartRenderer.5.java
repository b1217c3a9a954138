package app.chart3;

import app.anim.AnimUtil;
import app.parse.IntParser;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.data.ColumnLists;
import app.events.Listener;
import app.shape.BaseDrawingContext;
import app.shape.Cell7;
import app.shape.CellStyle;
import app.shape.CellStyle2;
import app.shape.ChartOptions;
import app.shape.ContextHolder;
import app.shape.DataPoint;
import app.shape.DataPointList;
import app.shape.DataValue;
import app.shape.DocumentPage;
import app.shape.LayoutNode3;
import app.shape.NodeCollection;
import app.shape.SeriesLabels;
import app.shape.Sprite;
import app.shape.TextMeasurer;
import app.shape.TextMeasurerImpl;
import app.shape.TextMetrics;
import app.shape.TextSegment;
import app.shape.TextStyler;
import app.shape.ViewFlags;
import app.shape.ZoomView;
import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Renders chart bars and measures rotated cell text.
 */
public final class ChartRenderer implements Paintable, CellFunction, Layoutable, FlaggedValue, Drawable2, Drawable4, Listener {
    public static final Mapper helper = new Mapper();

    /**
     * Lays out the bars of the sprite's data points inside the given rectangle.
     * Each returned entry holds the sprite index, the point index, the bar rectangle,
     * the axis options and a flag derived from the bar's position against the baseline.
     */
    public static ArrayList layoutBars(BaseDrawingContext context, Sprite sprite, IntRect rect, int categoryCount) {
        DocumentPage page = sprite.page;
        int version = sprite.getVersion();
        NodeCollection nodes = page.pageList;
        nodes.refresh();
        ZoomView zoomView;
        int matchCount;
        ChartOptions options;
        // Version 1 uses the content and navigation layers and kind-1 nodes. Any other version
        // uses overlay, footer and kind-2 nodes.
        if (version == 1) {
            options = page.contentLayer;
            zoomView = page.navLayer;
            matchCount = nodes.countMatching(1, 16);
        } else {
            options = page.overlayLayer;
            zoomView = page.footerLayer;
            matchCount = nodes.countMatching(2, 16);
        }
        // A two-axis layout positions each bar by its category value's distance from minValue,
        // rather than by its index.
        if (options.axisCount == 2) {
            DocumentPage groupPage = sprite.page;
            int groupVersion = sprite.getVersion();
            groupPage.pageList.refresh();
            NodeCollection groupNodes = groupPage.pageList;
            float gap = sprite.direction / 100.0F;
            float overlap = sprite.range / 100.0F;
            ArrayList sourceList;
            int groupMatchCount;
            ChartOptions groupOptions;
            ZoomView groupZoom;
            if (groupVersion == 1) {
                groupOptions = groupPage.contentLayer;
                groupZoom = groupPage.navLayer;
                groupMatchCount = groupNodes.countMatching(1, 16);
                sourceList = groupPage.pageList.marks;
            } else {
                groupOptions = groupPage.overlayLayer;
                groupZoom = groupPage.footerLayer;
                groupMatchCount = groupNodes.countMatching(2, 16);
                sourceList = groupPage.pageList.notes;
            }
            // Categories come from marks for version 1 and from notes otherwise, matching the
            // layer choice.
            ArrayList categories = ColumnLists.collect(sourceList, sprite.page.forceRedraw);
            float baseline;
            // Baseline is where zero falls. For example, max 100, min -50, height 300 and top 0
            // give 200 on a normal axis and 100 when stacked. maxValue must differ from minValue,
            // or the float division yields infinity or NaN.
            if (!groupZoom.stacked) {
                float top = rect.y;
                double max = groupZoom.maxValue;
                baseline = (float) max / (float) (max - groupZoom.minValue) * rect.height + top;
            } else {
                int top = rect.y;
                int height = rect.height;
                double max = groupZoom.maxValue;
                baseline = top + height - (float) max / (float) (max - groupZoom.minValue) * height;
            }
            ArrayList result = new ArrayList<>();
            // This loop runs over collected categories, not data points, so a category may have no
            // point, which is guarded below.
            int size = categories.size();
            int seriesIndex = groupOptions.seriesIndex;
            int minValue = (int) groupOptions.minValue;
            int maxValue = (int) groupOptions.maxValue;
            int slotCount;
            // With the axis hidden and the page not ready, slots equal the step count, floored at
            // 1 to keep slotWidth finite. Otherwise one extra slot holds the last category.
            if (!groupOptions.visible && !groupPage.isReady) {
                slotCount = IntParser.stepsBetween(seriesIndex, maxValue, minValue, sprite.page.forceRedraw);
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                slotCount = IntParser.stepsBetween(seriesIndex, maxValue, minValue, sprite.page.forceRedraw) + 1;
            }
            double slotWidth = (double) rect.width / slotCount;
            ArrayList joins = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                DataPoint point = sprite.costumes.getPoint(index);
                float barWidth = (float) (slotWidth / androidx.appcompat.widget.o1_2.e(groupMatchCount - 1, gap, groupMatchCount, overlap));
                float gapWidth = barWidth * gap;
                float overlapWidth = barWidth * overlap;
                float offset = (float) (IntParser.stepsBetween(seriesIndex,
                        IntParser.toAxisValue(seriesIndex, androidx.appcompat.widget.o1_2.f(categories, index), sprite.page.forceRedraw),
                        minValue, sprite.page.forceRedraw) * slotWidth);
                // A centred half-slot shift pairs with the one-slot-smaller slot count above.
                if (!groupOptions.visible && !groupPage.isReady) {
                    offset -= (float) (slotWidth / 2.0);
                }
                float left;
                // A stacked axis mirrors the layout horizontally, measuring offsets from the right
                // edge.
                if (groupOptions.stacked) {
                    left = rect.x + rect.width - offset - overlapWidth / 2.0F - barWidth - 1.0F;
                } else {
                    left = androidx.recyclerview.widget.d_2.b(overlapWidth, 2.0F, rect.x + offset, 1.0F);
                }
                ArrayList siblings = groupNodes.listMatching(groupVersion, 16);
                int position = groupNodes.positionOf(sprite, groupVersion, new int[]{16});
                // The sprite is not among the matching siblings. Every bar collected so far is
                // discarded and an empty list is returned.
                if (position == -1) {
                    result = new ArrayList<>();
                    break;
                }
                int spriteIndex = sprite.getSeriesIndex();
                float barLeft;
                if (groupOptions.stacked) {
                    barLeft = android.support.v4.media.d_2.b(barWidth, gapWidth, position, left);
                } else {
                    barLeft = AnimUtil.subtractScaled(barWidth, gapWidth, position, left);
                }
                ArrayList labels = new ArrayList<>();
                if (point != null) {
                    double value = point.total;
                    double stackedValue;
                    // Positive or zero values stack on the earlier siblings' positive values, and
                    // negative values on their non-positive ones. So each sign grows away from the
                    // baseline on its own.
                    if (value >= 0.0) {
                        stackedValue = value;
                        for (int k = 0; k < position; k++) {
                            DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                            if (other != null) {
                                double otherValue = other.total;
                                if (otherValue > 0.0) {
                                    stackedValue += otherValue;
                                }
                            }
                        }
                    } else {
                        stackedValue = value;
                        for (int k = 0; k < position; k++) {
                            DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                            if (other != null) {
                                double otherValue = other.total;
                                if (otherValue <= 0.0) {
                                    stackedValue += otherValue;
                                }
                            }
                        }
                    }
                    // Every bar is a percentage of the sum of absolute values at this index across
                    // all siblings. For example, values 30 and -10 give absTotal 40, so the 30 bar
                    // spans 75 units; on a 0..100 range over 200 px that is 150 px.
                    double absTotal = 0.0;
                    for (int k = 0; k < siblings.size(); k++) {
                        DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                        if (other != null) {
                            absTotal += Math.abs(other.total);
                        }
                    }
                    // A zero total would divide by zero below. The continue also skips drawJoin
                    // for this index.
                    if (absTotal == 0.0 || absTotal == 0.0) {
                        continue;
                    }
                    float barHeight = (float) (Math.abs(value) * 100.0 / absTotal / (groupZoom.maxValue - groupZoom.minValue) * rect.height);
                    float stackHeight = (float) (Math.abs(stackedValue) * 100.0 / absTotal / (groupZoom.maxValue - groupZoom.minValue) * rect.height);
                    boolean empty = barHeight == 0.0F;
                    SeriesLabels seriesLabels = sprite.getLocalList();
                    // Hidden points get no labels here. The other branch labels hidden points too.
                    if (seriesLabels != null && seriesLabels.kind != 2 && !point.hidden) {
                        FloatPoint anchor = new FloatPoint(barWidth / 2.0F + barLeft, baseline);
                        int mode = seriesLabels.mode;
                        double minus;
                        double plus;
                        // Mode 0 reads per-index values, using 0 past the end of either list. Mode
                        // 1 uses a fixed amount. Mode 2 uses a percentage of the value. Any other
                        // mode gives 0 on both sides.
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    minus = 0.0;
                                } else {
                                    minus = seriesLabels.factor * value / 100.0;
                                }
                            } else {
                                minus = seriesLabels.factor;
                            }
                            plus = minus;
                        } else {
                            if (seriesLabels.valuesA.size() > index) {
                                plus = seriesLabels.toValue(seriesLabels.valuesA.get(index));
                            } else {
                                plus = 0.0;
                            }
                            if (seriesLabels.valuesB.size() > index) {
                                minus = seriesLabels.toValue(seriesLabels.valuesB.get(index));
                            } else {
                                minus = 0.0;
                            }
                        }
                        // Label extents use the same percentage scale as the bars, so they line up
                        // with bar heights.
                        double minusScaled = minus * 100.0 / absTotal;
                        float plusScaled = (float) (plus * 100.0 / absTotal);
                        float range = (float) (groupZoom.maxValue - groupZoom.minValue);
                        float height = rect.height;
                        float plusHeight = plusScaled / range * height;
                        float minusHeight = (float) minusScaled / range * height;
                        // The label anchor moves to the outer end of the stack, which is above the
                        // baseline for positive values on a normal axis and below it when stacked.
                        anchor.y = (!groupZoom.stacked ? !(value <= 0.0) : value <= 0.0) ? anchor.y - stackHeight : anchor.y + stackHeight;
                        seriesLabels.draw(anchor, plusHeight, minusHeight);
                    }
                    // Positive bars grow up from the baseline to the stack end. Negative bars
                    // start barHeight short of the stack end, so they sit directly beyond the
                    // previous sibling. A stacked axis mirrors both cases.
                    float top = (!groupZoom.stacked ? !(value < 0.0) : value < 0.0) ? baseline - stackHeight : baseline + stackHeight - barHeight;
                    // The rectangle adds 1 px back, so the drawn height is barHeight + 1 unless
                    // the evaluator is enabled, in which case it is exactly barHeight.
                    if (point.evaluator.isEnabled()) {
                        barHeight -= 1.0F;
                    }
                    Rect2 bar = new Rect2(barLeft, top, barWidth, barHeight + 1.0F);
                    float barX = bar.x;
                    float barY = bar.y;
                    float barW = bar.width;
                    float barH = bar.height;
                    // clip the bar to the plot rectangle
                    int rectTop = rect.y;
                    float topEdge = rectTop;
                    if (barY < topEdge) {
                        bar.height = barH - (topEdge - barY);
                        bar.y = topEdge;
                    }
                    float clippedY = bar.y;
                    float clippedH = bar.height;
                    float bottom = clippedY + clippedH;
                    int rectBottom = rectTop + rect.height;
                    // The bottom is trimmed only when it overshoots by more than 1 px, so the
                    // extra pixel added above can remain.
                    if (bottom > rectBottom + 1) {
                        bar.height = clippedH - (bottom - rectBottom);
                    }
                    float right = barX + barW;
                    int rectLeft = rect.x;
                    float leftEdge = rectLeft;
                    // Bars lying wholly left or right of the plot rectangle get no border and no
                    // entry.
                    if (right >= leftEdge) {
                        float rightEdge = rectLeft + rect.width;
                        if (barX <= rightEdge) {
                            if (barX < leftEdge) {
                                bar.width = barW - (leftEdge - barX);
                                bar.x = leftEdge;
                            } else if (right > rightEdge) {
                                bar.width = barW - (right - rightEdge);
                            }
                            // A bar clipped to under about a third of its width is neither drawn
                            // nor returned. For example, barWidth 31 needs a clipped width of at
                            // least 9.
                            if (bar.width + 1.0F >= (barWidth - 1.0F) / 3.0F) {
                                if (!empty && !point.hidden) {
                                    // The series index is registered in the layer's graphics cache
                                    // before its border is drawn, and only for visible, non-empty
                                    // bars.
                                    groupPage.cacheGraphics(sprite.layerKey).add(spriteIndex);
                                    drawBorder(context, point, bar, baseline, groupZoom);
                                }
                                Object[] entry = new Object[5];
                                boolean below;
                                // "below" uses the unclipped rectangle: its vertical centre is
                                // above the baseline in screen coordinates. A zero value counts as
                                // below on a non-stacked axis.
                                if (barH / 2.0F + barY < baseline || value == 0.0 && !groupZoom.stacked) {
                                    below = true;
                                } else {
                                    below = false;
                                }
                                entry[0] = spriteIndex;
                                entry[1] = index;
                                entry[2] = bar;
                                entry[3] = groupOptions;
                                entry[4] = below;
                                // Hidden points still feed the join labels but are left out of the
                                // returned entries.
                                if (!point.hidden) {
                                    ListUtil.add(entry, result);
                                }
                                // Labels hold bar and flag pairs in order, and drawJoin reads them
                                // in pairs.
                                if (sprite.stretch) {
                                    ListUtil.add(bar, labels);
                                    ListUtil.add(below, labels);
                                }
                            }
                        }
                    }
                }
                // The one-element array lets drawJoin replace the join list. The replacement
                // carries over to the next index.
                ArrayList[] lists = {joins};
                drawJoin(context, sprite, lists, labels);
                joins = lists[0];
            }
            return result;
        }
        float baseline;
        if (!zoomView.stacked) {
            float top = rect.y;
            double max = zoomView.maxValue;
            baseline = (float) max / (float) (max - zoomView.minValue) * rect.height + top;
        } else {
            int top = rect.y;
            int height = rect.height;
            double max = zoomView.maxValue;
            baseline = top + height - (float) max / (float) (max - zoomView.minValue) * height;
        }
        float gap = sprite.direction / 100.0F;
        float overlap = sprite.range / 100.0F;
        ArrayList result = new ArrayList<>();
        // With the grid shown, the slot count comes from the axis maximum, not the caller's
        // category count.
        if (options.showGrid) {
            categoryCount = (int) options.maxValue;
        }
        // The decrement runs only when the axis is not visible and the page is not ready, because
        // && short-circuits. Then 5 categories give 4 slots, and 1 category would give 0 and is
        // raised to 1 to avoid dividing by zero.
        int slotCount = !options.visible && !page.isReady && --categoryCount == 0 ? 1 : categoryCount;
        double slotWidth = (double) rect.width / slotCount;
        ArrayList siblings = nodes.listMatching(version, 16);
        // Position is the sprite's order among matching siblings. It picks the bar's place in the
        // group and which siblings lie under it in the stack.
        int position = nodes.indexOf(sprite, version, 16);
        if (position == -1) {
            return result;
        }
        int spriteIndex = sprite.getSeriesIndex();
        DataPointList points = sprite.costumes;
        ArrayList joins = new ArrayList<>();
        for (int index = 0; index < points.count(); index++) {
            DataPoint point = points.getPoint(index);
            float slot = (float) slotWidth;
            // For example, 3 series, gap 0.2 and overlap 0.5 give a divisor of 3 - 0.4 + 0.5 =
            // 3.1, so a 62 px slot yields 20 px bars.
            float barWidth = slot / (matchCount - (matchCount - 1) * gap + overlap);
            float offset = androidx.recyclerview.widget.d_2.b(barWidth * overlap, 2.0F, slot * index, (barWidth - barWidth * gap) * position);
            if (!options.visible && !page.isReady) {
                offset -= (float) (slotWidth / 2.0);
            }
            float barLeft;
            if (options.stacked) {
                barLeft = rect.x + rect.width - offset - barWidth;
            } else {
                barLeft = rect.x + offset;
            }
            ArrayList labels = new ArrayList<>();
            double value = point.total;
            double stackedValue;
            if (value >= 0.0) {
                stackedValue = value;
                for (int k = 0; k < position; k++) {
                    DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                    if (other != null) {
                        double otherValue = other.total;
                        if (otherValue > 0.0) {
                            stackedValue += otherValue;
                        }
                    }
                }
            } else {
                stackedValue = value;
                for (int k = 0; k < position; k++) {
                    DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                    if (other != null) {
                        double otherValue = other.total;
                        if (otherValue <= 0.0) {
                            stackedValue += otherValue;
                        }
                    }
                }
            }
            double absTotal = 0.0;
            for (int k = 0; k < siblings.size(); k++) {
                DataValue other = ((Sprite) siblings.get(k)).costumes.getPoint(index);
                if (other != null) {
                    absTotal += Math.abs(other.total);
                }
            }
            if (absTotal != 0.0 && absTotal != 0.0) {
                float barHeight = (float) (Math.abs(value) * 100.0 / absTotal / (zoomView.maxValue - zoomView.minValue) * rect.height);
                float stackHeight = (float) (Math.abs(stackedValue) * 100.0 / absTotal / (zoomView.maxValue - zoomView.minValue) * rect.height);
                boolean empty = barHeight == 0.0F;
                SeriesLabels seriesLabels = sprite.getLocalList();
                if (seriesLabels != null && seriesLabels.kind != 2) {
                    FloatPoint anchor = new FloatPoint(barWidth / 2.0F + barLeft, baseline);
                    int mode = seriesLabels.mode;
                    double minus;
                    double plus;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                minus = 0.0;
                            } else {
                                minus = seriesLabels.factor * value / 100.0;
                            }
                        } else {
                            minus = seriesLabels.factor;
                        }
                        plus = minus;
                    } else {
                        plus = seriesLabels.valuesA.size() > index ? seriesLabels.toValue(seriesLabels.valuesA.get(index)) : 0.0;
                        if (seriesLabels.valuesB.size() > index) {
                            minus = seriesLabels.toValue(seriesLabels.valuesB.get(index));
                        } else {
                            minus = 0.0;
                        }
                    }
                    double minusScaled = minus * 100.0 / absTotal;
                    float plusScaled = (float) (plus * 100.0 / absTotal);
                    float range = (float) (zoomView.maxValue - zoomView.minValue);
                    float height = rect.height;
                    float plusHeight = plusScaled / range * height;
                    float minusHeight = (float) minusScaled / range * height;
                    anchor.y = (!zoomView.stacked ? !(value <= 0.0) : value <= 0.0) ? anchor.y - stackHeight : anchor.y + stackHeight;
                    seriesLabels.draw(anchor, plusHeight, minusHeight);
                }
                float top = (!zoomView.stacked ? !(value < 0.0) : value < 0.0) ? baseline - stackHeight : baseline + stackHeight - barHeight;
                float drawnHeight = point.evaluator.isEnabled() ? barHeight - 1.0F : barHeight;
                Rect2 bar = new Rect2(barLeft, top, barWidth, drawnHeight + 1.0F);
                float barX = bar.x;
                float barY = bar.y;
                float barW = bar.width;
                float barH = bar.height;
                // clip the bar to the plot rectangle
                int rectTop = rect.y;
                float topEdge = rectTop;
                if (barY < topEdge) {
                    bar.height = barH - (topEdge - barY);
                    bar.y = topEdge;
                }
                float clippedY = bar.y;
                float clippedH = bar.height;
                float bottom = clippedY + clippedH;
                int rectBottom = rectTop + rect.height;
                if (bottom > rectBottom + 1) {
                    bar.height = clippedH - (bottom - rectBottom);
                }
                float right = barX + barW;
                int rectLeft = rect.x;
                float leftEdge = rectLeft;
                if (right >= leftEdge) {
                    float rightEdge = rectLeft + rect.width;
                    if (barX <= rightEdge) {
                        if (barX < leftEdge) {
                            bar.width = barW - (leftEdge - barX);
                            bar.x = leftEdge;
                        } else if (right > rightEdge) {
                            bar.width = barW - (right - rightEdge);
                        }
                        // This branch also drops bars whose height went negative after clipping.
                        if (bar.width + 1.0F >= (barWidth - 1.0F) / 3.0F && bar.height >= 0.0F) {
                            if (!empty) {
                                page.cacheGraphics(sprite.layerKey).add(spriteIndex);
                                drawBorder(context, point, bar, baseline, zoomView);
                            }
                            Object[] entry = new Object[5];
                            boolean below;
                            if (barH / 2.0F + barY < baseline || value == 0.0 && !zoomView.stacked) {
                                below = true;
                            } else {
                                below = false;
                            }
                            entry[0] = spriteIndex;
                            entry[1] = index;
                            entry[2] = bar;
                            entry[3] = options;
                            entry[4] = below;
                            if (!point.hidden) {
                                ListUtil.add(entry, result);
                            }
                            if (sprite.stretch) {
                                ListUtil.add(bar, labels);
                                ListUtil.add(below, labels);
                            }
                        }
                    }
                }
                ArrayList[] lists = {joins};
                drawJoin(context, sprite, lists, labels);
                joins = lists[0];
            }
        }
        return result;
    }

    /**
     * Lays out the text segments at the given width and returns the resulting height in pixels,
     * adjusted for the rotation of the style.
     *
     * @param cell cell being measured.
     * @param style style of the cell.
     * @param segments text segments to measure.
     * @param width available width.
     * @param density screen density.
     * @return required height in px.
     */
    public static int measureRotatedHeight(final Cell7 cell, final CellStyle2 style, final ArrayList segments, final int width, final int density,
                                     final ViewFlags base) {

        // Style text segments for measure.
        TextStyler.applyStyles(segments, cell.owner.costumes.settings.defaultStyle);

        // Fonts are resolved before measuring, so the metrics reflect the fonts actually in use.
        for (TextSegment seg : (ArrayList<TextSegment>) segments) {
            seg.style.setFont(ContextHolder.getCurrent().resolveFont(seg.style.getFontName()));
        }

        int segmentMaxDigitWidth;
        CellStyle oStyle;
        // The digit width comes from the first segment only. It is 0 when there are no segments or
        // the first has no style.
        if (segments.size() > 0 && (oStyle = ((TextSegment) segments.get(0)).style) != null) {
            String fontName = oStyle.getFontName();
            segmentMaxDigitWidth = TextMetrics.maxDigitWidth(oStyle.getFontSize(), fontName, oStyle.getFontStyle());
        } else {
            segmentMaxDigitWidth = 0;
        }

        LayoutNode3 span = new LayoutNode3(cell.getSheet(), cell.position.row);
        span.content = cell;
        span.style = style;
        // Layout mode 6 is measured as wrapped mode 9 on a copy, so the caller's style is not
        // changed.
        if (style.getLayoutMode() == 6) {
            CellStyle2 newStyle = new CellStyle2(style.styleSheet);
            newStyle.copyFrom(style, null);
            newStyle.setLayoutMode(9);
            newStyle.setWrapped(true);
            span.style = newStyle;
        }
        span.children = segments;
        span.locked = false;

        // Segments are prepared before the measurer reads them.
        TextMeasurer.prepare(segments, span.locked, false);
        TextMeasurer ut = new TextMeasurerImpl(span, width, 600.0F);
        ut.layout();

        float totalHeight = ut.totalHeight;
        float scale = density;
        // Points become pixels at 72 points per inch and are rounded half up. For example, 36 pt
        // at density 96 gives 48 px.
        int height = (int) (totalHeight * scale / 72.0F + 0.5);
        int rotationAngle = style.rotation;

        if (rotationAngle != 0) {
            int newWidth = com.itextpdf.text.pdf.a_2.c(segmentMaxDigitWidth, 4, (int) (ut.totalWidth * scale / 72.0F + 0.5), 1);
            // Negative angles need the same height as positive ones.
            int angle = Math.abs(rotationAngle);
            // At plus or minus 90 degrees the text runs vertically, so its laid-out width is the
            // height.
            if (angle == 90) {
                return newWidth;
            }
            // A rotation of 255 keeps the unrotated height.
            if (style.rotation == 255) {
                return height;
            }
            // Other angles use the rotated box's vertical extent, cos·h + sin·w, plus 6 px and 0.5
            // for rounding. For example, 45°, h 20 and w 40 give 48.
            double theta = angle * 3.141592653589793 / 180.0;
            double widthPart = Math.sin(theta) * newWidth;
            return (int) (Math.cos(theta) * height + widthPart + 6.5);
        }
        return height;
    }
}
