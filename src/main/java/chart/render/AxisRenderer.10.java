package chart.render;

import binding.Bindable;
import binding.LabelHost;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordMath;
import events.Listener;
import format.LabelFormatter;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import java.util.ArrayList;
import layout.LayoutMath;
import app.chart.math.MixedHelpers;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import model.ChartData;
import model.Color2;
import app.shape.DataPoint;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.EventList;
import app.shape.FontSlot;
import app.shape.InputState;
import model.LabelNode;
import app.shape.MathUtil;
import model.ShapeBox;
import app.shape.ShapeNode3;
import app.shape.TextLayout2;
import app.shape.ThemeFontRun;
import app.pdf.SheetChartRenderer;
import sync.Condition;
import tags.AxisTag;
import app.chart2.NameUtil;
import app.util.DocUtils;

/**
 * Stateless renderer for axis tick labels. All the drawing and measuring work is done by the
 * static methods.
 */
public class AxisRenderer implements Bindable, Listener, LabelHost {
    public static final int[] ATTRS_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    /**
     * Shared zero-length array, so callers can return no tags without allocating.
     */
    public static final AxisTag[] EMPTY_TAGS = new AxisTag[0];
    public static final Condition CONDITION_FALSE = new Condition("CONDITION_FALSE");

    /**
     * Draws the tick labels of a vertical axis inside rect. i is the number of tick slots and f is
     * the crossing coordinate used when labelPosition is 3. An empty rect draws nothing.
     */
    public static void drawLabels(BaseDrawingContext ctx, AxisModel axis, boolean z, float f, IntRect rect, int i) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        int axisType = axis.axisType;
        int i2 = 1;
        // Date axis: labels are placed by the distance of each value from the minimum
        if (axisType == 2) {
            ArrayList values = axis.values;
            DocumentView documentView = axis.workbook;
            float t0 = axis.titleFormat.getSpacing();
            int position = axis.labelPosition;
            float f1;
            int i4;
            float f2;
            // labelPosition 1 places labels left of rect, 2 places them right of it, and 3 places
            // them beside the crossing coordinate f, on the right when z is true. Any other value
            // anchors them at x = 0. Right-side labels use alignment 7 and the others use 8.
            if (position != 1) {
                if (position == 2) {
                    f2 = rect.x + rect.width + t0;
                    i4 = 7;
                } else if (position != 3) {
                    f2 = 0.0F;
                    i4 = 8;
                } else if (!z) {
                    f1 = f - t0;
                    t0 = axis.labelWidth;
                    f2 = f1 - t0;
                    i4 = 8;
                } else {
                    f2 = f + t0;
                    i4 = 7;
                }
            } else {
                f1 = rect.x - axis.labelWidth;
                f2 = f1 - t0;
                i4 = 8;
            }
            FontSlot fontSlot = axis.titleFormat;
            ArrayList[] lists;
            ArrayList labels;
            if (axis.axisKind == 0) {
                ChartData chartData = documentView.chartData;
                labels = chartData.frames;
                lists = chartData.groupsA;
            } else {
                ChartData chartData = documentView.chartData;
                labels = chartData.layers;
                lists = chartData.groupsD;
            }
            int i5 = fontSlot.linkedToSource && labels.size() > 0 ? 1 : 0;
            // Source-linked formatting is also used whenever multi-level group lists exist; both
            // cases require labels to be non-empty, so labels.get(0) below cannot go out of range.
            int i6 = lists != null && lists.length > 0 && labels.size() > 0 ? 1 : i5;
            int i7 = (int) axis.minValue;
            int i8 = (int) axis.maxValue;
            int i9 = axis.baseTimeUnit;
            if (!documentView.categoryAxis.labelsBetween && !documentView.barLayout) {
                // The slot count follows the view's category axis setting, while the half-slot
                // shift below follows this axis. A zero span leaves the divisor at 1, so the
                // division below never divides by zero.
                int i10 = dateDifference(i9, i7, i8, axis.workbook.date1904);
                if (i10 != 0) {
                    i2 = i10;
                }
            } else {
                i2 = 1 + dateDifference(i9, i7, i8, axis.workbook.date1904);
            }
            // Slot height per time unit. Example: with edge ticks, a span of 10 units in 200 px
            // gives d = 20; with labels between ticks there are 11 slots, d ≈ 18.18, and each
            // label is shifted down by half a slot.
            double d = (double) rect.height / i2;
            for (int i10 = 0; i10 < values.size(); i10++) {
                // The offset is the dateDifference from this value to maxValue, scaled to pixels.
                float f4 = (float) (dateDifference(i9, androidx.activity.n_2.y(axis.values.get(i10)), i8, axis.workbook.date1904) * d);
                if (axis.labelsBetween || documentView.barLayout) {
                    f4 += (float) (d / 2.0);
                }
                float f5 = (axis.topDown ? rect.y + f4 : rect.y + rect.height - f4) - axis.labelHeight / 2.0F;
                // labelInterval is used as a divisor, so it must be at least 1 or this throws
                // ArithmeticException.
                if (axis.labelPosition != 0 && i10 % axis.labelInterval == 0) {
                    Color2 resolveStyle = fontSlot.resolveStyle();
                    String label;
                    Color2 color;
                    if (i6 == 0) {
                        label = formatAxisValue(axis, axis.values.get(i10));
                        color = LabelFormatter.resolveColor(axis.values.get(i10), fontSlot.numberFormat, resolveStyle);
                    } else {
                        String format = ((DataPoint) labels.get(0)).format;
                        boolean sourceLinked = ((DataPoint) labels.get(0)).sourceLinked;
                        label = LabelFormatter.formatLabel(documentView.formatContext, axis.values.get(i10), format, documentView.date1904);
                        color = LabelFormatter.resolveColor(axis.values.get(i10), format, resolveStyle);
                    }
                    Rect2 rect2 = new Rect2(f2, f5, axis.labelWidth, axis.labelHeight);
                    setLabelBounds(axis, label, rect2);
                    IntRect labelRect = IntRect.fromFloatRect(rect2);
                    int rotation = fontSlot.getRotation();
                    dispatchWithoutTag(ctx, labelRect, label, rotation, fontSlot.fontSource instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.fontSource : null, fontSlot.getTarget(), color, i4, 1, documentView.zoom);
                }
            }
            return;
        }
        DocumentView documentView = axis.workbook;
        float f1 = axis.labelIndent + axis.tickSpacing;
        float f2 = axis.titleFormat.getSpacing() + f1;
        float f3 = axis.labelHeight / 2.0F;
        int position = axis.labelPosition;
        float f5;
        int i3;
        float f6;
        // f6 is the left edge of the label box and f5 is the anchor used for rotated text.
        // Right-side boxes start at the anchor, and left-side boxes end at it.
        if (position != 1) {
            if (position == 2) {
                f5 = rect.x + rect.width + f2;
                f6 = f5;
                i3 = 7;
            } else if (position != 3) {
                f5 = 0.0F;
                f6 = 0.0F;
                i3 = 8;
            } else if (!z) {
                f5 = f - f2;
                f6 = f5 - axis.boxWidth;
                i3 = 8;
            } else {
                f5 = f + f2;
                f6 = f5;
                i3 = 7;
            }
        } else {
            float f7 = rect.x;
            f6 = f7 - axis.boxWidth - f2;
            f5 = f7 - f2;
            i3 = 8;
        }
        // With edge ticks, n labels span n - 1 gaps; a single label falls back to one gap so the
        // divisor is never zero.
        if (!axis.labelsBetween && !documentView.barLayout) {
            int i5 = i - 1;
            if (i5 != 0) {
                i2 = i5;
            }
        } else {
            i2 = i;
        }
        // Slot pitch. Example: 5 ticks over 200 px with edge ticks gives d = 50 and labels at 0,
        // 50 … 200; with labels between ticks, d = 40 and labels centred at 20, 60 … 180.
        double d = (double) rect.height / i2;
        FontSlot fontSlot = axis.titleFormat;
        ArrayList labels;
        ArrayList[] lists;
        if (axis.axisKind == 0) {
            ChartData chartData = documentView.chartData;
            labels = chartData.frames;
            lists = chartData.groupsA;
        } else {
            ChartData chartData = documentView.chartData;
            labels = chartData.layers;
            lists = chartData.groupsD;
        }
        int i5 = fontSlot.linkedToSource && labels.size() > 0 ? 1 : 0;
        int i6;
        for (int i7 = 0; i7 < i; i7 = i6) {
            i6 = i7 + 1;
            double d2 = i6 * d;
            if (axis.labelsBetween || axis.workbook.barLayout) {
                d2 = d / 2.0 + d2;
            }
            // Works out to rect.y + i7 * d (plus half a slot when labels sit between ticks),
            // counted from the top or the bottom depending on topDown.
            float f7 = (float) (axis.topDown ? rect.y + d2 - d : rect.y + rect.height - d2 + d);
            // The tick count i may exceed the number of values; ticks past the end get no label.
            if (axis.labelPosition != 0 && i7 % axis.labelInterval == 0 && i7 < axis.values.size()) {
                Color2 resolveStyle = fontSlot.resolveStyle();
                Color2 color;
                String label;
                if (i5 == 0) {
                    label = formatAxisValue(axis, axis.values.get(i7));
                    color = LabelFormatter.resolveColor(axis.values.get(i7), fontSlot.numberFormat, resolveStyle);
                } else {
                    String format;
                    // Ticks without a matching label entry are formatted with an empty format
                    // string.
                    if (i7 < labels.size()) {
                        format = ((DataPoint) labels.get(i7)).format;
                    } else {
                        format = "";
                    }
                    if (i7 < labels.size()) {
                        boolean sourceLinked = ((DataPoint) labels.get(i7)).sourceLinked;
                    }
                    label = LabelFormatter.formatLabel(documentView.formatContext, axis.values.get(i7), format, documentView.date1904);
                    color = LabelFormatter.resolveColor(axis.values.get(i7), format, resolveStyle);
                }
                Size2[] sizes = axis.handles;
                Size3 size3;
                if (sizes == null) {
                    size3 = new Size3(axis.labelWidth, axis.labelHeight);
                } else {
                    // When per-label sizes exist, there must be one for every label index drawn.
                    Size2 size2 = sizes[i7];
                    size3 = new Size3(size2.width, size2.height);
                }
                // A label taller than one and a half lines (its height when unrotated, its width
                // at ±90 degrees, nothing at other angles) switches from alignment 8 to alignment
                // 1; other alignments are kept.
                int i4 = (axis.titleFormat.getRotation() == 0 ? size3.height : Math.abs(axis.titleFormat.getRotation()) == 90 ? size3.width : 0.0F) > axis.titleFormat.getTarget().getLineHeight() * 1.5F
                        && i3 == 8 ? 1 : i3;
                Rect2 rect3 = new Rect2(f6, f7 - f3, axis.boxWidth, axis.boxHeight);
                boolean special = NameUtil.hasSpecialChars(label);
                ArrayList runs = MathUtil.splitRuns(label, fontSlot.textRuns, fontSlot.fontSource, false);
                // Rich runs at 0 or ±90 degrees go through a text layout. Unrotated plain text and
                // text at other angles use the branches below.
                if (runs.size() > 0 && (Math.abs(fontSlot.getRotation()) == 90 || fontSlot.getRotation() == 0)) {
                    // save/restore keeps this label's transform from affecting later labels.
                    ctx.save();
                    if (fontSlot.getRotation() != 0) {
                        float x = rect3.x;
                        float width = rect3.width;
                        float y = rect3.y;
                        float height = rect3.height;
                        // For ±90 degrees the box's width and height are swapped and the box is
                        // centred on the origin. The translate moves the origin to the original
                        // box centre, so the rotation turns the text in place.
                        rect3 = new Rect2(-height / 2.0F, -width / 2.0F, height, width);
                        ctx.translate(width / 2.0F + x, height / 2.0F + y, 0);
                        ctx.rotate(-fontSlot.getRotation(), 0);
                    }
                    EventList eventList = new EventList(0);
                    MathUtil.buildRuns(runs, eventList, fontSlot.getTarget(), color, new InputState());
                    CellPosition cellPosition = new CellPosition();
                    cellPosition.rowIndex = DocUtils.mapStyleIndex(1);
                    cellPosition.columnIndex = DocUtils.mapStyleIndex(1);
                    TextLayout2 textLayout2 = new TextLayout2(rect3, cellPosition, eventList, fontSlot.getTarget(), special);
                    textLayout2.fallbackFont = fontSlot.fontSource instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.fontSource : null;
                    textLayout2.substitutionListener = documentView.settings.fontSubstitution;
                    textLayout2.draw(ctx, documentView.zoom);
                    ctx.restore();
                } else if (fontSlot.getRotation() != 0 && fontSlot.getRotation() != 90 && fontSlot.getRotation() != -90) {
                    if (runs.size() == 0) {
                        drawRotatedText(ctx, label, new FloatPoint(f5, f7), new Size3(axis.boxWidth, axis.boxHeight), fontSlot.getRotation(), fontSlot.getTarget(), color, axis.labelLines);
                    } else {
                        drawRotatedLabel(ctx, label, new FloatPoint(f5, f7), new Size3(axis.boxWidth, axis.boxHeight), fontSlot.getRotation(), fontSlot.getTarget(), color, axis.labelLines, fontSlot);
                    }
                } else {
                    if (axis.workbook.host.options.isEnabled() && axis.wrapMode != 0 && fontSlot.getRotation() == 0 && !fontSlot.overlay && !fontSlot.stacked && axis.labelLines == 1) {
                        DocumentView view = axis.workbook;
                        int chartType = view.chartType;
                        // Truncation applies only to chart types 6 and 7, on screen, for
                        // single-line unrotated plain labels.
                        if ((chartType == 7 || chartType == 6) && !view.host.isPrinting()) {
                            Size3 textSize = ctx.measureText(label, fontSlot.getTarget());
                            float textWidth = textSize.width;
                            float width = rect3.width;
                            // Only a label that is too wide and whose two lines would not fit in
                            // one slot is shortened. The box is first widened to the left by no
                            // more than rect3.x, so its left edge never passes x = 0.
                            if (textWidth > width && textSize.height * 2.0F > d) {
                                float min = Math.min(rect3.x, textWidth - width);
                                rect3.x -= min;
                                rect3.width += min;
                                int truncated = 0;
                                // Shorten the label until it fits, ending it with an ellipsis
                                while (textWidth > rect3.width + 0.5F && label.length() > 1) {
                                    label = android.support.v4.media.c_2.f(label, 1, 0, 0);
                                    textWidth = ctx.measureText(android.support.v4.media.a_2.g(label, "..."), fontSlot.getTarget()).width;
                                    truncated = 1;
                                }
                                if (truncated != 0) {
                                    label = android.support.v4.media.a_2.g(label, "...");
                                }
                            }
                        }
                    }
                    setLabelBounds(axis, label, rect3);
                    IntRect labelRect = IntRect.fromFloatRect(rect3);
                    int rotation = fontSlot.getRotation();
                    dispatchWithoutTag(ctx, labelRect, label, rotation, fontSlot.fontSource instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.fontSource : null, fontSlot.getTarget(), color, i4, 1, documentView.zoom);
                }
            }
        }
        boolean z6 = false;
        // Multi-level group labels sit one spacing step further out per level: (levels + 1) * f2.
        // z6 is set when they sit on the left side of their anchor.
        if (lists != null && lists.length > 0 && labels.size() > 0) {
            int i11 = axis.labelPosition;
            if (i11 != 0) {
                float length = (lists.length + 1) * f2;
                int x = rect.x;
                float f18 = x;
                if (i11 == 1) {
                    f6 = f18 - axis.labelWidth - length;
                    z6 = true;
                } else if (i11 == 2) {
                    f18 = x + rect.width;
                    f6 = length + f18 + axis.labelWidth;
                } else if (i11 == 3) {
                    if (z) {
                        f6 = f + length + axis.labelWidth;
                    } else {
                        f6 = f - length - axis.labelWidth;
                        z6 = true;
                    }
                    f18 = f;
                }
                // The start y is the top of rect when topDown, otherwise its bottom edge.
                drawMultiLevelVerticalLabels(ctx, lists, z6, axis, fontSlot, d, rect, f2, f18, f6, !axis.topDown ? rect.y + rect.height : rect.y);
            }
        }
    }

    /**
     * Measures each label against its own span. Adds 4 to the caller's size3.width, which the
     * caller sees afterwards. Returns the widest width and the tallest height, which may come from
     * different labels; an empty list gives 0 × 0.
     */
    public static Size2 measureLabels(BaseDrawingContext ctx, ArrayList arrayList, int i, FontSlot fontSlot, Size3 size3, double d) {
        DocumentView documentView = fontSlot.owner.workbook;
        size3.width += 4.0F;
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            // Every element must be a DataPoint, or the cast throws.
            LabelNode node = (DataPoint) arrayList.get(i2);
            String label = LabelFormatter.formatLabel(documentView.formatContext, node.value, node.format, documentView.date1904);
            int countLeaves = countLeaves(node);
            Size3 size32 = new Size3(size3.width, size3.height);
            // A label spanning n leaf categories gets n * d of width. The narrower width is used
            // only if it is still wider than the label's widest line.
            float f = (float) (countLeaves * d);
            float maxLineWidth = DocUtils.maxLineWidth(fontSlot.getTarget(), ctx, label, true);
            if (f < size32.width && f > maxLineWidth) {
                size32.width = f;
            }
            Size2 measureTextBlock = DocUtils.measureTextBlock(ctx, label, i, fontSlot.getTarget(), size32, 1, 1, fontSlot.getLayoutFlags(), documentView.zoom);
            int width = measureTextBlock.width;
            if (width > maxWidth) {
                maxWidth = width;
            }
            int height = measureTextBlock.height;
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        return new Size2(maxWidth, maxHeight);
    }

    /**
     * True only for visible labels with tickLabelPosition other than 3, where needsRotation is
     * false, kind is 0 or 2, childCount is neither 57 nor 59, and the rotation is not 0 or ±90.
     */
    public static boolean shouldRotate(AxisModel axisModel, ShapeNode3 shapeNode3) {
        if (axisModel.labelsVisible && axisModel.tickLabelPosition != 3) {
            if (needsRotation(axisModel, shapeNode3)) {
                return false;
            }
            int kind = axisModel.axisKind;
            if (kind == 0 || kind == 2) {
                int childCount = shapeNode3.childCount;
                if (childCount != 57 && childCount != 59 && Math.abs(axisModel.titleFormat.getRotation()) != 90 && axisModel.titleFormat.getRotation() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Measures every value label and stores the largest width and height on the axis; drawLabels
     * reads them back. Returns 0 × 0 and leaves the stored sizes untouched when tickLabelPosition
     * is 3, there are no values, or layoutMode is negative.
     */
    public static Size2 computeLabelSize(BaseDrawingContext ctx, AxisModel axis, IntRect rect) {
        ArrayList items = axis.values;
        int tickLabelPosition = axis.tickLabelPosition;
        int i = 0;
        if (tickLabelPosition != 3 && items.size() != 0) {
            DocumentView documentView = axis.workbook;
            if (documentView.layoutMode >= 0) {
                FontSlot fontSlot = axis.titleFormat;
                Size2 measureTextSimple = DocUtils.measureTextSimple(documentView.context, "a", fontSlot.getRotation(), fontSlot.getTarget(), rect.bounds(), fontSlot.getLayoutFlags(), axis.workbook.zoom);
                FontSlot fontSlot2 = axis.titleFormat;
                // Offset derived from the width of "a". Example: a width of 8 with offsetPercent
                // 100 gives 3.2.
                fontSlot2.offset2 = (float) measureTextSimple.width * fontSlot2.offsetPercent / 250;
                Size3 size32 = new Size3(0.0F, 0.0F);
                DocumentView documentView2 = axis.workbook;
                int size = items.size();
                FloatPoint[] endpoints = SheetChartRenderer.axisEndpoints(documentView2);
                FloatPoint start = endpoints[0];
                float startY = start.y;
                FloatPoint end = endpoints[1];
                float endY = end.y;
                // A horizontal axis gives each label an equal share of its length. In layoutMode 0
                // the share is never below 40, so 400 px over 20 labels becomes 40 rather than 20.
                if (startY == endY) {
                    float f = size32.width = Math.abs((end.x - start.x) / size);
                    if (documentView2.layoutMode == 0 && f < 40.0F) {
                        size32.width = 40.0F;
                    }
                    size32.height = rect.height * 0.5F;
                } else {
                    float abs = Math.abs(endY - startY) / items.size();
                    size32.width = rect.width * 0.5F;
                    size32.height = axis.labelInterval * abs;
                    if (axis.autoInterval) {
                        // Skip labels until one fits in the available height
                        while (size32.height < measureTextSimple.height * 0.85F && axis.titleFormat.getRotation() == 0 && axis.labelInterval < items.size()) {
                            int next = axis.labelInterval + 1;
                            if (next > 0) {
                                axis.labelInterval = next;
                            }
                            size32.height = axis.labelInterval * abs;
                        }
                    }
                }
                // At ±90 degrees the available box is turned unless the orientation is kept.
                if (!fontSlot.keepOrientation && Math.abs(fontSlot.getRotation()) == 90) {
                    float width = size32.width;
                    size32.width = size32.height;
                    size32.height = width;
                }
                int maxWidth = 0;
                int maxHeight = 0;
                for (; i < items.size(); i++) {
                    Size2 measureTextBlock = DocUtils.measureTextBlock(ctx, formatAxisValue(axis, axis.values.get(i)), fontSlot.getRotation(), fontSlot.getTarget(), size32, 1, 1, fontSlot.getLayoutFlags(), axis.workbook.zoom);
                    int width = measureTextBlock.width;
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                    int height = measureTextBlock.height;
                    if (height > maxHeight) {
                        maxHeight = height;
                    }
                }
                axis.labelWidth = maxWidth;
                axis.labelHeight = maxHeight;
                return new Size2(maxWidth, maxHeight);
            }
        }
        return new Size2(0, 0);
    }

    /**
     * Returns four corner points of the scroller box for the page rotation. The returned array
     * shares its FloatPoint objects with the working array. A negative rotation hits the default
     * case and returns the points exactly as fillPoints left them.
     */
    public static FloatPoint[] computeCorners(DocumentPage documentPage) {
        float centerX = documentPage.scroller.getCenterX();
        ShapeBox box = documentPage.scroller;
        float centerY = box.centerY;
        int rotation = documentPage.rotationDegrees;
        // Folds the angle to 0–45 within its quarter turn: 100 becomes 10, 130 becomes 40, and 80
        // becomes 10.
        int i2 = rotation % 360 % 90;
        if (i2 >= 45) {
            i2 = 90 - i2;
        }
        // Octants 0–7 cover 0–359 degrees; 8 is never produced from a non-negative rotation.
        // Octants 1, 2, 5 and 6 swap width and height.
        int octant = rotation % 360 / 45;
        float width;
        float height;
        if (octant != 0 && octant != 3 && octant != 4 && octant != 7 && octant != 8) {
            width = box.height;
            height = box.width;
        } else {
            width = box.width;
            height = box.height;
        }
        float f1 = (float) MixedHelpers.sinScale(i2, 3.141592653589793, 180.0) * height;
        float f2 = height * (float) MixedHelpers.sinScale(documentPage.gapWidth, 3.141592653589793, 180.0);
        FloatPoint[] fPointArr = new FloatPoint[4];
        FloatPoint[] fPointArr2 = new FloatPoint[4];
        MathUtil.fillPoints(fPointArr);
        MathUtil.fillPoints(fPointArr2);
        switch (octant) {
            case 0:
            case 8:
                {
                    FloatPoint p0 = fPointArr[0];
                    float f4 = p0.x = RecordMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p1 = fPointArr[1];
                    float f5 = p1.x = f4 + width;
                    FloatPoint p2 = fPointArr[2];
                    p2.x = f5 + f1;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = p0.x + f1;
                    float f6 = f2 / 2.0F + centerY;
                    p0.y = f6;
                    p1.y = f6;
                    p3.y = p2.y = f6 - f2;
                    fPointArr2[0] = p0;
                    fPointArr2[1] = p1;
                    fPointArr2[2] = p3;
                    fPointArr2[3] = fPointArr[2];
                    break;
                }
            case 1:
                {
                    FloatPoint p0 = fPointArr[0];
                    float f4 = p0.x = RecordMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p1 = fPointArr[1];
                    float f5 = p1.x = f4 + f1;
                    FloatPoint p2 = fPointArr[2];
                    p2.x = f5 + width;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = p0.x + width;
                    p2.y = p1.y = (p0.y = centerY - f2 / 2.0F) + f2;
                    p3.y = p0.y;
                    fPointArr2[0] = p0;
                    fPointArr2[1] = p1;
                    fPointArr2[2] = p3;
                    fPointArr2[3] = fPointArr[2];
                    break;
                }
            case 2:
                {
                    FloatPoint p1 = fPointArr[1];
                    float f4 = p1.x = RecordMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p0 = fPointArr[0];
                    p0.x = f4 + f1;
                    FloatPoint p2 = fPointArr[2];
                    p2.x = p1.x + width;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = p0.x + width;
                    p2.y = p1.y = (p0.y = centerY - f2 / 2.0F) + f2;
                    p3.y = p0.y;
                    // Octants 2–5 return the corners in the order p3, p2, p0, p1; the others use
                    // p0, p1, p3, p2.
                    fPointArr2[0] = p3;
                    fPointArr2[1] = p2;
                    fPointArr2[2] = fPointArr[0];
                    fPointArr2[3] = fPointArr[1];
                    break;
                }
            case 3:
                {
                    FloatPoint p1 = fPointArr[1];
                    float f4 = p1.x = RecordMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p0 = fPointArr[0];
                    p0.x = f4 + width;
                    FloatPoint p2 = fPointArr[2];
                    float f5 = p2.x = p1.x + f1;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = f5 + width;
                    float f6 = centerY - f2 / 2.0F;
                    p0.y = f6;
                    p1.y = f6;
                    p3.y = p2.y = f6 + f2;
                    fPointArr2[0] = p3;
                    fPointArr2[1] = p2;
                    fPointArr2[2] = fPointArr[0];
                    fPointArr2[3] = fPointArr[1];
                    break;
                }
            case 4:
                {
                    FloatPoint p0 = fPointArr[0];
                    float f4 = p0.x = LayoutMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p1 = fPointArr[1];
                    float f5 = p1.x = f4 - width;
                    FloatPoint p2 = fPointArr[2];
                    float f6 = p2.x = f5 - f1;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = f6 + width;
                    float f7 = centerY - f2 / 2.0F;
                    p0.y = f7;
                    p1.y = f7;
                    p3.y = p2.y = f7 + f2;
                    fPointArr2[0] = p3;
                    fPointArr2[1] = p2;
                    fPointArr2[2] = fPointArr[0];
                    fPointArr2[3] = fPointArr[1];
                    break;
                }
            case 5:
                {
                    FloatPoint p0 = fPointArr[0];
                    float f4 = p0.x = LayoutMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p1 = fPointArr[1];
                    float f5 = p1.x = f4 - f1;
                    FloatPoint p2 = fPointArr[2];
                    p2.x = f5 - width;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = p0.x - width;
                    p2.y = p1.y = (p0.y = f2 / 2.0F + centerY) - f2;
                    p3.y = p0.y;
                    fPointArr2[0] = p3;
                    fPointArr2[1] = p2;
                    fPointArr2[2] = fPointArr[0];
                    fPointArr2[3] = fPointArr[1];
                    break;
                }
            case 6:
                {
                    FloatPoint p1 = fPointArr[1];
                    float f4 = p1.x = LayoutMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p0 = fPointArr[0];
                    p0.x = f4 - f1;
                    FloatPoint p2 = fPointArr[2];
                    p2.x = p1.x - width;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = p0.x - width;
                    p2.y = p1.y = (p0.y = f2 / 2.0F + centerY) - f2;
                    p3.y = p0.y;
                    fPointArr2[0] = p0;
                    fPointArr2[1] = p1;
                    fPointArr2[2] = p3;
                    fPointArr2[3] = fPointArr[2];
                    break;
                }
            case 7:
                {
                    FloatPoint p1 = fPointArr[1];
                    float f4 = p1.x = LayoutMath.combine(width, f1, 2.0F, centerX);
                    FloatPoint p0 = fPointArr[0];
                    p0.x = f4 - width;
                    FloatPoint p2 = fPointArr[2];
                    float f5 = p2.x = p1.x - f1;
                    FloatPoint p3 = fPointArr[3];
                    p3.x = f5 - width;
                    float f6 = f2 / 2.0F + centerY;
                    p0.y = f6;
                    p1.y = f6;
                    p3.y = p2.y = f6 - f2;
                    fPointArr2[0] = p0;
                    fPointArr2[1] = p1;
                    fPointArr2[2] = p3;
                    fPointArr2[3] = fPointArr[2];
                    break;
                }
            default:
                break;
        }
        return fPointArr2;
    }
}
