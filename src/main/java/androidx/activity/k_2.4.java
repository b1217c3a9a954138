package androidx.activity;

import androidx.appcompat.widget.o1_2;

import arith.MathUtil;

import axis.AxisHelper;

import app.util.ListUtil;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordMath;

import component.ChartComponent;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;

import handler.ChartHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import layout.BarCodeUtil;

import app.office.util.OfficeMathUtil;

import pair.Pair;

import app.parse.IntParser;

import app.chart3.ChartRenderer;

import app.shape.Annotation2;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.ChartOptions;
import app.shape.DocumentPage;
import app.shape.NodeCollection;
import app.shape.RecordList2;
import app.shape.SeriesLabels;
import app.shape.ShapeRecord;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.SpanNode;
import app.shape.Sprite;
import app.shape.ZoomView;

import app.io.ByteSource;

public class k_2 implements ChartHandler, ChartComponent {

    /**
     * Lays out one series of a horizontal stacked bar chart and returns one label entry per drawn,
     * non-hidden point, as {seriesIndex, group, unclipped Rect2, labelRight}. Version 1 reads the
     * primary layers and counts type 1 series; any other version reads the secondary ones and
     * counts type 2.
     */
    public static ArrayList buildBarEntries(BaseDrawingContext ctx, DocumentPage context, Sprite currentLevel, IntRect rect, int groupCount) {
        int axisId = currentLevel.getVersion();
        NodeCollection page = context.pageList;
        page.size();
        int seriesCount;
        ChartOptions fill;
        ZoomView valueAxis;
        if (axisId == 1) {
            fill = context.contentLayer;
            valueAxis = context.navLayer;
            seriesCount = page.countOfType(1, 7);
        } else {
            fill = context.overlayLayer;
            valueAxis = context.footerLayer;
            seriesCount = page.countOfType(2, 7);
        }
        // x position of the value axis origin inside the plot rectangle
        float zeroX;
        // zeroX is where value 0 falls across the plot width. With x=100, width=200, min=-50 and
        // max=150, the ratio is 150/200=0.75. Unreversed this gives 100+200-150=150; reversed it
        // gives 100+150=250.
        if (valueAxis.reversed) {
            float left = rect.x;
            double maxValue = valueAxis.maxValue;
            zeroX = (float) maxValue / (float) (maxValue - valueAxis.minValue) * rect.width + left;
        } else {
            int left = rect.x;
            int width = rect.width;
            double maxValue = valueAxis.maxValue;
            zeroX = left + width - (float) maxValue / (float) (maxValue - valueAxis.minValue) * width;
        }
        // This branch is used when the options report two axes. Here each bar's group slot comes
        // from the category value through IntParser rather than from the point index.
        if (fill.axisCount == 2) {
            int id = currentLevel.getVersion();
            NodeCollection page2 = context.pageList;
            page2.size();
            ArrayList categorySeries;
            int seriesCount2;
            ChartOptions fill2;
            ZoomView valueAxis2;
            if (id == 1) {
                fill2 = context.contentLayer;
                valueAxis2 = context.navLayer;
                seriesCount2 = page2.countOfType(1, 7);
                categorySeries = context.pageList.marks;
            } else {
                fill2 = context.overlayLayer;
                valueAxis2 = context.footerLayer;
                seriesCount2 = page2.countOfType(2, 7);
                categorySeries = context.pageList.notes;
            }
            ArrayList columns = AxisHelper.collectColumns(categorySeries, context.forceRedraw);
            float overlap = currentLevel.direction / 100.0F;
            float gap = currentLevel.range / 100.0F;
            ArrayList entries = new ArrayList<>();
            int size = columns.size();
            int start = fill2.seriesIndex;
            int low = (int) fill2.endAngle;
            int high = (int) fill2.lineWidth;
            int groupCount2;
            // The step count can be 0 in this mode, so it is raised to 1 so that the division into
            // groupHeight stays defined. In the other mode one extra slot is always added.
            if (!fill2.visible && !context.isReady) {
                groupCount2 = IntParser.countSteps(start, high, low, context.forceRedraw);
                if (groupCount2 == 0) {
                    groupCount2 = 1;
                }
            } else {
                groupCount2 = IntParser.countSteps(start, high, low, context.forceRedraw) + 1;
            }
            double groupHeight = (double) rect.height / groupCount2;
            ArrayList groupItemsRef = new ArrayList<>();
            int group = 0;
            while (group < size) {
                SheetObject ed = currentLevel.days.getItem(group);
                float barHeight = (float) (groupHeight / o1_2.e(seriesCount2 - 1, overlap, seriesCount2, gap));
                float overlapHeight = barHeight * overlap;
                float gapHeight = barHeight * gap;
                float groupOffset = (float) (IntParser.countSteps(start, IntParser.stepOf(start, o1_2.f(columns, group), context.forceRedraw), low, context.forceRedraw) * groupHeight);
                // In this mode the slots are centred on the steps rather than placed between them,
                // so every bar moves back half a group.
                if (!fill2.visible && !context.isReady) {
                    groupOffset -= (float) (groupHeight / 2.0);
                }
                float groupTop;
                if (fill2.reversedFlag) {
                    groupTop = gapHeight / 2.0F + (rect.y + groupOffset);
                } else {
                    groupTop = rect.y + rect.height - barHeight - groupOffset - gapHeight / 2.0F;
                }
                ArrayList stackedSeries = page2.nodesWithFlag(id, 7);
                int indexOfNode = page2.indexOfNode(currentLevel, id, 7);
                // indexOfNode does not depend on group, so a series missing from the stack list
                // stops at the first group and yields an empty list.
                if (indexOfNode == -1) {
                    break;
                }
                int seriesIndex = currentLevel.indexInParent();
                float barTop;
                if (fill2.reversedFlag) {
                    barTop = BarCodeUtil.stackOffset(barHeight, overlapHeight, indexOfNode, groupTop);
                } else {
                    barTop = android.support.v4.media.d_2.b(barHeight, overlapHeight, indexOfNode, groupTop);
                }
                ArrayList barsToLabel = new ArrayList<>();
                float zero;
                if (ed != null) {
                    double value = ed.value;
                    // A zero value counts as positive, so it stacks on the positive side.
                    int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                    double subtotal;
                    // Positive bars stack only on positive values of earlier series, and negative
                    // bars only on values <= 0. With earlier values 4 and -2, a value of 3 gives
                    // subtotal 7 and a value of -1 gives -3.
                    if (sign >= 0) {
                        subtotal = value;
                        for (int i = 0; i < indexOfNode; i++) {
                            BaseElement below = ((Sprite) stackedSeries.get(i)).days.getItem(group);
                            if (below != null) {
                                double belowValue = below.value;
                                if (belowValue > 0.0) {
                                    subtotal += belowValue;
                                }
                            }
                        }
                    } else {
                        subtotal = value;
                        for (int i = 0; i < indexOfNode; i++) {
                            BaseElement below = ((Sprite) stackedSeries.get(i)).days.getItem(group);
                            if (below != null) {
                                double belowValue = below.value;
                                if (belowValue <= 0.0) {
                                    subtotal += belowValue;
                                }
                            }
                        }
                    }
                    // Both lengths are in pixels, at width/(max-min) per unit. With range 200 and
                    // width 200, subtotal 7 is 7 px long.
                    float barLength = (float) (Math.abs(value) / (valueAxis2.maxValue - valueAxis2.minValue) * rect.width);
                    float stackLength = (float) (Math.abs(subtotal) / (valueAxis2.maxValue - valueAxis2.minValue) * rect.width);
                    int zeroLength;
                    // A zero-length bar is not painted, but it still gets a label entry so that
                    // its label appears.
                    if (barLength == 0.0F) {
                        zeroLength = 1;
                    } else {
                        zeroLength = 0;
                    }
                    SeriesLabels labels = currentLevel.getLocalList();
                    FloatPoint markPos = new FloatPoint(zero = zeroX, barHeight / 2.0F + barTop);
                    float plusOffset;
                    float minusOffset;
                    if (labels != null) {
                        int valueType = labels.valueType;
                        double plusValue;
                        double minusValue;
                        // valueType 0 takes per-point plus and minus amounts, and a missing index
                        // counts as 0. Type 1 is a fixed amount and type 2 is a percent of the
                        // value (10 on 50 gives 5). Any other type gives 0.
                        if (valueType != 0) {
                            if (valueType != 1) {
                                if (valueType != 2) {
                                    plusValue = 0.0;
                                } else {
                                    plusValue = labels.value * value / 100.0;
                                }
                            } else {
                                plusValue = labels.value;
                            }
                            minusValue = plusValue;
                        } else {
                            plusValue = labels.plusValues.size() > group ? labels.toDouble(labels.plusValues.get(group)) : 0.0;
                            minusValue = labels.minusValues.size() > group ? labels.toDouble(labels.minusValues.get(group)) : 0.0;
                        }
                        float plus = (float) plusValue;
                        float valueRange = (float) (valueAxis2.maxValue - valueAxis2.minValue);
                        float width = rect.width;
                        plusOffset = plus / valueRange * width;
                        minusOffset = (float) minusValue / valueRange * width;
                        // The marker moves to the outer end of the stack, on the side the value
                        // points to once the axis direction is applied.
                        markPos.x = (!valueAxis2.reversed ? !(value <= 0.0) : value <= 0.0) ? markPos.x + stackLength : markPos.x - stackLength;
                    } else {
                        minusOffset = 0.0F;
                        plusOffset = 0.0F;
                    }
                    labels.offsetPoint(markPos, plusOffset, minusOffset);
                    // The bar ends where the stack ends. Its other edge sits barLength back toward
                    // zero, so it begins where the earlier series' stack ended.
                    float barLeft = (!valueAxis2.reversed ? sign < 0 : sign >= 0) ? zero - stackLength : zero + stackLength - barLength;
                    float fullHeight;
                    Rect2 bar = new Rect2(barLeft, barTop, barLength, fullHeight = barHeight);
                    float originalX;
                    float originalY;
                    float originalWidth;
                    float originalHeight;
                    // oval keeps the unclipped rectangle. Label entries and their side test use
                    // it, while painting and connectors use the clipped bar.
                    Rect2 oval = new Rect2(originalX = bar.x, originalY = bar.y, originalWidth = bar.width, originalHeight = bar.height);
                    int top = rect.y;
                    float plotTop = top;
                    if (originalY < plotTop) {
                        bar.height = originalHeight - (plotTop - originalY);
                        bar.y = plotTop;
                    }
                    float clippedY = bar.y;
                    float clippedHeight = bar.height;
                    float barBottom = clippedY + clippedHeight;
                    int plotBottom = top + rect.height;
                    // Up to 1 px of overflow past the plot bottom is left unclipped.
                    if (barBottom > plotBottom + 1) {
                        bar.height = clippedHeight - (barBottom - plotBottom);
                    }
                    float barRight = originalX + originalWidth;
                    int left = rect.x;
                    float plotLeft = left;
                    // A bar that lies wholly left or right of the plot is dropped. It draws
                    // nothing and adds no entry.
                    if (barRight >= plotLeft) {
                        float plotRight = left + rect.width;
                        if (originalX <= plotRight) {
                            if (originalX < plotLeft) {
                                bar.width = originalWidth - (plotLeft - originalX);
                                bar.x = plotLeft;
                            } else if (barRight > plotRight) {
                                bar.width = originalWidth - (barRight - plotRight);
                            }
                            // bars clipped to less than a third of their height are skipped
                            if (bar.height + 1.0F >= (fullHeight - 1.0F) / 3.0F) {
                                if (zeroLength == 0) {
                                    context.getPaintCacheAt(currentLevel.stretch).select(seriesIndex);
                                    drawSeriesBorder(ctx, ed, bar, zero, valueAxis2);
                                }
                                Object[] entry = new Object[4];
                                float ovalX = oval.x;
                                boolean labelRight;
                                // The label goes left when the bar centre is left of zero, or when
                                // the value is 0 on a reversed axis.
                                if (oval.width / 2.0F + ovalX < zero || sign == 0 && valueAxis2.reversed) {
                                    labelRight = false;
                                } else {
                                    labelRight = true;
                                }
                                entry[0] = seriesIndex;
                                entry[1] = group;
                                entry[2] = oval;
                                entry[3] = labelRight;
                                // Hidden points are still painted but get no label entry.
                                if (!ed.hidden) {
                                    ListUtil.addTo(entry, entries);
                                }
                                // barsToLabel holds exactly [clipped bar, labelRight] and is
                                // filled only when connectors are enabled.
                                if (currentLevel.loopEnabled) {
                                    ListUtil.addTo(bar, barsToLabel);
                                    ListUtil.addTo(labelRight, barsToLabel);
                                }
                            }
                        }
                    }
                } else {
                    zero = zeroX;
                }
                // drawConnector may replace the held list, so the new one is read back through the
                // array. A group with nothing drawn keeps the earlier bar, so the next connector
                // bridges that gap.
                ArrayList[] previousItems = {groupItemsRef};
                drawConnector(ctx, currentLevel, previousItems, barsToLabel);
                groupItemsRef = previousItems[0];
                group++;
                // zero is always zeroX here, so the origin is unchanged from one group to the
                // next.
                zeroX = zero;
            }
            return entries;
        }
        float overlap = currentLevel.direction / 100.0F;
        float gap = currentLevel.range / 100.0F;
        ArrayList entries = new ArrayList<>();
        // The caller's group count is cut by one in this mode, but never below 1. For example, 5
        // groups become 4 and each gets height/4.
        if (!fill.visible && !context.isReady) {
            groupCount--;
            if (groupCount == 0) {
                groupCount = 1;
            }
        }
        double groupHeight = (double) rect.height / groupCount;
        ArrayList stackedSeries = page.nodesWithFlag(axisId, 7);
        int indexOfNode = page.indexOfNode(currentLevel, axisId, 7);
        if (indexOfNode == -1) {
            return entries;
        }
        int seriesIndex = currentLevel.indexInParent();
        SliceList days = currentLevel.days;
        ArrayList groupItemsRef = new ArrayList<>();
        for (int group = 0; group < days.size(); group++) {
            SheetObject ed = days.getItem(group);
            float groupSize = (float) groupHeight;
            // With 3 series, overlap 0 and gap 1.5, each bar is groupSize/4.5, so a 90 px group
            // gives 20 px bars. An overlap of 0.5 changes the divisor to 3.5.
            float barHeight = groupSize / (seriesCount - (seriesCount - 1) * overlap + gap);
            float barOffset = androidx.recyclerview.widget.d_2.b(barHeight * gap, 2.0F, groupSize * group, (barHeight - barHeight * overlap) * indexOfNode);
            if (!fill.visible && !context.isReady) {
                barOffset -= (float) (groupHeight / 2.0);
            }
            float barTop;
            if (!fill.reversedFlag) {
                barTop = rect.y + rect.height - barOffset - barHeight;
            } else {
                barTop = rect.y + barOffset;
            }
            ArrayList barsToLabel = new ArrayList<>();
            if (ed != null) {
                double value = ed.value;
                int sign = value > 0.0 ? 1 : value == 0.0 ? 0 : -1;
                double subtotal;
                if (sign >= 0) {
                    subtotal = value;
                    for (int i = 0; i < indexOfNode; i++) {
                        BaseElement below = ((Sprite) stackedSeries.get(i)).days.getItem(group);
                        if (below != null) {
                            double belowValue = below.value;
                            if (belowValue > 0.0) {
                                subtotal += belowValue;
                            }
                        }
                    }
                } else {
                    subtotal = value;
                    for (int i = 0; i < indexOfNode; i++) {
                        BaseElement below = ((Sprite) stackedSeries.get(i)).days.getItem(group);
                        if (below != null) {
                            double belowValue = below.value;
                            if (belowValue <= 0.0) {
                                subtotal += belowValue;
                            }
                        }
                    }
                }
                float barLength = (float) (Math.abs(value) / (valueAxis.maxValue - valueAxis.minValue) * rect.width);
                float stackLength = (float) (Math.abs(subtotal) / (valueAxis.maxValue - valueAxis.minValue) * rect.width);
                int zeroLength;
                if (barLength == 0.0F) {
                    zeroLength = 1;
                } else {
                    zeroLength = 0;
                }
                SeriesLabels labels = currentLevel.getLocalList();
                float zero;
                FloatPoint markPos = new FloatPoint(zero = zeroX, barHeight / 2.0F + barTop);
                float minusOffset;
                float plusOffset;
                if (labels != null) {
                    int valueType = labels.valueType;
                    double plusValue;
                    double minusValue;
                    if (valueType != 0) {
                        if (valueType != 1) {
                            if (valueType != 2) {
                                plusValue = 0.0;
                            } else {
                                plusValue = labels.value * value / 100.0;
                            }
                        } else {
                            plusValue = labels.value;
                        }
                        minusValue = plusValue;
                    } else {
                        if (labels.plusValues.size() > group) {
                            plusValue = labels.toDouble(labels.plusValues.get(group));
                        } else {
                            plusValue = 0.0;
                        }
                        minusValue = labels.minusValues.size() > group ? labels.toDouble(labels.minusValues.get(group)) : 0.0;
                    }
                    float plus = (float) plusValue;
                    float valueRange = (float) (valueAxis.maxValue - valueAxis.minValue);
                    float width = rect.width;
                    plusOffset = plus / valueRange * width;
                    minusOffset = width * ((float) minusValue / valueRange);
                    markPos.x = (!valueAxis.reversed ? !(value <= 0.0) : value <= 0.0) ? markPos.x + stackLength : markPos.x - stackLength;
                } else {
                    minusOffset = 0.0F;
                    plusOffset = 0.0F;
                }
                labels.offsetPoint(markPos, plusOffset, minusOffset);
                float barLeft = (!valueAxis.reversed ? sign < 0 : sign >= 0) ? zero - stackLength : zero + stackLength - barLength;
                Rect2 bar = new Rect2(barLeft, barTop, barLength, barHeight);
                float originalX;
                float originalY;
                float originalWidth;
                float originalHeight;
                Rect2 oval = new Rect2(originalX = bar.x, originalY = bar.y, originalWidth = bar.width, originalHeight = bar.height);
                int left = rect.x;
                float plotLeft = left;
                if (originalX < plotLeft) {
                    bar.width = originalWidth - (plotLeft - originalX);
                    bar.x = plotLeft;
                }
                float clippedX = bar.x;
                float clippedWidth = bar.width;
                float barRight = clippedX + clippedWidth;
                int plotRight = left + rect.width;
                // Up to 1 px of overflow past the plot right edge is left unclipped.
                if (barRight > plotRight + 1) {
                    bar.width = clippedWidth - (barRight - plotRight);
                }
                float barBottom = originalY + originalHeight;
                int top = rect.y;
                float plotTop = top;
                // A bar that lies wholly above or below the plot is dropped. Its overflow on the
                // other edge is trimmed.
                if (barBottom >= plotTop) {
                    float plotBottom = top + rect.height;
                    if (originalY <= plotBottom) {
                        if (originalY < plotTop) {
                            bar.height = originalHeight - (plotTop - originalY);
                            bar.y = plotTop;
                        } else if (barBottom > plotBottom) {
                            bar.height = originalHeight - (barBottom - plotBottom);
                        }
                        // bars clipped to less than a third of their height are skipped
                        if (bar.height + 1.0F >= (barHeight - 1.0F) / 3.0F) {
                            if (zeroLength == 0) {
                                context.getPaintCacheAt(currentLevel.stretch).select(seriesIndex);
                                zeroX = zero;
                                drawSeriesBorder(ctx, ed, bar, zeroX, valueAxis);
                            } else {
                                zeroX = zero;
                            }
                            Object[] entry = new Object[4];
                            float ovalX = oval.x;
                            boolean labelRight;
                            if (oval.width / 2.0F + ovalX < zeroX || sign == 0 && valueAxis.reversed) {
                                labelRight = false;
                            } else {
                                labelRight = true;
                            }
                            entry[0] = seriesIndex;
                            entry[1] = group;
                            entry[2] = oval;
                            entry[3] = labelRight;
                            if (!ed.hidden) {
                                ListUtil.addTo(entry, entries);
                            }
                            if (currentLevel.loopEnabled) {
                                ListUtil.addTo(bar, barsToLabel);
                                ListUtil.addTo(labelRight, barsToLabel);
                            }
                        } else {
                            zeroX = zero;
                        }
                    } else {
                        zeroX = zero;
                    }
                } else {
                    zeroX = zero;
                }
            }
            ArrayList[] previousItems = {groupItemsRef};
            drawConnector(ctx, currentLevel, previousItems, barsToLabel);
            groupItemsRef = previousItems[0];
        }
        return entries;
    }

