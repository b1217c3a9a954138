package app.chart2;

import component.ChartComponent;

import core.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;

import format.NumberFormatter;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import geom.FontHolder;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;

import labels.LabelUtil;

import legend.LegendKeys;

import app.util.ListUtil;

import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import model.ChartDefaults;
import app.shape.DocumentPage;
import app.shape.DocumentSession;
import app.shape.NodeCollection;
import model.PageList;
import app.shape.Series;
import app.shape.Setting;
import app.shape.SliceList;
import app.shape.SpanNode;
import app.shape.Sprite;
import app.shape.TextBox;
import app.shape.ZoomView;

import text.FileNameFormatter;

import app.util.DocUtils;
import app.util.TextUtil;
import util.ValueUtil;

import java.util.ArrayList;

public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {
    public static final PieChartRenderer DEFAULT2 = new PieChartRenderer();
    public static final Spacer DEFAULT_LOCK = new Spacer(0);
    public static final Placeholder HELPER = new Placeholder();
    public static final PieChartRenderer SHARED = new PieChartRenderer();

    /**
     * Lays out a pie chart in frames[0] and places its slice labels. With labels shown, frames[0]
     * is shrunk in place by the room needed by labels outside any overlap group, so callers see
     * the changed frame through the array. Labels that still overlap are then pushed outwards.
     */
    public static void layoutSeries(BaseDrawingContext gfx, DocumentPage page, IntRect[] frames, Sprite sprite) {
        drawChart(gfx, page, frames[0], sprite);
        if (sprite.options.costumes.showLabels) {
            float overflow = 0.0F;
            Rect2 bounds = new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height);
            ArrayList<ArrayList<Integer>> group = buildOverlapGroups(sprite);

            // widen the margin for every label that is not part of an overlap group
            for (int i = 0; i < sprite.costumes.size(); ++i) {
                boolean b = false;
                for (int j = 0; j < group.size(); ++j) {
                    ArrayList<Integer> ii = group.get(j);
                    for (int k = 0; k < ii.size(); ++k) {
                        if (ii.get(k).intValue() == i) {
                            b = true;
                            break;
                        }
                    }
                    if (b) {
                        break;
                    }
                }

                if (!b) {
                    TextBox item = sprite.costumes.getItem(i).textBox;
                    if (item.getType() == 0 || item.getType() == 4) {
                        // The one-element array carries the running overflow into maxOverflow and
                        // back out. Types 0 and 4 are measured by bounds, type 9 by outerBox, and
                        // other types not at all.
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(bounds, item.bounds, maxOverflow);
                        overflow = maxOverflow[0];
                    } else if (item.getType() == 9) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(bounds, item.outerBox, maxOverflow);
                        overflow = maxOverflow[0];
                    }
                }
            }

            // The margin is capped at 30% of the frame width and taken from both sides, so at
            // least 40% of the width stays. For width 400 the cap is 120 and 160 remain.
            float item1 = frames[0].width * 0.3F;
            if (overflow > item1) {
                overflow = item1;
            }

            // This trial rectangle is inset by the same margin on all four sides. Labels are laid
            // out in it, then the margin is measured again against the full frame because the
            // labels have moved.
            bounds = new Rect2();
            bounds.x = frames[0].x + overflow;
            bounds.width = frames[0].width - overflow * 2.0F;
            bounds.y = frames[0].y + overflow;
            bounds.height = frames[0].height - overflow * 2.0F;
            layoutSliceLabels(gfx, page, bounds, sprite);
            ArrayList<ArrayList<Integer>> overlaps = getOverlapGroups(frames[0], sprite);
            drawChart(gfx, page, frames[0], sprite);
            overflow = 0.0F;

            for (int i3 = 0; i3 < sprite.costumes.size(); ++i3) {
                boolean items = false;
                for (int j = 0; j < overlaps.size(); ++j) {
                    ArrayList<Integer> length = overlaps.get(j);
                    for (int k = 0; k < length.size(); ++k) {
                        if (length.get(k).intValue() == i3) {
                            items = true;
                            break;
                        }
                    }
                    if (items) {
                        break;
                    }
                }

                if (!items) {
                    TextBox item3 = sprite.costumes.getItem(i3).textBox;
                    if (item3.getType() == 0 || item3.getType() == 4) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height), item3.bounds, maxOverflow);
                        overflow = maxOverflow[0];
                    } else if (item3.getType() == 9) {
                        float[] maxOverflow = new float[]{overflow};
                        maxOverflow(new Rect2(frames[0].x, frames[0].y, frames[0].width, frames[0].height), item3.outerBox, maxOverflow);
                        overflow = maxOverflow[0];
                    }
                }
            }

            float item3 = frames[0].width * 0.3F;
            if (overflow > item3) {
                overflow = item3;
            }

            // The float overflow is cast before use, so the sides can differ by a pixel: with
            // overflow 10.6, x and y move by 10 while width and height shrink by 21.
            frames[0].x += (int) overflow;
            frames[0].width -= (int) (overflow * 2.0F);
            frames[0].y += (int) overflow;
            frames[0].height -= (int) (overflow * 2.0F);
        }

        drawChart(gfx, page, frames[0], sprite);
        double half = frames[0].width / 2.0F;
        SliceList items = sprite.costumes;
        // Label distances are 5% of half the frame width, so a 400-wide frame gives d = 10.
        double factor = 0.05F;
        double d = half * factor;
        ArrayList list = new ArrayList<>();
        if (sprite.autoScale) {
            for (int i = 0; i < items.size(); ++i) {
                if (items.getItem(i).textBox.getType() == 9) {
                    ListUtil.add(i, list);
                    BaseElement item2 = items.getItem(i);
                    // A zero connector marks a label not yet placed, and labels that already have
                    // one keep it. A label is anchored at the middle of its left edge with the
                    // connector d further left. When vertical, it is anchored at the middle of its
                    // right edge with the connector d to the right.
                    if (item2.textBox.connector.isZero()) {
                        if (!item2.textBox.isVertical()) {
                            item2.textBox.anchor = new FloatPoint(item2.textBox.bounds.x, item2.textBox.bounds.y + item2.textBox.bounds.height / 2.0F);
                            item2.textBox.connector = new FloatPoint(item2.textBox.anchor.x - (float) d, item2.textBox.anchor.y);
                        } else {
                            item2.textBox.anchor = new FloatPoint(item2.textBox.bounds.x + item2.textBox.bounds.width, item2.textBox.bounds.y + item2.textBox.bounds.height / 2.0F);
                            item2.textBox.connector = new FloatPoint(item2.textBox.anchor.x + (float) d, item2.textBox.anchor.y);
                        }
                    }
                }
            }
        }

        ArrayList<ArrayList<Integer>> overlaps = getOverlapGroups(frames[0], sprite);
        // push overlapping labels outwards, at most ten rounds
        for (int i = 0; i < 10 && overlaps.size() > 0; ++i) {
            d = frames[0].width / 2.0F * factor;

            int i2;
            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> item2 = overlaps.get(i2);
                for (int k = 0; k < item2.size(); ++k) {
                    TextBox item4 = sprite.costumes.getItem(item2.get(k)).textBox;
                    // Only labels without a connector are moved, and a moved label gets a
                    // connector at the end of this block.
                    if (item4.connector.isZero()) {
                        if (!item4.isVertical()) {
                            // The horizontal gap from the slice center runs from d to 2 * d,
                            // depending on the cosine of the rotation. With d = 10 and rotation 0,
                            // the label starts 20 right of the center, or ends 20 left of it when
                            // vertical.
                            item4.bounds.x = (float) (item4.center.x + d + Math.abs(Math.cos(item4.rotation)) * d);
                        } else {
                            item4.bounds.x = (float) (item4.center.x - item4.bounds.width - d - Math.abs(Math.cos(item4.rotation)) * d);
                        }

                        // the slice angle decides whether the label moves down or up
                        if ((item4.rotation < 0.008697830681563268 && item4.rotation > -3.141592653589793) || item4.rotation < -6.274487476498023) {
                            // The vertical shift is the sine share of d, with the label centred on
                            // center.y.
                            item4.bounds.y = (float) (Math.abs(Math.sin(item4.rotation)) * d + item4.center.y - item4.bounds.height / 2.0F);
                        } else {
                            item4.bounds.y = (float) (item4.center.y - Math.abs(Math.sin(item4.rotation)) * d - item4.bounds.height / 2.0F);
                        }

                        if (!item4.isVertical()) {
                            item4.anchor = new FloatPoint(item4.bounds.x, item4.bounds.y + item4.bounds.height / 2.0F);
                            item4.connector = new FloatPoint(item4.anchor.x - (float) d, item4.anchor.y);
                        } else {
                            item4.anchor = new FloatPoint(item4.bounds.x + item4.bounds.width, item4.bounds.y + item4.bounds.height / 2.0F);
                            item4.connector = new FloatPoint(item4.anchor.x + (float) d, item4.anchor.y);
                        }
                    }
                }
            }
            // The groups are copied before separateGroup runs, so the anchor pass below walks the
            // membership as it was at the start of the round.
            ArrayList<ArrayList<Integer>> arrayList = new ArrayList<>();

            int totalElements = 0;
            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> group = overlaps.get(i2);
                ArrayList<Integer> copy = new ArrayList<>();
                for (int j = 0; j < group.size(); ++j) {
                    ListUtil.add(group.get(j), copy);
                }
                ListUtil.add(copy, arrayList);
            }

            ArrayList<Integer> list1 = new ArrayList<>();

            IntRect frame = frames[0];

            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                ArrayList<Integer> item5 = overlaps.get(i2);

                separateGroup(sprite, item5);
            }

            for (i2 = 0; i2 < list1.size(); ++i2) {
                TextBox item9 = sprite.costumes.getItem(list1.get(i2)).textBox;
                item9.bounds = item9.originalBounds;
                item9.anchor = FloatPoint.safe();
                item9.connector = FloatPoint.safe();
            }

            d = frames[0].width / 2.0F * factor;

            for (i2 = 0; i2 < arrayList.size(); ++i2) {
                ArrayList<Integer> item10 = arrayList.get(i2);
                for (int k = 0; k < item10.size(); ++k) {

                    int i1 = 0;
                    // This is a linear search of list1 for the current index. A match breaks out
                    // and leaves the label as it is. Only an index not found gets a new anchor and
                    // connector from its current bounds.
                    while (true) {
                        if (i1 < list1.size() && item10.get(k).intValue() != list1.get(i1).intValue()) {
                            ++i1;
                            continue;
                        }

                        if (i1 != list1.size()) {
                            break;
                        }

                        TextBox item14 = sprite.costumes.getItem(item10.get(k)).textBox;

                        if (!item14.isVertical()) {
                            item14.anchor = new FloatPoint(item14.bounds.x, item14.bounds.y + item14.bounds.height / 2.0F);
                            item14.connector = new FloatPoint(item14.anchor.x - (float) d, item14.anchor.y);
                        } else {
                            item14.anchor = new FloatPoint(item14.bounds.x + item14.bounds.width, item14.bounds.y + item14.bounds.height / 2.0F);
                            item14.connector = new FloatPoint(item14.anchor.x + (float) d, item14.anchor.y);
                        }

                        break;
                    }
                }
            }

            // Overlapping labels are counted again after each round. The loop stops early when
            // that count equals the size of list1, and otherwise after ten rounds or once no group
            // is left.
            overlaps = getOverlapGroups(frames[0], sprite);
            totalElements = 0;

            for (i2 = 0; i2 < overlaps.size(); ++i2) {
                totalElements += overlaps.get(i2).size();
            }

            if (list1.size() == totalElements) {
                break;
            }
        }
    }

    /**
     * Draws the data table: a category header band, optional multi-level category rows, and one
     * row per visible series with key, name and values. Nothing is drawn unless the page is ready
     * and its secondary view has no content.
     */
    public static void drawDataTable(BaseDrawingContext gfx, DocumentSession session, int x, int top, int width, boolean showBorder, boolean showLabels) {
        DocumentPage page = session.owner;
        if (page.isReady && !page.secondaryView.hasContent()) {
            int charWidth = DocUtils.measureCharCell(session.getFont(), gfx, "a").width;
            // The character width is scaled from 300 dpi to the model's dpi in integer arithmetic.
            // A 12-pixel cell gives 6 at 150 dpi and 4 at 100 dpi.
            int padding = charWidth * page.contentLayer.model.dpi / 300;
            BaseDrawingContext canvas;
            boolean saved;
            // The canvas is saved only when bold is set and its state mode is not 4. saved records
            // this, so restoreState at the end runs only after a matching saveState.
            if (page.primaryView.bold.isSet() && (canvas = page.canvas).state.mode != 4) {
                canvas.saveState();
                saved = true;
            } else {
                saved = false;
            }
            boolean reversed = page.contentLayer.stacked;
            Size2 header = session.alignment;
            // Series rows begin session.level below top, and the table height covers that band
            // plus the header height.
            int tableHeight = header.height + session.level;
            Size3 keySize = LegendKeys.measure(gfx, session.owner.pageBuilder);
            ArrayList visibleSeries = session.seriesSource.getVisibleItem(true, showBorder, showLabels);
            int headerWidth = header.width;
            // The series-name column sits header.width left of x, so rows span the name column and
            // all value columns.
            int left = x - headerWidth;
            int rowsTop = session.level + top;
            int rowsWidth = headerWidth + width;
            int rowsHeight = header.height;
            if (session.visible) {
                androidx.activity.n_2.p(gfx, x, top, width, tableHeight, session.layoutState);
                androidx.activity.n_2.p(gfx, left, rowsTop, rowsWidth, rowsHeight, session.layoutState);
            }
            // Rows share the header height evenly: 60 pixels and three series give 20-pixel rows.
            float height = (float) header.height / visibleSeries.size();
            if (session.enabled) {
                for (int i13 = 1; i13 < visibleSeries.size(); i13++) {
                    float f3 = i13 * height + rowsTop;
                    androidx.activity.n_2.k(gfx, left, f3, left + rowsWidth, f3, session.layoutState);
                }
            }
            int maxIndex = page.pageList.maxIndex();
            FontHolder font = session.getFont();
            Paint2 paint2 = new Paint2(session.textColor);
            float columnsWidth = width;
            // With width 300 and six categories, columns are 50 wide.
            float columnWidth = columnsWidth / maxIndex;
            ZoomView zoomView = page.contentLayer;
            PageList pageList = page.pageList;
            NodeCollection leftBreaks = pageList.leftBreaks;
            ArrayList marks = pageList.marks;
            ArrayList[] arrayListArr = pageList.sortedLists;

            // category header cells
            for (int col = 0; col < maxIndex; col++) {
                if (session.verticalLines) {
                    float f5 = col * columnWidth + x;
                    float f6 = top;
                    androidx.activity.n_2.k(gfx, f5, f6, f5, f6 + session.categoryHeight, session.layoutState);
                }
                int i14 = reversed ? maxIndex - col - 1 : col;
                Setting category;
                String str;
                // leftBreaks name the columns only while sortedLists is null; otherwise marks are
                // used. An index past the marks gets an empty cell.
                if (i14 < leftBreaks.size() && page.pageList.sortedLists == null) {
                    category = leftBreaks.get(i14);
                    str = NumberFormatter.format(page.formatCode, category.value, category.name, page.forceRedraw);
                } else if (i14 >= marks.size()) {
                    str = "";
                } else {
                    category = (SpanNode) marks.get(i14);
                    str = NumberFormatter.format(page.formatCode, category.value, category.name, page.forceRedraw);
                }
                float f6 = col * columnWidth + x;
                float f7 = top + padding;
                float f8 = session.categoryHeight - padding;
                DrawOptions options = new DrawOptions(DrawOptions.defaults());
                options.horizontalAlign = 0;
                options.verticalAlign = 1;
                float maxHeight = Float.POSITIVE_INFINITY;
                // A zero column width or zero usable height is passed on as no limit.
                float maxWidth = columnWidth == 0.0F ? Float.POSITIVE_INFINITY : columnWidth;
                if (f8 != 0.0F) {
                    maxHeight = f8;
                }
                gfx.drawText(str, font, paint2, f6, f7, maxWidth, maxHeight, options);
            }

            // multi-level category labels
            if (arrayListArr != null && arrayListArr.length > 0 && page.pageList.marks.size() > 0) {
                float levelPadding = padding;
                Setting spanNode = (SpanNode) arrayListArr[0].get(0);
                String firstText = NumberFormatter.format(page.formatCode, spanNode.value, spanNode.name, page.forceRedraw);
                DocUtils.layoutText(page.canvas, firstText, 0, font, new Size3(columnsWidth, session.level), 1, 1, page.wrapText);
                float f9 = top;
                float f10 = rowsTop;
                // zoomView is page.contentLayer, so zoomView.stacked is the same flag as reversed.
                // When reversed, labels start at the right edge x + width and each span is
                // subtracted. Otherwise they start at x and spans are added.
                float start = !reversed ? (float) x : width + x;
                double unit = columnWidth;
                DocumentPage owner = session.owner;
                Size3 size3 = new Size3((float) unit, tableHeight / 2.0F);
                for (int i17 = 0; i17 < arrayListArr.length; i17++) {
                    ArrayList arrayList2 = arrayListArr[i17];
                    Size2 measure = measureLabels(gfx, arrayList2, session, size3);
                    float f12 = start;
                    for (int i18 = 0; i18 < arrayList2.size(); i18++) {
                        SpanNode spanNode2 = (SpanNode) arrayList2.get(i18);
                        String label = NumberFormatter.format(owner.formatCode, spanNode2.value, spanNode2.name, owner.forceRedraw);
                        // A node covers spanOf columns. A span of 3 with 50-pixel columns is 150
                        // wide, and its label is centred 75 from the running edge.
                        float span = (float) (LabelUtil.spanOf(spanNode2) * unit);
                        float f13 = !zoomView.stacked ? span / 2.0F + f12 : f12 - span / 2.0F;
                        int labelWidth = measure.width;
                        float labelLeft = f13 - labelWidth / 2;
                        float labelHeight = measure.height;
                        int roundX = Math.round(labelLeft);
                        // Labels sit directly above f10, which climbs by levelPadding plus the
                        // label height after each level, so deeper levels stack upward from
                        // rowsTop.
                        int roundY = Math.round(f10 - labelHeight);
                        int roundWidth = Math.round(labelWidth);
                        int roundHeight = Math.round(labelHeight);
                        LabelUtil.drawText(gfx, new IntRect(roundX, roundY, roundWidth, roundHeight), label, 0, session.getFont(), session.textColor, 1);
                        if (zoomView.axis.majorGridlines.visible) {
                            androidx.activity.n_2.k(gfx, f12, f9, f12, f10, session.layoutState);
                        }
                        if (zoomView.axis.majorGridlines.visible) {
                            float height4 = f10 - (levelPadding + measure.height);
                            NodeCollection children = spanNode2.children;
                            float f14 = f12;
                            for (int i19 = 0; i19 < children.size(); i19++) {
                                // Child boundaries add child spans from the parent's starting
                                // edge.
                                float childSpan = (float) (LabelUtil.spanOf((SpanNode) children.get(i19)) * unit);
                                f14 = !zoomView.stacked ? f14 + childSpan : f14 - childSpan;
                                androidx.activity.n_2.k(gfx, f14, f9, f14, height4, zoomView.axis.majorGridlines.lineStyle);
                            }
                        }
                        if (!zoomView.stacked) {
                            f12 += span;
                        } else {
                            f12 -= span;
                        }
                    }
                    if (zoomView.axis.majorGridlines.visible) {
                        androidx.activity.n_2.k(gfx, f12, f9, f12, f10, session.layoutState);
                    }
                    f10 -= levelPadding + measure.height;
                }
            }

            // one row per series: legend key, series name and values
            int i20 = 0;
            while (i20 < visibleSeries.size()) {
                Series series = (Series) visibleSeries.get(i20);
                Sprite sprite = series.sprite;
                float rowTop = i20 * height + rowsTop;
                float f15;
                if (session.showKeys) {
                    Rect2 keyBounds = new Rect2(left + 4, rowTop, keySize.width, height);
                    LegendKeys.draw(gfx, page.pageBuilder, keyBounds, series);
                    f15 = keySize.width + 4;
                } else {
                    f15 = 0.0F;
                }
                String labelText = sprite.getLabelText();
                Size3 measureTextNoWrap = DocUtils.measureText(font, gfx, labelText);
                float nameX = x - header.width + f15;
                float rowMiddle = height / 2.0F + rowTop;
                gfx.drawText(labelText, font, paint2, nameX, rowMiddle - measureTextNoWrap.height / 2.0F, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
                for (int i21 = 0; i21 < maxIndex; i21++) {
                    if (session.verticalLines && i21 < maxIndex - 1) {
                        float f16 = (i21 + 1) * columnWidth + x;
                        androidx.activity.n_2.k(gfx, f16, rowTop, f16, rowTop + height, session.layoutState);
                    }
                    if (i21 <= sprite.costumes.size() - 1) {
                        // Columns past the series' element count stay empty. When reversed, column
                        // 0 of a five-element series shows element 4.
                        int size = reversed ? sprite.costumes.size() - i21 - 1 : i21;
                        BaseElement item = sprite.costumes.getItem(size);
                        if (!item.hideValues) {
                            Object value2 = item.value2;
                            // A value2 that reads as "#N/A" leaves the cell empty, while a null
                            // value2 is still drawn.
                            if (value2 == null || !ValueUtil.toText(value2).equals("#N/A")) {
                                String label2 = item.label2;
                                String H2 = NumberFormatter.format(page.formatCode, item.height, label2, page.forceRedraw);
                                Size3 measureTextNoWrap2 = DocUtils.measureText(font, gfx, H2);
                                float f17 = i21 * columnWidth + x;
                                // shorten the value until it fits into its cell
                                for (; columnWidth - padding < measureTextNoWrap2.width && H2.length() > 0; measureTextNoWrap2 = DocUtils.measureText(font, gfx, H2)) {
                                    H2 = FileNameFormatter.truncate(H2, -1, 0, 0);
                                    if (!TextUtil.isEmpty(H2) && H2.charAt(H2.length() - 1) == '.') {
                                        H2 = FileNameFormatter.truncate(H2, -1, 0, 0);
                                    }
                                }
                                gfx.drawText(H2, font, paint2, columnWidth / 2.0F - measureTextNoWrap2.width / 2.0F + f17, rowMiddle - measureTextNoWrap2.height / 2.0F,
                                        Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, new DrawOptions(DrawOptions.defaults()));
                            }
                        }
                    }
                }
                i20++;
            }
            if (page.primaryView.bold.isSet() && saved) {
                page.canvas.restoreState();
            }
        }
    }

    /**
     * Shrinks frames[0] in place, only when the frame has area, the sprite needs an inset and the
     * secondary view asks for one. A fixed 9-pixel margin comes first, then a shift that depends
     * on the smaller side.
     */
    public static void insetPlotArea(DocumentPage page, IntRect[] frames, Sprite sprite) {
        IntRect frame = frames[0];
        if (frame.width > 0 && frame.height > 0 && sprite.needsInset() && page.secondaryView.inset) {
            IntRect bounds = frames[0];
            bounds.x += 9;
            bounds.y += 9;
            int size = bounds.width - 18;
            bounds.width = size;
            int height = bounds.height - 18;
            bounds.height = height;
            if (size > height) {
                size = height;
            }
            // small plots grow a little, larger ones shrink in steps
            int shift;
            if (size < 80) {
                int base = ChartDefaults.base;
                // Below 80 the shift is negative and the frame grows. A side of 30 gives floor(50
                // / 100 * 6) = 3, so the frame gains 3 pixels on every side.
                shift = -(int) Math.floor((80 - size) / 100.0F * 6.0F);
            } else {
                double steps;
                // From 80 up, the frame shrinks by about 7 pixels per 100 above 80. Side 150 gives
                // ceil(4.9) = 5 and side 300 gives floor(15.4) = 15: rounding is up below 200 and
                // down from 200.
                if (size < 200) {
                    int base = ChartDefaults.base;
                    steps = Math.ceil((size - 80) / 100.0F * 7.0F);
                } else {
                    int base = ChartDefaults.base;
                    steps = Math.floor((size - 80) / 100.0F * 7.0F);
                }
                shift = (int) steps;
            }
            IntRect result = frames[0];
            result.x += shift;
            result.y += shift;
            int twice = shift * 2;
            int newWidth = result.width = result.width - twice;
            int newHeight = result.height -= twice;
            // Width and height never end below 10, however large the shift.
            if (newWidth < 10) {
                result.width = 10;
            }
            if (newHeight < 10) {
                result.height = 10;
            }
        }
    }
}
