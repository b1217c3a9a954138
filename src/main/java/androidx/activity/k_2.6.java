package androidx.activity;

import androidx.appcompat.widget.o1_2;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart3.ChartRenderer;
import app.columns.ColumnLists;
import app.component.ChartComponent;
import app.layout.BarSpacing;
import app.parse.IntParser;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.Node4;
import app.shape.NodeCollection;
import app.shape.Offset;
import app.shape.SeriesLabels;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import app.util.ListUtil;
import app.values.ValueSource;

import java.util.ArrayList;

public class k_2 implements ValueSource, ChartComponent {
    public static final k_2 a = new k_2();

    // Draws the offset lines and their end caps for each entry, clipped to rect.
    public static void p(BaseDrawingContext canvas, SeriesLabels seriesLabels, int index, IntRect rect) {
        // Nothing is drawn for an empty rect or null labels.
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        if (seriesLabels == null) {
            return;
        }
        for (int idx = 0; idx < seriesLabels.items.size(); idx++) {
            Offset entry = (Offset) seriesLabels.items.get(idx);
            FloatPoint anchor = entry.base;
            float dx = entry.offsetX;
            float dy = entry.offsetY;
            // Entries with a NaN offset or a zero anchor are skipped. Kind 2 skips every entry.
            if (!Float.isNaN(dx) && !Float.isNaN(dy) && !anchor.isZero() && seriesLabels.kind != 2) {
                boolean showDash = seriesLabels.inverted;
                if (ColumnLists.isHidden(index)) {
                    showDash = false;
                }
                float x = anchor.x;
                float y = anchor.y;
                float endY;
                float startX;
                float endX;
                Node4 capStyle;
                float startY;
                // The inverted flag picks vertical lines at a fixed x. A hidden column index
                // forces the horizontal branch.
                if (showDash) {
                    int left = rect.x;
                    // In vertical mode an anchor outside the rect horizontally is skipped whole.
                    // The y values are clamped instead.
                    if (x < left || x > left + rect.width) {
                        continue;
                    }
                    int top = rect.y;
                    float lowY = top;
                    float fromY;
                    if (y < lowY) {
                        fromY = lowY;
                    } else {
                        fromY = y;
                    }
                    float highY = top + rect.height;
                    if (fromY > highY) {
                        fromY = highY;
                    }
                    int kind = seriesLabels.kind;
                    // Kinds 0 and 3 draw the minus side at y - dy. Kind 1 skips it. Kind 2 never
                    // reaches here because of the guard above.
                    if (kind == 0 || kind == 3) {
                        float toY = y - dy;
                        if (!(toY < lowY)) {
                            lowY = toY;
                        }
                        // highY becomes the minus end clamped to the rect. For anchor y 50, dy 80
                        // and a rect from 0 to 100, the end clamps to 0. The cap at -30 lies
                        // outside, so no cap is drawn.
                        if (!(lowY > highY)) {
                            highY = lowY;
                        }
                        if (dy != 0.0F) {
                            n_2.k(canvas, x, fromY, x, highY, seriesLabels.style);
                        }
                        if (seriesLabels.showValues) {
                            float capY = anchor.y - dy;
                            int capTop = rect.y;
                            // A cap, 3 px to each side of the anchor, is drawn only when its exact
                            // position lies inside the rect. The line itself is clamped rather
                            // than skipped.
                            if (capY >= capTop && capY <= capTop + rect.height) {
                                float capX = anchor.x;
                                float capHalf = 3;
                                n_2.k(canvas, capX - capHalf, capY, capX + capHalf, capY, seriesLabels.style);
                            }
                        }
                    }
                    // Only kinds 0 and 1 go on to the plus side at y + dx, so kind 3 stops after
                    // the minus side.
                    int otherKind = seriesLabels.kind;
                    if (otherKind != 0 && otherKind != 1) {
                        continue;
                    }
                    float plusX = anchor.x;
                    float plusY = anchor.y + dx;
                    int plusTop = rect.y;
                    float lowPlusY = plusTop;
                    if (plusY < lowPlusY) {
                        plusY = lowPlusY;
                    }
                    float highPlusY = plusTop + rect.height;
                    float toY = plusY > highPlusY ? highPlusY : plusY;
                    if (dx != 0.0F) {
                        n_2.k(canvas, x, fromY, plusX, toY, seriesLabels.style);
                    }
                    if (!seriesLabels.showValues) {
                        continue;
                    }
                    endY = anchor.y + dx;
                    int capTop = rect.y;
                    if (!(endY >= capTop) || !(endY <= capTop + rect.height)) {
                        continue;
                    }
                    float capX = anchor.x;
                    float capHalf = 3;
                    startX = capX - capHalf;
                    endX = capX + capHalf;
                    capStyle = seriesLabels.style;
                    startY = endY;
                } else {
                    int left = rect.x;
                    float lowX = left;
                    float fromX;
                    if (x < lowX) {
                        fromX = lowX;
                    } else {
                        fromX = x;
                    }
                    float highX = left + rect.width;
                    if (fromX > highX) {
                        fromX = highX;
                    }
                    int top = rect.y;
                    if (y < top || y > top + rect.height) {
                        continue;
                    }
                    int kind = seriesLabels.kind;
                    if (kind == 0 || kind == 3) {
                        float toX = x + dy;
                        if (!(toX < lowX)) {
                            lowX = toX;
                        }
                        float clampedX = lowX > highX ? highX : lowX;
                        if (dy != 0.0F) {
                            n_2.k(canvas, fromX, y, clampedX, y, seriesLabels.style);
                        }
                        if (seriesLabels.showValues) {
                            float capX = anchor.x + dy;
                            int capLeft = rect.x;
                            if (capX >= capLeft && capX <= capLeft + rect.width) {
                                float capY = anchor.y;
                                float capHalf = 3;
                                n_2.k(canvas, capX, capY - capHalf, capX, capY + capHalf, seriesLabels.style);
                            }
                        }
                    }
                    int otherKind = seriesLabels.kind;
                    if (otherKind != 0 && otherKind != 1) {
                        continue;
                    }
                    float plusX = anchor.x - dx;
                    float plusY = anchor.y;
                    int plusLeft = rect.x;
                    float lowPlusX = plusLeft;
                    if (plusX < lowPlusX) {
                        plusX = lowPlusX;
                    }
                    float highPlusX = plusLeft + rect.width;
                    float toX = plusX > highPlusX ? highPlusX : plusX;
                    if (dx != 0.0F) {
                        n_2.k(canvas, fromX, y, toX, plusY, seriesLabels.style);
                    }
                    if (!seriesLabels.showValues) {
                        continue;
                    }
                    endX = anchor.x - dx;
                    int capLeft = rect.x;
                    // The horizontal plus cap must lie at least half a pixel inside the rect's
                    // left and right edges. The other cap tests use the edges themselves.
                    if (!(endX >= capLeft + 0.5F) || !(endX <= capLeft + rect.width - 0.5F)) {
                        continue;
                    }
                    float capY = anchor.y;
                    float capHalf = 3;
                    startY = capY - capHalf;
                    endY = capY + capHalf;
                    capStyle = seriesLabels.style;
                    startX = endX;
                }
                // Shared call for the plus-side cap of both branches. The start and end values are
                // set just before each branch ends.
                n_2.k(canvas, startX, startY, endX, endY, capStyle);
            }
        }
    }