    /**
     * The first anchor depends on whether the paddings sum to more than the scroller value. It
     * uses twice their distance, with a quadrant code picked by that comparison and by padTop >
     * padTop+padBottom, which holds only for a negative padBottom.
     */
    public static FloatPoint computeAnchorPoint(DocumentPage context, float cx, float widthOffset, float scaleZoom, float padTop, float padBottom) {
        float padding = padBottom + padTop;
        float yRangeMin = context.scroller.getWorkbook();
        FloatPoint ep = padding <= yRangeMin ? ChartRenderer.getLabelAnchor(context, cx, (yRangeMin - padding) * 2.0F, scaleZoom, padTop > padding ? 0 : 3)
                : ChartRenderer.getLabelAnchor(context, cx, (padding - yRangeMin) * 2.0F, scaleZoom, padTop > padding ? 1 : 2);
        FloatPoint markPoint = ChartRenderer.getLabelAnchor(context, cx, 1.0F, scaleZoom, 0);
        // gapWidth is combined with pi and 180 through MathUtil, then scaled by scaleZoom.
        float angle = scaleZoom * (float) MathUtil.multiplyDivide(context.gapWidth, 3.141592653589793, 180.0);
        return new FloatPoint(ep.x,
                RecordMath.combine(widthOffset, angle, 2.0F, markPoint.y));
    }

