package chart.render;

import android.os.Parcel;
import androidx.appcompat.widget.e_2;
import events.Listener;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import host.Bindable;
import host.LabelHost;
import numeric.MathOps;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.CellPosition;
import app.shape.CellStyle;
import shape.Color2;
import app.shape.EventList;
import app.shape.FontSlot;
import app.shape.InputState;
import app.shape.MathUtil;
import app.shape.TextLayout2;
import app.shape.ThemeFontRun;
import sync.Condition;
import tags.AxisTag;
import app.chart2.NameUtil;
import app.util.DocUtils;

// Drawing of axis grid lines, tick marks, and rotated or boxed axis labels,
// plus small helpers that write values into a Parcel.
public class AxisRenderer implements LabelHost, Listener, Bindable {
    public static final int[] NAME_ID_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] NAME_TAG_ATTRS = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    public static final AxisTag[] EMPTY_TAGS = new AxisTag[0];
    public static final Condition CONDITION_FALSE = new Condition("CONDITION_FALSE");

    public AxisRenderer() {
    }

    public static void drawGridLines(AxisModel axis, boolean horizontal, float pos, IntRect rect) {
        if (MathUtil.isEmptyRect(rect)) {
            return;
        }
        // A child axis is shifted by the parent handle size plus its label offset: down for
        // position 1, up for position 2. Other positions keep pos.
        AxisModel parent = axis.parentAxis;
        if (parent != null) {
            var position = axis.position;
            if (position == 1) {
                pos += (float) (parent.handleInfo.size + axis.labelOffset);
            }
            else if (position == 2) {
                pos -= (float) (parent.handleInfo.size + axis.labelOffset);
            }
        }
        axis.axisLine.drawLine(rect.x, pos, rect.x + rect.width, pos);
        var validValues = axis.tickValues;
        double topValue = axis.logScale ? axis.applyLogBase(axis.minimum) : axis.minimum;
        double bottomValue = axis.logScale ? axis.applyLogBase(axis.maximum) : axis.maximum;
        double stepValue = axis.logScale ? axis.applyLogBase(axis.step) : axis.step;
        if (!axis.reversed) {
            for (int i = 0; i < validValues.size(); ++i) {
                var validValue = androidx.activity.n_2.z(validValues.get(i));
                if (axis.logScale) {
                    axis.scaleValue(validValue);
                }
                // Ticks from index 2 on are checked against the previous value, indices 0 and 1
                // against the next one. A tick whose gap is under 98% of the step is skipped,
                // which tolerates small floating error in the tick values.
                if (i - 1 > 0) {
                    double gap = e_2.b(validValues, i - 1, validValue);
                    if (gap < 0.98 * stepValue) {
                        continue;
                    }
                }
                else if (i + 1 < validValues.size() && e_2.b(validValues, i + 1, validValue) < 0.98 * stepValue) {
                    continue;
                }
                // Non-reversed mapping puts the maximum at rect.x and the minimum at the right
                // edge. With minimum 0, maximum 10 and width 200, value 10 lands at rect.x and
                // value 2.5 at rect.x + 150.
                float drawX = (float) ((validValue - bottomValue) / (topValue - bottomValue) * rect.width + rect.x);
                // On a log scale minor ticks fill the interval ending at each value, so the first
                // value gets none.
                if (axis.logScale && i > 0) {
                    drawMinorTicks(
                            axis,
                            horizontal,
                            pos,
                            rect.x,
                            rect.x + rect.width,
                            androidx.activity.n_2.z(validValues.get(i - 1)),
                            androidx.activity.n_2.z(validValues.get(i)));
                }
                drawTick(axis, horizontal, drawX, pos);
            }
        }
        else {
            for (int i = validValues.size() - 1; i >= 0; --i) {
                var validValue = androidx.activity.n_2.z(validValues.get(i));
                if (axis.logScale) {
                    axis.scaleValue(validValue);
                }
                // In reversed order a tick is kept only when its gap equals the step exactly.
                if (i - 1 > 0) {
                    double gap = e_2.b(validValues, i - 1, validValue);
                    if (gap != stepValue) {
                        continue;
                    }
                }
                else if (i + 1 < validValues.size() && e_2.b(validValues, i + 1, validValue) != stepValue) {
                    continue;
                }
                // Reversed mapping puts the minimum at rect.x: with minimum 0, maximum 10 and
                // width 200, value 2.5 lands at rect.x + 50.
                float drawX = (float) ((topValue - validValue) / (topValue - bottomValue) * rect.width + rect.x);
                if (axis.logScale && i < validValues.size() - 1) {
                    drawMinorTicks(
                            axis,
                            horizontal,
                            pos,
                            rect.x,
                            rect.x + rect.width,
                            androidx.activity.n_2.z(validValues.get(i)),
                            androidx.activity.n_2.z(validValues.get(i + 1)));
                }
                drawTick(axis, horizontal, drawX, pos);
            }
        }
        // Grid lines are drawn for linear axes only.
        if (!axis.logScale) {
            drawHorizontalGridLines(axis, horizontal, pos, rect.x, rect.x + rect.width);
        }
    }

    public static void drawTicks(AxisModel axis, boolean horizontal, float pos, IntRect rect, int count) {
        if (MathUtil.isEmptyRect(rect)) {
            return;
        }
        if (axis.kind == 2) {
            var validValues = axis.tickValues;
            var wkbook = axis.workbook;
            axis.axisLine.drawLine(rect.x, pos, rect.x + rect.width, pos);
            int min = (int) axis.minimum;
            int max = (int) axis.maximum;
            int unit = axis.unit;
            float range;
            if (!wkbook.firstTab.visible && !wkbook.paused) {
                range = dateDifference(unit, min, max, wkbook.locked);
                // A zero range is raised to 1 so the pixels-per-unit division below stays finite.
                // A deleted axis gets half a unit of extra room.
                if (range == 0.0f) {
                    range = 1.0f;
                }
                if (axis.deleted) {
                    range += 0.5f;
                }
            }
            else {
                // Otherwise one unit more than the date difference is reserved. With width 300 and
                // a difference of 9, each unit gets 30 pixels.
                range = dateDifference(unit, min, max, wkbook.locked) + 1;
            }
            double step = (double) rect.width / range;
            float startPos = axis.reversed ? (rect.x + rect.width) : rect.x;
            for (int i = 0; i < validValues.size(); ++i) {
                int tickValue = androidx.activity.n_2.y(axis.tickValues.get(i));
                int next = nextDateValue(axis.unit, axis.startUnit, (int) axis.step, tickValue, wkbook.locked);
                float nextPos = (float) (step * dateDifference(unit, next, tickValue, wkbook.locked));
                startPos = axis.reversed ? (startPos - nextPos) : (startPos + nextPos);
                if (i == 0) {
                    float first = axis.reversed ? (rect.x + rect.width) : rect.x;
                    drawTick(axis, horizontal, first, pos);
                }
                // labelInterval must be nonzero, or the modulo throws ArithmeticException. The
                // 0.01 slack keeps ticks that land on an edge through float rounding.
                if (i % axis.labelInterval == 0 && (startPos + 0.01f) >= rect.x && (startPos - 0.01f) <= (rect.x + rect.width)) {
                    drawTick(axis, horizontal, startPos, pos);
                }
            }
            float endPos = axis.reversed ? (rect.x + rect.width) : rect.x;
            int end = max;
            int previous = nextDateValue(axis.unit, axis.startUnit, (int) axis.step, end, wkbook.locked);
            // Walks outward from the maximum in end-unit steps and stops at the first position
            // outside the rect. Where a minor step coincides with the next major value, no second
            // tick is drawn and the major cursor moves on.
            while (true) {
                int nextVal = nextDateValue(axis.unit, axis.endUnit, (int) axis.endStep, end, wkbook.locked);
                boolean needsTick = true;
                if (nextVal == previous) {
                    previous = nextDateValue(axis.unit, axis.startUnit, (int) axis.step, previous, wkbook.locked);
                    needsTick = false;
                }
                if (nextVal >= previous) {
                    previous = nextDateValue(axis.unit, axis.startUnit, (int) axis.step, previous, wkbook.locked);
                }
                float advance = (float) (step * dateDifference(unit, nextVal, end, wkbook.locked));
                endPos = axis.reversed ? (endPos - advance) : (endPos + advance);
                if (needsTick && endPos >= rect.x && endPos <= (rect.x + rect.width)) {
                    drawTickHorizontal(axis, horizontal, endPos, pos);
                }
                if (!(endPos >= rect.x && endPos <= (rect.x + rect.width))) {
                    break;
                }
                end = nextVal;
            }
        }
        else {
            axis.axisLine.drawLine(rect.x, pos, rect.x + rect.width, pos);
            var wkbook = axis.workbook;
            // With useBounds the category count comes from axis.minimum instead of the count
            // argument.
            int size = axis.useBounds ? (int) axis.minimum : count;
            float range;
            if (!axis.visible && !wkbook.paused) {
                range = size - 1;
                if (range == 0.0f) {
                    range = 1.0f;
                }
                if (axis.deleted) {
                    range += 0.5f;
                }
            }
            else {
                range = size;
            }
            double step = (double) rect.width / range;
            float lastTick = -1.0f;
            float lastText = -1.0f;
            for (int i = 0; i < size; ++i) {
                // pxPos is the boundary after category i. With width 200 and 4 categories the step
                // is 50, so i = 0 gives rect.x + 50, or right edge - 50 when reversed.
                float pxPos = axis.reversed ? (float) (rect.x + rect.width - step * (i + 1)) : (float) (step * (i + 1) + rect.x);
                if (i == 0) {
                    float startPos = axis.reversed ? (rect.x + rect.width) : rect.x;
                    drawTick(axis, horizontal, startPos, pos);
                    // Label marks sit half a label interval back from a boundary: the middle of
                    // the labelled span.
                    float textPos = axis.reversed ? startPos + (float) (axis.labelInterval * step / 2.0) : startPos - (float) (axis.labelInterval * step / 2.0);
                    if (textPos > rect.x && textPos < (rect.x + rect.width)) {
                        drawTickHorizontal(axis, horizontal, textPos, pos);
                    }
                }
                if ((i + 1) % axis.labelInterval == 0) {
                    // lastTick and lastText start at -1. A mark is suppressed when it is within
                    // half the axis line width of the previous one, so coinciding boundaries draw
                    // once.
                    if (pxPos >= rect.x && pxPos <= (rect.x + rect.width) && Math.abs(lastTick - pxPos) > (float) axis.axisLine.getLineWidth() / 2.0f) {
                        drawTick(axis, horizontal, pxPos, pos);
                        lastTick = pxPos;
                    }
                    float textPos = axis.reversed ? pxPos + (float) (axis.labelInterval * step / 2.0) : pxPos - (float) (axis.labelInterval * step / 2.0);
                    if (textPos > rect.x && textPos < (rect.x + rect.width) && Math.abs(lastText - textPos) > (float) axis.axisLine.getLineWidth() / 2.0f) {
                        drawTickHorizontal(axis, horizontal, textPos, pos);
                        lastText = textPos;
                    }
                }
            }
        }
    }

    public static void writeFlaggedInt(Parcel parcel, int flags, int value) {
        // 262144 is 4 << 16. Any flag bits at or above bit 16 would merge into that upper field.
        // The header int must precede the value, because the two are read back in that order.
        parcel.writeInt(262144 | flags);
        parcel.writeInt(value);
    }

    public static void drawRotatedText(BaseDrawingContext ctx, String label, FloatPoint anchor, Size3 boxSize, int angle, Font font, Color2 color, int mode) {
        ctx.saveState();
        var paint = new Paint2(color);
        var options = new DrawOptions(DrawOptions.defaultFlags());
        var ts = ctx.measureTextPoint(label, font, anchor, new DrawOptions(DrawOptions.defaultFlags()));
        // Holds |angle| converted to radians, not a cosine: 45 gives about 0.785. Sine and cosine
        // below are taken of this value.
        double cosA = Math.abs(angle) / 180.0 * 3.141592653589793;
        // If the rotated footprint fits the box, the full text width is clipped. Otherwise the
        // clip shrinks to what fits, divided by the cosine of the angle.
        float nw = (float) com.itextpdf.text.pdf.a_2.a(cosA, ts.height, ts.width * Math.cos(cosA));
        float clipW;
        if (nw <= boxSize.width) {
            clipW = ts.width;
        }
        else {
            clipW = (float) (e_2.a(cosA, ts.height, boxSize.width) / Math.cos(cosA));
        }
        float vOffX = (float) (ts.height * 0.8 * Math.sin(cosA)) / 2.0f;
        float vOffY = (float) (ts.height * 0.8 * Math.cos(cosA)) / 2.0f;
        float inset = ts.height * 0.1f;
        // Moving to the anchor before rotating makes the rotation pivot on the anchor. saveState
        // and restoreState keep both changes local to this call.
        ctx.setTextPosition(anchor.x, anchor.y, 0);
        ctx.rotate(-angle, 0);
        Rect2 clipRect;
        // Modes 0 and 3 choose the side of the anchor from the sign of the angle and align toward
        // the anchor. Mode 1 always goes left and right-aligns, and every other mode goes right
        // and left-aligns.
        if (mode == 0) {
            if (angle > 0) {
                clipRect = new Rect2(-clipW, 0.0f, clipW, ts.height);
                options.horizontalAlign = 2;
                ctx.setTextPosition(-inset, vOffY, 0);
            }
            else {
                clipRect = new Rect2(0.0f, 0.0f, clipW, ts.height);
                options.horizontalAlign = 0;
                ctx.setTextPosition(inset, vOffY, 0);
            }
            // Centres the clip box vertically on the anchor line.
            clipRect.y -= ts.height / 2.0f;
        }
        else if (mode != 3) {
            if (mode == 1) {
                clipRect = new Rect2(-clipW, -(ts.height / 2.0f), clipW, ts.height);
                options.horizontalAlign = 2;
                ctx.setTextPosition(-vOffX, 0.0f, 0);
            }
            else {
                clipRect = new Rect2(0.0f, -(ts.height / 2.0f), clipW, ts.height);
                options.horizontalAlign = 0;
                ctx.setTextPosition(vOffX, 0.0f, 0);
            }
        }
        else {
            if (angle < 0) {
                clipRect = new Rect2(-clipW, 0.0f, clipW, ts.height);
                options.horizontalAlign = 2;
                ctx.setTextPosition(-inset, -vOffY, 0);
            }
            else {
                clipRect = new Rect2(0.0f, 0.0f, clipW, ts.height);
                options.horizontalAlign = 0;
                ctx.setTextPosition(inset, -vOffY, 0);
            }
            clipRect.y -= ts.height / 2.0f;
        }
        // Pads the clip slightly beyond the measured text size.
        clipRect.height += 3.0f;
        clipRect.width += 1.0f;
        ctx.drawTextInRect(label, font, paint, clipRect, options);
        ctx.restoreState();
    }

    public static void writeFlaggedLong(Parcel parcel, int flags, long value) {
        // 524288 is 8 << 16. Flags get the same bit limit as in writeFlaggedInt.
        parcel.writeInt(524288 | flags);
        parcel.writeLong(value);
    }

    public static void drawRotatedLabel(
            BaseDrawingContext ctx,
            String label,
            FloatPoint anchor,
            Size3 boxSize,
            int angle,
            Font font,
            Color2 color,
            int mode,
            FontSlot fontSlot) {
        ctx.saveState();
        new Paint2(color);
        DrawOptions.defaultFlags();
        var ts = ctx.measureTextPoint(label, font, anchor, new DrawOptions(DrawOptions.defaultFlags()));
        double cosA = Math.abs(angle) / 180.0 * 3.141592653589793;
        float nw = (float) com.itextpdf.text.pdf.a_2.a(cosA, ts.height, ts.width * Math.cos(cosA));
        if (!(nw <= boxSize.width)) {
            Math.sin(cosA);
            Math.cos(cosA);
        }
        float clipW = ts.width;
        float vOffX = (float) (ts.height * Math.sin(cosA)) / 2.0f;
        ctx.setTextPosition(anchor.x, anchor.y, 0);
        ctx.rotate(-angle, 0);
        Rect2 clipRect;
        if (mode == 0) {
            if (angle > 0) {
                clipRect = new Rect2(-clipW, 0.0f, clipW, ts.height);
                ctx.setTextPosition(-vOffX, 0.0f, 0);
            }
            else {
                clipRect = new Rect2(0.0f, 0.0f, clipW, ts.height);
                ctx.setTextPosition(vOffX, 0.0f, 0);
            }
            clipRect.y -= ts.height / 2.0f;
        }
        else if (mode != 3) {
            if (mode == 1) {
                clipRect = new Rect2(-clipW, -(ts.height / 2.0f), clipW, ts.height);
                ctx.setTextPosition(-vOffX, 0.0f, 0);
            }
            else {
                clipRect = new Rect2(0.0f, -(ts.height / 2.0f), clipW, ts.height);
                ctx.setTextPosition(vOffX, 0.0f, 0);
            }
        }
        else {
            // Unlike drawRotatedText, mode 3 here places zero and positive angles to the right of
            // the anchor.
            if (angle >= 0) {
                clipRect = new Rect2(0.0f, 0.0f, clipW, ts.height);
                ctx.setTextPosition(vOffX, 0.0f, 0);
            }
            else {
                clipRect = new Rect2(-clipW, 0.0f, clipW, ts.height);
                ctx.setTextPosition(-vOffX, 0.0f, 0);
            }
            clipRect.y -= ts.height / 2.0f;
        }
        clipRect.height += 3.0f;
        // The label is laid out as styled runs in the clip box, with 5 extra pixels of width.
        clipRect.width += 5.0f;
        int defMode = MathUtil.defaultMode;
        boolean special = NameUtil.isSpecialText(label);
        var runs = MathUtil.splitText(label, fontSlot.fontSpec, fontSlot.style, false);
        var evList = new EventList(0);
        MathUtil.populateList(runs, evList, fontSlot.getTarget(), color, new InputState());
        var cellPos = new CellPosition();
        cellPos.rowIndex = DocUtils.mapStyleIndex(1);
        cellPos.columnIndex = DocUtils.mapStyleIndex(1);
        var layout = new TextLayout2(clipRect, cellPos, evList, fontSlot.getTarget(), special);
        CellStyle style = fontSlot.style;
        // A fallback font is set only when the slot's style is a ThemeFontRun; otherwise it is
        // null.
        ThemeFontRun fallback = ThemeFontRun.class.isInstance(style) ? (ThemeFontRun) style : null;
        layout.fallbackFont = fallback;
        var wkbook = fontSlot.owner.workbook;
        var settings = wkbook.settings;
        layout.substitutionListener = settings.substitutionListener;
        layout.draw(ctx, wkbook.readOnly);
        ctx.restoreState();
    }

    public static void drawTextLabel(
            BaseDrawingContext ctx,
            IntRect rect,
            String label,
            int angle,
            ThemeFontRun style,
            Font font,
            Color2 color,
            int halign,
            int valign,
            DrawOptions options,
            boolean underline) {
        DrawOptions opts;
        if (options == null) {
            opts = new DrawOptions();
        }
        else {
            opts = new DrawOptions(options);
        }
        opts.horizontalAlign = DocUtils.mapStyleIndex(halign);
        opts.verticalAlign = DocUtils.mapStyleIndex(valign);
        // Flag 2048 is added for upright and 90-degree text. The other angles replace all flags
        // with 4096 below.
        opts.flags |= 2048;
        int cosA = Math.abs(angle);
        // Upright text first tries the fitted drawer and falls back to plain bounded drawing only
        // when that reports false.
        if (cosA == 0) {
            int defMode = MathUtil.defaultMode;
            boolean special = NameUtil.isSpecialText(label);
            boolean drawn = MathUtil.tryDrawFitted(ctx, label, rect, style, font, color,
                                                    halign, valign, underline, special);
            if (!drawn) {
                ctx.drawTextInBounds(label, font, new Paint2(color), rect, opts);
            }
        }
        else if (cosA != 90) {
            ctx.saveState();
            // The measuring width limit comes from the rect's height and squared width, so tilted
            // text is not held to the unrotated width.
            double pow = Math.pow(rect.width, 2.0);
            double diag = MathOps.sqrtPowSum(rect.height, 2.0, pow);
            opts.flags = 4096;
            var ts = ctx.measureTextWidth(label, font, (int) diag, opts);
            // Integer halving drops an odd pixel: width 7 centres at rect.x + 3.
            ctx.setTextPosition((float) (rect.x + rect.width / 2), (float) (rect.y + rect.height / 2), 0);
            ctx.rotate(-angle, 0);
            float hw = ts.width / 2.0f;
            float hh = ts.height / 2.0f;
            // After rotation, drawing at (-half width, -half height) centres the measured text on
            // the rect centre.
            var outRect = new IntRect(Math.round(-hw), Math.round(-hh),
                                      Math.round(ts.width), Math.round(ts.height));
            {
                int defMode = MathUtil.defaultMode;
                boolean special = NameUtil.isSpecialText(label);
                boolean drawn = MathUtil.tryDrawFitted(ctx, label, outRect, style, font, color,
                                                       halign, valign, underline, special);
                if (!drawn) {
                    float width = ts.width;
                    float height = ts.height;
                    var paint = new Paint2(color);
                    // A zero measured size becomes an unlimited bound instead of a zero-size draw
                    // area.
                    float maxW = width != 0.0f ? width : Float.POSITIVE_INFINITY;
                    float maxH = height != 0.0f ? height : Float.POSITIVE_INFINITY;
                    ctx.drawTextRun(label, font, paint, -hw, -hh, maxW, maxH, opts);
                }
            }
            ctx.restoreState();
        }
        else {
            ctx.saveState();
            ctx.setTextPosition((float) (rect.x + rect.width / 2), (float) (rect.y + rect.height / 2), 0);
            ctx.rotate(-angle, 0);
            // Covers both 90 and -90. The box swaps width and height in rotated space: a 100 x 20
            // rect gives a box at (-10, -50), 20 wide and 100 tall.
            var rotBox = new IntRect(-rect.height / 2, -rect.width / 2, rect.height, rect.width);
            {
                int defMode = MathUtil.defaultMode;
                boolean special = NameUtil.isSpecialText(label);
                boolean drawn = MathUtil.tryDrawFitted(ctx, label, rotBox, style, font, color,
                                                       halign, valign, underline, special);
                if (!drawn) {
                    ctx.drawTextInBounds(label, font, new Paint2(color), rotBox, opts);
                }
            }
            ctx.restoreState();
        }
    }

    public static void drawTextInBox(
            BaseDrawingContext ctx,
            Rect2 rect,
            String label,
            int angle,
            Font font,
            Color2 color,
            int valign) {
        var options = new DrawOptions(DrawOptions.defaultFlags());
        // Horizontal alignment is always the mapped index 1, whatever the caller passes.
        options.horizontalAlign = DocUtils.mapStyleIndex(1);
        options.verticalAlign = DocUtils.mapStyleIndex(valign);
        int cosA = Math.abs(angle);
        if (cosA == 0) {
            var paint = new Paint2(color);
            ctx.drawTextInRect(label, font, paint, rect, options);
        }
        else if (cosA != 90) {
            ctx.saveState();
            double pow = Math.pow(rect.width, 2.0);
            double diag = MathOps.sqrtPowSum(rect.height, 2.0, pow);
            options.flags = 4096;
            var ts = ctx.measureTextWidth(label, font, (int) diag, options);
            ctx.setTextPosition(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f, 0);
            ctx.rotate(-angle, 0);
            float hw = ts.width / 2.0f;
            float hh = ts.height / 2.0f;
            var paint = new Paint2(color);
            float w = ts.width == 0.0f ? Float.POSITIVE_INFINITY : ts.width;
            float h = ts.height == 0.0f ? Float.POSITIVE_INFINITY : ts.height;
            ctx.drawTextRun(label, font, paint, -hw, -hh, w, h, options);
            ctx.restoreState();
        }
        else {
            ctx.saveState();
            ctx.setTextPosition(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f, 0);
            ctx.rotate(-angle, 0);
            var paint = new Paint2(color);
            // At 90 degrees the rect's height is the run length and its width the line height. A
            // zero side becomes an unlimited bound.
            float w = rect.height == 0.0f ? Float.POSITIVE_INFINITY : rect.height;
            float h = rect.width == 0.0f ? Float.POSITIVE_INFINITY : rect.width;
            ctx.drawTextRun(label, font, paint, -(rect.height / 2.0f), -(rect.width / 2.0f), w, h, options);
            ctx.restoreState();
        }
    }

}