    // Lays out the horizontal bars of one series; returns {order, category, unclipped rect, positive} per visible bar.
    public static ArrayList t(BaseDrawingContext canvas, DocumentPage page, Sprite sprite, IntRect bounds, int groupedCount) {
        int axis = sprite.getVersion();
        NodeCollection nodes = page.pageList;
        nodes.refresh();
        ZoomView valueAxis;
        int seriesCount;
        ChartOptions options;
        // Version 1 selects the primary layers. Any other value selects the secondary ones.
        if (axis == 1) {
            options = page.contentLayer;
            valueAxis = page.navLayer;
            seriesCount = nodes.countMatching(1, 8);
        } else {
            options = page.overlayLayer;
            valueAxis = page.footerLayer;
            seriesCount = nodes.countMatching(2, 8);
        }
        // Horizontal position of the value axis' zero line
        float zeroX;
        // On an inverted axis the zero line is measured from the left edge, otherwise from the
        // right. With minimum 0 and maximum 100, zero sits at the right edge when inverted and the
        // left edge otherwise. With -50..50 and width 200 it is 100 either way.
        if (valueAxis.inverted) {
            float left = bounds.x;
            double maximum = valueAxis.maximum;
            zeroX = (float) maximum / (float) (maximum - valueAxis.minimum) * bounds.width + left;
        } else {
            int left = bounds.x;
            int width = bounds.width;
            double maximum = valueAxis.maximum;
            zeroX = left + width - (float) maximum / (float) (maximum - valueAxis.minimum) * width;
        }
        if (options.stackMode == 2) {
            int stackAxis = sprite.getVersion();
            NodeCollection stackNodes = page.pageList;
            stackNodes.refresh();
            ArrayList categories;
            int stackCount;
            ChartOptions stackOptions;
            ZoomView stackScale;
            if (stackAxis == 1) {
                stackOptions = page.contentLayer;
                stackScale = page.navLayer;
                stackCount = stackNodes.countMatching(1, 8);
                categories = page.pageList.primaryItems;
            } else {
                stackOptions = page.overlayLayer;
                stackScale = page.footerLayer;
                stackCount = stackNodes.countMatching(2, 8);
                categories = page.pageList.secondaryItems;
            }
            ArrayList labels = ColumnLists.collect(categories, page.forceRedraw);
            float widthFraction = sprite.direction / 100.0F;
            float heightFraction = sprite.range / 100.0F;
            ArrayList collected = new ArrayList<>();
            int size = labels.size();
            int unit = stackOptions.baseUnit;
            int minimum = (int) stackOptions.minimum;
            int maximum = (int) stackOptions.maximum;
            int slotCount;
            if (!stackOptions.visible && !page.isReady) {
                slotCount = IntParser.countSteps(unit, maximum, minimum, page.forceRedraw);
                if (slotCount == 0) {
                    slotCount = 1;
                }
            } else {
                // Slot count is the step count, plus one when the axis is visible or the page is
                // ready. For height 300 and 4 steps that is 5 slots of 60. Otherwise it is the
                // plain count, at least 1, and bars shift up by half a slot.
                slotCount = IntParser.countSteps(unit, maximum, minimum, page.forceRedraw) + 1;
            }
            double slotHeight = (double) bounds.height / slotCount;
            ArrayList heights = new ArrayList<>();
            int g = 0;
            while (g < size) {
                SheetObject sheet = sprite.costumes.getItem(g);
                float barHeight = (float) (slotHeight / o1_2.e(stackCount - 1, widthFraction, stackCount, heightFraction));
                float overlapHeight = barHeight * widthFraction;
                float gapHeight = barHeight * heightFraction;
                // The category's step count from the minimum, times slotHeight, places its group.
                float slotOffset = (float) (IntParser.countSteps(unit, IntParser.offsetOf(unit, o1_2.f(labels, g), page.forceRedraw), minimum, page.forceRedraw) * slotHeight);
                if (!stackOptions.visible && !page.isReady) {
                    slotOffset -= (float) (slotHeight / 2.0);
                }
                float groupTop;
                if (stackOptions.inverted) {
                    groupTop = gapHeight / 2.0F + (bounds.y + slotOffset);
                } else {
                    groupTop = bounds.y + bounds.height - barHeight - slotOffset - gapHeight / 2.0F;
                }
                ArrayList series = stackNodes.nodesWithFlag(stackAxis, 8);
                int position = stackNodes.indexOfNode(sprite, stackAxis, 8);
                // position does not change across categories, so a series not found among the
                // flagged nodes returns an empty list.
                if (position == -1) {
                    break;
                }
                int sortPos = sprite.indexInParent();
                float barY;
                if (stackOptions.inverted) {
                    barY = BarSpacing.forward(barHeight, overlapHeight, position, groupTop);
                } else {
                    barY = android.support.v4.media.d_2.b(barHeight, overlapHeight, position, groupTop);
                }
                ArrayList loopItems = new ArrayList<>();
                float nextZeroX;
                if (sheet != null) {
                    double value = sheet.height;
                    double stacked;
                    if (value >= 0.0) {
                        stacked = value;
                        // A non-negative value stacks on the positive values of earlier series
                        // only. A negative value stacks on earlier values that are zero or below.
                        // Zero takes the positive side. For earlier values 3 and -2, a value of 5
                        // stacks to 8.
                        for (int k = 0; k < position; k++) {
                            BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                            if (other != null) {
                                double otherValue = other.height;
                                if (otherValue > 0.0) {
                                    stacked += otherValue;
                                }
                            }
                        }
                    } else {
                        stacked = value;
                        for (int k = 0; k < position; k++) {
                            BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                            if (other != null) {
                                double otherValue = other.height;
                                if (otherValue <= 0.0) {
                                    stacked += otherValue;
                                }
                            }
                        }
                    }
                    double total = 0.0;
                    for (int k = 0; k < series.size(); k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(g);
                        if (other != null) {
                            total += Math.abs(other.height);
                        }
                    }
                    float widthPx;
                    float stackedPx;
                    // A category whose values sum to zero in absolute terms gets zero-width bars,
                    // so the percentage division never runs with a zero total.
                    if (total != 0.0) {
                        // Widths are percentage shares of the category total, scaled by the axis
                        // span. With values 3, -2 and 5, total is 10, so value 5 is 50. On a
                        // 0..100 axis 400 px wide that gives 200 px.
                        double percentAbs = Math.abs(value) * 100.0 / total / (stackScale.maximum - stackScale.minimum);
                        widthPx = (float) (bounds.width * percentAbs);
                        stackedPx = (float) (Math.abs(stacked) * 100.0 / total / (stackScale.maximum - stackScale.minimum) * bounds.width);
                    } else {
                        widthPx = 0.0F;
                        stackedPx = 0.0F;
                    }
                    int isEmpty;
                    if (widthPx == 0.0F) {
                        isEmpty = 1;
                    } else {
                        isEmpty = 0;
                    }
                    SeriesLabels localList = sprite.getLocalList();
                    nextZeroX = zeroX;
                    FloatPoint anchorPoint = new FloatPoint(nextZeroX, barHeight / 2.0F + barY);
                    float labelEndOffset;
                    float labelStartOffset;
                    // Mode 0 reads per-category values from keys and values, with 0 for missing
                    // indexes. Mode 1 uses a fixed value and mode 2 a percentage of the bar value;
                    // both set the two offsets equal. Any other mode gives 0.
                    if (localList != null) {
                        int mode = localList.mode;
                        double minusValue;
                        double plusValue;
                        if (mode != 0) {
                            if (mode != 1) {
                                if (mode != 2) {
                                    minusValue = 0.0;
                                } else {
                                    minusValue = localList.value * value / 100.0;
                                }
                            } else {
                                minusValue = localList.value;
                            }
                            plusValue = minusValue;
                        } else {
                            plusValue = localList.keys.size() > g ? localList.toDouble(localList.keys.get(g)) : 0.0;
                            if (localList.values.size() > g) {
                                minusValue = localList.toDouble(localList.values.get(g));
                            } else {
                                minusValue = 0.0;
                            }
                        }
                        float span = (float) (stackScale.maximum - stackScale.minimum);
                        float width = bounds.width;
                        labelStartOffset = (float) (plusValue * 100.0 / total) / span * width;
                        labelEndOffset = (float) (minusValue * 100.0 / total) / span * width;
                        // The label anchor moves from the zero line to the stacked end, to the
                        // right for positive values unless the axis is inverted.
                        anchorPoint.x = (!stackScale.inverted ? !(value <= 0.0) : value <= 0.0) ? anchorPoint.x + stackedPx : anchorPoint.x - stackedPx;
                    } else {
                        labelEndOffset = 0.0F;
                        labelStartOffset = 0.0F;
                    }
                    if (localList != null) {
                        localList.adjustLabel(anchorPoint, labelStartOffset, labelEndOffset);
                    }
                    // Negative values (positive ones on an inverted axis) start at zeroX -
                    // stackedPx and extend widthPx toward zero. The others end at zeroX +
                    // stackedPx. With zeroX 100, stackedPx 320 and widthPx 200, a positive bar
                    // spans x 220 to 420.
                    float barX = (!stackScale.inverted ? !(value >= 0.0) : value >= 0.0) ? nextZeroX - stackedPx : stackedPx + nextZeroX - widthPx;
                    Rect2 barRect = new Rect2(barX, barY, widthPx, barHeight);
                    float originX = barRect.x;
                    float originY = barRect.y;
                    float originWidth = barRect.width;
                    float originHeight = barRect.height;
                    // The copy is taken before clipping because barRect is trimmed in place. The
                    // returned entries carry this unclipped rect.
                    Rect2 originalRect = new Rect2(originX, originY, originWidth, originHeight);
                    // Clip the bar to the plot area
                    int top = bounds.y;
                    float topEdge = top;
                    if (originY < topEdge) {
                        barRect.height = originHeight - (topEdge - originY);
                        barRect.y = topEdge;
                    }
                    float clippedY = barRect.y;
                    float clippedHeight = barRect.height;
                    float bottom = clippedY + clippedHeight;
                    int bottomEdge = top + bounds.height;
                    if (bottom > bottomEdge + 1) {
                        barRect.height = clippedHeight - (bottom - bottomEdge);
                    }
                    float right = originX + originWidth;
                    int left = bounds.x;
                    float leftEdge = left;
                    if (right >= leftEdge) {
                        float rightEdge = left + bounds.width;
                        if (originX <= rightEdge) {
                            if (originX < leftEdge) {
                                barRect.width = originWidth - (leftEdge - originX);
                                barRect.x = leftEdge;
                            } else if (right > rightEdge) {
                                barRect.width = originWidth - (right - rightEdge);
                            }
                            // A bar is kept only while its clipped height plus one pixel reaches
                            // about a third of the full bar height less one. With barHeight 31 the
                            // threshold is 10, so a clipped height of 9 passes and 8 does not.
                            // Bars failing this are neither drawn nor returned.
                            if (barRect.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                                // Zero-width bars are not painted but are still recorded.
                                if (isEmpty == 0) {
                                    page.getPaintCache(sprite.stretch).apply(sortPos);
                                    m(canvas, sheet, barRect, nextZeroX, stackScale);
                                }
                                Object[] connectorEntry = new Object[4];
                                float entryX = originalRect.x;
                                boolean inverted;
                                // The flag is false when the unclipped bar's centre lies left of
                                // the zero line, or for a zero value on an inverted axis, and true
                                // otherwise.
                                if (originalRect.width / 2.0F + entryX < nextZeroX || value == 0.0 && stackScale.inverted) {
                                    inverted = false;
                                } else {
                                    inverted = true;
                                }
                                connectorEntry[0] = sortPos;
                                connectorEntry[1] = g;
                                connectorEntry[2] = originalRect;
                                connectorEntry[3] = inverted;
                                // Hidden sheets are still painted and still added to loopItems,
                                // but left out of the returned list.
                                if (!sheet.hidden) {
                                    ListUtil.add(connectorEntry, collected);
                                }
                                if (sprite.loopEnabled) {
                                    ListUtil.add(barRect, loopItems);
                                    ListUtil.add(inverted, loopItems);
                                }
                            }
                        }
                    }
                } else {
                    nextZeroX = zeroX;
                }
                // Element 0 is read back after the call, so whatever j leaves there is passed to
                // the next category.
                ArrayList[] connectorBounds = {heights};
                j(canvas, sprite, connectorBounds, loopItems);
                heights = connectorBounds[0];
                g++;
                zeroX = nextZeroX;
            }
            return collected;
        }
        float widthFraction = sprite.direction / 100.0F;
        float heightFraction = sprite.range / 100.0F;
        ArrayList items = new ArrayList<>();
        // Mirrors the slot rule of the stacked path: one fewer row when the axis is hidden and the
        // page not ready, but never zero rows.
        if (!options.visible && !page.isReady) {
            groupedCount--;
            if (groupedCount == 0) {
                groupedCount = 1;
            }
        }
        double rowHeight = (double) bounds.height / groupedCount;
        ArrayList series = nodes.nodesWithFlag(axis, 8);
        int position = nodes.indexOfNode(sprite, axis, 8);
        if (position == -1) {
            return items;
        }
        int sortPos = sprite.indexInParent();
        ArrayList items2 = new ArrayList<>();
        SliceList slices = sprite.costumes;
        int idx = 0;
        while (idx < slices.size()) {
            SheetObject sheet = slices.getItem(idx);
            float row = (float) rowHeight;
            // Bar height shares the row among the series, taking off the overlap fraction
            // (direction / 100) and adding the gap fraction (range / 100). Row 60, 3 series, 0.2
            // overlap and 0.5 gap give 60 / 3.1, about 19.4.
            float barHeight = row / (seriesCount - (seriesCount - 1) * widthFraction + heightFraction);
            float offset = androidx.recyclerview.widget.d_2.b(barHeight * heightFraction, 2.0F, row * idx, (barHeight - barHeight * widthFraction) * position);
            if (!options.visible && !page.isReady) {
                offset -= (float) (rowHeight / 2.0);
            }
            float barY;
            if (!options.inverted) {
                // Without inversion, rows are laid out from the bottom edge upward. Inverted, they
                // run from the top.
                barY = bounds.y + bounds.height - offset - barHeight;
            } else {
                barY = bounds.y + offset;
            }
            ArrayList orderedGroup = new ArrayList<>();
            float nextZeroX;
            if (sheet != null) {
                double value = sheet.height;
                // Zero counts as non-negative here, matching the stacked path.
                int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                double stacked;
                if (sign >= 0) {
                    stacked = value;
                    for (int k = 0; k < position; k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                        if (other != null) {
                            double otherValue = other.height;
                            if (otherValue > 0.0) {
                                stacked += otherValue;
                            }
                        }
                    }
                } else {
                    stacked = value;
                    for (int k = 0; k < position; k++) {
                        BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                        if (other != null) {
                            double otherValue = other.height;
                            if (otherValue <= 0.0) {
                                stacked += otherValue;
                            }
                        }
                    }
                }
                double total = 0.0;
                for (int k = 0; k < series.size(); k++) {
                    BaseElement other = ((Sprite) series.get(k)).costumes.getItem(idx);
                    if (other != null) {
                        total += Math.abs(other.height);
                    }
                }
                float stackedPx;
                float widthPx;
                if (total != 0.0) {
                    widthPx = (float) (Math.abs(value) * 100.0 / total / (valueAxis.maximum - valueAxis.minimum) * bounds.width);
                    stackedPx = (float) (Math.abs(stacked) * 100.0 / total / (valueAxis.maximum - valueAxis.minimum) * bounds.width);
                } else {
                    widthPx = 0.0F;
                    stackedPx = 0.0F;
                }
                int isEmpty;
                if (widthPx == 0.0F) {
                    isEmpty = 1;
                } else {
                    isEmpty = 0;
                }
                SeriesLabels localList = sprite.getLocalList();
                nextZeroX = zeroX;
                FloatPoint anchorPoint = new FloatPoint(nextZeroX, barHeight / 2.0F + barY);
                float labelOffsetB;
                float labelOffsetA;
                if (localList != null) {
                    int mode = localList.mode;
                    double minusValue;
                    double plusValue;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                minusValue = 0.0;
                            } else {
                                minusValue = localList.value * value / 100.0;
                            }
                        } else {
                            minusValue = localList.value;
                        }
                        plusValue = minusValue;
                    } else {
                        if (localList.keys.size() > idx) {
                            plusValue = localList.toDouble(localList.keys.get(idx));
                        } else {
                            plusValue = 0.0;
                        }
                        if (localList.values.size() > idx) {
                            minusValue = localList.toDouble(localList.values.get(idx));
                        } else {
                            minusValue = 0.0;
                        }
                    }
                    float span = (float) (valueAxis.maximum - valueAxis.minimum);
                    float width = bounds.width;
                    labelOffsetB = (float) (plusValue * 100.0 / total) / span * width;
                    labelOffsetA = (float) (minusValue * 100.0 / total) / span * width;
                    anchorPoint.x = (!valueAxis.inverted ? !(value <= 0.0) : value <= 0.0) ? anchorPoint.x + stackedPx : anchorPoint.x - stackedPx;
                } else {
                    labelOffsetA = 0.0F;
                    labelOffsetB = 0.0F;
                }
                if (localList != null) {
                    localList.adjustLabel(anchorPoint, labelOffsetB, labelOffsetA);
                }
                float barX = (!valueAxis.inverted ? sign < 0 : sign >= 0) ? nextZeroX - stackedPx : nextZeroX + stackedPx - widthPx;
                Rect2 rect2 = new Rect2(barX, barY, widthPx, barHeight);
                float originX = rect2.x;
                float originY = rect2.y;
                float originWidth = rect2.width;
                float originHeight = rect2.height;
                Rect2 originalRect2 = new Rect2(originX, originY, originWidth, originHeight);
                // Clip the bar to the plot area
                int left = bounds.x;
                float leftEdge = left;
                if (originX < leftEdge) {
                    rect2.width = originWidth - (leftEdge - originX);
                    rect2.x = leftEdge;
                }
                float clippedX = rect2.x;
                float clippedWidth = rect2.width;
                float right = clippedX + clippedWidth;
                int rightEdge = left + bounds.width;
                if (right > rightEdge + 1) {
                    rect2.width = clippedWidth - (right - rightEdge);
                }
                float bottom = originY + originHeight;
                int top = bounds.y;
                float topEdge = top;
                if (bottom >= topEdge) {
                    float bottomEdge = top + bounds.height;
                    if (originY <= bottomEdge) {
                        if (originY < topEdge) {
                            rect2.height = originHeight - (topEdge - originY);
                            rect2.y = topEdge;
                        } else if (bottom > bottomEdge) {
                            rect2.height = originHeight - (bottom - bottomEdge);
                        }
                        if (rect2.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                            if (isEmpty == 0) {
                                page.getPaintCache(sprite.stretch).apply(sortPos);
                                m(canvas, sheet, rect2, nextZeroX, valueAxis);
                            }
                            Object[] entry2 = new Object[4];
                            float entryX = originalRect2.x;
                            boolean flag2;
                            if (originalRect2.width / 2.0F + entryX < nextZeroX || sign == 0 && valueAxis.inverted) {
                                flag2 = false;
                            } else {
                                flag2 = true;
                            }
                            entry2[0] = sortPos;
                            entry2[1] = idx;
                            entry2[2] = originalRect2;
                            entry2[3] = flag2;
                            if (!sheet.hidden) {
                                ListUtil.add(entry2, items);
                            }
                            if (sprite.loopEnabled) {
                                ListUtil.add(rect2, orderedGroup);
                                ListUtil.add(flag2, orderedGroup);
                            }
                        }
                    }
                }
            } else {
                nextZeroX = zeroX;
            }
            ArrayList[] groups = {items2};
            j(canvas, sprite, groups, orderedGroup);
            items2 = groups[0];
            idx++;
            zeroX = nextZeroX;
        }
        return items;
    }

    // Positions a label relative to the page's scroll position, above or below it.
    public static FloatPoint u(DocumentPage page, float anchorX, float labelWidth, float width, float anchorY, float height) {
        float centerY = height / 2.0F + anchorY;
        float scroll = page.scroller.getScrollPosition();
        // The distance passed is twice the gap between the label centre and the scroll position,
        // and is never negative. The last argument is 0 when the centre is at or above the scroll
        // position and 1 when below. With scroll 100, anchorY 40 and height 20, the centre is 50,
        // giving distance 100 with 0.
        if (centerY <= scroll) {
            // The x value is shifted by half the label width so the label centres on anchorX.
            return ChartRenderer.getLabelAnchor(page, anchorX - labelWidth / 2.0F, (scroll - centerY) * 2.0F, width, 0);
        }
        return ChartRenderer.getLabelAnchor(page, anchorX - labelWidth / 2.0F, (centerY - scroll) * 2.0F, width, 1);
    }
}