    // Inserts the label entry into the list ordered by the bottom edge (entry[2] + entry[3]).
    public static void insertSorted(double value, Object[] entry, ArrayList list, ZoomView axis) {
        // Indices 2 and 3 must hold Float values, or the casts throw.
        float top = (Float) entry[2];
        float bottom = (Float) entry[3] + top;
        if (list.size() != 0) {
            int i = 0;
            while (i < list.size()) {
                Object[] other = (Object[]) list.get(i);
                float otherTop = (Float) other[2];
                float otherBottom = (Float) other[3] + otherTop;
                // The list stays ascending by bottom edge, and a larger bottom than all others is
                // appended. When bottoms tie, the entry goes right after the first equal one if
                // its value is >= 0 on an unreversed axis or < 0 on a reversed one. Otherwise it
                // goes before it.
                if (!(bottom < otherBottom)) {
                    if (bottom != otherBottom) {
                        if (i == list.size() - 1) {
                            ListUtil.addTo(entry, list);
                            return;
                        }
                        i++;
                        continue;
                    }
                    if (axis.reversed ? !(value >= 0.0) : !(value < 0.0)) {
                        i++;
                    }
                }
                list.add(i, entry);
                return;
            }
            return;
        }
        ListUtil.addTo(entry, list);
    }

