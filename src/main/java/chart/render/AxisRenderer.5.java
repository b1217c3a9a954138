package chart.render;

import app.pdf.FontStyle;
import androidx.fragment.app.z_2;

import app.chart2.NameUtil;

import app.util.StringUtil;
import app.util.DocUtils;
import host.LabelHost;
import host.Bindable;

import event.Listener;
import java.util.ArrayList;
import java.util.List;

import format.LabelFormatter;

import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import app.shape.CellStyle;
import shape.Color2;
import app.shape.ContextHolder;
import app.shape.AxisModel;
import shape.DataPoint;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.EventList;
import app.shape.FontSlot;
import app.shape.InputState;
import shape.LabelNode;
import app.shape.MathUtil;
import app.shape.NodeList2;
import app.shape.ShapeNode;
import app.shape.TextLayout2;
import app.shape.ThemeFontRun;

import axis.AxisTag;

import sync.Condition;

public class AxisRenderer implements LabelHost, Listener, Bindable {

    public static final int[] ATTRS_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    /**
     * Shared instance.
     */
    public static final AxisRenderer INSTANCE = new AxisRenderer();

    /**
     * Shared zero-length array.
     */
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
    public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");

    /**
     * Draws axis labels into graphicFrame. Kind 2 spaces labels by dateDifference from minCount,
     * and every other kind spaces minCrossValue equal slots and then adds multi-level category
     * rows.
     */
    public static void layoutAxisLabels(BaseDrawingContext ctx, AxisModel axisModel, boolean labelsAbove, float underAxisHeight,
            IntRect graphicFrame, int minCrossValue, boolean vertical) {
        // An empty frame draws nothing.
        if (MathUtil.isEmpty(graphicFrame)) {
            return;
        }
        int kind = axisModel.kind;
        float minDivisor = 1.0F;
        if (kind == 2) {
            ArrayList labels = axisModel.labels;
            DocumentView documentView = axisModel.workbook;
            float offset = axisModel.titleFormat.getMargin();
            int position = axisModel.position;
            // Position 0 adds no label padding, and no labels are drawn for it below.
            if (position != 0) {
                offset += (float) axisModel.labelPadding;
            }
            float labelTop;
            float anchorY;
            // Position 1 hangs below the frame bottom and position 2 ends above the frame top.
            // Position 3 follows underAxisHeight on the side chosen by labelsAbove, and any other
            // position anchors at 0.
            if (position == 1) {
                anchorY = graphicFrame.y + graphicFrame.height + offset;
                labelTop = anchorY;
            } else if (position != 2) {
                if (position == 3) {
                    if (labelsAbove) {
                        anchorY = underAxisHeight - offset;
                        labelTop = anchorY - axisModel.tickSize;
                    } else {
                        anchorY = underAxisHeight + offset;
                        labelTop = anchorY;
                    }
                } else {
                    anchorY = 0.0F;
                    labelTop = anchorY;
                }
            } else {
                anchorY = graphicFrame.y - offset;
                labelTop = anchorY - axisModel.tickSize;
            }
            FontSlot fontSlot = axisModel.titleFormat;
            ArrayList[] levels;
            ArrayList categories;
            if (axisModel.sourceKind == 0) {
                ElementContainer children = documentView.children;
                categories = children.rowLabels;
                levels = children.rowLevels;
            } else {
                ElementContainer children = documentView.children;
                categories = children.columnLabels;
                levels = children.columnLevels;
            }
            // useCategoryFormat is 1 when multi-level categories exist. Otherwise it follows
            // whether the title format is linked to a non-empty category source.
            int linked = fontSlot.linkedToSource && categories.size() > 0 ? 1 : 0;
            int useCategoryFormat = levels != null && levels.length > 0 && categories.size() > 0 ? 1 : linked;
            int max = (int) axisModel.maxCount;
            int min = (int) axisModel.minCount;
            int unit = axisModel.unit;
            float divisor;
            // The divisor is the dateDifference span between maxCount and minCount. A zero span
            // keeps minDivisor at 1 so the width is never divided by zero. Wrapped or paused views
            // add one slot instead, so a span of 4 over width 400 gives step 80 rather than 100.
            if (!documentView.firstTab.wrapped && !documentView.paused) {
                float difference = dateDifference(unit, max, min, axisModel.workbook.locked);
                if (difference != 0.0F) {
                    minDivisor = difference;
                }
                divisor = axisModel.deleted ? minDivisor + 0.5F : minDivisor;
            } else {
                divisor = dateDifference(unit, max, min, axisModel.workbook.locked) + 1;
            }
            double step = (double) graphicFrame.width / divisor;
            float markerWidth = axisModel.markerWidth;
            float tickSize = axisModel.tickSize;
            Size3 maxSize = new Size3(markerWidth, tickSize);
            for (int index = 0; index < labels.size(); index++) {
                float offsetX = (float) (dateDifference(unit, androidx.activity.n_2.y(axisModel.labels.get(index)), min,
                        axisModel.workbook.locked) * step);
                if (axisModel.centered || documentView.paused) {
                    offsetX += (float) (step / 2.0);
                }
                // A reversed axis measures the same offset back from the frame's right edge.
                float centerX = axisModel.reversed ? graphicFrame.x + graphicFrame.width - offsetX : graphicFrame.x + offsetX;
                // Position 0 draws no labels, and otherwise only every stepInterval-th label is
                // drawn.
                if (axisModel.position != 0 && index % axisModel.stepInterval == 0) {
                    Color2 baseColor = fontSlot.resolveStyle();
                    Color2 color;
                    String text;
                    if (useCategoryFormat == 0) {
                        text = formatAxisLabel(axisModel, axisModel.labels.get(index));
                        color = LabelFormatter.colorOf(axisModel.labels.get(index), fontSlot.labelFormat, baseColor);
                    } else {
                        // Every label is formatted with the first category's name as its format
                        // string.
                        String format = ((DataPoint) categories.get(0)).name;
                        boolean marked = ((DataPoint) categories.get(0)).marked;
                        text = LabelFormatter.formatValue(documentView.theme, axisModel.labels.get(index), format, documentView.locked);
                        color = LabelFormatter.colorOf(axisModel.labels.get(index), format, baseColor);
                    }
                    float tick = axisModel.tickSize;
                    if (fontSlot.getRotation() == 0) {
                        float height = DocUtils.measureTextBlock(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), maxSize, 1, 1,
                                fontSlot.getPadding(), documentView.readOnly).height;
                        // Text height is capped at tickSize. The negated test also takes the cap
                        // when the height is NaN.
                        if (!(height < axisModel.tickSize)) {
                            height = tick;
                        }
                        float width = axisModel.markerWidth;
                        Rect2 bounds = new Rect2(centerX - width / 2.0F, labelTop, width, height);
                        setLabelBounds(axisModel, text, bounds);
                        IntRect rounded = IntRect.fromFloatRect(bounds);
                        int rotation = fontSlot.getRotation();
                        Font font = fontSlot.getTarget();
                        float roundedX = rounded.x;
                        float roundedY = rounded.y;
                        float roundedWidth = rounded.width;
                        float roundedHeight = rounded.height;
                        drawTextInBox(ctx, new Rect2(roundedX, roundedY, roundedWidth, roundedHeight), text, rotation, font, color, 1);
                    } else if (fontSlot.getRotation() != 90 && fontSlot.getRotation() != -90) {
                        FloatPoint anchor = new FloatPoint(centerX, anchorY);
                        float width = axisModel.markerWidth;
                        drawRotatedText(ctx, text, anchor, new Size3(width, tick), fontSlot.getRotation(), fontSlot.getTarget(), color,
                                axisModel.gap);
                    } else {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), maxSize, 1, 1,
                                fontSlot.getPadding(), documentView.readOnly);
                        int rotatedHeight = DocUtils.measureRotated(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), maxSize, 1, 1,
                                documentView.readOnly).height;
                        float height = rotatedHeight;
                        // Below the tick size, the rotated height is raised to the block height
                        // when the block is at least as tall. Otherwise it is capped at tickSize.
                        if (height < axisModel.tickSize) {
                            int blockHeight = block.height;
                            if (rotatedHeight <= blockHeight) {
                                height = blockHeight;
                            }
                        } else {
                            height = tick;
                        }
                        float width = axisModel.markerWidth;
                        Rect2 bounds = new Rect2(centerX - width / 2.0F, labelTop, width, height);
                        setLabelBounds(axisModel, text, bounds);
                        drawTextInBox(ctx, bounds, text, fontSlot.getRotation(), fontSlot.getTarget(), color, 1);
                    }
                }
            }
            return;
        }
        float spacing;
        if (axisModel.position != 0) {
            spacing = axisModel.titleFormat.getSpacing() + 0.0F;
        } else {
            spacing = 0.0F;
        }
        int position = axisModel.position;
        int alignment;
        float anchorY;
        float labelTop;
        // Labels placed above their anchor use alignment 0 and all others use 9. The value is
        // passed on to drawTextInBox and the layout column index.
        if (position != 1) {
            if (position == 2) {
                anchorY = graphicFrame.y - spacing;
                labelTop = anchorY - axisModel.tickSize;
                alignment = 0;
            } else if (position != 3) {
                labelTop = 0.0F;
                alignment = 9;
                anchorY = labelTop;
            } else if (!labelsAbove) {
                labelTop = underAxisHeight + spacing;
                alignment = 9;
                anchorY = labelTop;
            } else {
                anchorY = underAxisHeight - spacing;
                labelTop = anchorY - axisModel.tickSize;
                alignment = 0;
            }
        } else {
            labelTop = graphicFrame.y + graphicFrame.height + spacing;
            alignment = 9;
            anchorY = labelTop;
        }
        DocumentView documentView = axisModel.workbook;
        FontSlot fontSlot = axisModel.titleFormat;
        ArrayList categories;
        ArrayList[] levels;
        if (axisModel.sourceKind == 0) {
            ElementContainer children = documentView.children;
            categories = children.rowLabels;
            levels = children.rowLevels;
        } else {
            ElementContainer children = documentView.children;
            categories = children.columnLabels;
            levels = children.columnLevels;
        }
        int linked = fontSlot.linkedToSource && categories.size() > 0 ? 1 : 0;
        int useCategoryFormat = levels != null && levels.length > 0 && categories.size() > 0 ? 1 : linked;
        // useMaxCount replaces the caller's label count with the axis maxCount.
        if (axisModel.useMaxCount) {
            minCrossValue = (int) axisModel.maxCount;
        }
        float divisor;
        // Boundary-placed labels need one gap fewer than labels. Four labels over width 300 give
        // step 100, while four centered slots give step 75. A single label would make the divisor
        // 0, so it is forced to 1, and a deleted axis adds half a slot.
        if (!axisModel.centered && !documentView.paused) {
            divisor = minCrossValue - 1;
            if (divisor == 0.0F) {
                divisor = 1.0F;
            }
            if (axisModel.deleted) {
                divisor += 0.5F;
            }
        } else {
            divisor = minCrossValue;
        }
        // Starts at the full frame width, which mode 73 keeps for its single label.
        double step = graphicFrame.width;
        double evenStep = step / divisor;
        float markerHeight = axisModel.markerHeight;
        float tickSize = axisModel.tickSize;
        Size3 maxSize = new Size3(markerHeight, tickSize);
        int mode = documentView.mode;
        ArrayList groups;
        // Mode 75 walks the groups of the first element and reads labels by each group's index in
        // its parent. The group list must therefore hold at least minCrossValue entries.
        if (mode == 75) {
            groups = documentView.children.elementByIndex(0).groups.toList();
            step = evenStep;
        } else if (mode == 73) {
            // a single label spanning the whole frame width
            labelTop = graphicFrame.y + graphicFrame.height + spacing;
            groups = null;
            minCrossValue = 1;
        } else {
            groups = null;
            step = evenStep;
        }
        // number of labels passed since the last non-blank one
        int skipped = 0;
        int next;
        for (int index = 0; index < minCrossValue; index = next) {
            next = index + 1;
            // Labels sit on cell boundaries unless the axis is centered or paused. With step 100
            // and no reversal, index 0 gets right = x + 50, cellLeft = x - 50 and centerX = x.
            // When centered, index 0 gets cellLeft = x and centerX = x + 50.
            double offsetX = next * step;
            if (!axisModel.centered && !axisModel.workbook.paused) {
                offsetX -= step / 2.0;
            }
            float centerX;
            float cellLeft;
            if (!axisModel.reversed) {
                double right = graphicFrame.x + offsetX;
                cellLeft = (float) (right - step);
                centerX = (float) (right - step / 2.0);
            } else {
                double left = graphicFrame.x + graphicFrame.width - offsetX;
                cellLeft = (float) left;
                centerX = (float) (step / 2.0 + left);
            }
            int labelIndex;
            if (groups != null) {
                labelIndex = ((ShapeNode) groups.get(index)).indexInParent();
            } else {
                labelIndex = index;
            }
            // Counts labels since the last non-blank text. When more than stepInterval labels pass
            // without visible text, the next label is drawn even off the interval, so blank
            // entries cannot leave an unlabeled stretch.
            skipped++;
            if (axisModel.position != 0) {
                int stepInterval = axisModel.stepInterval;
                // stepInterval must be non-zero, because the modulo throws ArithmeticException on
                // 0. The index check stops the loop from reading past the label list when
                // minCrossValue exceeds it.
                if ((index % stepInterval == 0 || skipped > stepInterval) && index < axisModel.labels.size()) {
                    Color2 baseColor = fontSlot.resolveStyle();
                    String text;
                    Color2 color;
                    if (useCategoryFormat == 0) {
                        text = formatAxisLabel(axisModel, axisModel.labels.get(labelIndex));
                        color = LabelFormatter.colorOf(axisModel.labels.get(labelIndex), fontSlot.labelFormat, baseColor);
                    } else {
                        String format;
                        if (index < categories.size()) {
                            format = ((DataPoint) categories.get(labelIndex)).name;
                        } else {
                            format = "";
                        }
                        if (index < categories.size()) {
                            boolean marked = ((DataPoint) categories.get(labelIndex)).marked;
                        }
                        text = LabelFormatter.formatValue(documentView.theme, axisModel.labels.get(labelIndex), format, documentView.locked);
                        color = LabelFormatter.colorOf(axisModel.labels.get(labelIndex), format, baseColor);
                    }
                    if (!StringUtil.isBlank(text)) {
                        skipped = 0;
                    }
                    float tick = axisModel.tickSize;
                    float height = DocUtils.measureTextBlock(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), maxSize, 1, 1,
                            fontSlot.getPadding(), documentView.readOnly).height;
                    if (!(height < axisModel.tickSize)) {
                        height = tick;
                    }
                    double cellCenter = step / 2.0 + cellLeft;
                    float labelWidth = axisModel.markerHeight;
                    Rect2 bounds = new Rect2((float) (cellCenter - labelWidth / 2.0F), labelTop, labelWidth, height);
                    boolean wide = NameUtil.containsWideChars(text);
                    ArrayList lines = MathUtil.splitLines(text, fontSlot.fontRef, fontSlot.cellStyle, false);
                    if (lines.size() > 0 && (Math.abs(fontSlot.getRotation()) == 90 || fontSlot.getRotation() == 0)) {
                        ctx.save();
                        if (fontSlot.getRotation() != 0) {
                            float boundsX = bounds.x;
                            float boundsWidth = bounds.width;
                            float boundsY = bounds.y;
                            float boundsHeight = bounds.height;
                            // For ±90 the box is turned into a rectangle with swapped sides
                            // centered on the origin, and the context is moved to the original box
                            // center before rotating. A 40x20 box at (100,200) becomes
                            // (-10,-20,20,40) drawn around (120,210).
                            bounds = new Rect2(-boundsHeight / 2.0F, -boundsWidth / 2.0F, boundsHeight, boundsWidth);
                            ctx.translate(boundsWidth / 2.0F + boundsX, boundsHeight / 2.0F + boundsY, 0);
                            ctx.rotate(-fontSlot.getRotation(), 0);
                        }
                        EventList entries = new EventList(0);
                        MathUtil.appendLines(lines, entries, fontSlot.getTarget(), color, new InputState());
                        CellPosition cellPosition = new CellPosition();
                        cellPosition.rowIndex = DocUtils.mapStyleIndex(1);
                        cellPosition.columnIndex = DocUtils.mapStyleIndex(1);
                        Font font = fontSlot.getTarget();
                        TextLayout2 layout = new TextLayout2(bounds, cellPosition, entries, font, wide);
                        CellStyle style = fontSlot.cellStyle;
                        layout.fallbackFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                        layout.substitutionListener = documentView.settings.listener;
                        layout.draw(ctx, documentView.readOnly);
                        // Must pair with the save above, or the translate and rotate leak into
                        // every later label.
                        ctx.restore();
                    } else if (fontSlot.getPadding() != 0) {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), bounds.getSize(), 1,
                                1, fontSlot.getPadding(), documentView.readOnly);
                        Font font = fontSlot.getTarget();
                        float blockWidth = block.width;
                        DocUtils.drawWrappedText(ctx, text, font, color, centerX - blockWidth / 2.0F, labelTop, blockWidth, block.height,
                                fontSlot.getPadding(), axisModel.titleFormat.fontRef);
                    } else if (fontSlot.getRotation() != 0 && fontSlot.getRotation() != 90 && fontSlot.getRotation() != -90) {
                        if (lines.size() == 0) {
                            BaseDrawingContext graphics = documentView.graphics;
                            FloatPoint anchor = new FloatPoint(centerX, anchorY);
                            float width = axisModel.markerHeight;
                            drawRotatedText(graphics, text, anchor, new Size3(width, height), fontSlot.getRotation(), fontSlot.getTarget(),
                                    color, axisModel.gap);
                        } else {
                            BaseDrawingContext graphics = documentView.graphics;
                            FloatPoint anchor = new FloatPoint(centerX, anchorY);
                            float width = axisModel.markerHeight;
                            drawRotatedLabel(graphics, text, anchor, new Size3(width, height), fontSlot.getRotation(), fontSlot.getTarget(),
                                    color, axisModel.gap, fontSlot);
                        }
                    } else if (fontSlot.getRotation() != 90 && fontSlot.getRotation() != -90) {
                        Rect2 labelBounds = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
                        // A box shorter than one line is measured on a single run with a 10000
                        // width limit. The box grows to the measured size only when the text is
                        // wider than the box.
                        if (labelBounds.height < fontSlot.getTarget().getLineHeight()) {
                            DrawOptions defaults = DrawOptions.createDefault();
                            DrawOptions options = new DrawOptions(defaults);
                            options.flags |= 0x800;
                            Size3 measured = ctx.measureTextWidth(text, fontSlot.getTarget(), 10000, options);
                            float boundsWidth = labelBounds.width;
                            float measuredWidth = measured.width;
                            if (boundsWidth < measuredWidth) {
                                labelBounds.width = (int) Math.ceil(measuredWidth);
                                labelBounds.height = (int) Math.ceil(measured.height);
                            }
                        }
                        setLabelBounds(axisModel, text, labelBounds);
                        float lineCount = labelBounds.height / fontSlot.getTarget().getLineHeight();
                        // A label under 1.5 lines at rotation 0 is widened to the full step when
                        // the step is larger. Its x is recomputed from the step, the old width and
                        // the old x.
                        if (fontSlot.getRotation() == 0 && lineCount < 1.5F) {
                            float boundsWidth = labelBounds.width;
                            if (step > boundsWidth) {
                                float boundsX = labelBounds.x;
                                float stepWidth = (float) step;
                                labelBounds.x = android.support.v4.media.a_2.d(stepWidth, boundsWidth, 2.0F, boundsX);
                                labelBounds.width = stepWidth;
                            }
                        }
                        CellStyle style = fontSlot.cellStyle;
                        ThemeFontRun themeFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                        int rotation;
                        Font font;
                        if (themeFont != null) {
                            if (TextLayout2.isCjkKey(text)) {
                                z_2 fontContext = ContextHolder.getCurrent();
                                String majorFont = themeFont.getMajorFontName();
                                if (fontContext.C(fontSlot.getTarget().getStyle(), majorFont, text, false)) {
                                    CellPosition cellPosition = new CellPosition();
                                    cellPosition.rowIndex = DocUtils.mapStyleIndex(1);
                                    cellPosition.columnIndex = DocUtils.mapStyleIndex(alignment);
                                    EventList entries = new EventList(0);
                                    entries.addEntry(text, fontSlot.getTarget(), color, new InputState());
                                    float boundsX = labelBounds.x;
                                    // Adding 0.5 before the int cast rounds half up for
                                    // non-negative coordinates; 12.5 becomes 13.
                                    int roundedY = (int) (labelBounds.y + 0.5);
                                    int roundedWidth = (int) (labelBounds.width + 0.5);
                                    int roundedHeight = (int) (labelBounds.height + 0.5);
                                    IntRect rounded = new IntRect((int) (boundsX + 0.5), roundedY, roundedWidth, roundedHeight);
                                    Font layoutFont = fontSlot.getTarget();
                                    TextLayout2 layout = new TextLayout2(rounded, cellPosition, entries, layoutFont, wide);
                                    layout.fallbackFont = themeFont;
                                    layout.substitutionListener = documentView.settings.listener;
                                    layout.draw(ctx, documentView.readOnly);
                                    // The label is already fully drawn by the layout, so the
                                    // minor-font font and drawTextInBox below are skipped. The
                                    // update clause still runs index = next, so the loop advances.
                                    continue;
                                }
                            }
                            String minorFont = themeFont.getMinorFontName();
                            float size = fontSlot.getTarget().getSize();
                            int fontStyle = fontSlot.getTarget().getStyle();
                            FontStyle minorStyle = new FontStyle(size, minorFont, fontStyle);
                            rotation = fontSlot.getRotation();
                            font = minorStyle.toFont(true);
                        } else {
                            rotation = fontSlot.getRotation();
                            font = fontSlot.getTarget();
                        }
                        drawTextInBox(ctx, labelBounds, text, rotation, font, color, alignment);
                    } else {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getRotation(), fontSlot.getTarget(), bounds.getSize(), 1,
                                1, fontSlot.getPadding(), documentView.readOnly);
                        boolean readOnly = documentView.readOnly;
                        Font font = fontSlot.getTarget();
                        float boundsHeight = bounds.height;
                        float boundsWidth = bounds.width;
                        Size3 measured = MathUtil.measureText(ctx, readOnly, text, font, new Size3(boundsHeight, boundsWidth));
                        // Under settings kind 2, a zero measurement is replaced by block height by
                        // line height so the centering below has a usable size.
                        if (documentView.settings.kind == 2 && (measured.width == 0.0F || measured.height == 0.0F)) {
                            float blockHeight = block.height;
                            float lineHeight = fontSlot.getTarget().getLineHeight();
                            measured = new Size3(blockHeight, lineHeight);
                        }
                        float blockWidth = block.width;
                        float blockHeight = block.height;
                        Rect2 rotatedBounds = new Rect2((float) (cellCenter - blockWidth / 2.0F), labelTop, blockWidth, blockHeight);
                        float top;
                        // Labels above the frame first move the box so its bottom meets anchorY.
                        if (axisModel.position == 2) {
                            float shiftedTop = rotatedBounds.y = anchorY - blockHeight;
                            top = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath.halfOffset(blockHeight, measured.width,
                                    2.0F, shiftedTop);
                        } else {
                            float boundsY = rotatedBounds.y;
                            top = android.support.v4.media.a_2.d(blockHeight, measured.width, 2.0F, boundsY);
                        }
                        rotatedBounds.y = top;
                        // A box narrower than the block height is widened to the measured height
                        // plus one.
                        if (rotatedBounds.width < blockHeight) {
                            rotatedBounds.width = measured.height + 1.0F;
                        }
                        setLabelBounds(axisModel, text, bounds);
                        drawTextInBox(ctx, rotatedBounds, text, fontSlot.getRotation(), fontSlot.getTarget(), color, 1);
                    }
                }
            }
        }
        if (levels != null && levels.length > 0 && categories.size() > 0 && axisModel.position != 0) {
            // Reserves one spacing per level plus one. For example, 2 levels with spacing 4 give
            // 12.
            float levelsHeight = (levels.length + 1) * spacing;
            boolean ascending = false;
            // The first level must hold at least one entry. Its text size is only used to pull
            // position 3 rows back toward the axis.
            LabelNode first = (DataPoint) levels[0].get(0);
            String text = LabelFormatter.formatValue(documentView.theme, first.value, first.name, documentView.locked);
            Size2 textSize = DocUtils.computeTextSize(documentView.graphics, text, 0, fontSlot.getTarget(), graphicFrame.getSize(),
                    fontSlot.getPadding(), documentView.readOnly);
            int levelPosition = axisModel.position;
            if (levelPosition == 1) {
                underAxisHeight = graphicFrame.y + graphicFrame.height;
                labelTop = levelsHeight + underAxisHeight + axisModel.labelOffset;
            } else if (levelPosition == 2) {
                underAxisHeight = graphicFrame.y;
                labelTop = underAxisHeight - levelsHeight - axisModel.labelOffset;
                ascending = true;
            } else if (levelPosition == 3) {
                if (labelsAbove) {
                    labelTop = underAxisHeight - levelsHeight - axisModel.labelOffset + textSize.height;
                    ascending = true;
                } else {
                    labelTop = underAxisHeight + levelsHeight + axisModel.labelOffset - textSize.height;
                }
            } else {
                ascending = true;
                underAxisHeight = 0.0F;
            }
            // Rows start at the left frame edge, or at the right edge when reversed.
            drawMultiLevelLabels(ctx, levels, !axisModel.reversed ? graphicFrame.x : graphicFrame.x + graphicFrame.width, labelTop,
                    spacing, ascending, axisModel, step, fontSlot, alignment, underAxisHeight, graphicFrame, vertical);
        }
    }

    /**
     * Draws each level as a row whose entries span countLeaves times step. A point with 3 leaves
     * at step 50 covers 150. x walks right, or left when reversed, and rowY moves by row height
     * plus spacing per level.
     */
    public static void drawMultiLevelLabels(BaseDrawingContext ctx, ArrayList[] levels, float startX, float rowY, float spacing,
            boolean ascending, AxisModel axisModel, double step, FontSlot fontSlot, int alignment, float lineStart, IntRect frame,
            boolean vertical) {
        DocumentView documentView = fontSlot.axis.workbook;
        for (int level = 0; level < levels.length; level++) {
            ArrayList row = levels[level];
            Size3 maxSize = new Size3(0.0F, 0.0F);
            if (vertical) {
                maxSize.height = (float) frame.height / row.size();
                maxSize.width = frame.width * 0.5F;
            } else {
                maxSize.width = (float) frame.width / row.size();
                maxSize.height = frame.height * 0.5F;
            }
            Size2 rowSize = measureLabels(ctx, row, 0, fontSlot, maxSize, step);
            float x = startX;
            for (int index = 0; index < row.size(); index++) {
                DataPoint point = (DataPoint) row.get(index);
                String text = LabelFormatter.formatValue(documentView.theme, point.value, point.name, documentView.locked);
                // The box is fitted from the span unless the text is wider than the span.
                float span = (float) (countLeaves(point) * step);
                float left;
                if (!axisModel.reversed) {
                    left = x;
                } else {
                    left = x - span;
                }
                float top = ascending ? rowY : rowY - rowSize.height;
                float height = rowSize.height;
                float width;
                // Text wider than its span takes the row's maximum width, and left is recomputed
                // from that width, the span and the old left.
                if (span < DocUtils.maxLineWidth(fontSlot.getTarget(), ctx, text, true)) {
                    width = maxSize.width;
                    left = android.support.v4.media.a_2.d(width, span, 2.0F, left);
                } else {
                    width = span;
                }
                int roundedX = Math.round(left);
                int roundedY = Math.round(top);
                int roundedWidth = Math.round(width);
                int roundedHeight = Math.round(height);
                Font font = fontSlot.getTarget();
                Color2 color = fontSlot.resolveStyle();
                drawTextInBox(ctx, new Rect2(roundedX, roundedY, roundedWidth, roundedHeight), text, 0, font, color, alignment);
                // A separator is drawn at each entry's start edge from lineStart to the row.
                axisModel.axisLine.drawLine(x, lineStart, x, rowY);
                if (axisModel.drawMode != 2) {
                    // Child boundary lines reach one row further than the entry's own separator.
                    // Draw mode 2 omits them.
                    float lineEnd = ascending ? spacing + rowSize.height + rowY : rowY - (spacing + rowSize.height);
                    NodeList2 children = point.children;
                    float childX = x;
                    for (int child = 0; child < children.count(); child++) {
                        float childSpan = (float) (countLeaves((DataPoint) children.getItem(child)) * step);
                        if (!axisModel.reversed) {
                            childX += childSpan;
                        } else {
                            childX -= childSpan;
                        }
                        axisModel.axisLine.drawLine(childX, lineStart, childX, lineEnd);
                    }
                }
                if (!axisModel.reversed) {
                    x += span;
                } else {
                    x -= span;
                }
            }
            // Closes the row with a separator after its last entry.
            axisModel.axisLine.drawLine(x, lineStart, x, rowY);
            if (ascending) {
                rowY = spacing + rowSize.height + rowY;
            } else {
                rowY -= spacing + rowSize.height;
            }
        }
    }

    /**
     * Vertical form of the multi-level rows. Text is rotated 90 and fitted to the frame width by
     * the span, and y walks down the axis, or up when reversed.
     */
    public static void drawMultiLevelVerticalLabels(BaseDrawingContext ctx, ArrayList[] levels, boolean ascending, AxisModel axisModel,
            FontSlot fontSlot, double step, IntRect frame, float spacing, float lineStart, float rowX, float startY) {
        DocumentView documentView = axisModel.workbook;
        for (int level = 0; level < levels.length; level++) {
            Size2 labelSize = new Size2(0, 0);
            List row = levels[level];
            float y = startY;
            for (int index = 0; index < row.size(); index++) {
                DataPoint point = (DataPoint) row.get(index);
                float span = (float) (countLeaves(point) * step);
                String text = LabelFormatter.formatValue(documentView.theme, point.value, point.name, documentView.locked);
                labelSize = DocUtils.measureTextBlock(documentView.graphics, text, 90, fontSlot.getTarget(),
                        new Size3(frame.getSize().width, span), 1, 1, fontSlot.getPadding(), documentView.readOnly);
                float left = ascending ? rowX : rowX - labelSize.width;
                // The entry is centered in its span; a span of 60 from y = 300 centers at 270 when
                // not reversed.
                float center = !axisModel.reversed ? y - span / 2.0F : span / 2.0F + y;
                int labelHeight = labelSize.height;
                float top = center - labelHeight / 2;
                float labelWidth = labelSize.width;
                int roundedX = Math.round(left);
                int roundedY = Math.round(top);
                int roundedWidth = Math.round(labelWidth);
                int roundedHeight = Math.round(labelHeight);
                IntRect bounds = new IntRect(roundedX, roundedY, roundedWidth, roundedHeight);
                CellStyle style = fontSlot.cellStyle;
                ThemeFontRun themeFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                drawThemedText(ctx, bounds, text, 90, themeFont, fontSlot.getTarget(), fontSlot.resolveStyle(), 1, 9,
                        documentView.readOnly);
                axisModel.axisLine.drawLine(lineStart, y, rowX, y);
                if (axisModel.drawMode != 2) {
                    float lineEnd = ascending ? spacing + labelSize.width + rowX : rowX - (spacing + labelSize.width);
                    NodeList2 children = point.children;
                    float childY = y;
                    for (int child = 0; child < children.count(); child++) {
                        float childSpan = (float) (countLeaves((DataPoint) children.getItem(child)) * step);
                        if (!axisModel.reversed) {
                            childY -= childSpan;
                        } else {
                            childY += childSpan;
                        }
                        axisModel.axisLine.drawLine(lineStart, childY, lineEnd, childY);
                    }
                }
                if (!axisModel.reversed) {
                    y -= span;
                } else {
                    y += span;
                }
            }
            axisModel.axisLine.drawLine(lineStart, y, rowX, y);
            // Columns advance by the last entry's measured width, or by spacing alone when a level
            // is empty.
            if (ascending) {
                rowX = rowX + labelSize.width + spacing;
            } else {
                rowX = rowX - labelSize.width - spacing;
            }
        }
    }
}