    public static void findExtremes(HashMap map, FloatPoint[] highest, FloatPoint[] lowest, int[] highestKey, int[] lowestKey) {
        // (0,0) doubles as the "not set yet" mark. An empty map leaves both points at zero and
        // both keys at 0, and a real point at (0,0) is replaced by the next one.
        highest[0] = FloatPoint.zero();
        lowest[0] = FloatPoint.zero();
        highestKey[0] = 0;
        lowestKey[0] = 0;
        Iterator iterator = map.keySet().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            Object key = null;
            Pair entry;
            if (hasNext) {
                Object next = iterator.next();
                entry = new Pair<>(next, map.get(next));
            } else {
                entry = null;
            }
            if (!hasNext) {
                return;
            }
            FloatPoint point = (FloatPoint) (entry != null ? entry.second : null);
            // Only a strictly greater or smaller y replaces the current result, so ties keep
            // whichever comes first in the HashMap's iteration order, which is not fixed. Keys
            // must be Integer and values FloatPoint.
            if (FloatPoint.areEqual(highest[0], FloatPoint.zero()) || point.y > highest[0].y) {
                highest[0] = point;
                highestKey[0] = (Integer) (entry != null ? entry.first : null);
            }
            if (!FloatPoint.areEqual(lowest[0], FloatPoint.zero()) && !(point.y < lowest[0].y)) {
                continue;
            }
            lowest[0] = point;
            if (entry != null) {
                key = entry.first;
            }
            lowestKey[0] = (Integer) key;
        }
    }

    // Writes -1 until the source position reaches a multiple of 512.
    public static void padToBlock(ShapeRecord record) {
        while (((ByteSource) record.source).position() % 512L != 0L) {
            // (int)4294967295L keeps the low 32 bits, all set, which is -1. write must advance the
            // source position, or the loop never ends.
            record.write((int) 4294967295L);
        }
    }

    /**
     * This trims categories whose parsed value falls outside an auto-scaled bound. It only acts on
     * axis type 2 with numeric categories and at least one bound not fixed.
     */
    public static void removeOutOfRange(ZoomView axis, ArrayList categories, NodeCollection page) {
        if (axis.axisType != 2) {
            return;
        }
        if (categories.size() <= 0) {
            return;
        }
        if (page.size() <= 0) {
            return;
        }
        if (axis.maxFixed && axis.minFixed) {
            return;
        }
        if (!AxisHelper.hasNumericCategories(axis)) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            int[] parsed = {0};
            AxisHelper.parseValue(((SpanNode) categories.get(i)).label, axis.numberFormat.code, parsed);
            int categoryValue = parsed[0];
            if (!axis.maxFixed && categoryValue > axis.maxValue) {
                for (int seriesIndex = 0; seriesIndex < page.size(); seriesIndex++) {
                    RecordList2 points = page.getSprite(seriesIndex).days;
                    // A point is removed only when index i is below the last index of that series.
                    // Shorter series keep their lists as they are.
                    if (points.size() - 1 > i) {
                        points.removeItem(i);
                    }
                }
                categories.remove(i);
                // Removing the category shifts the next one into index i, so i steps back to test
                // it.
                i--;
            }
            if (!axis.minFixed && categoryValue < axis.minValue) {
                for (int seriesIndex = 0; seriesIndex < page.size(); seriesIndex++) {
                    RecordList2 points = page.getSprite(seriesIndex).days;
                    if (points.size() - 1 > i) {
                        points.removeItem(i);
                    }
                }
                categories.remove(i);
                i--;
            }
        }
    }

    public static void applyLogScale(ZoomView xAxis, ZoomView yAxis, NodeCollection page, Sprite currentLevel) {
        if (currentLevel.isSkipped()) {
            return;
        }
        // This transforms the data in place, so running it twice takes the log twice. Sizes are
        // logged only when the series has secondary values.
        if (xAxis.logScale && currentLevel.hasSecondaryValues()) {
            for (int i = 0; i < page.size(); i++) {
                for (int j = 0; j < ((Sprite) page.get(i)).days.size(); j++) {
                    BaseElement element = page.getSprite(i).days.getItem(j);
                    if (element != null) {
                        double size = element.size;
                        // log10 is undefined for values <= 0, so those points are hidden instead.
                        if (size > 0.0) {
                            element.size = OfficeMathUtil.log(size, 10);
                        } else {
                            element.hidden = true;
                        }
                    }
                }
            }
            if ((page.getAnnotations().size() == 0 ? 0 : 1) != 0) {
                for (int i = 0; i < page.getAnnotations().size(); i++) {
                    Annotation2 annotation = (Annotation2) page.getAnnotations().get(i);
                    if (annotation != null) {
                        double x = annotation.x;
                        // Non-positive annotation coordinates are left linear rather than hidden.
                        if (x > 0.0) {
                            annotation.x = OfficeMathUtil.log(x, 10);
                        }
                        double annotationValue = annotation.value;
                        if (annotationValue > 0.0) {
                            annotation.value = OfficeMathUtil.log(annotationValue, 10);
                        }
                    }
                }
            }
        }
        if (yAxis.logScale) {
            for (int i = 0; i < page.size(); i++) {
                for (int j = 0; j < ((Sprite) page.get(i)).days.size(); j++) {
                    SheetObject ed = page.getSprite(i).days.getItem(j);
                    if (ed != null) {
                        double value = ed.value;
                        if (value > 0.0) {
                            // rawValue keeps the linear value so it can still be shown after value
                            // is replaced by its log. For example, 1000 becomes 3.
                            ed.rawValue = value;
                            ed.value = OfficeMathUtil.log(value, 10);
                        } else {
                            ed.hidden = true;
                        }
                    }
                }
            }
        }
    }

    // Joins the previous bar and the current one with a connector line, then keeps the current bar.
    public static void drawConnector(BaseDrawingContext ctx, Sprite currentLevel, ArrayList[] groupItemsRef, ArrayList currentItems) {
        // Both lists hold [Rect2, Boolean]. The flag picks the right edge when true and the left
        // edge when false.
        if (groupItemsRef[0].size() > 0 && currentItems.size() > 0 && currentLevel.loopEnabled) {
            Rect2 previousRect = (Rect2) groupItemsRef[0].get(0);
            boolean previousValue = (Boolean) groupItemsRef[0].get(1);
            Rect2 currentRect = (Rect2) currentItems.get(0);
            boolean currentValue = (Boolean) currentItems.get(1);
            float previousY = previousRect.y;
            float currentY = currentRect.y;
            FloatPoint initialPoint;
            FloatPoint terminalPoint;
            // When the earlier bar is higher, the line runs from its bottom edge to the current
            // bar's top edge. Otherwise it runs from its top edge to the current bar's bottom
            // edge.
            if (previousY < currentY) {
                initialPoint = previousValue ? new FloatPoint(previousRect.x + previousRect.width, previousY + previousRect.height) : new FloatPoint(previousRect.x, previousY + previousRect.height);
                terminalPoint = new FloatPoint(currentValue ? currentRect.x + currentRect.width : currentRect.x, currentY);
            } else {
                initialPoint = previousValue ? new FloatPoint(previousRect.x + previousRect.width, previousY) : new FloatPoint(previousRect.x, previousY);
                terminalPoint = new FloatPoint(currentValue ? currentRect.x + currentRect.width : currentRect.x, currentY + currentRect.height);
            }
            n_2.l(ctx, initialPoint, terminalPoint, currentLevel.penSet);
        }
        // An empty current list keeps the earlier bar as the start of the next connector.
        if (currentItems.size() > 0) {
            groupItemsRef[0] = currentItems;
        }
    }
}
