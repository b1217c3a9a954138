package chart.render;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import ads.AdEventListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.activity.k_2;
import androidx.appcompat.widget.e_2;
import androidx.appcompat.widget.q_2;
import androidx.fragment.app.z_2;
import app.chart.SeriesLayout;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import app.chart.math.MixedHelpers;
import app.chart3.ChartRenderer;
import app.chart2.NameUtil;
import app.chart2.PieChartRenderer;
import app.chart3.ClientLoader;
import app.chart3.ConnectionCallback;
import app.chart3.ConnectionFailedCallback;
import app.events.Listener;
import app.chart3.LoadRequest;
import app.chart3.PendingResult;
import app.chart3.ServiceClient;
import app.chart3.InstanceProvider;
import app.chart3.ScriptEventHandler;
import app.chart3.ScriptSessionRef;
import app.chart3.ScriptSession;
import app.office.util.OfficeMathUtil;
import app.parse.IntParser;
import app.pdf.DrawingUtils;
import app.pdf.FontStyle;
import app.pdf.SheetChartRenderer;
import app.shape.AxisModel;
import app.shape.AxisView;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellList2;
import app.shape.CellPosition;
import app.shape.CellStyle;
import app.shape.ChartOptions;
import app.shape.Color2;
import app.shape.ContainerNode;
import app.shape.ContextHolder;
import app.shape.SettingNode;
import app.shape.DateValue;
import app.shape.DescriptorNode;
import app.shape.DocumentPage;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.EventList;
import app.shape.FieldProperties;
import app.shape.FlaggedRecord;
import app.shape.FlaggedState;
import app.shape.FontSlot;
import app.shape.FootnoteNode;
import app.shape.Gauge;
import app.shape.HeaderRowCounter;
import app.shape.InputState;
import app.shape.LabelElement;
import app.shape.LabelEntry;
import app.shape.LabeledAttribute;
import app.shape.LayoutBounds;
import app.shape.LineShape2;
import app.shape.MaskedToken;
import app.shape.MathConstants;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.NodeList2;
import app.shape.NumberParser;
import app.shape.PaintState;
import app.shape.Painters;
import app.shape.RecordList2;
import app.shape.RunPropertiesWriter;
import app.shape.Setting;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.shape.RadicalNode;
import app.shape.ShapeRecord3;
import app.shape.Sprite;
import app.shape.StyleHost;
import app.shape.TextElement;
import app.shape.TextLayout;
import app.shape.TextLayout2;
import app.shape.ThemeFontRun;
import app.shape.Widget2;
import app.shape.XmlWriter;
import app.shape.ZoomView;
import app.util.DocUtils;
import app.util.ListUtil;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.shape.StringIndex;
import client.AppEventListener;
import app.columns.ColumnLists;
import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import format.LabelFormatter;
import ga.c_2;

import ha.AssetModuleServiceProxy;
import ha.AssetModuleServiceConstants;
import ha.AssetModuleService;
import ha.ServiceBinderConverter;
import ha.SessionEndProvider;
import host.Bindable;
import host.LabelHost;
import app.ads.util.ViewList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import m7.AdDebugLog;
import model.Entry;
import numeric.MathOps;
import numeric.Numbers;
import numeric.Rounding;
import overlay.AdLauncher;
import overlay.ClientConfig;
import runtime.ServiceRegistry;
import app.ads.AdServices;
import app.shape.SortedPointSeries;
import symbols.Condition;
import tags.AxisTag;
import regex.RegexWrapper;

public class AxisRenderer implements LabelHost, Listener, Bindable, ServiceBinderConverter, InstanceProvider, SessionEndProvider {
    public static final int[] NAME_ID_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] NAME_TAG_ATTRS = {android.R.attr.name, android.R.attr.tag};
    public static final AxisRenderer INSTANCE = new AxisRenderer();
    public static final AxisTag[] EMPTY_TAGS = new AxisTag[0];
    public static final Condition CONDITION_FALSE = new Condition("CONDITION_FALSE");

    public AxisRenderer() {
    }

    public static void drawGridLines(AxisModel axis, boolean horizontal, float pos, IntRect rect) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        // A child axis is shifted by the parent handle size plus its label offset: down for
        // position 1, up for position 2. Other positions keep pos.
        AxisModel parent = axis.parentAxis;
        if (parent != null) {
            var position = axis.position;
            if (position == 1) {
                pos += parent.handleInfo.height + axis.labelOffset;
            }
            else if (position == 2) {
                pos -= parent.handleInfo.height + axis.labelOffset;
            }
        }
        axis.axisLine.drawLine(rect.x, pos, rect.x + rect.width, pos);
        var validValues = axis.values;
        double topValue = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
        double bottomValue = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
        double stepValue = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
        if (!axis.reversed) {
            for (int i = 0; i < validValues.size(); ++i) {
                var validValue = androidx.activity.n_2.z(validValues.get(i));
                if (axis.logScale) {
                    axis.toScaled(validValue);
                }
                // Ticks from index 2 on are checked against the previous value, indices 0 and 1
                // against the next one. A tick whose gap is under 98% of the step is skipped,
                // which tolerates small floating error in the tick values.
                if (i - 1 > 0) {
                    double gap = e_2.distanceTo(validValues, i - 1, validValue);
                    if (gap < 0.98 * stepValue) {
                        continue;
                    }
                }
                else if (i + 1 < validValues.size() && e_2.distanceTo(validValues, i + 1, validValue) < 0.98 * stepValue) {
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
                drawMajorTickHorizontal(axis, horizontal, drawX, pos);
            }
        }
        else {
            for (int i = validValues.size() - 1; i >= 0; --i) {
                var validValue = androidx.activity.n_2.z(validValues.get(i));
                if (axis.logScale) {
                    axis.toScaled(validValue);
                }
                // In reversed order a tick is kept only when its gap equals the step exactly.
                if (i - 1 > 0) {
                    double gap = e_2.distanceTo(validValues, i - 1, validValue);
                    if (gap != stepValue) {
                        continue;
                    }
                }
                else if (i + 1 < validValues.size() && e_2.distanceTo(validValues, i + 1, validValue) != stepValue) {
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
                drawMajorTickHorizontal(axis, horizontal, drawX, pos);
            }
        }
        // Grid lines are drawn for linear axes only.
        if (!axis.logScale) {
            drawHorizontalGridLines(axis, horizontal, pos, rect.x, rect.x + rect.width);
        }
    }

    public static void drawTicks(AxisModel axis, boolean horizontal, float pos, IntRect rect, int count) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        if (axis.axisType == 2) {
            var validValues = axis.values;
            var wkbook = axis.workbook;
            axis.axisLine.drawLine(rect.x, pos, rect.x + rect.width, pos);
            int min = (int) axis.minValue;
            int max = (int) axis.maxValue;
            int unit = axis.baseTimeUnit;
            float range;
            if (!wkbook.firstTab.crossBetween && !wkbook.paused) {
                range = dateDifference(unit, max, min, wkbook.locked);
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
                range = dateDifference(unit, max, min, wkbook.locked) + 1;
            }
            double step = (double) rect.width / range;
            float startPos = axis.reversed ? (rect.x + rect.width) : rect.x;
            for (int i = 0; i < validValues.size(); ++i) {
                int tickValue = androidx.activity.n_2.y(axis.values.get(i));
                int next = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, tickValue, wkbook.locked);
                float nextPos = (float) (step * dateDifference(unit, next, tickValue, wkbook.locked));
                startPos = axis.reversed ? (startPos - nextPos) : (startPos + nextPos);
                if (i == 0) {
                    float first = axis.reversed ? (rect.x + rect.width) : rect.x;
                    drawMajorTickHorizontal(axis, horizontal, first, pos);
                }
                // labelInterval must be nonzero, or the modulo throws ArithmeticException. The
                // 0.01 slack keeps ticks that land on an edge through float rounding.
                if (i % axis.labelInterval == 0 && (startPos + 0.01f) >= rect.x && (startPos - 0.01f) <= (rect.x + rect.width)) {
                    drawMajorTickHorizontal(axis, horizontal, startPos, pos);
                }
            }
            float endPos = axis.reversed ? (rect.x + rect.width) : rect.x;
            int end = max;
            int previous = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, end, wkbook.locked);
            // Walks outward from the maximum in end-unit steps and stops at the first position
            // outside the rect. Where a minor step coincides with the next major value, no second
            // tick is drawn and the major cursor moves on.
            while (true) {
                int nextVal = nextDateValue(axis.baseTimeUnit, axis.minorTimeUnit, (int) axis.minorUnit, end, wkbook.locked);
                boolean needsTick = true;
                if (nextVal == previous) {
                    previous = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, previous, wkbook.locked);
                    needsTick = false;
                }
                if (nextVal >= previous) {
                    previous = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, previous, wkbook.locked);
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
            // A maximum set by hand fixes the category count instead of the count argument (as
            // SeriesLayout's category layouts and this file's label pass read it).
            int size = axis.hasMaxValue() ? (int) axis.maxValue : count;
            float range;
            if (!axis.crossBetween && !wkbook.paused) {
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
                    drawMajorTickHorizontal(axis, horizontal, startPos, pos);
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
                        drawMajorTickHorizontal(axis, horizontal, pxPos, pos);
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
        double cosA = Math.abs(angle) / 180.0 * Math.PI;
        // If the rotated footprint fits the box, the full text width is clipped. Otherwise the
        // clip shrinks to what fits, divided by the cosine of the angle.
        float nw = (float) com.itextpdf.text.pdf.a_2.offsetSine(cosA, ts.height, ts.width * Math.cos(cosA));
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
        double cosA = Math.abs(angle) / 180.0 * Math.PI;
        float nw = (float) com.itextpdf.text.pdf.a_2.offsetSine(cosA, ts.height, ts.width * Math.cos(cosA));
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
        boolean special = NameUtil.isRightToLeft(label);
        var runs = MathUtil.splitText(label, fontSlot.textDirection, fontSlot.config, false);
        var evList = new EventList(0);
        MathUtil.populateList(runs, evList, fontSlot.getTarget(), color, new InputState());
        var cellPos = new CellPosition();
        cellPos.rowIndex = Painters.mapAlignment(1);
        cellPos.columnIndex = Painters.mapAlignment(1);
        var layout = new TextLayout2(clipRect, cellPos, evList, fontSlot.getTarget(), special);
        CellStyle style = fontSlot.config;
        // A fallback font is set only when the slot's style is a ThemeFontRun; otherwise it is
        // null.
        ThemeFontRun fallback = ThemeFontRun.class.isInstance(style) ? (ThemeFontRun) style : null;
        layout.fallbackFont = fallback;
        var wkbook = fontSlot.owner.workbook;
        var settings = wkbook.settings;
        layout.substitutionListener = settings.listener;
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
        opts.horizontalAlign = Painters.mapAlignment(halign);
        opts.verticalAlign = Painters.mapAlignment(valign);
        // Flag 2048 is added for upright and 90-degree text. The other angles replace all flags
        // with 4096 below.
        opts.flags |= 2048;
        int cosA = Math.abs(angle);
        // Upright text first tries the fitted drawer and falls back to plain bounded drawing only
        // when that reports false.
        if (cosA == 0) {
            int defMode = MathUtil.defaultMode;
            boolean special = NameUtil.isRightToLeft(label);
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
            opts.flags = DrawOptions.NO_WRAP;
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
                boolean special = NameUtil.isRightToLeft(label);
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
                    ctx.drawText(label, font, paint, -hw, -hh, maxW, maxH, opts);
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
                boolean special = NameUtil.isRightToLeft(label);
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
        options.horizontalAlign = Painters.mapAlignment(1);
        options.verticalAlign = Painters.mapAlignment(valign);
        int cosA = Math.abs(angle);
        if (cosA == 0) {
            var paint = new Paint2(color);
            ctx.drawTextInRect(label, font, paint, rect, options);
        }
        else if (cosA != 90) {
            ctx.saveState();
            double pow = Math.pow(rect.width, 2.0);
            double diag = MathOps.sqrtPowSum(rect.height, 2.0, pow);
            options.flags = DrawOptions.NO_WRAP;
            var ts = ctx.measureTextWidth(label, font, (int) diag, options);
            ctx.setTextPosition(rect.x + rect.width / 2.0f, rect.y + rect.height / 2.0f, 0);
            ctx.rotate(-angle, 0);
            float hw = ts.width / 2.0f;
            float hh = ts.height / 2.0f;
            var paint = new Paint2(color);
            float w = ts.width == 0.0f ? Float.POSITIVE_INFINITY : ts.width;
            float h = ts.height == 0.0f ? Float.POSITIVE_INFINITY : ts.height;
            ctx.drawText(label, font, paint, -hw, -hh, w, h, options);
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
            ctx.drawText(label, font, paint, -(rect.height / 2.0f), -(rect.width / 2.0f), w, h, options);
            ctx.restoreState();
        }
    }


	/*
	 * Static helpers that place and draw chart labels, axis ticks and grid marks, plus one that starts
	 * a service-backed loader.
	 */
    /**
     * Draws a label on every labelRate-th slice around a pie centered in bounds. It does nothing
     * for empty bounds, an inactive axis or mode 3.
     */
    public static void drawPieLabels(BaseDrawingContext g, ElementContainer data, AxisModel ca, IntRect bounds) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        if (!ca.visible) {
            return;
        }
        if (!(ca.labelPosition == 3 ? false : true)) {
            return;
        }
        DocumentView view = ca.workbook;
        FontSlot mode = ca.titleFormat;
        data.elementByIndex(0);
        ArrayList labels3 = ca.orientation == 0 ? view.children.frames : view.children.layers;
        float extent = ca.titleFormat.computeSize();
        int sliceCount = data.maxChildCount();
        double sliceAngle = 6.283185307179586 / sliceCount;
        double halfWidth = bounds.width / 2.0d;
        double cx = halfWidth + bounds.x;
        double cy = bounds.height / 2.0d + bounds.y;
        double angleTop = sliceAngle + 1.5707963267948966;
        // Only every labelRate-th slice gets a label so that at most about 50 are drawn
        int labelRate = (int) Math.ceil((sliceCount - (sliceCount / 2 / 50 - 1)) / 2.0d / 50.0d);
        // With 200 slices labelRate is ceil((200 - 1) / 100) = 2, and with 20 slices it is ceil(21
        // / 100) = 1. It is at least 1 for any count of zero or more, so the loop always advances.
        for (int j = 0; j < sliceCount; j += labelRate) {
            // startAngle is π/2 - j * sliceAngle and the clockwise angle is π/2 + j * sliceAngle.
            // Slice 0 sits at the top in both directions and the two directions mirror each other.
            // With 4 slices, slice 1 lands at 0 or at π.
            double startAngle = angleTop - ((j + 1) * sliceAngle);
            double currentAngle;
            if (ca.clockwise) {
                currentAngle = (((j - 1) * sliceAngle) + angleTop);
            } else {
                currentAngle = startAngle;
            }
            Color2 baseColor = mode.resolveStyle();
            Size3 maxSize = new Size3(ca.labelWidth, ca.labelHeight);
            String text;
            Color2 textCol;
            if (mode.linkedToSource && labels3.size() > 0) {
                String format;
                if (j < labels3.size()) {
                    format = ((SettingNode) labels3.get(j)).name;
                } else {
                    format = "";
                }
                if (j < labels3.size()) {
                    boolean isHidden = !((SettingNode) labels3.get(j)).visible;
                }
                // ca.labels must hold an entry for every drawn index j, or get throws
                // IndexOutOfBoundsException. A slice past the end of labels3 is formatted with an
                // empty format string.
                text = LabelFormatter.formatValue(view.theme, ca.values.get(j), format, view.locked);
                textCol = LabelFormatter.resolveColor(ca.values.get(j), format, baseColor);
            } else {
                text = formatLabel(ca, ca.values.get(j));
                textCol = LabelFormatter.resolveColor(ca.values.get(j), mode.numberFormat, baseColor);
            }
            Font font = mode.getTarget();
            int rotation = mode.getSize();
            Size2 newLabelSize = DocUtils.measureText(view.graphics, text, rotation, font, maxSize, 1, 1, mode.getLayoutMode(), view.readOnly);
            // Only half the width sets the radius, so labels sit extent past the sides of the
            // bounds; bounds.height does not affect it.
            double radius = halfWidth + extent;
            double offsetX = Math.cos(currentAngle) * radius;
            double offsetY = Math.sin(currentAngle) * radius;
            // Shift the label horizontally depending on the quadrant it falls in
            double newAngle = (ca.clockwise ? -1 : 1) * currentAngle / Math.PI * 180.0d;
            if (newAngle >= -135.0d && newAngle <= -45.0d) {
                offsetX = (float) androidx.activity.result.d_2.b(newAngle - -45.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= -225.0d && newAngle >= -270.0d) {
                offsetX = (float) android.support.v4.media.d_2.a(newAngle - -315.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= 90.0d && newAngle >= 45.0d) {
                offsetX = (float) android.support.v4.media.d_2.a(newAngle - 45.0d, newLabelSize.width, 90.0d, offsetX);
            } else if (newAngle <= -135.0d && newAngle >= -225.0d) {
                // On the left side the box moves by its full width so that its right edge ends at
                // the anchor point.
                offsetX -= newLabelSize.width;
            }
            // Shift the label vertically depending on the quadrant it falls in
            double newAngle2 = startAngle / Math.PI * 180.0d;
            // This uses startAngle even when clockwise. sin(π/2 + a) equals sin(π/2 - a), so the
            // vertical position is the same in both directions and startAngle picks the right
            // sector for both.
            if (newAngle2 >= -225.0d && newAngle2 <= -135.0d) {
                offsetY = (float) android.support.v4.media.d_2.a(newAngle2 - -135.0d, newLabelSize.height, 90.0d, offsetY);
            } else if (newAngle2 >= -45.0d && newAngle2 <= 45.0d) {
                offsetY = (float) androidx.activity.result.d_2.b(newAngle2 + 45.0d, newLabelSize.height, 90.0d, offsetY);
            } else if (newAngle2 <= -225.0d && newAngle2 >= -270.0d) {
                // The box top is cy - offsetY, so adding the height lifts the label above its
                // anchor near the top of the pie.
                offsetY += newLabelSize.height;
            } else if (newAngle2 <= 90.0d && newAngle2 >= 45.0d) {
                offsetY += newLabelSize.height;
            }
            IntRect labelBounds = new IntRect((int) (cx + offsetX), (int) (cy - offsetY), newLabelSize.width, newLabelSize.height);
            boolean emptyText = NameUtil.isRightToLeft(text);
            ArrayList runes = MathUtil.splitRuns(text, mode.textDirection, mode.config, false);
            // Run-based layout handles only rotations of 0 or ±90. Any other rotation, or text
            // that gives no runs, goes through dispatchWithoutTag.
            if ((runes.size() <= 0 || !(Math.abs(mode.getSize()) == 90 || mode.getSize() == 0))) {
                drawTextLabel(g, labelBounds, text, rotation, mode.config instanceof ThemeFontRun ? (ThemeFontRun) mode.config : null, font, textCol, 1, 1, null, view.readOnly);
            } else {
                // saveState and restoreState bracket the rotation so it does not carry over to the
                // next label.
                g.saveState();
                Rect2 rect = MathUtil.toRect(labelBounds);
                if (mode.getSize() != 0) {
                    float x = rect.x;
                    float w = rect.width;
                    float y = rect.y;
                    float h = rect.height;
                    // For ±90 the rect swaps width and height and is centered on the origin. The
                    // origin then moves to the label's center before rotating, so the text turns
                    // about its middle.
                    rect = new Rect2((-h) / 2.0f, (-w) / 2.0f, h, w);
                    g.setTextPosition(w / 2.0f + x, h / 2.0f + y, 0);
                    g.rotate(-mode.getSize(), 0);
                }
                EventList elements = new EventList(0);
                MathUtil.buildRuns(runes, elements, mode.getTarget(), textCol, new InputState());
                CellPosition layout = new CellPosition();
                layout.rowIndex = Painters.mapAlignment(1);
                layout.columnIndex = Painters.mapAlignment(1);
                TextLayout2 tc = new TextLayout2(rect, layout, elements, mode.getTarget(), emptyText);
                tc.fallbackFont = mode.config instanceof ThemeFontRun ? (ThemeFontRun) mode.config : null;
                tc.substitutionListener = view.settings.listener;
                tc.draw(g, view.readOnly);
                g.restoreState();
            }
        }
    }

    /**
     * labelBounds is an in/out holder: only element 0 is read, and it is moved or shrunk in place.
     * The computed label size is written into ar.renderer.labelBox.bounds.
     */
    public static void adjustAxisLabelBounds(BaseDrawingContext g, ZoomView ar, IntRect plotArea, IntRect[] labelBounds, boolean isHorizontalAxis) {
        DocumentPage chart = ar.owner;
        boolean isHorizontalAxis2 = isHorizontalAxis;
        // Orientation 1 swaps which branch runs, and updatePlotArea then receives the swapped
        // flag.
        if (ar.chartType == 1) {
            isHorizontalAxis2 = !isHorizontalAxis;
        }
        if (isHorizontalAxis2) {
            Size3 proposeSpace = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.8f);
            Size2 newBounds = SeriesLayout.buildLayout(chart.host, ar.renderer, proposeSpace);
            IntRect labelBounds2 = ar.renderer.view.bounds;
            labelBounds2.width = newBounds.width;
            labelBounds2.height = newBounds.height;
            FloatPoint labelPaddingTop = getRotatedLabelBounds(chart);
            if (labelPaddingTop.x < chart.scroller.getCenter()) {
                // Left of the scroller extent the label takes room from the left edge; otherwise
                // it is placed flush with the right edge.
                if (((int) (labelPaddingTop.x - plotArea.x)) < newBounds.width) {
                    labelBounds[0].x += newBounds.width;
                    labelBounds[0].width -= newBounds.width;
                }
            } else {
                int right = labelBounds[0].x + labelBounds[0].width;
                if (((int) (right - labelPaddingTop.x)) < newBounds.width) {
                    IntRect intRect = ar.renderer.view.bounds;
                    intRect.x = right - newBounds.width;
                    intRect.y = androidx.appcompat.widget.a_2.centredStart(labelBounds[0].height, newBounds.height, 2, labelBounds[0].y);
                    labelBounds[0].width -= newBounds.width;
                }
            }
        } else {
            FloatPoint[] elPoints = computeCorners(chart);
            if (chart.gapWidth == 0) {
                Size3 proposeSpace2 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds2 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace2);
                IntRect labelBounds3 = ar.renderer.view.bounds;
                labelBounds3.width = newBounds2.width;
                labelBounds3.height = newBounds2.height;
                ar.renderer.view.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds2.height - 2;
                int right2 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                // Only the overlap is taken off. A label 20 high needs 22 pixels; if elPoints[0].y
                // is 10 pixels above the bottom, the height shrinks by 12.
                if (right2 < newBounds2.height + 2) {
                    labelBounds[0].height -= (newBounds2.height + 2) - right2;
                }
                // Returning here skips the updatePlotArea call at the end, as does the negative
                // gap width case below.
                return;
            }
            // After the zero check above, only negative gap widths reach this, and they clear the
            // label text.
            if (chart.gapWidth <= 0) {
                ar.renderer.text = "";
                return;
            }
            if (elPoints[0].y == elPoints[1].y) {
                Size3 proposeSpace3 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds3 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace3);
                IntRect labelBounds4 = ar.renderer.view.bounds;
                labelBounds4.width = newBounds3.width;
                labelBounds4.height = newBounds3.height;
                if (isHorizontalAxis) {
                    ar.renderer.view.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds3.height - 2;
                } else {
                    ar.renderer.view.bounds.y = (plotArea.y + plotArea.height) - newBounds3.height - 8;
                }
                int right3 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                if (right3 < newBounds3.height + 2) {
                    labelBounds[0].height -= (newBounds3.height + 2) - right3;
                }
            } else {
                Size3 proposeSpace4 = new Size3(labelBounds[0].width * 0.3f, labelBounds[0].height * 0.3f);
                Size2 proposedLayout = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace4);
                IntRect labelBounds5 = ar.renderer.view.bounds;
                labelBounds5.width = proposedLayout.width;
                labelBounds5.height = proposedLayout.height;
                // Java % keeps the sign, so a negative rotation gives a negative sector that
                // matches no case and leaves the width alone. 100 degrees is sector 2 and trims
                // the right side; 60 degrees is sector 1 and moves the left edge right.
                int diff = chart.rotationDegrees % 360;
                // Which side has to make room depends on the 45-degree sector of the rotation
                switch (diff / 45) {
                    case 2:
                    case 6:
                        // (int) applies before / 2, so the midpoint of the two x values uses
                        // integer division.
                        if (((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2) < proposedLayout.width) {
                            int newWidth2 = proposedLayout.width - ((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2);
                            labelBounds[0].width -= newWidth2;
                            break;
                        }
                        break;
                    case 1:
                    case 5:
                        if ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x < proposedLayout.width) {
                            int newWidth3 = proposedLayout.width - ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x);
                            labelBounds[0].x += newWidth3;
                            labelBounds[0].width -= newWidth3;
                            break;
                        }
                        break;
                }
                if (((labelBounds[0].y + labelBounds[0].height) - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2) < proposedLayout.height) {
                    int height = labelBounds[0].height;
                    labelBounds[0].height = height - (proposedLayout.height + 2) + (labelBounds[0].y + height - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2);
                }
            }
        }
        NameUtil.updatePlotArea(chart, labelBounds[0], isHorizontalAxis2);
    }

    /**
     * Uses labelBounds[0] in place like adjustAxisLabelBounds. updatePlotArea runs only for a
     * positive gap width, and always with false.
     */
    public static void adjustBarLabelBounds(BaseDrawingContext g, ZoomView ar, IntRect[] labelBounds) {
        DocumentPage chart = ar.owner;
        FloatPoint[] elPoints = computeRotatedPoints(chart);
        if (chart.gapWidth == 0) {
            Size3 proposeSpace = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
            Size2 newBounds = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace);
            IntRect labelBounds2 = ar.renderer.view.bounds;
            labelBounds2.width = newBounds.width;
            labelBounds2.height = newBounds.height;
            ar.renderer.view.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds.height - 2;
            int right = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
            if (right < newBounds.height + 2) {
                labelBounds[0].height -= (newBounds.height + 2) - right;
            }
        }
        if (chart.gapWidth > 0) {
            if (elPoints[0].y == elPoints[1].y) {
                Size3 proposeSpace2 = new Size3(labelBounds[0].width * 0.8f, labelBounds[0].height * 0.7f);
                Size2 newBounds2 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace2);
                IntRect labelBounds3 = ar.renderer.view.bounds;
                labelBounds3.width = newBounds2.width;
                labelBounds3.height = newBounds2.height;
                ar.renderer.view.bounds.y = (labelBounds[0].y + labelBounds[0].height) - newBounds2.height - 2;
                int right2 = (labelBounds[0].y + labelBounds[0].height) - ((int) elPoints[0].y);
                if (right2 < newBounds2.height + 2) {
                    labelBounds[0].height -= (newBounds2.height + 2) - right2;
                }
            } else {
                Size3 proposeSpace3 = new Size3(labelBounds[0].width * 0.3f, labelBounds[0].height * 0.3f);
                Size2 newBounds3 = SeriesLayout.buildLayout(g, ar.renderer, proposeSpace3);
                IntRect labelBounds4 = ar.renderer.view.bounds;
                labelBounds4.width = newBounds3.width;
                labelBounds4.height = newBounds3.height;
                int diff = chart.rotationDegrees % 360;
                // Which side has to make room depends on the 45-degree sector of the rotation
                switch (diff / 45) {
                    // Bar charts trim the right side in sectors 0 and 4 and the left in 3 and 7,
                    // where the axis version uses 2, 6 and 1, 5. A negative rotation again matches
                    // no case.
                    case 0:
                    case 4:
                    case 8:
                        if (((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2) < newBounds3.width) {
                            int newWidth2 = newBounds3.width - ((labelBounds[0].x + labelBounds[0].width) - (int) Math.abs(elPoints[0].x + elPoints[1].x) / 2);
                            labelBounds[0].width -= newWidth2;
                            break;
                        }
                        break;
                    case 3:
                    case 7:
                        if ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x < newBounds3.width) {
                            int newWidth3 = newBounds3.width - ((int) Math.abs(elPoints[0].x + elPoints[1].x) / 2 - labelBounds[0].x);
                            labelBounds[0].x += newWidth3;
                            labelBounds[0].width -= newWidth3;
                            break;
                        }
                        break;
                }
                if (((labelBounds[0].y + labelBounds[0].height) - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2) < newBounds3.height) {
                    int height = labelBounds[0].height;
                    int needed = newBounds3.height + 2;
                    labelBounds[0].height = height - needed + (labelBounds[0].y + height - (int) Math.abs(elPoints[0].y + elPoints[1].y) / 2);
                }
            }
            NameUtil.updatePlotArea(chart, labelBounds[0], false);
        } else {
            ar.renderer.text = "";
        }
    }

    /**
     * Draws the value axis line, its labels, tick marks and grid marks. Nothing is drawn while
     * visible2 is active.
     */
    public static void drawAxisTicks(BaseDrawingContext g, AxisModel ca) {
        if (ca.workbook.overlayPane.isActive()) {
            return;
        }
        DocumentView view = ca.workbook;
        Gauge axisSize = view.horizontalRuler;
        AxisModel startEdge = view.firstTab;
        FloatPoint startPoint = SheetChartRenderer.resolveEdgeRect(startEdge, false);
        LineShape2 axis = ca.axisLine;
        // Screen y grows downward, so the axis runs up from startPoint by the ruler height.
        axis.drawLine(startPoint.x, startPoint.y, startPoint.x, startPoint.y - axisSize.height);
        FloatPoint endPoint = SheetChartRenderer.getAxisPoint(view);
        FontSlot mode = ca.titleFormat;
        ShapeNode point = view.children.elementByIndex(0).points.getItemAt(0);
        String format;
        if (point != null) {
            format = point.caption;
        } else {
            format = "";
        }
        boolean isDynamic = mode.linkedToSource && point != null;
        int drawFormat = 8;
        float xPos;
        // Right of the ruler center, labels go right of the axis with format 7. Otherwise they end
        // left of it with format 8, in both cases spaced by tick length plus padding.
        if (endPoint.x > view.horizontalRuler.centerOffset()) {
            drawFormat = 7;
            xPos = endPoint.x + ca.majorTickLength + ca.labelPadding;
        } else {
            xPos = endPoint.x - ca.labelWidth - ca.majorTickLength - ca.labelPadding;
        }
        ArrayList labels3 = ca.values;
        // With a log scale the label positions are in log space, so range and step are converted
        // to match. unlogValue turns a position back into the value that is shown.
        double maxValue = ca.logScale ? ca.applyLogBase(ca.maxValue) : ca.maxValue;
        double minValue = ca.logScale ? ca.applyLogBase(ca.minValue) : ca.minValue;
        double step = ca.logScale ? ca.applyLogBase(ca.majorUnit) : ca.majorUnit;
        for (int j = 0; j < ca.values.size(); j++) {
            double yPos = (Double) ca.values.get(j);
            double value;
            if (ca.logScale) {
                value = ca.removeLogBase(yPos);
            } else {
                value = yPos;
            }
            // Skip labels that do not line up with the step of their neighbour
            if (j - 1 > 0) {
                // j - 1 > 0 holds only from j = 2 on, so indices 0 and 1 are compared with the
                // next label. The 1e-10 tolerance absorbs floating point error.
                if (androidx.recyclerview.widget.d_2.a(labels3, j - 1, androidx.activity.n_2.z(labels3.get(j)), step, step) > 1.0E-10d) {
                    continue;
                }
            } else if (j + 1 < labels3.size() && androidx.recyclerview.widget.d_2.a(labels3, j + 1, androidx.activity.n_2.z(labels3.get(j)), step, step) > 1.0E-10d) {
                continue;
            }
            // With min 0, max 100, ruler height 200 and position 25, the offset is 50. The label
            // sits 50 pixels above startPoint, or 50 below the top end when clockwise.
            float offset = (float) ((yPos - minValue) / (maxValue - minValue) * view.horizontalRuler.height);
            float labelY;
            if (!ca.clockwise) {
                labelY = startPoint.y - offset;
            } else {
                labelY = (endPoint.y - axisSize.height) + offset;
            }
            // Mode 3 skips the value text but still draws the tick marks below.
            if (!(ca.labelPosition == 3)) {
                if (ca.percent) {
                    format = "0%";
                } else if (!ca.logScale) {
                    // The axis exponent scales plain values: exponent 3 shows 2.5 as 2500. Log
                    // values are not scaled.
                    value *= Math.pow(10.0d, ca.legendEntries.getExponent());
                }
                Color2 baseColor = mode.resolveStyle();
                Color2 textCol;
                String text;
                if (isDynamic) {
                    text = LabelFormatter.formatValue(view.theme, value, format, view.locked);
                    textCol = LabelFormatter.resolveColor(value, format, baseColor);
                } else {
                    text = formatLabel(ca, value);
                    textCol = LabelFormatter.resolveColor(value, mode.numberFormat, baseColor);
                }
                float h = ca.labelHeight;
                float w = ca.labelWidth;
                // The box is centered vertically on labelY and rounded to whole pixels.
                IntRect bounds = new IntRect(Math.round(xPos), Math.round(labelY - (h / 2.0f)), Math.round(w), Math.round(h));
                drawTextLabel(g, bounds, text, mode.getSize(), mode.config instanceof ThemeFontRun ? (ThemeFontRun) mode.config : null, mode.getTarget(), textCol, drawFormat, 1, DrawOptions.defaults(), view.readOnly);
            }
            float xPos2 = startPoint.x;
            // Position 2 draws no ticks and 0 draws both sides. 1 points the tick toward the ruler
            // center and 3 away from it.
            if (ca.majorTickMark != 2 && axis.isActive()) {
                DocumentView view2 = ca.workbook;
                boolean forceRight;
                boolean forceLeft;
                switch (ca.majorTickMark) {
                    case 0:
                        forceRight = true;
                        forceLeft = true;
                        break;
                    case 1:
                        if (!(xPos2 > view2.horizontalRuler.centerOffset())) {
                            forceRight = true;
                            forceLeft = false;
                        } else {
                            forceRight = false;
                            forceLeft = true;
                        }
                        break;
                    case 3:
                        if (xPos2 > view2.horizontalRuler.centerOffset()) {
                            forceRight = true;
                            forceLeft = false;
                        } else {
                            forceRight = false;
                            forceLeft = true;
                        }
                        break;
                    default:
                        forceRight = false;
                        forceLeft = false;
                        break;
                }
                if (forceRight) {
                    axis.drawLine(xPos2, labelY, ca.majorTickLength + xPos2, labelY);
                }
                if (forceLeft) {
                    axis.drawLine(xPos2 - ca.majorTickLength, labelY, xPos2, labelY);
                }
            }
        }
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endY = startY - axisSize.height;
        if (ca.majorTickMark != 2 && axis.isActive()) {
            DocumentView view3 = ca.workbook;
            boolean forceRight2;
            boolean forceLeft2;
            switch (ca.majorTickMark) {
                case 0:
                    forceRight2 = true;
                    forceLeft2 = true;
                    break;
                case 1:
                    if (!(startX > view3.horizontalRuler.centerOffset())) {
                        forceRight2 = true;
                        forceLeft2 = false;
                    } else {
                        forceRight2 = false;
                        forceLeft2 = true;
                    }
                    break;
                case 3:
                    if (startX > view3.horizontalRuler.centerOffset()) {
                        forceRight2 = true;
                        forceLeft2 = false;
                    } else {
                        forceRight2 = false;
                        forceLeft2 = true;
                    }
                    break;
                default:
                    forceRight2 = false;
                    forceLeft2 = false;
                    break;
            }
            // Grid marks step by the major unit, over the range the labels above use (both
            // log-converted on a log axis). A major unit of 20 over a range of 100 on a 200 pixel
            // axis puts a mark every 40 pixels.
            float tickStep = (float) (step / (maxValue - minValue) * (startY - endY));
            float tickY;
            if (!ca.clockwise) {
                tickStep = -tickStep;
                tickY = startY;
            } else {
                tickY = endY;
            }
            // Being a do-while, the mark at the starting end is always drawn; the loop stops once
            // tickY leaves the axis.
            do {
                if (forceRight2) {
                    axis.drawLine(startX, tickY, ca.majorTickLength + startX, tickY);
                }
                if (forceLeft2) {
                    axis.drawLine(startX - ca.majorTickLength, tickY, startX, tickY);
                }
                tickY += tickStep;
            } while (endY <= tickY && tickY <= startY);
        }
    }

    /**
     * Both callbacks receive the loader and the result before the connection exists; the same
     * result object is returned to the caller.
     */
    public static final PendingResult createLoader(Context context, LoadRequest request) {
        ClientLoader loader = new ClientLoader(context);
        PendingResult listener = new PendingResult(loader);
        ConnectionCallback connectedCallback = new ConnectionCallback(loader, request, listener);
        ConnectionFailedCallback failedCallback = new ConnectionFailedCallback(loader, listener);
        // The connection is assigned and opened while holding loader.lock, so other code
        // synchronizing on that lock cannot see it before open() has been called.
        synchronized (loader.lock) {
            loader.connection = new ServiceClient(context, ServiceRegistry.instance.looperProvider.get(), connectedCallback, failedCallback);
            loader.connection.open();
            return listener;
        }
    }

    public static final int[] ATTRS_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final Entry[] EMPTY_ITEMS = new Entry[0];
    public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");

    /**
     * Draws the labels and tick marks of a vertical axis, and nothing at all when the chart
     * settings are hidden. Date axes (type 2) place each label by its date distance from minValue.
     * Other axes split the plot height into labelCount equal slots.
     */
    public static void drawGridLabels(BaseDrawingContext context, AxisModel axis, int labelCount, IntRect drawRect) {
        if (axis.workbook.overlayPane.isActive()) {
            return;
        }
        int axisType = axis.axisType;
        int hasSourceFormat = 0;
        if (axisType == 2) {
            // Date axis: each label sits at its distance from the minimum, counted in base units.
            DocumentView chart = axis.workbook;
            Gauge plotArea = chart.horizontalRuler;
            FloatPoint[] corners = SheetChartRenderer.getCornerPoints(chart);
            SheetChartRenderer.getAxisPoint(chart);
            AxisModel valueAxis = chart.thirdTab;
            double upper;
            double lower;
            if (valueAxis.reversed) {
                upper = valueAxis.maxValue;
                lower = valueAxis.crossValue;
            } else {
                upper = valueAxis.crossValue;
                lower = valueAxis.minValue;
            }
            // This is the share of the value range that lies before the crossing point, taken from
            // the max side when the value axis is reversed. For example, min 0, max 100 and
            // crossesAt 25 give 0.25 normally and 0.75 when reversed.
            double crossRatio = (upper - lower) / (valueAxis.maxValue - valueAxis.minValue);
            Gauge area = chart.horizontalRuler;
            // The offset is truncated to whole pixels; 0.25 of a 400 px plot width gives 100. A
            // value of 0 draws no crossing line and no second tick pass.
            int crossOffset = (int) (crossRatio * area.width);
            if (crossOffset != 0) {
                LineShape2 lines = axis.axisLine;
                FloatPoint origin = corners[0];
                float x = origin.x + crossOffset;
                float y = origin.y;
                lines.drawLine(x, y, x, y - area.height);
            }
            if (chart.pageGap >= 0) {
                LineShape2 lines = axis.axisLine;
                FloatPoint origin = corners[0];
                float x = origin.x;
                float y = origin.y;
                lines.drawLine(x, y, x, y - chart.horizontalRuler.height);
            }
            if (axis.labelPosition == 2) {
                // corners[0] is changed in place, so the label x computed below follows the
                // crossing line.
                corners[0].x += (float) crossOffset;
            }
            ArrayList labels = axis.values;
            float padding = axis.titleFormat.getSpacing();
            float halfLabelHeight = axis.labelHeight / 2.0F;
            float labelLeft = corners[0].x - axis.labelWidth - padding;
            FontSlot style = axis.titleFormat;
            ArrayList formats = axis.workbook.children.frames;
            if (style.linkedToSource && formats.size() > 0) {
                hasSourceFormat = 1;
            }
            int max = (int) axis.maxValue;
            int min = (int) axis.minValue;
            int baseUnit = axis.baseTimeUnit;
            // For example, base unit days with min at day 100 and max at day 106 gives 7 slots. A
            // 350 px plot then gives slots of 50 px.
            int slotCount = dateDifference(baseUnit, max, min, axis.workbook.locked) + 1;
            float slotHeight = plotArea.height / slotCount;
            for (int index = 0; index < labels.size(); index++) {
                // A label 3 units after min is centred at 25 + 3 * 50 = 175 px from the bottom, or
                // from the top when reversed.
                float slotCenter = slotHeight / 2.0F
                        + dateDifference(baseUnit, androidx.activity.n_2.y(axis.values.get(index)), min, axis.workbook.locked) * slotHeight;
                float labelY;
                if (axis.reversed) {
                    labelY = corners[0].y - chart.horizontalRuler.height + slotCenter;
                } else {
                    labelY = corners[0].y - slotCenter;
                }
                // labelInterval must be at least 1, since 0 makes the modulo throw. Position 3
                // hides all labels, but ticks are still drawn.
                if (axis.labelPosition != 3 && index % axis.labelInterval == 0 && index < axis.values.size()) {
                    Color2 baseColor = style.resolveStyle();
                    Color2 color;
                    String label;
                    if (hasSourceFormat == 0) {
                        label = formatLabel(axis, axis.values.get(index));
                        color = LabelFormatter.resolveColor(axis.values.get(index), style.numberFormat, baseColor);
                    } else {
                        // On a date axis, every label uses the first source format.
                        String format = ((SettingNode) formats.get(0)).name;
                        boolean sourceLinked = ((SettingNode) formats.get(0)).visible;
                        label = LabelFormatter.formatValue(chart.theme, axis.values.get(index), format, chart.locked);
                        color = LabelFormatter.resolveColor(axis.values.get(index), format, baseColor);
                    }
                    float labelTop = labelY - halfLabelHeight;
                    float measureWidth = axis.labelWidth;
                    float measureHeight = axis.labelHeight;
                    int left = Math.round(labelLeft);
                    int top = Math.round(labelTop);
                    int width = Math.round(measureWidth);
                    int height = Math.round(measureHeight);
                    IntRect rect = new IntRect(left, top, width, height);
                    int fontSize = style.getFontSize();
                    Class<ThemeFontRun> fillClass = ThemeFontRun.class;
                    CellStyle fill = style.config;
                    // Only a solid fill is passed on; any other fill kind is drawn as no fill.
                    if (!fillClass.isInstance(fill)) {
                        fill = null;
                    }
                    drawTextLabel(context, rect, label, fontSize, (ThemeFontRun) fill, style.getTarget(), color, 8, 1, null, chart.readOnly);
                }
            }
            DocumentView tickChart = axis.workbook;
            Gauge tickArea = tickChart.horizontalRuler;
            if ((axis.majorTickMark != 2 || axis.minorTickMark != 2) && axis.axisLine.isVisible()) {
                FloatPoint[] tickCorners = SheetChartRenderer.getCornerPoints(tickChart);
                // This loop runs at most twice: once at the plot corner, and once more at the
                // crossing line when crossOffset is above zero.
                ticks: while (true) {
                    // tick mark type: 0 both sides, 1 inside only, 3 outside only, otherwise none
                    int majorMark = axis.majorTickMark;
                    int majorOutside;
                    int majorInside;
                    if (majorMark != 0) {
                        if (majorMark != 1) {
                            if (majorMark != 3) {
                                majorOutside = 0;
                                majorInside = majorOutside;
                            } else {
                                majorOutside = 1;
                                majorInside = 0;
                            }
                        } else {
                            majorOutside = 0;
                            majorInside = 1;
                        }
                    } else {
                        majorOutside = 1;
                        majorInside = majorOutside;
                    }
                    FloatPoint end;
                    FloatPoint start;
                    FloatPoint corner = tickCorners[0];
                    float cornerX = corner.x;
                    float cornerY = corner.y;
                    if (axis.reversed) {
                        start = new FloatPoint(cornerX, cornerY - tickArea.height);
                        end = new FloatPoint(cornerX, cornerY);
                    } else {
                        start = new FloatPoint(cornerX, cornerY);
                        end = new FloatPoint(cornerX, cornerY - tickArea.height);
                    }
                    int tickUnit = axis.baseTimeUnit;
                    // With an automatic major unit on a date axis, the step is one base-unit slot,
                    // matching the label slots. Otherwise the value range is split evenly.
                    double stepCount = axis.autoMajor && axis.axisType == 2
                            ? dateDifference(tickUnit, (int) axis.maxValue, (int) axis.minValue, axis.workbook.locked) + 1
                            : axis.maxValue - axis.minValue;
                    float endY = end.y;
                    float majorY = start.y;
                    // end.y is smaller than start.y unless the axis is reversed, so step is then
                    // negative and majorY moves up. For example, start.y 400, end.y 100 and 6
                    // slots give a step of -50.
                    float step = (float) ((endY - majorY) / stepCount);
                    float tickX = start.x;
                    while (true) {
                        float startY = start.y;
                        // Ticks go on while majorY lies between start.y and end.y, in either
                        // direction, or rounds to one of them, so float drift cannot drop the last
                        // tick. The major pass ends only when majorY is outside the range and
                        // rounds to neither end.
                        if ((!(startY <= majorY) || !(majorY <= end.y)) && (!(startY >= majorY) || !(majorY >= end.y))) {
                            double majorValue = majorY;
                            if (Rounding.round(majorValue) != Rounding.round(start.y)
                                    && Rounding.round(majorValue) != Rounding.round(end.y)) {
                                // major ticks done, now the minor ones
                                int minorMark = axis.minorTickMark;
                                int minorInside;
                                int minorOutside;
                                if (minorMark != 0) {
                                    if (minorMark != 1) {
                                        if (minorMark == 3) {
                                            minorInside = 0;
                                            minorOutside = 1;
                                        } else {
                                            minorInside = 0;
                                            minorOutside = 0;
                                        }
                                    } else {
                                        minorInside = 1;
                                        minorOutside = 0;
                                    }
                                } else {
                                    minorInside = 1;
                                    minorOutside = 1;
                                }
                                float minorX = start.x;
                                float minorY = start.y;
                                while (true) {
                                    float firstY = start.y;
                                    if ((!(firstY <= minorY) || !(minorY <= end.y)) && (!(firstY >= minorY) || !(minorY >= end.y))) {
                                        double minorValue = minorY;
                                        if (Rounding.round(minorValue) != Rounding.round(start.y)
                                                && Rounding.round(minorValue) != Rounding.round(end.y)) {
                                            // crossOffset is zeroed before the second pass, so
                                            // that pass ends at the return below. A negative
                                            // offset never gets a second pass.
                                            if (crossOffset > 0) {
                                                // draw the ticks once more at the crossing position
                                                tickCorners[0].x += (float) crossOffset;
                                                crossOffset = 0;
                                                continue ticks;
                                            }
                                            // Date axes return here, so they never draw the
                                            // multi-level labels handled at the end of the method.
                                            return;
                                        }
                                    }
                                    if (minorInside != 0) {
                                        axis.axisLine.drawLine(minorX, minorY, axis.minorTickLength + minorX, minorY);
                                    }
                                    if (minorOutside != 0) {
                                        axis.axisLine.drawLine(minorX - axis.minorTickLength, minorY, minorX, minorY);
                                    }
                                    // Minor ticks start again from start.y and advance by the
                                    // minor unit, measured in base units from minValue.
                                    minorY += dateDifference(tickUnit,
                                            nextDateValue(axis.baseTimeUnit, axis.minorTimeUnit, (int) axis.minorUnit, (int) axis.minValue, axis.workbook.locked),
                                            (int) axis.minValue, axis.workbook.locked) * step;
                                }
                            }
                        }
                        if (majorInside != 0) {
                            axis.axisLine.drawLine(tickX, majorY, axis.majorTickLength + tickX, majorY);
                        }
                        if (majorOutside != 0) {
                            axis.axisLine.drawLine(tickX - axis.majorTickLength, majorY, tickX, majorY);
                        }
                        // One major unit must span at least one base unit, or majorY never moves
                        // towards end.y.
                        majorY += dateDifference(tickUnit,
                                nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, (int) axis.minValue, axis.workbook.locked),
                                (int) axis.minValue, axis.workbook.locked) * step;
                    }
                }
            }
            return;
        }
        DocumentView chart = axis.workbook;
        FloatPoint[] corners = SheetChartRenderer.getCornerPoints(chart);
        SheetChartRenderer.getAxisPoint(chart);
        AxisModel valueAxis = chart.thirdTab;
        double upper;
        double lower;
        if (valueAxis.reversed) {
            upper = valueAxis.maxValue;
            lower = valueAxis.crossValue;
        } else {
            upper = valueAxis.crossValue;
            lower = valueAxis.minValue;
        }
        double crossRatio = (upper - lower) / (valueAxis.maxValue - valueAxis.minValue);
        Gauge area = chart.horizontalRuler;
        int crossOffset = (int) (crossRatio * area.width);
        if (crossOffset != 0) {
            LineShape2 lines = axis.axisLine;
            FloatPoint origin = corners[0];
            float x = origin.x + crossOffset;
            float y = origin.y;
            lines.drawLine(x, y, x, y - area.height);
        }
        if (chart.pageGap >= 0) {
            LineShape2 lines = axis.axisLine;
            FloatPoint origin = corners[0];
            float x = origin.x;
            float y = origin.y;
            lines.drawLine(x, y, x, y - chart.horizontalRuler.height);
        }
        if (axis.labelPosition == 2) {
            corners[0].x += (float) crossOffset;
        }
        float padding = axis.titleFormat.getSpacing();
        // Labels move out past both tick lengths unless they are hidden, because the tick loops
        // below draw either kind with the major length.
        float labelOffset = axis.labelPosition != 3 ? padding + (axis.majorTickLength + axis.minorTickLength) : padding;
        // labelLeft is the left edge of a box that ends labelOffset short of the axis line.
        float labelLeft = corners[0].x - axis.labelWidth - labelOffset;
        float plotHeight = chart.horizontalRuler.height;
        float count = labelCount;
        // For example, 4 labels on a 200 px plot give 50 px slots, so index 1 is centred 75 px
        // from the start edge.
        float slotHeight = plotHeight / count;
        FontSlot style = axis.titleFormat;
        ArrayList formats = axis.workbook.children.frames;
        int useSourceFormat = style.linkedToSource && formats.size() > 0 ? 1 : 0;
        for (int index = 0; index < labelCount; index++) {
            double slotCenter = (double) (index * slotHeight) + slotHeight / 2.0F;
            // This centres the box vertically on its slot. With a label height of 20, the top is
            // 10 px above the centre.
            float labelTop = (float) (axis.reversed ? corners[0].y - chart.horizontalRuler.height + slotCenter : corners[0].y - slotCenter)
                    - axis.labelHeight / 2.0F;
            if (axis.labelPosition != 3 && index % axis.labelInterval == 0 && index < axis.values.size()) {
                Color2 baseColor = style.resolveStyle();
                Color2 color;
                String label;
                if (useSourceFormat == 0) {
                    label = formatLabel(axis, axis.values.get(index));
                    color = LabelFormatter.resolveColor(axis.values.get(index), style.numberFormat, baseColor);
                } else {
                    String format;
                    // Each label takes the format at its own index. Past the end of the list, an
                    // empty format is used.
                    if (index < formats.size()) {
                        format = ((SettingNode) formats.get(index)).name;
                    } else {
                        format = "";
                    }
                    if (index < formats.size()) {
                        boolean sourceLinked = ((SettingNode) formats.get(index)).visible;
                    }
                    label = LabelFormatter.formatValue(chart.theme, axis.values.get(index), format, chart.locked);
                    color = LabelFormatter.resolveColor(axis.values.get(index), format, baseColor);
                }
                float measureWidth = axis.labelWidth;
                float measureHeight = axis.labelHeight;
                int left = Math.round(labelLeft);
                int top = Math.round(labelTop);
                int width = Math.round(measureWidth);
                int height = Math.round(measureHeight);
                IntRect rect = new IntRect(left, top, width, height);
                int fontSize = style.getFontSize();
                Class<ThemeFontRun> fillClass = ThemeFontRun.class;
                CellStyle fill = style.config;
                if (!fillClass.isInstance(fill)) {
                    fill = null;
                }
                drawTextLabel(context, rect, label, fontSize, (ThemeFontRun) fill, style.getTarget(), color, 8, 1, null, chart.readOnly);
            }
        }
        DocumentView tickChart = axis.workbook;
        Gauge tickArea = tickChart.horizontalRuler;
        if ((axis.majorTickMark != 2 || axis.minorTickMark != 2) && axis.axisLine.isVisible()) {
            FloatPoint[] tickCorners = SheetChartRenderer.getCornerPoints(tickChart);
            ticks: while (true) {
                // tick mark type: 0 both sides, 1 inside only, 3 outside only, otherwise none
                int majorMark = axis.majorTickMark;
                int majorOutside;
                int majorInside;
                if (majorMark != 0) {
                    if (majorMark == 1) {
                        majorOutside = 0;
                        majorInside = 1;
                    } else if (majorMark == 3) {
                        majorInside = 0;
                        majorOutside = 1;
                    } else {
                        majorOutside = 0;
                        majorInside = majorOutside;
                    }
                } else {
                    majorOutside = 1;
                    majorInside = majorOutside;
                }
                int minorMark = axis.minorTickMark;
                int minorInside;
                int minorOutside;
                if (minorMark != 0) {
                    if (minorMark != 1) {
                        if (minorMark != 3) {
                            minorOutside = 0;
                        } else {
                            minorOutside = 1;
                        }
                        minorInside = 0;
                    } else {
                        minorOutside = 0;
                        minorInside = 1;
                    }
                } else {
                    minorOutside = 1;
                    minorInside = 1;
                }
                FloatPoint start;
                FloatPoint end;
                FloatPoint corner = tickCorners[0];
                float cornerX = corner.x;
                float cornerY = corner.y;
                if (axis.reversed) {
                    start = new FloatPoint(cornerX, cornerY - tickArea.height);
                    end = new FloatPoint(cornerX, cornerY);
                } else {
                    start = new FloatPoint(cornerX, cornerY);
                    end = new FloatPoint(cornerX, cornerY - tickArea.height);
                }
                float endY = end.y;
                float majorY = start.y;
                // One step is one category slot, so majorY lands on slot borders.
                float step = (endY - majorY) / count;
                float tickX = start.x;
                while (true) {
                    float startY = start.y;
                    if ((!(startY <= majorY) || !(majorY <= end.y)) && (!(startY >= majorY) || !(majorY >= end.y))) {
                        double majorValue = majorY;
                        if (Rounding.round(majorValue) != Rounding.round(start.y)
                                && Rounding.round(majorValue) != Rounding.round(end.y)) {
                            // When majorY overshoots, one more mid tick is tried half a skip back,
                            // provided the skip is shorter than the axis. Both sides of the
                            // comparison are negative unless the axis is reversed.
                            float span = axis.stepMultiplier * step;
                            float lastY = end.y;
                            float firstY = start.y;
                            if (span > lastY - firstY) {
                                float minorY = majorY - span / 2.0F;
                                double minorValue = minorY;
                                if (firstY <= minorY && minorY <= lastY || firstY >= minorY && minorY >= lastY
                                        || Rounding.round(minorValue) == Rounding.round(start.y)
                                        || Rounding.round(minorValue) == Rounding.round(end.y)) {
                                    if (minorInside != 0) {
                                        axis.axisLine.drawLine(tickX, minorY, axis.majorTickLength + tickX, minorY);
                                    }
                                    if (minorOutside != 0) {
                                        axis.axisLine.drawLine(tickX - axis.majorTickLength, minorY, tickX, minorY);
                                    }
                                }
                            }
                            // break leaves only the inner loop, so the outer loop redraws all
                            // ticks at the crossing position. break ticks ends tick drawing.
                            if (crossOffset > 0) {
                                // draw the ticks once more at the crossing position
                                tickCorners[0].x += (float) crossOffset;
                                crossOffset = 0;
                                break;
                            }
                            break ticks;
                        }
                    }
                    float firstY = start.y;
                    double majorValue = majorY;
                    if (firstY <= majorY && majorY <= end.y || firstY >= majorY && majorY >= end.y
                            || Rounding.round(majorValue) == Rounding.round(start.y)
                            || Rounding.round(majorValue) == Rounding.round(end.y)) {
                        if (majorInside != 0) {
                            axis.axisLine.drawLine(tickX, majorY, axis.majorTickLength + tickX, majorY);
                        }
                        if (majorOutside != 0) {
                            axis.axisLine.drawLine(tickX - axis.majorTickLength, majorY, tickX, majorY);
                        }
                    }
                    // midY is drawn with the minor inside and outside flags but with the major
                    // tick length.
                    float midY = androidx.activity.m_2.c(axis.stepMultiplier, step, 2.0F, majorY);
                    float midStartY = start.y;
                    double midValue = midY;
                    if (midStartY <= midY && midY <= end.y || midStartY >= midY && midY >= end.y
                            || Rounding.round(midValue) == Rounding.round(start.y)
                            || Rounding.round(midValue) == Rounding.round(end.y)) {
                        if (minorInside != 0) {
                            axis.axisLine.drawLine(tickX, midY, axis.majorTickLength + tickX, midY);
                        }
                        if (minorOutside != 0) {
                            axis.axisLine.drawLine(tickX - axis.majorTickLength, midY, tickX, midY);
                        }
                    }
                    // Major ticks fall every tickSkip categories. tickSkip must be nonzero, or
                    // majorY stays fixed.
                    majorY += axis.stepMultiplier * step;
                }
            }
        }
        ArrayList[] levels = chart.children.groupsA;
        // Multi-level labels need at least one level and one source format, and visible labels.
        if (levels != null && levels.length > 0 && formats.size() > 0 && axis.labelPosition != 3) {
            // The first level must hold at least one entry, and it must be a SettingNode.
            Setting first = (SettingNode) levels[0].get(0);
            String title = LabelFormatter.formatValue(chart.theme, first.value, first.name, chart.locked);
            DocUtils.measureTextBlock(axis.workbook.graphics, title, 0, style.getTarget(), new Size3(drawRect.width, drawRect.height), 1, 1,
                    style.getWrapMode(), chart.readOnly);
            float levelTop = !axis.reversed ? corners[0].y : corners[0].y - chart.horizontalRuler.height;
            float levelX = corners[0].x;
            // The levels are drawn left of the axis. For example, x 100 with 2 levels, offset 6
            // and label width 40 starts them at 100 - 18 - 40 = 42.
            drawMultiLevelVerticalLabels(context, levels, true, axis, style, slotHeight, drawRect, labelOffset, levelX,
                    levelX - (levels.length + 1) * labelOffset - axis.labelWidth, levelTop);
        }
    }

    /**
     * Shows an ad overlay, either through AdLauncher or by starting AdActivity with the parcel
     * attached.
     */
    public static final void launchAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean callOnOverlayOpened) {
        // On this path no activity intent is built. The two listeners, when set, are notified
        // before the launch.
        if (adOverlayInfoParcel.D == 4 && adOverlayInfoParcel.c == null) {
            AppEventListener appEventListener = adOverlayInfoParcel.b;
            if (appEventListener != null) {
                appEventListener.onAppEvent();
            }
            AdEventListener adEventListener = adOverlayInfoParcel.N0;
            if (adEventListener != null) {
                adEventListener.onAdEvent();
            }
            Activity activity = adOverlayInfoParcel.i.getActivity();
            ClientConfig clientConfig = adOverlayInfoParcel.a;
            // The activity is used only when the client config asks for it and one is available.
            // Otherwise the caller's context is used.
            Context ctx = clientConfig != null && clientConfig.useActivityContext && activity != null ? activity : context;
            AdLauncher launcher = AdServices.INSTANCE.launcher;
            // Without a client config, null launch data is passed.
            AdLauncher.launch(ctx, clientConfig, adOverlayInfoParcel.A, clientConfig != null ? clientConfig.launchData : null);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.I.i);
        intent.putExtra("shouldCallOnOverlayOpened", callOnOverlayOpened);

        // The parcel travels inside a one-entry Bundle, stored under the same key as the intent
        // extra that holds the Bundle.
        Bundle extras = new Bundle(1);
        extras.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", extras);

        // The flag is added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ViewList viewService = AdServices.INSTANCE.viewList;
        ViewList.startActivity(context, intent);
    }

   // android:name, android:id, android:tag
   public static final int[] ATTRS_NAME_ID_TAG = new int[]{16842755, 16842960, 16842961};

   /**
    * Draws one category axis: its line, one label per slot of count and, for a horizontal axis,
    * the multi-level labels under it. The area is used only for measuring and drawing the
    * multi-level labels. compact is passed on to drawMultiLevelLabels.
    */
   public static void drawAxisLabels(BaseDrawingContext context, AxisModel axis, int count, IntRect area, boolean compact) {
      // A hidden overlay pane suppresses the axis line as well as the labels.
      if (axis.workbook.overlayPane.isActive()) {
         return;
      }
      // A date axis (type 2) is drawn entirely by drawLeaderLines.
      if (axis.axisType == 2) {
         drawLeaderLines(context, axis);
         return;
      }
      DocumentView view = axis.workbook;
      FloatPoint[] corners = SheetChartRenderer.getCornerPoints(view);
      AxisModel crossAxis = view.thirdTab;
      double max = crossAxis.getMaximum();
      double min = crossAxis.getMinimum();
      double cross;
      // For a logarithmic cross axis, crossValue goes through toLogValue before it is placed
      // between the minimum and maximum.
      if (crossAxis.logScale) {
         cross = crossAxis.applyLogBase(crossAxis.crossValue);
      } else {
         cross = crossAxis.crossValue;
      }
      // This is read only when laying out labels on the far side of the line.
      boolean crossesAtBase = crossAxis.baseValue == crossAxis.crossValue;
      // Distance of the crossing point from the edge of the plot area.
      int shift = (int) ((crossAxis.reversed ? max - cross : cross - min) / (max - min) * view.horizontalRuler.height);
      // The shifted line is drawn only when the crossing point is away from the edge.
      if (shift != 0) {
         LineShape2 line = axis.axisLine;
         FloatPoint first = corners[0];
         float offset = shift;
         FloatPoint second = corners[1];
         line.drawLine(first.x, first.y - offset, second.x, second.y - offset);
      }
      // This line at the unshifted corners can be drawn in addition to the shifted one.
      if (view.pageGap >= 0) {
         LineShape2 line = axis.axisLine;
         FloatPoint first = corners[0];
         FloatPoint second = corners[1];
         line.drawLine(first.x, first.y, second.x, second.y);
      }
      // Placement 2 moves the label baseline onto the shifted line. These corners are the ones
      // baseY reads further down.
      if (axis.labelPosition == 2) {
         float offset = shift;
         corners[0].y -= offset;
         corners[1].y -= offset;
      }
      FontSlot format = axis.titleFormat;
      ArrayList points = view.children.frames;
      float size = format.computeSize();
      // Example: a text size of 10, margin 2 and tick 3 give a gap of 15. Placement 3 uses the
      // text size alone.
      float gap = axis.labelPosition != 3 ? size + (axis.labelMargin + axis.majorTickLength) : size;
      // Centered labels fill count slots between ticks. Otherwise labels sit on count tick marks
      // that span count - 1 intervals. Example: a 300 px axis with count 4 gives steps of 75 and
      // 100. A single tick is clamped to one interval so the step division never divides by zero.
      boolean centered = axis.crossBetween || view.paused;
      int divisions;
      if (centered) {
         divisions = count;
      } else {
         divisions = count - 1;
         if (divisions == 0) {
            divisions = 1;
         }
      }
      // A vertical axis gets pi/2, and any other axis gets an angle in [0, pi/2]. At or below pi/4
      // the axis counts as flat and labels are stacked along it with width |stepX|. Above pi/4
      // labels are set beside it with width labelWidth.
      double angle = corners[1].x == corners[0].x
            ? 1.5707963267948966
            : Math.atan(Math.abs((corners[0].y - corners[1].y) / (corners[1].x - corners[0].x)));
      float stepX = (corners[1].x - corners[0].x) / (float) divisions;
      float stepY = (corners[1].y - corners[0].y) / (float) divisions;
      FloatPoint anchor = FloatPoint.zero();

      for (int step = 0; step < count; step++) {
         int index;
         // Reversal changes only which value is read. The position still follows step, so slot 0
         // shows the last value.
         if (axis.reversed) {
            index = count - 1 - step;
         } else {
            index = step;
         }
         Color2 style = format.resolveStyle();
         String text;
         // Slots past the end of values still get laid out, with empty text.
         if (index < axis.values.size()) {
            text = formatLabel(axis, axis.values.get(index));
            style = LabelFormatter.styleFor(axis.values.get(index), format.numberFormat, style);
            // Source formatting takes each point's own format code. An index with no matching
            // point uses an empty code.
            if (format.linkedToSource && points.size() > 0) {
               String formatCode;
               if (index < points.size()) {
                  formatCode = ((SettingNode) points.get(index)).name;
               } else {
                  formatCode = "";
               }
               if (index < points.size()) {
                  boolean sourceLinked = ((SettingNode) points.get(index)).visible;
               }
               text = LabelFormatter.formatValue(view.theme, axis.values.get(index), formatCode, view.locked);
               style = LabelFormatter.styleFor(axis.values.get(index), formatCode, style);
            }
         } else {
            text = "";
         }
         int placement = axis.labelPosition;
         if (placement != 3) {
            int interval = axis.labelInterval;
            // labelInterval must not be zero, or the remainder throws ArithmeticException. Only
            // every interval-th index is drawn.
            if (index % interval == 0) {
               Rect2 rect = new Rect2(0.0F, 0.0F, 0.0F, 0.0F);
               int anchored;
               layout: {
                  if (centered) {
                     int pageGap = view.pageGap;
                     if (pageGap >= 0) {
                        FloatPoint start = corners[0];
                        float startY = start.y;
                        if (startY == corners[1].y) {
                           float baseX;
                           float slot;
                           // When the axis runs leftwards, step + 1 makes rect.x the left edge of
                           // the slot. Example: start.x 300, stepX -100, step 0 gives x 200,
                           // covering 200..300.
                           if (stepX < 0.0F) {
                              baseX = start.x;
                              slot = step + 1;
                           } else {
                              baseX = start.x;
                              slot = step;
                           }
                           rect.x = slot * stepX + baseX;
                           rect.y = startY + gap;
                           // The width spans the whole interval, so the label may spread over the
                           // slots that are skipped.
                           rect.width = Math.abs(interval * stepX);
                           rect.height = axis.labelHeight;
                           float anchorX;
                           if (stepX < 0.0F) {
                              anchorX = rect.x - stepX / 2.0F;
                           } else {
                              anchorX = LayoutUtils.scaleWithOffset(axis.labelInterval, stepX, 2.0F, rect.x);
                           }
                           anchor.x = anchorX;
                           anchor.y = rect.y;
                           // This is the only branch that sets anchored to 1. Only here can the
                           // free-angle rotated drawing below be used, and anchor is read nowhere
                           // else.
                           anchored = 1;
                        } else {
                           float width;
                           if (!(angle <= 0.7853981633974483)) {
                              float baseX;
                              float slot;
                              if (stepY > 0.0F) {
                                 baseX = start.x;
                                 slot = step;
                              } else {
                                 baseX = start.x;
                                 slot = step + 1;
                              }
                              float left = slot * stepX + baseX;
                              rect.x = left;
                              double sin = Math.sin(angle);
                              // A steep axis puts its label sin(angle) * gap to one side. The sign
                              // of stepX * stepY picks the side. On the left side labelWidth is
                              // also subtracted, so the label's right edge ends gap away from the
                              // axis.
                              rect.x = stepX * stepY <= 0.0F ? (float) sin * gap + left : left - (float) sin * gap - axis.labelWidth;
                              float baseY;
                              float row;
                              if (stepY > 0.0F) {
                                 baseY = corners[0].y;
                                 row = step;
                              } else {
                                 baseY = corners[0].y;
                                 row = step + 1;
                              }
                              float rowY = rect.y = row * stepY + baseY;
                              rect.y = LayoutUtils.scaleWithOffset(Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowY);
                              width = axis.labelWidth;
                           } else {
                              float baseX;
                              float slot;
                              if (stepX < 0.0F) {
                                 baseX = start.x;
                                 slot = step + 1;
                              } else {
                                 baseX = start.x;
                                 slot = step;
                              }
                              rect.x = slot * stepX + baseX;
                              rect.y = (stepY > 0.0F ? (float) (step + 1) : step) * stepY + startY;
                              width = Math.abs(stepX);
                           }
                           rect.width = width;
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        }
                     } else {
                        // When pageGap is negative, labels go above the line only if the axis does
                        // not cross at the base value and placement is 2. Otherwise rect keeps its
                        // zero size.
                        if (pageGap < 0 && !crossesAtBase && placement == 2) {
                           FloatPoint start = corners[0];
                           float startY = start.y;
                           float height;
                           if (startY != corners[1].y) {
                              if (angle <= 0.7853981633974483) {
                                 float baseX;
                                 float slot;
                                 if (stepX < 0.0F) {
                                    baseX = start.x;
                                    slot = step + 1;
                                 } else {
                                    baseX = start.x;
                                    slot = step;
                                 }
                                 rect.x = slot * stepX + baseX;
                                 rect.y = (stepY < 0.0F ? (float) (step + 1) : step) * stepY + startY - axis.labelHeight;
                                 rect.width = Math.abs(stepX);
                                 height = axis.labelHeight;
                              } else {
                                 float baseX;
                                 float slot;
                                 if (stepY < 0.0F) {
                                    baseX = start.x;
                                    slot = step;
                                 } else {
                                    baseX = start.x;
                                    slot = step + 1;
                                 }
                                 float left = slot * stepX + baseX;
                                 rect.x = left;
                                 double sin = Math.sin(angle);
                                 rect.x = stepX * stepY >= 0.0F ? (float) sin * gap + left
                                       : left - (float) sin * gap - axis.labelWidth;
                                 float baseY;
                                 float row;
                                 if (stepY < 0.0F) {
                                    baseY = corners[0].y;
                                    row = step;
                                 } else {
                                    baseY = corners[0].y;
                                    row = step + 1;
                                 }
                                 float rowY = rect.y = row * stepY + baseY;
                                 float centerY = androidx.activity.m_2.c(Math.abs(stepY) - axis.labelHeight,
                                       (float) Math.sin(angle), 2.0F, rowY);
                                 height = axis.labelHeight;
                                 rect.y = centerY - height;
                                 rect.width = axis.labelWidth;
                              }
                           } else {
                              float baseX;
                              float slot;
                              if (stepX > 0.0F) {
                                 baseX = start.x;
                                 slot = step;
                              } else {
                                 baseX = start.x;
                                 slot = step + 1;
                              }
                              rect.x = slot * stepX + baseX;
                              rect.y = startY - axis.labelHeight - gap;
                              rect.width = Math.abs(stepX);
                              height = axis.labelHeight;
                           }
                           rect.height = height;
                        }
                        anchored = 0;
                     }
                  } else {
                     int pageGap = view.pageGap;
                     if (pageGap < 0) {
                        if (pageGap < 0 && !crossesAtBase && placement == 2) {
                           FloatPoint start = corners[0];
                           float startY = start.y;
                           float top;
                           if (startY == corners[1].y) {
                              // Uncentered labels are centered on their tick: the slot starts half
                              // a step before it.
                              rect.x = stepX > 0.0F ? step * stepX + start.x - stepX / 2.0F : step * stepX + start.x + stepX / 2.0F;
                              top = startY - axis.labelHeight - gap;
                           } else {
                              if (!(angle <= 0.7853981633974483)) {
                                 float baseX = start.x;
                                 float slot = step;
                                 float left = slot * stepX + baseX;
                                 rect.x = left;
                                 double sin = Math.sin(angle);
                                 rect.x = stepX * stepY >= 0.0F ? (float) sin * gap + left
                                       : left - (float) sin * gap - axis.labelWidth;
                                 float rowY = slot * stepY + corners[0].y;
                                 float height = axis.labelHeight;
                                 rect.y = rowY - height / 2.0F;
                                 rect.width = axis.labelWidth;
                                 rect.height = height;
                                 anchored = 0;
                                 // This leaves the layout block early because rect.y, width and
                                 // height are already final here. Falling through would overwrite
                                 // them.
                                 break layout;
                              }
                              float baseX = start.x;
                              float slot = step;
                              rect.x = slot * stepX + baseX - Math.abs(stepX) / 2.0F;
                              top = slot * stepY + corners[0].y - (axis.labelHeight + gap);
                           }
                           rect.y = top;
                           rect.width = Math.abs(stepX);
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        } else {
                           anchored = 0;
                        }
                     } else {
                        FloatPoint start = corners[0];
                        float startY = start.y;
                        if (startY == corners[1].y) {
                           float labelWidth = axis.labelWidth;
                           // Both branches center the label on the tick. A leftward axis uses half
                           // a step, and a rightward one uses half of labelWidth.
                           rect.x = stepX < 0.0F ? stepX / 2.0F + (step * stepX + start.x) : step * stepX + start.x - labelWidth / 2.0F;
                           rect.y = startY + gap;
                           rect.width = labelWidth;
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        } else if (!(angle <= 0.7853981633974483)) {
                           float baseX = start.x;
                           float slot = step;
                           float left = slot * stepX + baseX;
                           rect.x = left;
                           double sin = Math.sin(angle);
                           rect.x = stepX * stepY <= 0.0F ? (float) sin * gap + left : left - (float) sin * gap - axis.labelWidth;
                           float rowY = slot * stepY + corners[0].y;
                           float height = axis.labelHeight;
                           rect.y = rowY - height / 2.0F;
                           rect.width = axis.labelWidth;
                           rect.height = height;
                           anchored = 0;
                        } else {
                           float baseX = start.x;
                           float slot = step;
                           rect.x = slot * stepX + baseX - Math.abs(stepX) / 2.0F;
                           rect.y = androidx.appcompat.widget.a_2.a(slot, stepY, corners[0].y, gap);
                           rect.width = Math.abs(stepX);
                           rect.height = axis.labelHeight;
                           anchored = 0;
                        }
                     }
                  }
               }
               boolean rtlText = NameUtil.isRightToLeft(text);
               ArrayList runs = MathUtil.parseRichText(text, format.textDirection, format.config, false);
               // Rich text at 0 or +-90 degrees goes through TextLayout. save and restore keep the
               // rotation from leaking into later labels.
               if (runs.size() > 0 && (Math.abs(format.getSize()) == 90 || format.getSize() == 0)) {
                  context.save();
                  if (format.getSize() != 0) {
                     float left = rect.x;
                     float rectWidth = rect.width;
                     float top = rect.y;
                     float rectHeight = rect.height;
                     // Lay the text out around the origin, then move and rotate the canvas.
                     rect = new Rect2(-rectHeight / 2.0F, -rectWidth / 2.0F, rectHeight, rectWidth);
                     context.translate(rectWidth / 2.0F + left, rectHeight / 2.0F + top, 0);
                     context.rotate(-format.getSize(), 0);
                  }
                  EventList events = new EventList(0);
                  MathUtil.buildRuns(runs, events, format.getTarget(), style, new InputState());
                  CellPosition position = new CellPosition();
                  position.rowIndex = Painters.mapAlignment(1);
                  position.columnIndex = Painters.mapAlignment(1);
                  TextLayout2 textLayout = new TextLayout2(rect, position, events, format.getTarget(), rtlText);
                  textLayout.fallbackFont = format.config instanceof ThemeFontRun ? (ThemeFontRun) format.config : null;
                  textLayout.substitutionListener = view.settings.listener;
                  textLayout.draw(context, view.readOnly);
                  context.restore();
               } else if (format.getWrapMode() != 0) {
                  Size2 textSize = DocUtils.measureTextBlock(context, text, format.getSize(), format.getTarget(), rect.getSize(), 1, 1, format.getWrapMode(), view.readOnly);
                  DocUtils.drawWrappedText(context, text, format.getTarget(), style, rect.x, rect.y, textSize.width, textSize.height, format.getWrapMode(), axis.titleFormat.textDirection);
               } else if (format.getSize() != 0 && format.getSize() != 90 && format.getSize() != -90 && anchored != 0) {
                  if (runs.size() == 0) {
                     drawRotatedText(context, text, anchor, new Size3(axis.labelWidth, axis.labelHeight), format.getSize(), format.getTarget(), style, axis.textFlags);
                  } else {
                     drawRotatedLabel(context, text, anchor, new Size3(axis.labelWidth, axis.labelHeight), format.getSize(), format.getTarget(), style, axis.textFlags, format);
                  }
               } else {
                  int alignment;
                  // Only unrotated labels take the axis alignment. Rotated ones always use 1.
                  if (format.getSize() == 0) {
                     int axisAlignment = axis.alignment;
                     if (axisAlignment == 1) {
                        alignment = 9;
                     } else if (axisAlignment == 0) {
                        alignment = 0;
                     } else {
                        alignment = 1;
                     }
                  } else {
                     alignment = 1;
                  }
                  // The box height is replaced by the measured text height before it is rounded to
                  // an int rectangle.
                  rect.height = DocUtils.measureTextBlock(context, text, format.getSize(), format.getTarget(), rect.getSize(), 1, 1, format.getWrapMode(), view.readOnly).height;
                  IntRect labelBounds = IntRect.fromFloatRect(rect);
                  int rotation = format.getSize();
                  ThemeFontRun themeFont = format.config instanceof ThemeFontRun ? (ThemeFontRun) format.config : null;
                  drawTextLabel(context, labelBounds, text, rotation, themeFont, format.getTarget(), style, 1, alignment, DrawOptions.defaults(), view.readOnly);
               }
            }
         }
      }

      // Connector lines are drawn after all labels, using the same shift.
      drawConnectorLines(axis, shift, count, 0, true);
      ArrayList[] levels = view.children.groupsA;
      float baseY = corners[0].y;
      // levels[0] must hold at least one point because its first entry is read.
      if (levels != null && levels.length > 0 && points.size() > 0 && axis.labelPosition != 3) {
         Setting first = (SettingNode) levels[0].get(0);
         String text = LabelFormatter.formatValue(view.theme, first.value, first.name, view.locked);
         DocUtils.measureTextBlock(axis.workbook.graphics, text, 0, format.getTarget(), new Size3(area.width, area.height), 1, 1, format.getWrapMode(), view.readOnly);
         // A reversed axis starts its levels from the other end.
         float startX = (!axis.reversed ? corners[0] : corners[1]).x;
         // Example: 2 levels, gap 15, baseY 400 and labelOffset 5 give 450.
         float levelY = (levels.length + 1) * gap + baseY + axis.labelOffset;
         // Multi-level labels are drawn only for a horizontal axis.
         if (corners[0].y == corners[1].y) {
            drawMultiLevelLabels(context, levels, startX, levelY, gap, false, axis, stepX, format, 9, baseY, area, compact);
         }
      }
   }


    /**
     * Shared zero-length array.
     */
    public static final AxisTag[] EMPTY_ITEMS_AXIS_TAG = new AxisTag[0];
    public static final Condition FALSE_CONDITION_CONDITION = new Condition("CONDITION_FALSE");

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
        int kind = axisModel.axisType;
        float minDivisor = 1.0F;
        if (kind == 2) {
            ArrayList labels = axisModel.values;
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
                        labelTop = anchorY - axisModel.majorTickLength;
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
                labelTop = anchorY - axisModel.majorTickLength;
            }
            FontSlot fontSlot = axisModel.titleFormat;
            ArrayList[] levels;
            ArrayList categories;
            if (axisModel.orientation == 0) {
                ElementContainer children = documentView.children;
                categories = children.frames;
                levels = children.groupsA;
            } else {
                ElementContainer children = documentView.children;
                categories = children.layers;
                levels = children.groupsD;
            }
            // useCategoryFormat is 1 when multi-level categories exist. Otherwise it follows
            // whether the title format is linked to a non-empty category source.
            int linked = fontSlot.linkedToSource && categories.size() > 0 ? 1 : 0;
            int useCategoryFormat = levels != null && levels.length > 0 && categories.size() > 0 ? 1 : linked;
            int max = (int) axisModel.maxValue;
            int min = (int) axisModel.minValue;
            int unit = axisModel.baseTimeUnit;
            float divisor;
            // The divisor is the dateDifference span between maxCount and minCount. A zero span
            // keeps minDivisor at 1 so the width is never divided by zero. Wrapped or paused views
            // add one slot instead, so a span of 4 over width 400 gives step 80 rather than 100.
            if (!documentView.firstTab.crossBetween && !documentView.paused) {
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
            float tickSize = axisModel.majorTickLength;
            Size3 maxSize = new Size3(markerWidth, tickSize);
            for (int index = 0; index < labels.size(); index++) {
                float offsetX = (float) (dateDifference(unit, androidx.activity.n_2.y(axisModel.values.get(index)), min,
                        axisModel.workbook.locked) * step);
                if (axisModel.crossBetween || documentView.paused) {
                    offsetX += (float) (step / 2.0);
                }
                // A reversed axis measures the same offset back from the frame's right edge.
                float centerX = axisModel.reversed ? graphicFrame.x + graphicFrame.width - offsetX : graphicFrame.x + offsetX;
                // Position 0 draws no labels, and otherwise only every stepInterval-th label is
                // drawn.
                if (axisModel.position != 0 && index % axisModel.labelInterval == 0) {
                    Color2 baseColor = fontSlot.resolveStyle();
                    Color2 color;
                    String text;
                    if (useCategoryFormat == 0) {
                        text = formatLabel(axisModel, axisModel.values.get(index));
                        color = LabelFormatter.colorOf(axisModel.values.get(index), fontSlot.numberFormat, baseColor);
                    } else {
                        // Every label is formatted with the first category's name as its format
                        // string.
                        String format = ((SettingNode) categories.get(0)).name;
                        boolean marked = ((SettingNode) categories.get(0)).visible;
                        text = LabelFormatter.formatValue(documentView.theme, axisModel.values.get(index), format, documentView.locked);
                        color = LabelFormatter.colorOf(axisModel.values.get(index), format, baseColor);
                    }
                    float tick = axisModel.majorTickLength;
                    if (fontSlot.getSize() == 0) {
                        float height = DocUtils.measureTextBlock(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), maxSize, 1, 1,
                                fontSlot.getPadding(), documentView.readOnly).height;
                        // Text height is capped at tickSize. The negated test also takes the cap
                        // when the height is NaN.
                        if (!(height < axisModel.majorTickLength)) {
                            height = tick;
                        }
                        float width = axisModel.markerWidth;
                        Rect2 bounds = new Rect2(centerX - width / 2.0F, labelTop, width, height);
                        setLabelBounds(axisModel, text, bounds);
                        IntRect rounded = IntRect.fromFloatRect(bounds);
                        int rotation = fontSlot.getSize();
                        Font font = fontSlot.getTarget();
                        float roundedX = rounded.x;
                        float roundedY = rounded.y;
                        float roundedWidth = rounded.width;
                        float roundedHeight = rounded.height;
                        drawTextInBox(ctx, new Rect2(roundedX, roundedY, roundedWidth, roundedHeight), text, rotation, font, color, 1);
                    } else if (fontSlot.getSize() != 90 && fontSlot.getSize() != -90) {
                        FloatPoint anchor = new FloatPoint(centerX, anchorY);
                        float width = axisModel.markerWidth;
                        drawRotatedText(ctx, text, anchor, new Size3(width, tick), fontSlot.getSize(), fontSlot.getTarget(), color,
                                axisModel.gap);
                    } else {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), maxSize, 1, 1,
                                fontSlot.getPadding(), documentView.readOnly);
                        int rotatedHeight = DocUtils.measureRotated(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), maxSize, 1, 1,
                                documentView.readOnly).height;
                        float height = rotatedHeight;
                        // Below the tick size, the rotated height is raised to the block height
                        // when the block is at least as tall. Otherwise it is capped at tickSize.
                        if (height < axisModel.majorTickLength) {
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
                        drawTextInBox(ctx, bounds, text, fontSlot.getSize(), fontSlot.getTarget(), color, 1);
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
                labelTop = anchorY - axisModel.majorTickLength;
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
                labelTop = anchorY - axisModel.majorTickLength;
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
        if (axisModel.orientation == 0) {
            ElementContainer children = documentView.children;
            categories = children.frames;
            levels = children.groupsA;
        } else {
            ElementContainer children = documentView.children;
            categories = children.layers;
            levels = children.groupsD;
        }
        int linked = fontSlot.linkedToSource && categories.size() > 0 ? 1 : 0;
        int useCategoryFormat = levels != null && levels.length > 0 && categories.size() > 0 ? 1 : linked;
        // useMaxCount replaces the caller's label count with the axis maxCount.
        if (axisModel.hasMaxValue()) {
            minCrossValue = (int) axisModel.maxValue;
        }
        float divisor;
        // Boundary-placed labels need one gap fewer than labels. Four labels over width 300 give
        // step 100, while four centered slots give step 75. A single label would make the divisor
        // 0, so it is forced to 1, and a deleted axis adds half a slot.
        if (!axisModel.crossBetween && !documentView.paused) {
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
        float tickSize = axisModel.majorTickLength;
        Size3 maxSize = new Size3(markerHeight, tickSize);
        int mode = documentView.mode;
        ArrayList groups;
        // Mode 75 walks the groups of the first element and reads labels by each group's index in
        // its parent. The group list must therefore hold at least minCrossValue entries.
        if (mode == 75) {
            groups = documentView.children.elementByIndex(0).points.toList();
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
            if (!axisModel.crossBetween && !axisModel.workbook.paused) {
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
                int stepInterval = axisModel.labelInterval;
                // stepInterval must be non-zero, because the modulo throws ArithmeticException on
                // 0. The index check stops the loop from reading past the label list when
                // minCrossValue exceeds it.
                if ((index % stepInterval == 0 || skipped > stepInterval) && index < axisModel.values.size()) {
                    Color2 baseColor = fontSlot.resolveStyle();
                    String text;
                    Color2 color;
                    if (useCategoryFormat == 0) {
                        text = formatLabel(axisModel, axisModel.values.get(labelIndex));
                        color = LabelFormatter.colorOf(axisModel.values.get(labelIndex), fontSlot.numberFormat, baseColor);
                    } else {
                        String format;
                        if (index < categories.size()) {
                            format = ((SettingNode) categories.get(labelIndex)).name;
                        } else {
                            format = "";
                        }
                        if (index < categories.size()) {
                            boolean marked = ((SettingNode) categories.get(labelIndex)).visible;
                        }
                        text = LabelFormatter.formatValue(documentView.theme, axisModel.values.get(labelIndex), format, documentView.locked);
                        color = LabelFormatter.colorOf(axisModel.values.get(labelIndex), format, baseColor);
                    }
                    if (!StringUtil.isBlank(text)) {
                        skipped = 0;
                    }
                    float tick = axisModel.majorTickLength;
                    float height = DocUtils.measureTextBlock(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), maxSize, 1, 1,
                            fontSlot.getPadding(), documentView.readOnly).height;
                    if (!(height < axisModel.majorTickLength)) {
                        height = tick;
                    }
                    double cellCenter = step / 2.0 + cellLeft;
                    float labelWidth = axisModel.markerHeight;
                    Rect2 bounds = new Rect2((float) (cellCenter - labelWidth / 2.0F), labelTop, labelWidth, height);
                    boolean wide = NameUtil.isRightToLeft(text);
                    ArrayList lines = MathUtil.splitLines(text, fontSlot.textDirection, fontSlot.config, false);
                    if (lines.size() > 0 && (Math.abs(fontSlot.getSize()) == 90 || fontSlot.getSize() == 0)) {
                        ctx.save();
                        if (fontSlot.getSize() != 0) {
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
                            ctx.rotate(-fontSlot.getSize(), 0);
                        }
                        EventList entries = new EventList(0);
                        MathUtil.appendLines(lines, entries, fontSlot.getTarget(), color, new InputState());
                        CellPosition cellPosition = new CellPosition();
                        cellPosition.rowIndex = Painters.mapAlignment(1);
                        cellPosition.columnIndex = Painters.mapAlignment(1);
                        Font font = fontSlot.getTarget();
                        TextLayout2 layout = new TextLayout2(bounds, cellPosition, entries, font, wide);
                        CellStyle style = fontSlot.config;
                        layout.fallbackFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                        layout.substitutionListener = documentView.settings.listener;
                        layout.draw(ctx, documentView.readOnly);
                        // Must pair with the save above, or the translate and rotate leak into
                        // every later label.
                        ctx.restore();
                    } else if (fontSlot.getPadding() != 0) {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), bounds.getSize(), 1,
                                1, fontSlot.getPadding(), documentView.readOnly);
                        Font font = fontSlot.getTarget();
                        float blockWidth = block.width;
                        DocUtils.drawWrappedText(ctx, text, font, color, centerX - blockWidth / 2.0F, labelTop, blockWidth, block.height,
                                fontSlot.getPadding(), axisModel.titleFormat.textDirection);
                    } else if (fontSlot.getSize() != 0 && fontSlot.getSize() != 90 && fontSlot.getSize() != -90) {
                        if (lines.size() == 0) {
                            BaseDrawingContext graphics = documentView.graphics;
                            FloatPoint anchor = new FloatPoint(centerX, anchorY);
                            float width = axisModel.markerHeight;
                            drawRotatedText(graphics, text, anchor, new Size3(width, height), fontSlot.getSize(), fontSlot.getTarget(),
                                    color, axisModel.gap);
                        } else {
                            BaseDrawingContext graphics = documentView.graphics;
                            FloatPoint anchor = new FloatPoint(centerX, anchorY);
                            float width = axisModel.markerHeight;
                            drawRotatedLabel(graphics, text, anchor, new Size3(width, height), fontSlot.getSize(), fontSlot.getTarget(),
                                    color, axisModel.gap, fontSlot);
                        }
                    } else if (fontSlot.getSize() != 90 && fontSlot.getSize() != -90) {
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
                        if (fontSlot.getSize() == 0 && lineCount < 1.5F) {
                            float boundsWidth = labelBounds.width;
                            if (step > boundsWidth) {
                                float boundsX = labelBounds.x;
                                float stepWidth = (float) step;
                                labelBounds.x = android.support.v4.media.a_2.d(stepWidth, boundsWidth, 2.0F, boundsX);
                                labelBounds.width = stepWidth;
                            }
                        }
                        CellStyle style = fontSlot.config;
                        ThemeFontRun themeFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                        int rotation;
                        Font font;
                        if (themeFont != null) {
                            if (TextLayout2.containsCjk(text)) {
                                app.pdf.SystemFontProvider fontContext = ContextHolder.getCurrent();
                                String majorFont = themeFont.getMajorFontName();
                                if (fontContext.supportsText(fontSlot.getTarget().getStyle(), majorFont, text, false)) {
                                    CellPosition cellPosition = new CellPosition();
                                    cellPosition.rowIndex = Painters.mapAlignment(1);
                                    cellPosition.columnIndex = Painters.mapAlignment(alignment);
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
                            rotation = fontSlot.getSize();
                            font = minorStyle.getFont(true);
                        } else {
                            rotation = fontSlot.getSize();
                            font = fontSlot.getTarget();
                        }
                        drawTextInBox(ctx, labelBounds, text, rotation, font, color, alignment);
                    } else {
                        Size2 block = DocUtils.measureTextBlock(ctx, text, fontSlot.getSize(), fontSlot.getTarget(), bounds.getSize(), 1,
                                1, fontSlot.getPadding(), documentView.readOnly);
                        boolean readOnly = documentView.readOnly;
                        Font font = fontSlot.getTarget();
                        float boundsHeight = bounds.height;
                        float boundsWidth = bounds.width;
                        Size3 measured = MathUtil.measureText(ctx, readOnly, text, font, new Size3(boundsHeight, boundsWidth));
                        // Under settings kind 2, a zero measurement is replaced by block height by
                        // line height so the centering below has a usable size.
                        if (documentView.settings.imageType == 2 && (measured.width == 0.0F || measured.height == 0.0F)) {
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
                            top = LayoutMath.centered(blockHeight, measured.width,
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
                        drawTextInBox(ctx, rotatedBounds, text, fontSlot.getSize(), fontSlot.getTarget(), color, 1);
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
            Setting first = (SettingNode) levels[0].get(0);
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
        DocumentView documentView = fontSlot.owner.workbook;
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
                SettingNode point = (SettingNode) row.get(index);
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
                        float childSpan = (float) (countLeaves((SettingNode) children.getAt(child)) * step);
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
                SettingNode point = (SettingNode) row.get(index);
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
                CellStyle style = fontSlot.config;
                ThemeFontRun themeFont = style instanceof ThemeFontRun ? (ThemeFontRun) style : null;
                drawTextLabel(ctx, bounds, text, 90, themeFont, fontSlot.getTarget(), fontSlot.resolveStyle(), 1, 9, null,
                        documentView.readOnly);
                axisModel.axisLine.drawLine(lineStart, y, rowX, y);
                if (axisModel.drawMode != 2) {
                    float lineEnd = ascending ? spacing + labelSize.width + rowX : rowX - (spacing + labelSize.width);
                    NodeList2 children = point.children;
                    float childY = y;
                    for (int child = 0; child < children.count(); child++) {
                        float childSpan = (float) (countLeaves((SettingNode) children.getAt(child)) * step);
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


	/*
	 * Holds the static layout pass for a chart's plot, axes, sidebar and caption.
	 */
  /**
   * Lays out the plot rectangle, the axes and their labels, the sidebar and the caption of a chart.
   * Nothing is painted here.
   */
  public static void arrangeLayout(DocumentPage chart) {
    // With no pages or no series, nothing is laid out and the chart is left untouched.
    BaseDrawingContext layoutBounds = chart.host;
    NodeCollection port = chart.getPageList();
    if ((chart.getPageList().getCount() == 0) || (
      ColumnLists.countSeries(chart.getPageList().getNodes()) == 0))
    {
      return;
    }
    if (((RecordList2) chart.getPageList().getFirstRange()).getCount() > 0) {
      chart.getPageList().frozen = true;
    }
    if (((RecordList2) chart.getPageList().getSecondRange()).getCount() > 0) {
      chart.getPageList().locked = true;
    }
    // Sorted and mark lists are built from the first range, and grouped and note lists from the
    // second range.
    chart.getPageList().setSortedLists(ColumnLists.buildSortedList(chart.getPageList().getFirstRange()));
    chart.getPageList().setGroupedLists(ColumnLists.buildSortedList(chart.getPageList().getSecondRange()));
    chart.getPageList().setMarks(ColumnLists.buildMarkList(chart.getPageList().getFirstRange()));
    chart.getPageList().setNotes(ColumnLists.buildMarkList(chart.getPageList().getSecondRange()));
    // A non-empty message from validate aborts the layout before any chart state is reset.
    String s = ColumnLists.validate(chart);
    if (!"".equals(s)) {
      throw new IllegalArgumentException(s);
    }

    resetChartState(chart);

    // All five axis offsets are cleared before the title offset is applied, so a previous layout
    // does not carry over.
    ColumnLists.resetOffset(chart.contentLayer);
    ColumnLists.resetOffset(chart.navLayer);
    ColumnLists.resetOffset(chart.overlayLayer);
    ColumnLists.resetOffset(chart.footerLayer);
    ColumnLists.resetOffset(chart.sidebar);

    applyTitleOffset(chart);

    k_2.applyLogScale(chart.contentLayer, chart.getAux(),
        chart.getPageList(), chart.getPageList().getNodeAt(0));

    boolean flipped = ColumnLists.isFlipped(chart.type);
    boolean showLegend = NameUtil.isLegendEnabled(chart);
    // Flipped charts keep tilt and rotation within 0 to 44. For example, a rotation of 60 becomes
    // 44 and -5 becomes 0.
    if (flipped) {
      if (chart.getTilt() < 0) {
        chart.setTilt(0);
      }
      if (chart.getTilt() > 44) {
        chart.setTilt(44);
      }
      if (chart.getRotation() < 0) {
        chart.setRotation(0);
      }
      if (chart.getRotation() > 44) {
        chart.setRotation(44);
      }
    }
    // Without a legend the sidebar is emptied and hidden.
    if (!showLegend) {
      chart.getSidebar().getTitle().setText("");
      chart.getSidebar().setShown(false);
    }
    // There is a 10-pixel margin on every side. A 400 by 300 chart gives a 380 by 280 rectangle at
    // (10, 10). Only the height is clamped at zero.
    IntRect plotRect = new IntRect(10, 10, chart.getWidth() - 20, chart.getHeight() - 20);
    if (plotRect.getHeight() < 0) {
      plotRect.setHeight(0);
    }
    // The page controller sits centered at the top; the plot starts below it.
    if (chart.pageController.isVisible()) {
      // The controller is measured against 80 percent of the plot rectangle, so 380 by 280 gives
      // 304 by 224.
      Size3 pageDisplacement2 = new Size3(plotRect.getWidth() * 0.8F, plotRect.getHeight() * 0.8F);
      Size2 controllerSize = SeriesLayout.buildLayout(layoutBounds, chart.pageController, pageDisplacement2);
      chart.pageController.getFrame().bounds.setLeft((chart.getWidth() - controllerSize.getWidth()) / 2);
      chart.pageController.getFrame().bounds.setTop(10);
      chart.pageController.getFrame().bounds.setSize(controllerSize);
      int i = plotRect.getTop();
      // The plot top moves below the controller with an 8-pixel gap. The height shrinks by the
      // same amount, so the bottom edge stays put.
      plotRect.setTop(controllerSize.getHeight() + i + 8);
      plotRect.setHeight(plotRect.getHeight() - (controllerSize.getHeight() + 8));
    }
    boolean simplePlot = ChartRenderer.isSimpleChart(chart);
    chart.getPlotSettings().singlePlot = simplePlot;
    ColumnLists.computeLabelGaps(chart);
    if (chart.isPlotEnabled()) {
      // Types 48 and 45 and simple charts are laid out as a single plot from the first series. All
      // other charts get axes.
      if ((chart.type != 48) && (chart.type != 45) && (!simplePlot)) {
        ColumnLists.prepareAxes(chart);

        // The one-element array lets the callee replace the rectangle, and the result is read back
        // from slot 0.
        IntRect[] arrayOfIntRect = { plotRect };
        ChartRenderer.layoutAxis(layoutBounds, chart.getPlotSettings(),
                arrayOfIntRect);
        plotRect = arrayOfIntRect[0];
      } else {
        ColumnLists.preparePlotSeries(chart, (Sprite) chart.getPageList().getSeriesList().get(0));

        IntRect[] arrayOfIntRect = { plotRect };
        ChartRenderer.layoutPlot(layoutBounds, chart.getPlotSettings(),
                arrayOfIntRect);
        plotRect = arrayOfIntRect[0];
      }
    }
    IntRect[] arrayOfIntRect = { plotRect };
    StringUtil2.reserveHeader(chart, arrayOfIntRect);
    plotRect = arrayOfIntRect[0];
    chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
        plotRect.getWidth(), plotRect.getHeight());
    // This is manual layout. The plot bounds come from the stored manual bounds, and each stored
    // extent is clipped so that its start plus its size is at most 4000. For example, left 3500
    // with width 800 becomes width 500.
    if (!chart.getSecondary().autoFit) {
      chart.setPlotBounds(
        chart.getSecondary().getManualBounds().getLeft(), chart.getSecondary().getManualBounds().getTop(),
        chart.getSecondary().getManualBounds().getWidth(), chart.getSecondary().getManualBounds().getHeight());
      // Stored extents are limited to 4000.
      int storedWidth = chart.getSecondary().getStoredWidth();
      if (chart.getSecondary().getStoredLeft() + storedWidth > 4000) {
        chart.getSecondary().setStoredWidth(4000 - chart.getSecondary().getStoredLeft());
      }
      int storedHeight = chart.getSecondary().getStoredHeight();
      if (chart.getSecondary().getStoredTop() + storedHeight > 4000) {
        chart.getSecondary().setStoredHeight(4000 - chart.getSecondary().getStoredTop());
      }
      plotRect.setLeft(chart.getSecondary().getPixelLeft());
      plotRect.setTop(chart.getSecondary().getPixelTop());
      plotRect.setWidth(chart.getSecondary().getPixelWidth());
      plotRect.setHeight(chart.getSecondary().getPixelHeight());

      // There is a 5-pixel inset at the top left, then the right and bottom edges are clipped to
      // stay 5 pixels inside the chart.
      plotRect.setLeft(plotRect.getLeft() + 5);
      plotRect.setTop(plotRect.getTop() + 5);
      if (plotRect.getRight() + 5 > chart.getWidth()) {
        plotRect.setWidth(chart.getWidth() - 5 - plotRect.getLeft());
      }
      if (plotRect.getBottom() + 5 > chart.getHeight()) {
        plotRect.setHeight(chart.getHeight() - 5 - plotRect.getTop());
      }

      // Types 45 and 48 refit the depth bounds before the plot bounds are stored again from the
      // fitted rectangle.
      if ((chart.type == 45) || (chart.type == 48)) {
        IntRect[] arrayOfIntRect1 = { plotRect };
        StringUtil2.fitDepthBounds(arrayOfIntRect1, chart, 0);
        plotRect = arrayOfIntRect1[0];
        int left = plotRect.getLeft() - 5;
        int top = plotRect.getTop() - 5;
        float width = plotRect.getWidth();
        float margin = 5 * 2.0F;
        // The origin is moved back by the 5-pixel inset and the size is scaled by 1 minus 10 over
        // the chart size. For example, chart width 500 and plot width 400 give round(0.98 * 400) =
        // 392.
        int scaledWidth = MathUtil.round((1.0F - margin / chart.getWidth()) * width);
        float height = plotRect.getHeight();
        chart.setPlotBounds(left, top, scaledWidth, MathUtil.round((1.0F - margin / chart.getHeight()) * height));
      }
      chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
          plotRect.getWidth(), plotRect.getHeight());
    } else {
      int left = plotRect.getLeft() - 5;
      int top = plotRect.getTop() - 5;
      float width = plotRect.getWidth();
      float margin = 5 * 2.0F;
      int scaledWidth = MathUtil.round((1.0F - margin / chart.getWidth()) * width);
      float height = plotRect.getHeight();
      chart.setPlotBounds(left, top, scaledWidth, MathUtil.round((1.0F - margin / chart.getHeight()) * height));
    }
    chart.setPlotRect(new Rect2(plotRect.getLeft(), plotRect.getTop(), plotRect.getWidth(), plotRect.getHeight()));
    chart.getSecondary().bounds = new IntRect(plotRect.getLeft(), plotRect.getTop(),
        plotRect.getWidth(), plotRect.getHeight());

    // Compute the data range.
    double[] yMinRef = { 0.0D };
    double[] yMaxRef = { 0.0D };
    boolean hasRange = ColumnLists.computeValueRange(port.getNodes(), yMinRef, yMaxRef, chart.getAux());
    double yMin = yMinRef[0];
    double yMax = yMaxRef[0];
    // Save axis-flag state before laying out axis labels.
    boolean hadR = chart.getAux().isAutoMin();
    boolean hadT = chart.getAux().isAutoMax();
    boolean hadM = chart.getAux().isAutoMajorUnit();
    boolean hadP = chart.getAux().isAutoMinorUnit();
    ColumnLists.allocateValueTicks(chart.getAux(), yMax, yMin, hasRange, chart.getAux().values,
        chart.type, plotRect, flipped, port.getNodeAt(0));
    ColumnLists.allocateCategorySlots(chart.contentLayer, chart.contentLayer.values,
        plotRect, chart.type, port, flipped);

    if (showLegend) {
      fillSeriesNames(chart);
    }
    // Trim the padding.
    plotRect.setLeft(plotRect.getLeft() + 2);
    plotRect.setTop(plotRect.getTop() + 2);
    plotRect.setWidth(plotRect.getWidth() - 4);
    plotRect.setHeight(plotRect.getHeight() - 4);
    NameUtil.updatePlotArea(chart, plotRect, flipped);
    IntParser.computeLabelWidths(chart);
    // This copy is taken before the axis titles are placed, so both adjustAxisLabelBounds calls
    // get the same reference rectangle while plotRect itself may change between them.
    IntRect bkp = new IntRect(plotRect.getLeft(), plotRect.getTop(), plotRect.getWidth(), plotRect.getHeight());
    // Every later step checks for an empty area, so once the plot has no area the remaining
    // adjustments are skipped.
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.contentLayer.getTitle().isVisible()) && (chart.contentLayer.isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustAxisLabelBounds(layoutBounds,
              chart.contentLayer, bkp, arrayOfIntRect2, flipped);
      plotRect = arrayOfIntRect2[0];
    }
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.getAux().getTitle().isVisible()) && (chart.getAux().isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustAxisLabelBounds(layoutBounds,
              chart.getAux(), bkp, arrayOfIntRect2, flipped);
      plotRect = arrayOfIntRect2[0];
    }
    if ((!MathUtil.isEmpty(plotRect)) && showLegend &&
      (chart.getSidebar().getTitle().isVisible()) && (chart.getSidebar().isShown())) {
      IntRect[] arrayOfIntRect2 = { plotRect };
      adjustBarLabelBounds(layoutBounds,
              chart.getSidebar(), arrayOfIntRect2);
      plotRect = arrayOfIntRect2[0];
    }
    int k = chart.getRotation() % 90;
    // Octant of the rotation, used to place the caption and the sidebar title.
    int l = chart.getRotation() / 45;
    // Reserve room for the caption.
    if ((!MathUtil.isEmpty(plotRect)) && (chart.isCaptionEnabled()))
    {
      ColumnLists.prepareCaption(chart);
      Size2 captionSize = PieChartRenderer.measureSize(layoutBounds, chart.getCaption());
      chart.getCaption().setSize(captionSize);
      int lineHeight = PieChartRenderer.measureLineHeight(layoutBounds, chart.getCaption(), plotRect);
      chart.getCaption().setLineHeight(lineHeight);
      // The caption reserves its measured height plus one extra line height.
      int captionHeight = captionSize.getHeight() + lineHeight;
      chart.getCaption().area.setHeight(captionHeight);

      computeCorners(chart);
      // The two labelled blocks steer the caption. "break done" leaves the plot size as it is.
      // "break shrink" skips to the shrinking code at 302. Falling out of the inner block reaches
      // 294, which puts the caption under the plot and grows the plot by the caption height. Only
      // manual layout in expand mode reaches 294.
      done: {
        shrink: {
          if ((chart.getTilt() > 0) && (!flipped)) {
            // Octants 0, 3, 4, 7 and 8 take the caption width off the left side and the caption
            // height plus 2 off the bottom, or add them in manual expand mode. They also set the
            // content layer's tick-label position and alignment. Octants 1, 2, 5 and 6 go on to
            // the caption placement below.
            switch (l)
            {
            case 0: case 3: case 4: case 7: case 8:
              if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
                plotRect.setHeight(plotRect.getHeight() + captionHeight + 2);
                plotRect.setLeft(plotRect.getLeft() - captionSize.getWidth());
                int width = plotRect.getWidth();
                plotRect.setWidth(captionSize.getWidth() + width);
              } else {
                plotRect.setHeight(plotRect.getHeight() - (captionHeight + 2));
                int left = plotRect.getLeft();
                plotRect.setLeft(captionSize.getWidth() + left);
                plotRect.setWidth(plotRect.getWidth() - captionSize.getWidth());
              }

              chart.contentLayer.setTickLabelPosition(3);
              chart.contentLayer.setHorizontalAlign(2);
              chart.contentLayer.setVerticalAlign(2);
              break done;
            case 1: case 2: case 5: case 6:
              if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
                break;
              }
              break shrink;
            default:
              break done;
            }
          } else if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
            break shrink;
          }
          IntRect area = chart.getCaption().area;
          int left = plotRect.getLeft();
          area.setLeft(captionSize.getWidth() + left);
          chart.getCaption().area.setTop(plotRect.getBottom());
          chart.getCaption().area.setWidth(plotRect.getWidth() - captionSize.getWidth());
          plotRect.setHeight(plotRect.getHeight() + captionHeight);
          break done;
        }
        plotRect.setHeight(plotRect.getHeight() - captionHeight);
        IntRect area = chart.getCaption().area;
        int left = plotRect.getLeft();
        area.setLeft(captionSize.getWidth() + left);
        chart.getCaption().area.setTop(plotRect.getBottom());
        chart.getCaption().area.setWidth(plotRect.getWidth() - captionSize.getWidth());
      }

      // In manual expand mode the plot area is not refreshed, so it keeps the value set before the
      // caption was placed.
      if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }

    // This is a snapshot of the rectangle before the sidebar and category adjustments. The 8-pixel
    // margin checks below compare against these values, not against the rectangle as it changes.
    int plotLeft = plotRect.getLeft();
    int plotTop = plotRect.getTop();
    int plotWidth = plotRect.getWidth();
    int plotHeight = plotRect.getHeight();
    int styleId = chart.getPageList().getStyleId();

    Size2 sidebarLabelSize = IntParser.measureLabels(layoutBounds, chart.getSidebar(), plotRect,
        port.getCount(), false, port.getNodeAt(0));

    int sidebarGap = chart.getSidebar().getTextStyle().getLineGap();

    // Keep the sidebar labels inside the plot margins.
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.getSidebar().getPosition() != 3) && (chart.getSidebar().isShown()) &&
      (showLegend))
    {
      IntRect enclosingBounds = IntParser.getLabelBounds(chart.getSidebar(), styleId, flipped);
      if ((!enclosingBounds.isEmpty()) && (enclosingBounds.getWidth() > 0) && (enclosingBounds.getHeight() > 0)) {
        // Labels must stay 8 pixels inside the snapshot. For example, with left 10 and width 300
        // the limit is 302, and a label right edge at 310 takes 8 off the width, or adds 8 in
        // manual expand mode.
        if (enclosingBounds.getRight() > plotLeft + plotWidth - 8)
        {
          if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
            plotRect.setWidth(plotRect.getWidth() + (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
          } else {
            plotRect.setWidth(plotRect.getWidth() - (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
          }
        }
        if (enclosingBounds.getBottom() > plotTop + plotHeight - 8)
        {
          if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
            plotRect.setHeight(plotRect.getHeight() + (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
          } else {
            plotRect.setHeight(plotRect.getHeight() - (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
          }
        }

        if (enclosingBounds.getLeft() < plotLeft + 8)
        {
          int shift = plotLeft + 8 - enclosingBounds.getLeft();
          if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
            plotRect.setLeft(plotRect.getLeft() - shift);
            plotRect.setWidth(plotRect.getWidth() + shift);
          }
          else
          {
            plotRect.setLeft(plotRect.getLeft() + shift);
            plotRect.setWidth(plotRect.getWidth() - shift);
          }
        }

        // A sidebar label above the top margin always moves the top down, even in manual expand
        // mode.
        if (enclosingBounds.getTop() < plotTop + 8)
        {
          int shift = plotTop + 8 - enclosingBounds.getTop();
          plotRect.setTop(plotRect.getTop() + shift);
          plotRect.setHeight(plotRect.getHeight() - shift);
        }
      }

      if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, false);
      }
    }

    // Keep the value-axis labels inside the plot.
    Size2 valueLabelSize = IntParser.measureValueLabels(chart.getAux(), port.getNodeAt(0), flipped);
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.getAux().getPosition() != 3) && (chart.getAux().isShown()))
    {
      if (!flipped) {
        FloatPoint labelPoint = getRotatedLabelBounds(chart);

        if (labelPoint.getX() < chart.getPlotArea().getCenterX())
        {
          // For a label left of the plot centre, the room between the label point and the plot's
          // left edge, minus the axis title width, must hold the value labels. Otherwise the plot
          // gives up that width on the left.
          if ((int) (labelPoint.getX() - plotRect.getLeft())
              - chart.getAux().getTitle().getFrame().bounds.getSize().getWidth() < valueLabelSize.getWidth()) {
            if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
              plotRect.setLeft(plotRect.getLeft() + valueLabelSize.getWidth());
              plotRect.setWidth(plotRect.getWidth() - valueLabelSize.getWidth());
            }
            else {
              plotRect.setLeft(plotRect.getLeft() - valueLabelSize.getWidth());
              plotRect.setWidth(plotRect.getWidth() + valueLabelSize.getWidth());
            }
          }
        }
        else if ((int) (plotRect.getRight() - labelPoint.getX()) < valueLabelSize.getWidth()) {
          if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
            plotRect.setWidth(plotRect.getWidth() - valueLabelSize.getWidth());
          } else {
            plotRect.setWidth(plotRect.getWidth() + valueLabelSize.getWidth());
          }
        }
        // A non-negative tilt checks the room below the label point, and a negative tilt checks
        // the room above. Each needs half a label height.
        if (chart.getTilt() >= 0)
        {
          if (chart.getPlotFrame().getBottom() - labelPoint.getY() < valueLabelSize.getHeight() / 2) {
            if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
              plotRect.setHeight(plotRect.getHeight() - valueLabelSize.getHeight() / 2);
            } else {
              plotRect.setHeight(plotRect.getHeight() + valueLabelSize.getHeight() / 2);
            }
          }
        }
        else if (labelPoint.getY() - chart.getPlotArea().getHeight() - chart.getPlotFrame().getTop()
            < valueLabelSize.getHeight() / 2)
        {
          if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
            plotRect.setTop(plotRect.getTop() + valueLabelSize.getHeight() / 2);
            plotRect.setHeight(plotRect.getHeight() - valueLabelSize.getHeight() / 2);
          } else {
            plotRect.setTop(plotRect.getTop() - valueLabelSize.getHeight() / 2);
            plotRect.setHeight(plotRect.getHeight() + valueLabelSize.getHeight() / 2);
          }
        }
      } else {
        // Flipped charts only check the gap between the plot bottom and the first corner point.
        // The plot height changes by whatever the labels lack.
        FloatPoint[] points = computeCorners(chart);

        int labelHeight = valueLabelSize.getHeight();

        if (plotRect.getBottom() - (int) points[0].getY() < labelHeight) {
          if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
            plotRect.setHeight(plotRect.getHeight() - (labelHeight - (plotRect.getBottom() - (int) points[0].getY())));
          }
          else
          {
            plotRect.setHeight(plotRect.getHeight() + (labelHeight - (plotRect.getBottom() - (int) points[0].getY())));
          }
        }
      }
      if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }
    // For a flipped, linear axis with an automatic minimum, the value axis is reshaped along the
    // plot width.
    if ((flipped) && (hadR) && (!chart.getAux().isLogarithmic())) {
      ZoomView auxAxis = chart.getAux();
      float axisLength = chart.getPlotArea().getWidth();
      port.getNodeAt(0);
      ColumnLists.reshapeValueAxis(auxAxis, yMax, yMin, axisLength, flipped, hadM, hadP, hadR);

      IntParser.measureValueLabels(chart.getAux(), port.getNodeAt(0), flipped);
    }

    // Keep the category-axis labels inside the plot.
    Size2 categoryLabelSize = IntParser.measureLabels(layoutBounds, chart.contentLayer, plotRect,
        styleId, flipped, port.getNodeAt(0));

    int categoryGap = chart.contentLayer.getTextStyle().getLineGap();
    // Each level adds one more gap. For example, gap 4 with 2 levels gives 12.
    if (chart.getPageList().getLevels() != null) {
      categoryGap = chart.getPageList().getLevels().length * categoryGap + categoryGap;
    }

    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.contentLayer.getPosition() != 3) && (chart.contentLayer.isShown()))
    {
      if (!flipped) {
        IntRect enclosingBounds = IntParser.getLabelBounds(chart.contentLayer, styleId, flipped);
        if ((!enclosingBounds.isEmpty()) && (enclosingBounds.getWidth() > 0) && (enclosingBounds.getHeight() > 0)) {
          if (enclosingBounds.getRight() > plotLeft + plotWidth - 8)
          {
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              plotRect.setWidth(plotRect.getWidth() + (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
            } else {
              plotRect.setWidth(plotRect.getWidth() - (enclosingBounds.getRight() - (plotLeft + plotWidth - 8)));
            }
          }
          if (enclosingBounds.getBottom() > plotTop + plotHeight - 8)
          {
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              plotRect.setHeight(plotRect.getHeight() + (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
            } else {
              plotRect.setHeight(plotRect.getHeight() - (enclosingBounds.getBottom() - (plotTop + plotHeight - 8)));
            }
          }
          if (enclosingBounds.getLeft() < plotLeft + 8)
          {
            int shift = plotLeft + 8 - enclosingBounds.getLeft();
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              plotRect.setLeft(plotRect.getLeft() - shift);
              plotRect.setWidth(plotRect.getWidth() + shift);
            }
            else
            {
              plotRect.setLeft(plotRect.getLeft() + shift);
              plotRect.setWidth(plotRect.getWidth() - shift);
            }
          }

          if (enclosingBounds.getTop() < plotTop + 8)
          {
            int shift = plotTop + 8 - enclosingBounds.getTop();
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              plotRect.setTop(plotRect.getTop() - shift);
              plotRect.setHeight(plotRect.getHeight() + shift);
            }
            else
            {
              plotRect.setTop(plotRect.getTop() + shift);
              plotRect.setHeight(plotRect.getHeight() - shift);
            }
          }
        }
      } else {
        FloatPoint labelPoint = getRotatedLabelBounds(chart);
        // Flipped charts put the category labels on the left, so they need their width plus the
        // gap between the label point and the plot's left edge.
        int offset = categoryLabelSize.getWidth() + categoryGap;
        if ((int) (labelPoint.getX() - plotLeft) < offset) {
          if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
            plotRect.setLeft(plotRect.getLeft() - offset);
            plotRect.setWidth(plotRect.getWidth() + offset);
          } else {
            plotRect.setLeft(plotRect.getLeft() + offset);
            plotRect.setWidth(plotRect.getWidth() - offset);
          }
        }
      }
      if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
        NameUtil.updatePlotArea(chart, plotRect, flipped);
      }
    }

    // The caption may need more lines now that the plot is narrower.
    if ((!MathUtil.isEmpty(plotRect)) && (chart.isCaptionEnabled()))
    {
      int lineHeight = PieChartRenderer.measureLineHeight(layoutBounds, chart.getCaption(), plotRect);
      if (lineHeight > chart.getCaption().getLineHeight())
      {
        int growth = lineHeight - chart.getCaption().getLineHeight();
        chart.getCaption().setLineHeight(lineHeight);
        chart.getCaption().area.setHeight(chart.getCaption().area.getHeight() + growth);

        computeCorners(chart);
        if ((chart.getTilt() > 0) && (!flipped)) {
          switch (l)
          {
          case 0: case 3: case 4: case 7: case 8:
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              plotRect.setHeight(growth + 2 + plotRect.getHeight());
            } else {
              plotRect.setHeight(plotRect.getHeight() - (growth + 2));
            }

            chart.contentLayer.setTickLabelPosition(3);
            chart.contentLayer.setHorizontalAlign(2);
            chart.contentLayer.setVerticalAlign(2);
            break;
          case 1: case 2: case 5: case 6:
            if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
              chart.getCaption().area.setTop(chart.getCaption().area.getTop() + growth);
              plotRect.setHeight(plotRect.getHeight() + growth);
              break;
            }
            plotRect.setHeight(plotRect.getHeight() - growth);
            chart.getCaption().area.setTop(chart.getCaption().area.getTop() - growth);
            break;
          default:
            break;
          }
        } else if (!chart.getSecondary().autoFit && chart.isExpandMode()) {
          chart.getCaption().area.setTop(chart.getCaption().area.getTop() + growth);
          plotRect.setHeight(plotRect.getHeight() + growth);
        } else {
          plotRect.setHeight(plotRect.getHeight() - growth);
          chart.getCaption().area.setTop(chart.getCaption().area.getTop() - growth);
        }
        if (chart.getSecondary().autoFit || !chart.isExpandMode()) {
          NameUtil.updatePlotArea(chart, plotRect, flipped);
        }
      }
    }

    // Rebuild the value ticks when their labels no longer fit.
    if ((!MathUtil.isEmpty(plotRect)) && (chart.getAux().isShown())) {
      ZoomView auxAxis = chart.getAux();
      int span = ColumnLists.measureValueSpan(plotRect, chart.getPageList().getNodeAt(0), auxAxis, flipped);

      LayoutBounds plotArea = chart.getPlotArea();
      // A flipped chart measures the value axis along the plot width, and any other chart along
      // its height.
      int limit = MathUtil.truncate(flipped ? plotArea.getWidth() : plotArea.getHeight());

      // Ticks are rebuilt only when the axis minimum was automatic, there are more than 3 ticks,
      // the labels span more than the axis length, and that length is not 0.
      if ((hadR) &&
        (chart.getAux().values.size() > 3) && (span > limit) &&
        (limit != 0)) {
        chart.getAux().values.clear();

        chart.getAux().setAutoMin(hadR);
        chart.getAux().setAutoMax(hadT);
        chart.getAux().setAutoMajorUnit(hadM);
        chart.getAux().setAutoMinorUnit(hadP);

        ColumnLists.allocateValueTicks(chart.getAux(), yMax, yMin, hasRange, chart.getAux().values,
            chart.getPageList().getNodeAt(0).getChartType(), plotRect, flipped,
            chart.getPageList().getNodeAt(0));
      }
    }
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.contentLayer.getTitle().isVisible()) && (chart.contentLayer.isShown())) {
      placeDataLabel(chart.contentLayer, plotRect, flipped, valueLabelSize,
              categoryLabelSize, categoryGap);
    }
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.getAux().getTitle().isVisible()) && (chart.getAux().isShown())) {
      placeDataLabel(chart.getAux(), plotRect, flipped, valueLabelSize, categoryLabelSize,
              categoryGap);
    }
    // Position the sidebar title between the rotated corner points.
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.getSidebar().getTitle().isVisible()) && (chart.getSidebar().isShown()))
    {
      // Unless the position is 3, the sidebar label width includes the line gap.
      if (chart.getSidebar().getPosition() != 3) {
        sidebarLabelSize.setWidth(sidebarLabelSize.getWidth() + sidebarGap);
      }
      FloatPoint[] points = computeRotatedPoints(chart);
      // When both points are level and the tilt is not negative, the title is centred between
      // them. For example, x values 100 and 300 with a width of 40 give left 180.
      if (points[0].getY() == points[1].getY())
      {
        if (chart.getTilt() >= 0)
        {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) ((points[1].getX() + x0) / 2.0F
              - chart.getSidebar().getTitle().getFrame().bounds.getWidth() / 2));
        }
      }
      else
      {
        // Octants 0, 4 and 8 put the title right of the midpoint by the rotated offset. Octants 3
        // and 7 put its right edge that far left of the midpoint. In every non-level case the top
        // goes to the midpoint's y.
        if ((l == 0) || (l == 4) || (l == 8)) {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) (Math.abs(points[1].getX() + x0) / 2.0F
              + rotatedOffset(chart, sidebarLabelSize)));
        } else if ((l == 3) || (l == 7)) {
          IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
          float x0 = points[0].getX();
          titleBounds.setLeft((int) (Math.abs(points[1].getX() + x0) / 2.0F
              - chart.getSidebar().getTitle().getFrame().bounds.getWidth()
              - rotatedOffset(chart, sidebarLabelSize)));
        }

        IntRect titleBounds = chart.getSidebar().getTitle().getFrame().bounds;
        float y0 = points[0].getY();
        titleBounds.setTop((int) (Math.abs(points[1].getY() + y0) / 2.0F));
      }
    }

    // Align the caption with the front edge of a tilted plot.
    if ((!MathUtil.isEmpty(plotRect)) &&
      (chart.isCaptionEnabled()) && (!flipped)) {
      FloatPoint[] points = computeCorners(chart);
      // The caption starts at whichever of the two front corners lies further left, and spans
      // their horizontal distance.
      if ((chart.getTilt() > 0) && ((l == 0) || (l == 3) || (l == 4) || (l == 7) || (l == 8))) {
        int first;
        if (points[0].getX() < points[1].getX()) {
          first = 0;
        } else {
          first = 1;
        }
        chart.getCaption().area.setLeft((int) points[first].getX());
        chart.getCaption().area.setTop((int) points[first].getY());
        chart.getCaption().area.setWidth((int) Math.abs(points[1].getX() - points[0].getX()));
      }
    }
  }


    /**
     * Acts only when pageGap is negative and the overlay pane is enabled.
     */
    public static void applyWrapDimensions(DocumentView documentView) {
        if (documentView.overlayPane.isActive()) {
            return;
        }
        ChartOptions third = documentView.thirdTab;
        boolean aligned = third.minValue == third.crossValue;
        if (documentView.pageGap < 0) {
            // Equal endAngle and rotation set position 3 on both tabs and clear smoothing; the
            // other path leaves smoothing alone.
            if (aligned) {
                ChartOptions first = documentView.firstTab;
                first.labelPosition = 3;
                ChartOptions fifth = documentView.fifthTab;
                fifth.labelPosition = 3;
                first.smooth = false;
                fifth.smooth = false;
                return;
            }
            ChartOptions first = documentView.firstTab;
            // Left unchanged only when the third tab is stacked and the first is not at position
            // 1.
            if (first.labelPosition != 1 && third.stacked) {
                return;
            }
            first.labelPosition = 3;
            documentView.fifthTab.labelPosition = 3;
        }
    }

    public static void drawPage(DocumentPage documentPage, ZoomView zoomView) {
        if (zoomView.owner.secondaryView.isActive()) {
            return;
        }
        SeriesLayout.drawEntry(documentPage, zoomView.renderer);
    }

    public static boolean needsRotation(AxisModel axisModel, ShapeNode3 shapeNode3) {
        // Requires shown labels, labelPosition other than 3, and a rotation of exactly 0, 90 or
        // -90.
        if (axisModel.visible && axisModel.labelPosition != 3 && (axisModel.titleFormat.getSize() == 0 || Math.abs(axisModel.titleFormat.getSize()) == 90)) {
            int position = axisModel.position;
            // Positions 1 and 3 and child counts 60 and 12 always qualify; others also need
            // betweenCategories false and a child count other than 57 or 59.
            if (position != 1 && position != 3 && shapeNode3.shapeType != 60 && shapeNode3.shapeType != 12) {
                return !axisModel.crossBetween && shapeNode3.shapeType != 57 && shapeNode3.shapeType != 59;
            }
            return true;
        }
        return false;
    }

    public static void writeMathPara(XmlWriter out, HeaderRowCounter head) {
        // m:oMathParaPr is closed before writeNodes runs, because the paragraph properties must
        // precede the math content inside m:oMathPara.
        out.startElement(null, "m:oMathPara");
        out.attribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        out.startElement(null, "m:oMathParaPr");
        out.startElement(null, "m:jc");
        int justification = head.headerRows;
        // headerRows 0 maps to center, 2 to left, 3 to right; any other value, including 1, gives
        // centerGroup.
        out.attribute("m:val", justification != 0 ? justification != 2 ? justification != 3 ? "centerGroup" : "right" : "left" : "center");
        out.endElement();
        out.endElement();
        writeNodes(out, head);
        out.endElement();
    }

    /**
     * Mark 0 draws both sides, 1 and 3 draw one side chosen from above and the crossing axis's
     * inverted flag, and any other mark draws nothing.
     */
    public static void drawMajorTickHorizontal(AxisModel axis, boolean above, float x, float y) {
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.majorTickMark;
        boolean below = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    above = false;
                    below = false;
                } else {
                    boolean notAbove = !above;
                    // Mark 3 keeps the side given by above, and flips it when the crossing axis is
                    // inverted.
                    if (!crossing.inverted) {
                        below = notAbove;
                    } else if (above) {
                        above = false;
                    } else {
                        above = true;
                        below = false;
                    }
                }
            } else {
                boolean notAbove = !above;
                // Mark 1 draws on the side opposite to above, unless the crossing axis is
                // inverted, in which case it keeps that side.
                if (!crossing.inverted) {
                    below = above;
                    above = notAbove;
                } else if (!above) {
                    above = false;
                } else {
                    above = true;
                    below = false;
                }
            }
        } else {
            above = true;
        }
        if (above) {
            axis.axisLine.drawLine(x, y - axis.majorTickLength, x, y);
        }
        if (below) {
            axis.axisLine.drawLine(x, y, x, axis.majorTickLength + y);
        }
    }

    /**
     * Same side rules as drawMajorTickHorizontal, using the minor tick mark and length.
     */
    public static void drawTickHorizontal(AxisModel axis, boolean above, float x, float y) {
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.minorTickMark;
        boolean below = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    above = false;
                    below = false;
                } else {
                    boolean notAbove = !above;
                    if (!crossing.inverted) {
                        below = notAbove;
                    } else if (above) {
                        above = false;
                    } else {
                        above = true;
                        below = false;
                    }
                }
            } else {
                boolean notAbove = !above;
                if (!crossing.inverted) {
                    below = above;
                    above = notAbove;
                } else if (!above) {
                    above = false;
                } else {
                    above = true;
                    below = false;
                }
            }
        } else {
            above = true;
        }
        if (above) {
            axis.axisLine.drawLine(x, y - axis.minorTickLength, x, y);
        }
        if (below) {
            axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
        }
    }

    /**
     * Sets startOffset and endOffset to half the size of the first and last labels: width when
     * horizontal, height otherwise. Nothing changes when labelPosition is 3 or there are no
     * values.
     */
    public static void computeLabelOffsets(AxisModel axis, ShapeNode3 parentNode, boolean horizontal) {
        if (axis.labelPosition != 3 && axis.values.size() != 0) {
            DocumentView documentView = axis.workbook;
            BaseElement series = parentNode.points.getItem(0);
            FontSlot format = axis.titleFormat;
            String sourceFormat = series != null ? series.caption : "";
            boolean useSourceFormat = format.linkedToSource && series != null;
            // Labels are rounded to the major unit's decimals to strip binary noise:
            // 0.30000000000000004 with a unit of 0.1 becomes 0.3. Rounding is skipped at 15 or
            // more places, since a double holds only about 15 to 17 significant digits.
            int decimals = MathUtil.decimalPlaces(axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit);
            int leading = 0;
            int trailing = 0;
            for (int index = 0; index < axis.values.size(); index++) {
                // Only the first and last labels are measured.
                if (index == 0 || index == axis.values.size() - 1) {
                    double value = androidx.activity.n_2.z(axis.values.get(index));
                    if (decimals < 15) {
                        value = MathUtil.round(value, decimals);
                    }
                    DocumentView labelWorkbook = axis.workbook;
                    if (axis.logScale) {
                        value = axis.removeLogBase(value);
                    }
                    String numberFormat;
                    if (axis.percent) {
                        numberFormat = "0%";
                    } else {
                        // Linear values are scaled by ten to the display-unit exponent; exponent 3
                        // turns 2.5 into 2500. Percent and log axes are not scaled.
                        if (!axis.logScale) {
                            value *= Math.pow(10.0, axis.legendEntries.getExponent());
                        }
                        numberFormat = sourceFormat;
                    }
                    String text = useSourceFormat ? LabelFormatter.format(axis.workbook.theme, Double.valueOf(value), numberFormat, labelWorkbook.locked) : formatLabel(axis, Double.valueOf(value));
                    Size2 textSize = DocUtils.measureTextSimple(documentView.graphics, text, format.getSize(), format.getTypeface(), documentView.overlayPane.frame.bounds(), format.getTextSize(), documentView.readOnly);
                    if (index == 0) {
                        if (horizontal) {
                            // Integer halving drops the remainder, so a width of 15 gives 7.
                            leading = textSize.width / 2;
                        } else {
                            trailing = textSize.height / 2;
                        }
                    }
                    if (index == axis.values.size() - 1) {
                        if (horizontal) {
                            trailing = textSize.width / 2;
                        } else {
                            leading = textSize.height / 2;
                        }
                    }
                }
            }
            int start;
            // When not reversed the halves swap: startOffset takes the value gathered as trailing
            // and endOffset the one gathered as leading.
            if (axis.reversed) {
                start = leading;
            } else {
                start = trailing;
                trailing = leading;
            }
            axis.startOffset = start;
            axis.endOffset = trailing;
        }
    }

    /**
     * Mark 2 returns before any work; marks other than 0, 1 and 3 still run the loop but draw
     * nothing.
     */
    public static void drawMinorTicks(AxisModel axis, boolean outside, float y, float start, float end, double max, double min) {
        if (axis.minorTickMark == 2) {
            return;
        }
        ChartOptions crossing = getAxisForPosition(axis);
        int mark = axis.minorTickMark;
        boolean up = false;
        boolean down = true;
        if (mark != 0) {
            if (mark != 1) {
                if (mark != 3) {
                    down = false;
                } else {
                    boolean inside = !outside;
                    if (!crossing.inverted) {
                        down = inside;
                        up = outside;
                    } else if (outside) {
                        up = false;
                    } else {
                        down = false;
                        up = true;
                    }
                }
            } else {
                up = !outside;
                if (!crossing.inverted) {
                    down = outside;
                } else if (!outside) {
                    up = false;
                } else {
                    down = false;
                    up = true;
                }
            }
        } else {
            up = true;
        }
        double minValue = axis.removeLogBase(min);
        double maxValue = axis.removeLogBase(max);
        // The step divides the maximum, not the range. Minimum 0, maximum 10 and minorCount 5 give
        // step 2 and ticks at 2, 4, 6 and 8.
        double step = maxValue / axis.minorDivisions;
        if (!axis.reversed) {
            // Values within half a step of the maximum, or not above the minimum by more than 0.4
            // of a step, are skipped, keeping minor ticks off the axis ends.
            for (double value = step; value < maxValue - step * 0.5; value += step) {
                if (value > step * 0.4 + minValue) {
                    float x = (float) (start + (axis.applyLogBase(value) - axis.getMinimum()) * (end - start) / (axis.getMaximum() - axis.getMinimum()));
                    if (up) {
                        axis.axisLine.drawLine(x, y, x, y - axis.minorTickLength);
                    }
                    if (down) {
                        axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
                    }
                }
            }
        } else {
            for (double value = step; value < maxValue - step * 0.5; value += step) {
                if (value > step * 0.4 + minValue) {
                    float x = (float) (end - (axis.applyLogBase(value) - axis.getMinimum()) * (end - start) / (axis.getMaximum() - axis.getMinimum()));
                    if (up) {
                        axis.axisLine.drawLine(x, y, x, y - axis.minorTickLength);
                    }
                    if (down) {
                        axis.axisLine.drawLine(x, y, x, axis.minorTickLength + y);
                    }
                }
            }
        }
    }

    // Unit 1 counts days, 2 counts months, anything else counts years.
    public static int dateDifference(int unit, int later, int earlier, boolean date1904) {
        DateValue laterDate = StringUtil2.fromSerial(later, date1904);
        DateValue earlierDate = StringUtil2.fromSerial(earlier, date1904);
        // Field 0 counts as years and field 2 as months; only whole-field differences count, so 31
        // January to 1 February is one month.
        return unit == 1 ? later - earlier : unit == 2 ? ((laterDate.getField(0) - earlierDate.getField(0)) * 12) + laterDate.getField(2) + (-earlierDate.getField(2)) : laterDate.getField(0) - earlierDate.getField(0);
    }

    /**
     * Like dateDifference, but a positive difference in a finer field adds one: months round up
     * when field 3 is larger, years when field 2 or field 3 is larger.
     */
    public static int dateDifferenceRounded(int unit, int later, int earlier, boolean date1904) {
        DateValue laterDate = StringUtil2.fromSerial(later, date1904);
        DateValue earlierDate = StringUtil2.fromSerial(earlier, date1904);
        if (unit == 1) {
            return later - earlier;
        }
        if (unit == 2) {
            int months = ((laterDate.getField(0) - earlierDate.getField(0)) * 12) + laterDate.getField(2) + (-earlierDate.getField(2));
            return laterDate.getField(3) - earlierDate.getField(3) > 0 ? months + 1 : months;
        } else {
            int years = laterDate.getField(0) - earlierDate.getField(0);
            // Either finer field alone rounds up, even when the other is smaller.
            return (laterDate.getField(2) - earlierDate.getField(2) > 0 || laterDate.getField(3) - earlierDate.getField(3) > 0) ? years + 1 : years;
        }
    }

    /**
     * Base 1 steps by days, months or years for step units 1, 2 or other. Base 2 steps by months
     * for step units 1 and 2, years otherwise; any other base always steps by years.
     */
    public static int nextDateValue(int baseUnit, int stepUnit, int count, int serial, boolean date1904) {
        DateValue date = StringUtil2.fromSerial(serial, date1904);
        DateValue next;
        if (baseUnit == 1) {
            if (stepUnit == 1) {
                next = date.addDays(count);
            } else if (stepUnit != 2) {
                next = date.addYears(count);
            } else {
                next = date.addMonths(count);
            }
        } else if (baseUnit != 2 || stepUnit != 2 && stepUnit != 1 && stepUnit != 2) {
            next = date.addYears(count);
        } else {
            next = date.addMonths(count);
        }
        return (int) StringUtil2.toSerial(next, date1904);
    }

    /**
     * An empty rect draws nothing, not even the axis line.
     */
    public static void drawHorizontalAxis(AxisModel axis, boolean outside, float y, IntRect rect) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        LineShape2 line = axis.axisLine;
        int lineStart = rect.x;
        line.drawLine(lineStart, y, lineStart + rect.width, y);
        if (!axis.reversed) {
            for (int index = 0; index < axis.values.size(); index++) {
                // Values must be Double; the cast fails on any other type.
                double value = (Double) axis.values.get(index);
                int previous = index - 1;
                // Indices 0 and 1 compare with the next value, later ones with the previous. A
                // major tick is drawn only where that gap equals majorUnit rounded to the pair's
                // common decimals, so values spaced differently get none; a lone value always gets
                // one.
                if (previous > 0) {
                    int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(previous));
                    if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(previous)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                        continue;
                    }
                } else {
                    int next = index + 1;
                    if (next < axis.values.size()) {
                        int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(next));
                        if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(next)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                            continue;
                        }
                    }
                }
                double origin = rect.x;
                double minimum = axis.minValue;
                // With minimum 0, maximum 100, rect x 10 and width 200, value 25 lands at 60; the
                // reversed branch puts it at 160.
                drawMajorTickHorizontal(axis, outside, (float) ((value - minimum) / (axis.maxValue - minimum) * rect.width + origin), y);
            }
        } else {
            int previous;
            for (int index = axis.values.size() - 1; index >= 0; index = previous) {
                double value = (Double) axis.values.get(index);
                previous = index - 1;
                if (previous > 0) {
                    int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(previous));
                    if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(previous)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                        continue;
                    }
                } else {
                    // This increment only serves the neighbour lookup; the loop still continues
                    // from previous.
                    index++;
                    if (index < axis.values.size()) {
                        int decimals = MathUtil.commonDecimals(value, (Double) axis.values.get(index));
                        if (Math.abs(MathUtil.subtract(value, ((Double) axis.values.get(index)).doubleValue())) != MathUtil.round(axis.majorUnit, decimals)) {
                            continue;
                        }
                    }
                }
                double origin = rect.x;
                double maximum = axis.maxValue;
                drawMajorTickHorizontal(axis, outside, (float) ((maximum - value) / (maximum - axis.minValue) * rect.width + origin), y);
            }
        }
        int gridStart = rect.x;
        drawHorizontalGridLines(axis, outside, y, gridStart, gridStart + rect.width);
    }

    public static void drawGrid(AxisModel axis, boolean outside, float x, IntRect rect, int count) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        // Axis type 2 places its ticks by date steps.
        if (axis.axisType == 2) {
            ArrayList values = axis.values;
            DocumentView workbook = axis.workbook;
            LineShape2 line = axis.axisLine;
            int rectTop = rect.y;
            line.drawLine(x, rectTop, x, rectTop + rect.height);
            int maxDate = (int) axis.maxValue;
            int currentDate = (int) axis.minValue;
            int baseUnit = axis.baseTimeUnit;
            int divisions;
            // divisions is the base-unit span from minimum to maximum, plus one when firstTab puts
            // its labels between ticks or the workbook is paused. Otherwise it is forced to at
            // least 1 so unitSize never divides by zero.
            if (!workbook.firstTab.crossBetween && !workbook.paused) {
                divisions = dateDifference(baseUnit, maxDate, currentDate, axis.workbook.locked);
                if (divisions == 0) {
                    divisions = 1;
                }
            } else {
                divisions = dateDifference(baseUnit, maxDate, currentDate, axis.workbook.locked) + 1;
            }
            int height = rect.height;
            double unitSize = (double) height / divisions;
            float position = axis.reversed ? rect.y : rect.y + height;
            for (int index = 0; index < values.size(); index++) {
                int date = androidx.activity.n_2.y(axis.values.get(index));
                // Each value moves the position by one major step measured from its own date. With
                // a day base and a one-month major unit, a 31-day month advances 31 units and a
                // 28-day month 28.
                float step = (float) (dateDifference(baseUnit, nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, date, axis.workbook.locked), date, axis.workbook.locked) * unitSize);
                boolean reversed = axis.reversed;
                if (reversed) {
                    position += step;
                } else {
                    position -= step;
                }
                if (index == 0) {
                    drawPerpendicularLine(axis, outside, x, reversed ? rect.y : rect.y + rect.height);
                }
                if (index % axis.labelInterval == 0) {
                    int top = rect.y;
                    // The 0.01 margin keeps a line lying exactly on the rect edge despite float
                    // drift.
                    if (position + 0.01F >= top && position - 0.01F <= top + rect.height) {
                        drawPerpendicularLine(axis, outside, x, position);
                    }
                }
            }
            float minorPosition = axis.reversed ? rect.y : rect.y + rect.height;
            int nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, currentDate, axis.workbook.locked);
            // The only exit is the position leaving the rect, so each minor step must advance the
            // date or the loop never ends.
            while (true) {
                int nextMinor = nextDateValue(axis.baseTimeUnit, axis.minorTimeUnit, (int) axis.minorUnit, currentDate, axis.workbook.locked);
                boolean drawMinor;
                // A minor date that coincides with a major date is not drawn, and the next major
                // date is taken.
                if (nextMinor == nextMajor) {
                    nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, nextMajor, axis.workbook.locked);
                    drawMinor = false;
                } else {
                    drawMinor = true;
                }
                // Keeps nextMajor ahead of nextMinor when a minor step overshoots it.
                if (nextMinor >= nextMajor) {
                    nextMajor = nextDateValue(axis.baseTimeUnit, axis.majorTimeUnit, (int) axis.majorUnit, nextMajor, axis.workbook.locked);
                }
                float step = (float) (dateDifference(baseUnit, nextMinor, currentDate, axis.workbook.locked) * unitSize);
                if (axis.reversed) {
                    minorPosition += step;
                } else {
                    minorPosition -= step;
                }
                if (drawMinor) {
                    int top = rect.y;
                    if (minorPosition >= top && minorPosition <= top + rect.height) {
                        drawAxisLine(axis, outside, x, minorPosition);
                    }
                }
                int top = rect.y;
                if (!(minorPosition >= top) || !(minorPosition <= top + rect.height)) {
                    return;
                }
                currentDate = nextMinor;
            }
        }
        LineShape2 line = axis.axisLine;
        int rectTop = rect.y;
        line.drawLine(x, rectTop, x, rectTop + rect.height);
        DocumentView workbook = axis.workbook;
        int divisions;
        // Category axis: count - 1 divisions (at least 1) when betweenCategories is false and not
        // paused, else count. Count 5 and height 100 give spacing 25, or 20 in the other case.
        if (!axis.crossBetween && !workbook.paused) {
            int reduced = count - 1;
            divisions = reduced == 0 ? 1 : reduced;
        } else {
            divisions = count;
        }
        double spacing = (double) rect.height / divisions;
        int index = 0;
        while (index < count) {
            boolean reversed = axis.reversed;
            float position;
            if (reversed) {
                // Boundary index + 1, measured from the top when reversed and from the bottom
                // otherwise.
                position = (float) ((index + 1) * spacing + rect.y);
            } else {
                position = (float) (rect.y + rect.height - (index + 1) * spacing);
            }
            if (index == 0) {
                float edge = reversed ? rect.y : rect.y + rect.height;
                int top = rect.y;
                if (edge >= top && edge <= top + rect.height) {
                    drawPerpendicularLine(axis, outside, x, edge);
                }
                float middle;
                if (!axis.reversed) {
                    // A midpoint line is drawn half a label interval from each major line;
                    // midpoints outside the rect are dropped.
                    middle = edge + (float) (axis.labelInterval * spacing / 2.0);
                } else {
                    middle = edge - (float) (axis.labelInterval * spacing / 2.0);
                }
                int middleTop = rect.y;
                if (middle >= middleTop && middle <= middleTop + rect.height) {
                    drawAxisLine(axis, outside, x, middle);
                }
            }
            index++;
            if (index % axis.labelInterval == 0) {
                int top = rect.y;
                if (position >= top && position <= top + rect.height) {
                    drawPerpendicularLine(axis, outside, x, position);
                }
                float middle;
                if (!axis.reversed) {
                    middle = position + (float) (axis.labelInterval * spacing / 2.0);
                } else {
                    middle = position - (float) (axis.labelInterval * spacing / 2.0);
                }
                int middleTop = rect.y;
                if (middle >= middleTop && middle <= middleTop + rect.height) {
                    drawAxisLine(axis, outside, x, middle);
                }
            }
        }
    }


	/*
	 * Stateless helpers for drawing axis lines, tick marks and value labels. INSTANCE is the shared
	 * instance for the interfaces it implements.
	 */
    public static void drawValueLabels(BaseDrawingContext ctx, ElementContainer model, AxisModel axis, IntRect plotArea) {
        // An empty plot area or a hidden axis draws nothing at all, spokes included.
        if (MathUtil.isEmpty(plotArea)) return;

        if (!axis.visible) return;

        ShapeNode3 serie = model.elementByIndex(0);
        DocumentView em = axis.workbook;
        FontSlot atf = axis.titleFormat;
        BaseElement ler = serie.points.getItem(0);

        boolean hasDetailedLabels = atf.linkedToSource && ler != null;

        int axl = model.maxChildCount();
        double rad = 2 * Math.PI / axl;

        double radius = plotArea.width / 2.0;
        double centerX = plotArea.x + radius;
        double centerY = plotArea.height / 2.0 + plotArea.y;
        FloatPoint center = new FloatPoint((float) centerX, (float) centerY);

        // spokes from the center, one per category, starting at the top
        double angle = rad + Math.PI / 2;
        for (int j = 0; j < axl; j++) {
            angle -= rad;
            FloatPoint a = new FloatPoint(
                    (float) MathStringHelpers.cosScaleAdd(angle, radius, centerX),
                    (float) e_2.a(angle, radius, centerY));
            axis.axisLine.drawSegment(a, center);
        }

        // Sorts the axis's own list in place, so later users of tickValues see ascending order.
        Collections.sort(axis.values);
        double locF = axis.getMaximum();
        double firF = axis.getMinimum();
        double uniF = axis.getMajorUnit();
        if (axis.logScale) {
            axis.applyLogBase(axis.minorUnit);
        }

        ArrayList<Double> pt = axis.values;
        if (axis.visible && axis.labelPosition != 3) {
            if (!axis.reversed) {
                for (int j = pt.size() - 1; j >= 0; j--) {
                    double val = androidx.activity.n_2.z(pt.get(j));
                    double principalNum = val;
                    if (axis.logScale) {
                        principalNum = axis.toDisplayValue(val);
                    }
                    // A label is drawn only where the value e_2.distanceTo returns for a neighbouring tick
                    // equals the major unit exactly. Ticks at index 2 and up check the previous
                    // tick, ticks at 0 and 1 check the next one, and a one-tick list checks
                    // nothing. The comparison is exact, so any floating-point drift skips the
                    // label.
                    if (j - 1 > 0) {
                        double interval = e_2.distanceTo(pt, j - 1, val);
                        if (interval != uniF) {
                            continue;
                        }
                    } else if (j + 1 < pt.size()) {
                        double tempInterval = e_2.distanceTo(pt, j + 1, val);
                        if (tempInterval != uniF) {
                            continue;
                        }
                    }
                    // Distance from the center along the top spoke, in proportion to where val
                    // falls between minimum and maximum. Example: range 0..100, radius 200 and val
                    // 25 give 50 px.
                    double div = MiscHelpers.scaledAbsDiff(val, firF, radius) / (locF - firF);
                    double cosX = MathStringHelpers.cosScaleAdd(Math.PI / 2, div, centerX);
                    double sinY = e_2.a(Math.PI / 2, div, centerY);

                    // On a linear axis, values are multiplied by 10 to the display-unit exponent
                    // before formatting. On a log axis they are shown as toDisplayValue returns
                    // them.
                    if (!axis.logScale) {
                        principalNum = principalNum * Math.pow(10, axis.legendEntries.exponent());
                    }
                    String label = formatLabel(axis, principalNum);
                    Color2 c = axis.titleFormat.resolveStyle();
                    Color2 c1 = LabelFormatter.resolveColor(principalNum, axis.titleFormat.numberFormat, c);
                    // With source-linked formatting and a first data label present, that label's
                    // number format replaces the axis format. Its color is resolved on top of the
                    // axis color.
                    if (hasDetailedLabels) {
                        label = LabelFormatter.format(em.theme, principalNum, ler.caption, em.locked);
                        c1 = LabelFormatter.resolveColor(principalNum, ler.caption, c1);
                    }
                    Font font = axis.titleFormat.getTarget();
                    int fontSize = axis.titleFormat.getFontSize();
                    Size2 size = DocUtils.measureRotatedSimple(axis.workbook.graphics, label, fontSize, font, plotArea.getSize(), em.readOnly);
                    size.width += axis.labelPadding * 2;
                    // The label's right edge sits left of the top spoke by its padding plus 1.1%
                    // of the content width. It is centered vertically on the tick's height.
                    double offsetX = cosX - size.width - axis.workbook.contentWidth() * 0.011;
                    IntRect bnd = new IntRect((int) offsetX, (int) (sinY - size.height / 2.0), size.width, size.height);
                    drawTextLabel(ctx, bnd, label, fontSize,
                            (ThemeFontRun) (atf.config instanceof ThemeFontRun ? atf.config : null), font, c1, 1, 1,
                            DrawOptions.defaults(), em.readOnly);
                }
            } else {
                for (int i = 0; i < axis.values.size(); i++) {
                    double val = androidx.activity.n_2.z(pt.get(i));
                    double principalNum = val;
                    if (axis.logScale) {
                        principalNum = axis.toDisplayValue(val);
                    }
                    if (i - 1 > 0) {
                        double interval = e_2.distanceTo(pt, i - 1, val);
                        if (interval != uniF) {
                            continue;
                        }
                    } else if (i + 1 < pt.size()) {
                        double tempInterval = e_2.distanceTo(pt, i + 1, val);
                        if (tempInterval != uniF) {
                            continue;
                        }
                    }
                    // Reversed axes pair the label text of pt[i] with the position of the mirrored
                    // value pt[size-1-i], so the highest tick sits at the center and the lowest at
                    // the rim.
                    double div = Math.abs(androidx.activity.n_2.z(pt.get(pt.size() - 1 - i)) - firF) * radius / (locF - firF);
                    double cosX = MathStringHelpers.cosScaleAdd(Math.PI / 2, div, centerX);
                    double sinY = e_2.a(Math.PI / 2, div, centerY);
                    if (!axis.logScale) {
                        principalNum = principalNum * Math.pow(10, axis.legendEntries.exponent());
                    }
                    String label = formatLabel(axis, principalNum);
                    Color2 c = axis.titleFormat.resolveStyle();
                    Color2 c1 = LabelFormatter.resolveColor(principalNum, axis.titleFormat.numberFormat, c);
                    if (hasDetailedLabels) {
                        label = LabelFormatter.format(em.theme, principalNum, ler.caption, em.locked);
                        c1 = LabelFormatter.resolveColor(principalNum, ler.caption, c1);
                    }
                    Font font = axis.titleFormat.getTarget();
                    int fontSize = axis.titleFormat.getFontSize();
                    Size2 size = DocUtils.measureRotatedSimple(axis.workbook.graphics, label, fontSize, font, plotArea.getSize(), em.readOnly);
                    size.width += axis.labelPadding * 2;
                    double offsetX = cosX - size.width - axis.workbook.contentWidth() * 0.011;
                    IntRect bnd = new IntRect((int) offsetX, (int) (sinY - size.height / 2.0), size.width, size.height);
                    drawTextLabel(ctx, bnd, label, fontSize,
                            (ThemeFontRun) (atf.config instanceof ThemeFontRun ? atf.config : null), font, c1, 1, 1,
                            DrawOptions.defaults(), em.readOnly);
                }
            }
        }

        DocumentView scaleView = axis.workbook;
        double val;
        // While rendering, the value axis (thirdTab) takes its limits from the raw fields, as the
        // grid-line twin does; on a log axis each one goes through applyLogBase first.
        if (scaleView.settings.isRendering && axis == scaleView.thirdTab) {
            locF = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
            firF = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
            uniF = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
            val = axis.logScale ? axis.applyLogBase(axis.minorUnit) : axis.minorUnit;

            // A unit of zero or less would never advance the loop, so ticks are skipped entirely.
            // The first ring is one unit out from the minimum, so none is drawn at the center.
            if (uniF > 0.0) {
                for (double a2 = firF + uniF; a2 <= locF; a2 = MathUtil.add(a2, uniF)) {
                    double div = MiscHelpers.scaledAbsDiff(a2, firF, radius) / (locF - firF);
                    double ang = Math.PI / 2;
                    for (int j = 0; j < axl; j++) {
                        if (!axis.majorLine.isSet() && (axis.majorTickMark != 2 && !axis.minorLine.isSet() && axis.visible)) {
                            // angv is the angle that a tick of majorTickLength subtends at
                            // distance div. The two endpoints lie at ±angv around each spoke's
                            // angle, one tick across every spoke.
                            double angv = Math.atan(axis.majorTickLength / div);
                            double hyp = Math.pow(div, 2.0);
                            double catt = DrawingUtils.hypotenuse(axis.majorTickLength, 2.0, hyp);
                            FloatPoint a = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, catt, centerX),
                                    (float) e_2.a(ang + angv, catt, centerY));
                            FloatPoint b = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, catt, centerX),
                                    (float) e_2.a(ang - angv, catt, centerY));
                            axis.axisLine.drawSegment(a, b);
                        }
                        ang -= rad;
                    }
                }
            }
            if (val > 0.0) {
                for (double a2 = firF + val; a2 <= locF; a2 = MathUtil.add(a2, val)) {
                    double div = MiscHelpers.scaledAbsDiff(a2, firF, radius) / (locF - firF);
                    double ang = Math.PI / 2;
                    for (int j = 0; j < axl; j++) {
                        if (!axis.minorLine.isSet() && axis.minorTickMark != 2 && axis.visible) {
                            double angv = Math.atan(axis.minorTickLength / div);
                            double hyp = Math.pow(div, 2.0);
                            double catt = DrawingUtils.hypotenuse(axis.minorTickLength, 2.0, hyp);
                            FloatPoint a = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, catt, centerX),
                                    (float) e_2.a(ang + angv, catt, centerY));
                            FloatPoint b = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, catt, centerX),
                                    (float) e_2.a(ang - angv, catt, centerY));
                            axis.axisLine.drawSegment(a, b);
                        }
                        ang -= rad;
                    }
                }
            }
        } else {
            locF = axis.getMaximum();
            firF = axis.getMinimum();
            uniF = axis.getMajorUnit();
            val = axis.logScale ? axis.applyLogBase(axis.minorUnit) : axis.minorUnit;
            if (uniF > 0.0) {
                for (double a2 = firF + uniF; a2 <= locF; a2 = MathUtil.add(a2, uniF)) {
                    double div = MiscHelpers.scaledAbsDiff(a2, firF, radius) / (locF - firF);
                    double ang = Math.PI / 2;

                    for (int j = 0; j < axl; j++) {
                        if (!axis.majorLine.isSet() && (axis.majorTickMark != 2 && !axis.minorLine.isSet() && axis.visible)) {
                            double angv = Math.atan(axis.majorTickLength / div);
                            double catt = Math.pow(div, 2.0);
                            double hyp = DrawingUtils.hypotenuse(axis.majorTickLength, 2.0, catt);
                            FloatPoint p1 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, hyp, centerX),
                                    (float) e_2.a(ang + angv, hyp, centerY));
                            FloatPoint p2 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, hyp, centerX),
                                    (float) e_2.a(ang - angv, hyp, centerY));

                            axis.axisLine.drawSegment(p1, p2);
                        }
                        ang -= rad;
                    }
                }
            }
            if (val > 0.0) {
                for (double a2 = firF + val; a2 <= locF; a2 = MathUtil.add(a2, val)) {
                    double div = MiscHelpers.scaledAbsDiff(a2, firF, radius) / (locF - firF);
                    double ang = Math.PI / 2;

                    for (int j = 0; j < axl; j++) {
                        if (!axis.minorLine.isSet() && axis.minorTickMark != 2 && axis.visible) {
                            double angv = Math.atan(axis.minorTickLength / div);
                            double catt = Math.pow(div, 2.0);
                            double hyp = DrawingUtils.hypotenuse(axis.minorTickLength, 2.0, catt);
                            FloatPoint p1 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, hyp, centerX),
                                    (float) e_2.a(ang + angv, hyp, centerY));
                            FloatPoint p2 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, hyp, centerX),
                                    (float) e_2.a(ang - angv, hyp, centerY));

                            axis.axisLine.drawSegment(p1, p2);
                        }
                        ang -= rad;
                    }
                }
            }
        }
    }

    /**
     * Unit 1 returns the span as given. Unit 2 keeps fields 0 and 2 of the date and sets the last
     * to 1. Any other unit keeps only field 0 and sets both others to 1. uses1904 chooses the date
     * system for both conversions.
     */
    public static int computeSpan(int unit, int rawSpan, boolean uses1904) {
        if (unit == 1) {
            return rawSpan;
        }
        DateValue d;
        if (unit == 2) {
            d = StringUtil2.fromSerial(rawSpan, uses1904);
            return (int) StringUtil2.toSerial(new DateValue(d.getField(0), d.getField(2), 1), uses1904);
        }
        d = StringUtil2.fromSerial(rawSpan, uses1904);
        return (int) StringUtil2.toSerial(new DateValue(d.getField(0), 1, 1), uses1904);
    }

    public static void drawGridLines(BaseDrawingContext ctx, AxisModel axis) {
        // A hidden view draws neither the axis line, its labels nor its ticks.
        if (axis.workbook.overlayPane.isActive()) return;
        DocumentView cc = axis.workbook;
        Gauge psrc = cc.horizontalRuler;
        FloatPoint[] axisClr = SheetChartRenderer.getAxisPoints(cc);
        FloatPoint[] axisLin = new FloatPoint[2];
        MathUtil.fillWithNew(axisLin);
        boolean useSourceFormat = true;
        // Position 2 takes axis points 2 and 3 and moves them up by the bounds' y. Other positions
        // use points 0 and 1 as given.
        if (axis.position == 2) {
            axisLin[0].x = axisClr[2].x;
            axisLin[0].y = axisClr[2].y - psrc.height;
            axisLin[1].x = axisClr[3].x;
            axisLin[1].y = axisClr[3].y - psrc.height;
        } else {
            axisLin[0].x = axisClr[0].x;
            axisLin[0].y = axisClr[0].y;
            axisLin[1].x = axisClr[1].x;
            axisLin[1].y = axisClr[1].y;
        }
        axis.axisLine.drawSegment(axisLin[0], axisLin[1]);
        FontSlot labelFormat = axis.titleFormat;
        BaseElement source = cc.children.elementByIndex(0).points.getItem(0);
        String sourceFormat;
        if (source != null) {
            sourceFormat = source.caption;
        } else {
            sourceFormat = "";
        }
        if (!labelFormat.linkedToSource || source == null) {
            useSourceFormat = false;
        }
        float baseY = axisLin[0].y;
        float tickLength = axis.majorTickLength;
        float labelY = tickLength + baseY;
        // Labels hang below the line by the tick length. For position 2 they sit above it by the
        // tick length plus the label height.
        if (axis.position == 2) {
            labelY = baseY - tickLength - axis.labelHeight;
        }
        float plotWidth = cc.horizontalRuler.width;
        double maxF = axis.maxValue;
        ArrayList<Double> pt = axis.values;
        if (axis.logScale) {
            maxF = axis.applyLogBase(maxF);
        }
        double firF = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
        double uniF = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
        for (int i = 0; i < axis.values.size(); i++) {
            double crit = (Double) axis.values.get(i);
            double act = crit;
            if (axis.logScale) {
                act = axis.toDisplayValue(crit);
            }
            if (i - 1 > 0) {
                if (e_2.distanceTo(pt, i - 1, crit) != uniF) {
                    continue;
                }
            } else if (i + 1 < pt.size()) {
                if (e_2.distanceTo(pt, i + 1, crit) != uniF) {
                    continue;
                }
            }
            // Fraction of the range mapped onto the bounds' width. The offset is measured from the
            // left end, or back from the right end when reversed. Example: range 0..50, width 400
            // and tick 10 give an offset of 80.
            double per = (crit - firF) / (maxF - firF);
            float offset = (float) (per * cc.horizontalRuler.width);
            float loc = !axis.reversed ? axisLin[0].x + offset : axisLin[1].x - offset;
            if (axis.labelPosition != 3) {
                // "0%" only takes effect when the source format is used, and it stays set for all
                // later ticks. Percent-stacked values skip display-unit scaling.
                if (axis.percent) {
                    sourceFormat = "0%";
                } else if (!axis.logScale) {
                    act *= Math.pow(10.0, axis.legendEntries.exponent());
                }
                Color2 c = labelFormat.resolveStyle();
                Color2 c1;
                String label;
                if (useSourceFormat) {
                    label = LabelFormatter.format(cc.theme, act, sourceFormat, cc.locked);
                    c1 = LabelFormatter.resolveColor(act, sourceFormat, c);
                } else {
                    label = formatLabel(axis, act);
                    c1 = LabelFormatter.resolveColor(act, labelFormat.numberFormat, c);
                }
                float width = axis.labelWidth;
                float height = axis.labelHeight;
                IntRect bnd = new IntRect(Math.round(loc - width / 2.0F), Math.round(labelY), Math.round(width), Math.round(height));
                int fontSize = labelFormat.getFontSize();
                drawTextLabelPlain(ctx, bnd, label, fontSize,
                        (ThemeFontRun) (labelFormat.config instanceof ThemeFontRun ? labelFormat.config : null),
                        labelFormat.getTarget(), c1, 1, 9, cc.readOnly);
            }
        }
        DocumentView tickView = axis.workbook;
        if ((axis.majorTickMark != 2 || axis.minorTickMark != 2) && axis.axisLine.isSet()) {
            FloatPoint[] tickPoints = SheetChartRenderer.getAxisPoints(tickView);
            int majorMark = axis.majorTickMark;
            // Mark codes: 0 draws on both sides, 1 above the line only, 3 below only, and any
            // other value, including 2, draws none. The checks against 2 elsewhere rely on this.
            boolean drawUp;
            boolean drawDown;
            if (majorMark == 0) {
                drawUp = true;
                drawDown = true;
            } else if (majorMark == 1) {
                drawUp = true;
                drawDown = false;
            } else if (majorMark == 3) {
                drawUp = false;
                drawDown = true;
            } else {
                drawUp = false;
                drawDown = false;
            }
            FloatPoint start;
            FloatPoint end;
            if (!axis.reversed) {
                start = tickPoints[0];
                end = tickPoints[1];
            } else {
                start = tickPoints[1];
                end = tickPoints[0];
            }
            float endX = end.x;
            float x = start.x;
            // Pixels per axis unit, signed by the direction from start to end. Example: axis
            // 0..100 drawn from x 50 to 450 gives step 4, so a major unit of 20 puts ticks 80 px
            // apart.
            float step = (float) ((endX - x) / (axis.maxValue - axis.minValue));
            float majorBase = start.y;
            // major ticks run until one falls outside the axis; the minor ticks are then drawn the same way and end the method
            while (true) {
                float startX = start.x;
                // This test is true only when x has left the span between start and end in both
                // directions. A position that equals an end after Numbers.normalize still counts
                // as on the axis and gets a tick. majorUnit and minorUnit must be positive, or x
                // never leaves the span and the loop never ends.
                if ((!(startX <= x) || !(x <= end.x)) && (!(startX >= x) || !(x >= end.x))) {
                    double pos = x;
                    if (Numbers.normalize(pos) != Numbers.normalize(start.x) && Numbers.normalize(pos) != Numbers.normalize(end.x)) {
                        int minorMark = axis.minorTickMark;
                        boolean minorUp;
                        boolean minorDown;
                        if (minorMark == 0) {
                            minorUp = true;
                            minorDown = true;
                        } else if (minorMark == 1) {
                            minorUp = true;
                            minorDown = false;
                        } else if (minorMark == 3) {
                            minorUp = false;
                            minorDown = true;
                        } else {
                            minorUp = false;
                            minorDown = false;
                        }
                        // Minor ticks start again from the axis start, so they are also drawn
                        // where major ticks already are. The method returns once a minor tick
                        // passes the end.
                        float minorX = start.x;
                        float minorBase = start.y;
                        while (true) {
                            float minorStart = start.x;
                            if ((!(minorStart <= minorX) || !(minorX <= end.x)) && (!(minorStart >= minorX) || !(minorX >= end.x))) {
                                double minorPos = minorX;
                                if (Numbers.normalize(minorPos) != Numbers.normalize(start.x) && Numbers.normalize(minorPos) != Numbers.normalize(end.x)) {
                                    return;
                                }
                            }
                            if (minorUp) {
                                axis.axisLine.drawLine(minorX, minorBase - axis.minorTickLength, minorX, minorBase);
                            }
                            if (minorDown) {
                                axis.axisLine.drawLine(minorX, minorBase, minorX, axis.minorTickLength + minorBase);
                            }
                            minorX += (float) axis.minorUnit * step;
                        }
                    }
                }
                if (drawUp) {
                    axis.axisLine.drawLine(x, majorBase - axis.majorTickLength, x, majorBase);
                }
                if (drawDown) {
                    axis.axisLine.drawLine(x, majorBase, x, axis.majorTickLength + majorBase);
                }
                x += (float) axis.majorUnit * step;
            }
        }
    }

    public static int computeDivisions(AxisModel axis, int max) {
        DocumentView cc = axis.workbook;
        int delta = 1;
        // Orientation 0 reads the primary point list and whether that category tree holds entries;
        // any other value reads the secondary ones.
        ArrayList sl = axis.orientation == 0 ? cc.children.frames : cc.children.layers;
        boolean tp = axis.orientation == 0 ? cc.children.dirty : cc.children.locked;
        // Axes without a category tree always get one division.
        if (!tp) {
            return delta;
        }
        // A single point returns the caller's maximum unchanged.
        if (sl.size() == 1) {
            return max;
        }
        float a = 0, b = 0;
        int div = Integer.MAX_VALUE;
        boolean rst = true;
        int i = 0;
        // Leading points with a null or "" value are counted into a. Blanks after the first real
        // value go into b. At each later real value a becomes min(a, b/2) and the candidate is
        // round(1 + 2a). Example: a value at index 0 sets a to 100. Four blanks then give b = 4,
        // so a = 2 and the candidate is 5. The smallest candidate wins, and any candidate of 1 or
        // less returns 1 at once.
        while (i < sl.size()) {
            Object val = ((SettingNode) sl.get(i)).value;
            if (val == null || val.equals("")) {
                if (rst) {
                    a++;
                } else {
                    b++;
                }
            } else {
                if (rst) {
                    if (i == 0) {
                        a = 100;
                    }
                    if (!(a > 0)) {
                        return delta;
                    }
                    rst = false;
                } else {
                    if (i == sl.size()) {
                        b = 100;
                    }
                    float z = b / 2;
                    if (!(a < z)) {
                        a = z;
                    }
                    double sum = 1.0F + a + a;
                    int precision = MathUtil.precision;
                    int num = (int) (sum + 0.5);
                    if (num <= delta) {
                        return delta;
                    }
                    if (num < div) {
                        div = num;
                    }
                    b = a;
                }
            }
            i++;
        }
        // When no candidate was found, including for an empty list, the result is 1.
        if (div != Integer.MAX_VALUE) {
            return div;
        }
        return delta;
    }

	
	public static boolean isLabelVisible(AxisModel model, ShapeNode3 node) {
		if(!model.visible || model.axisType == 3)
			return false;
		if(model.position == 1 || model.position == 3)
			return false;
		if(node.shapeType == 60 || node.shapeType == 12)
			return false;
		return model.showLabels && model.titleFormat.getOrientation() == 0 && (node.shapeType != 57 && node.shapeType != 59);
	}
	
	public static int rotatedOffset(DocumentPage page, Size2 size2) {
		int rotation = page.rotationDegrees;
		// Folds the rotation into 0..89 and mirrors it about 45, so the angle used below is always
		// 0..45 degrees. For example, 80 becomes 10 and 30 stays 30.
		int slice45 = (rotation % 360) % 90;
		int radians;
		if(slice45 >= 45) {
			int skew = 90 - slice45;
			radians = skew;
		} else {
			radians = slice45;
		}
		int useReverse;
		// The octant of the rotation picks which side is the base. For rotation 120 with size
		// 100x40 the octant is 2, giving 40 + sin(30°)*100 = 90.
		int caseInt = (rotation % 360) / 45;
		if(caseInt == 0 || caseInt == 3 || caseInt == 4 || caseInt == 7 || caseInt == 8) {
			useReverse = size2.width;
			// The angle is in degrees and is converted to radians only inside the sin call.
			radians = ((int)(Math.sin((Math.PI * radians) / 180.0d) * size2.height)) + useReverse;
		} else {
			useReverse = size2.height;
			radians = ((int)(Math.sin((Math.PI * radians) / 180.0d) * size2.width)) + useReverse;
		}
		return radians;
	}
	
	/**
	 * Draws one horizontal tick at (param3, param4). Tick position 0 draws both sides. Positions 1
	 * and 3 draw one side chosen by z, position 3 choosing the opposite side to 1. Mirrored
	 * options swap the side. Any other position draws nothing.
	 */
	public static void drawAxisLine(AxisModel model, boolean z, float param3, float param4) {
		ChartOptions options = getAxisForPosition(model);
		boolean tickRight;
		boolean tickLeft = true;
		switch(model.majorTickMark) {
			case 0:
				tickRight = true;
				break;
			case 1:
				if(!options.inverted) {
					tickLeft = z;
					tickRight = !z;
				} else if(!z) {
					tickRight = false;
				} else {
					tickRight = true;
					tickLeft = false;
				}
				break;
			case 3:
				if(!options.inverted) {
					tickLeft = !z;
					tickRight = z;
				} else if(z) {
					tickRight = false;
				} else {
					tickRight = true;
					tickLeft = false;
				}
				break;
			default:
				tickRight = false;
				tickLeft = false;
				break;
		}
		if(tickRight) {
			model.axisLine.drawLine(param3, param4, model.majorTickLength + param3, param4);
		}
		if(tickLeft) {
			model.axisLine.drawLine(param3 - model.majorTickLength, param4, param3, param4);
		}
	}
	
	public static String formatLabel(AxisModel model, Object obj) {
		String formatNumber;
		String format = model.titleFormat.numberFormat;
		DocumentView view = model.workbook;
		// Date formatting applies only to positions 0 and 2 with label type 2. All other labels
		// use the number path.
		if((model.position != 0 && model.position != 2) || model.axisType != 2) {
			if(model.crossesMax && obj != null) {
				return StringUtil2.toText(obj);
			}
			formatNumber = LabelFormatter.format(view.theme, obj, format, view.locked);
		} else {
			DateValue dateValue = MathUtil.toDateValue(androidx.activity.n_2.y(obj), view.locked);
			if(!"".equals(format)) {
				// a format that cannot be applied falls back to a default date pattern
				try {
					DocUtils.formatDateValue(view.theme, dateValue, format, view.locked);
				} catch(Exception e) {
					// Base time unit 1 uses "M/d/yyyy", 2 uses "MMM-yy", and any other unit uses
					// "yyyy".
					format = model.baseTimeUnit != 1 ? (model.baseTimeUnit == 2 ? "MMM-yy" : "yyyy") : "M/d/yyyy";
				}
			} else {
				format = model.baseTimeUnit != 1 ? (model.baseTimeUnit == 2 ? "MMM-yy" : "yyyy") : "M/d/yyyy";
			}
			if(androidx.activity.n_2.y(obj) == 60) {
				formatNumber = DocUtils.formatGeneral(view.theme, obj, format);
				if(format.indexOf("d") >= 0 && formatNumber.indexOf("28") >= 0)
					formatNumber = StringUtil.replace(formatNumber, "28", "29");
			} else {
				formatNumber = DocUtils.formatDateValue(view.theme, dateValue, format, view.locked);
			}
		}
		return formatNumber;
	}
	
	/**
	 * Returns without drawing for an empty rect. The axis line runs from the bottom of the rect to
	 * its top.
	 */
	public static void drawTicks(AxisModel model, boolean z, float param3, IntRect rect) {
		if(MathUtil.isEmpty(rect))
			return;
		model.axisLine.drawLine(param3, rect.height + rect.y, param3, rect.y);
		ArrayList arrayList = model.values;
		double maximum = model.logScale ? model.applyLogBase(model.maxValue) : model.maxValue;
		double minimum = model.logScale ? model.applyLogBase(model.minValue) : model.minValue;
		double base = model.logScale ? model.applyLogBase(model.majorUnit) : model.majorUnit;
		int digits = MathUtil.decimalDigits(base);
		boolean tickRight = false;
		if(!model.reversed) {
			for(int i = arrayList.size() - 1; i >= 0; i--) {
				double position = (arrayList.size() - 1 - i) * base + minimum;
				// With 15 or more decimal digits in the unit, the neighbour check is skipped and
				// every value gets a tick. Indices 0 and 1 are checked against the next value,
				// later indices against the previous one.
				if(digits < 15) {
					if(i - 1 > 0) {
						if(androidx.recyclerview.widget.d_2.a(arrayList, i - 1, androidx.activity.n_2.z(arrayList.get(i)), base, base) > 1.0E-10d)
							continue;
					} else if(i + 1 < arrayList.size() && androidx.recyclerview.widget.d_2.a(arrayList, i + 1, androidx.activity.n_2.z(arrayList.get(i)), base, base) > 1.0E-10d) {
						continue;
					}
				}
				int top = rect.y;
				int height = rect.height;
				// Maximum maps to the top of the rect and minimum to the bottom. With range
				// 0..100, height 200 and top 10, position 25 lands at 75/100*200+10 = 160.
				float y = (float)((maximum - position) / (maximum - minimum) * height + top);
				if(model.logScale && i > 0)
					drawTickMarks(model, z, param3, top, top + height, androidx.activity.n_2.z(arrayList.get(i - 1)), androidx.activity.n_2.z(arrayList.get(i)));
				drawPerpendicularLine(model, z, param3, y);
			}
		} else {
			for(int i = 0; i < arrayList.size(); i++) {
				double value = androidx.activity.n_2.z(arrayList.get(i));
				if(model.logScale)
					model.removeLogBase(value);
				if(i - 1 > 0) {
					if(androidx.recyclerview.widget.d_2.a(arrayList, i - 1, value, base, base) > 1.0E-10d)
						continue;
				} else if(i + 1 < arrayList.size() && androidx.recyclerview.widget.d_2.a(arrayList, i + 1, value, base, base) > 1.0E-10d) {
					continue;
				}
				double top = rect.y;
				// A reversed axis puts the minimum at the top instead.
				float y = (float)((value - minimum) / (maximum - minimum) * rect.height + top);
				if(model.logScale && i < arrayList.size() - 1) {
					int rectTop = rect.y;
					drawTickMarks(model, z, param3, rectTop, rectTop + rect.height, androidx.activity.n_2.z(arrayList.get(i)), androidx.activity.n_2.z(arrayList.get(i + 1)));
				}
				drawPerpendicularLine(model, z, param3, y);
			}
		}
		if(!model.logScale) {
			float top = rect.y;
			float bottom = rect.y + rect.height;
			if(model.majorTickMark != 2) {
				ChartOptions options = getAxisForPosition(model);
				boolean tickLeft;
				switch(model.majorTickMark) {
					case 0:
						tickLeft = true;
						tickRight = true;
						break;
					case 1:
						if(!options.inverted) {
							tickRight = !z;
							tickLeft = z;
						} else if(!z) {
							tickLeft = true;
						} else {
							tickLeft = false;
							tickRight = true;
						}
						break;
					case 3:
						tickLeft = !z;
						if(!options.inverted) {
							tickRight = z;
						} else if(z) {
							tickLeft = true;
						} else {
							tickLeft = false;
							tickRight = true;
						}
						break;
					default:
						tickLeft = false;
						break;
				}
				// tick spacing in pixels: one major unit
				float step = (float)(model.majorUnit / (model.maxValue - model.minValue) * (bottom - top));
				float y;
				if(!model.reversed) {
					step = -step;
					y = bottom;
				} else {
					y = top;
				}
				// The do-while always draws the first tick at the start edge. It stops once y
				// leaves [top, bottom]. A non-reversed axis walks upward from the bottom.
				do {
					if(tickRight)
						model.axisLine.drawLine(param3, y, model.majorTickLength + param3, y);
					if(tickLeft)
						model.axisLine.drawLine(param3 - model.majorTickLength, y, param3, y);
					y += step;
				} while(top <= y && y <= bottom);
			}
		}
	}
	
	/**
	 * Returns the widest single whitespace-separated word across every labelInterval-th label, or
	 * "" when no word has positive width. labelInterval must be at least 1 or the loop never
	 * advances. On a tie the first word wins.
	 */
	public static String widestLabel(AxisModel model, ArrayList arrayList, boolean z, ArrayList arrayList2, ShapeNode3 node, FontSlot font) {
		float max = 0.0f;
		DocumentView view = model.workbook;
		String caption = node.points.getItem(0).caption;
		boolean visible = node.points.getItem(0).visible;
		RegexWrapper splitter = new RegexWrapper("\\s+", 32);
		String str = "";
		for(int i = 0; i < arrayList.size(); i += model.labelInterval) {
			String label;
			if(z) {
				String thirdLabel = i < arrayList2.size() ? ((SettingNode)arrayList2.get(i)).name : "";
				if(i < arrayList2.size()) {
					boolean pointVisible = ((SettingNode)arrayList2.get(i)).visible;
				}
				if(node.isBodyShape() && (arrayList.get(i) instanceof Double)) {
					double doubleValue = androidx.activity.n_2.z(arrayList.get(i));
					// Numeric values on body shapes are scaled by 10^exponent, so exponent 3 turns
					// 2.5 into 2500.
					label = LabelFormatter.format(view.theme, Math.pow(10.0, model.legendEntries.getExponent()) * doubleValue, caption, view.locked);
				} else {
					label = LabelFormatter.format(view.theme, arrayList.get(i), thirdLabel, view.locked);
				}
			} else {
				label = formatLabel(model, arrayList.get(i));
			}
			String[] split = splitter.pattern.split(label, -1);
			String text = "";
			float widest = 0.0f;
			for(int index = 0; index < split.length; index++) {
				BaseDrawingContext graphics = view.graphics;
				String word = split[index];
				float f = MathUtil.measureBounds(DocUtils.measureCharBox(font.getPaint(), graphics, word)).width;
				if(f > widest) {
					text = split[index];
					widest = f;
				}
			}
			if(widest > max) {
				max = widest;
				str = text;
			}
		}
		return str;
	}
	
	public static void drawAxis(BaseDrawingContext baseDrawingContext, AxisModel model) {
		if(model.workbook.overlayPane.isActive())
			return;
		DocumentView view = model.workbook;
		FloatPoint[] points = SheetChartRenderer.getSeriesEdgePoints(view);
		AxisModel thirdTab = view.thirdTab;
		double max = thirdTab.getMaximum();
		double min = thirdTab.getMinimum();
		double crossValue;
		if(thirdTab.logScale) {
			crossValue = thirdTab.applyLogBase(thirdTab.crossValue);
		} else {
			crossValue = thirdTab.crossValue;
		}
		// Compares the raw values, so on a log axis it is evaluated before any log base is
		// applied.
		boolean crossesAtMinimum = (thirdTab.minValue == thirdTab.crossValue);
		double maximumValue;
		if(thirdTab.reversed) {
			maximumValue = max - crossValue;
		} else {
			maximumValue = crossValue - min;
		}
		// Pixel distance of the crossing point from the axis edge. With range 0..100, cross 25 and
		// ruler height 400 this is 100. A reversed axis measures from the maximum.
		int top = (int)(((maximumValue / (max - min)) * view.horizontalRuler.height));
		if(top != 0) {
			float f = top;
			model.axisLine.drawLine(points[0].x, points[0].y - f, points[1].x, points[1].y - f);
		}
		if(view.pageGap >= 0) {
			model.axisLine.drawLine(points[0].x, points[0].y, points[1].x, points[1].y);
		}
		// Axis type 2 moves the edge points onto the crossing line, so the labels below follow
		// that line.
		if(model.axisType == 2) {
			points[0].y -= top;
			points[1].y -= top;
		}
		FontSlot font = model.titleFormat;
		float computeSize = model.titleFormat.computeSize();
		// A vertical line is given π/2 directly to avoid dividing by zero.
		double angle = points[1].x == points[0].x ? 1.5707963267948966d : Math.atan(Math.abs((points[0].y - points[1].y) / (points[1].x - points[0].x)));
		// Per-value step along the axis in x and y.
		float a = (points[1].x - points[0].x) / model.values.size();
		float b = (points[1].y - points[0].y) / model.values.size();
		boolean hasText = false;
		for(int i = 0; i < model.values.size(); i++) {
			int index = i;
			if(model.reversed)
				index = model.values.size() - 1 - i;
			String label = formatLabel(model, model.values.get(index));
			if(!StringUtil.isBlank(label))
				hasText = true;
			// hasText counts every label, but only every labelInterval-th index is drawn.
			if(model.axisType != 3 && index % model.labelInterval == 0) {
				float textX = 0.0f;
				float textY;
				if(view.pageGap >= 0) {
					if(points[0].y == points[1].y) {
						float length = a < 0.0f ? i + 1 : i;
						textX = length * a + points[0].x;
						textY = points[0].y + computeSize;
						Math.abs(model.labelInterval * a);
					} else if(angle <= 0.7853981633974483d) {
						float length = i + 1;
						textX = length * a + points[0].x;
						if(a > 0.0f) {
							textY = length * b + points[0].y;
						} else if(!(b > 0.0f)) {
							textY = i * b + points[0].y;
						} else {
							textY = length * b + points[0].y;
						}
						Math.abs(a);
					} else {
						// steep axis: labels sit beside the line, offset by the angle
						float length = b > 0.0f ? i : i + 1;
						float x = length * a + points[0].x;
						float offset = (float)Math.sin(angle) * computeSize;
						textX = a * b <= 0.0f ? offset + x : x - offset - model.labelWidth;
						float row = b > 0.0f ? i : i + 1;
						float rowY = row * b + points[0].y;
						textY = LayoutUtils.scaleAdd(Math.abs(b) - model.labelHeight, (float)Math.sin(angle), 2.0F, rowY);
					}
				} else if(!crossesAtMinimum && model.axisType == 2) {
					if(points[0].y == points[1].y) {
						float length = a > 0.0f ? i : i + 1;
						textX = length * a + points[0].x;
						textY = points[0].y - model.labelHeight - computeSize;
						Math.abs(a);
					} else if(angle <= 0.7853981633974483d) {
						float length = a < 0.0f ? i + 1 : i;
						textX = length * a + points[0].x;
						textY = (b < 0.0f ? (float)(i + 1) : i) * b + points[0].y - model.labelHeight;
						Math.abs(a);
					} else {
						float length = b < 0.0f ? i : i + 1;
						float x = length * a + points[0].x;
						textX = a * b >= 0.0f ? (float)Math.sin(angle) * computeSize + x : x - (float)Math.sin(angle) * computeSize - model.labelWidth;
						float row = b < 0.0f ? i : i + 1;
						float rowY = row * b + points[0].y;
						textY = androidx.activity.m_2.c(Math.abs(b) - model.labelHeight, (float)Math.sin(angle), 2.0F, rowY) - model.labelHeight;
					}
				} else {
					textY = 0.0f;
				}
				// labelWidth and labelHeight are the values stored by measureLabels, so that
				// method has to run first for current sizes.
				IntRect bounds = new IntRect(Math.round(textX), Math.round(textY), Math.round(model.labelWidth), Math.round(model.labelHeight));
				int orientation = font.getOrientation();
				CellStyle run = font.config;
				// Any text run other than a ThemeFontRun is passed on as null.
				if(!(run instanceof ThemeFontRun))
					run = null;
				drawTextLabelPlain(baseDrawingContext, bounds, label, orientation, (ThemeFontRun)run, font.getPaint(), font.defaultColor(), 1, 1, view.readOnly);
			}
		}
		drawConnectorLines(model, top, model.values.size(), 1, hasText);
	}
	
	/**
	 * Returns 0x0 for a hidden axis. Otherwise it also stores the measured maximum in
	 * model.labelWidth and labelHeight.
	 */
	public static Size2 measureLabels(AxisModel model, ShapeNode3 node, boolean z) {
		boolean z2;
		if(!model.visible || model.axisType == 3 || model.workbook.overlayPane.isActive()) {
			return new Size2(0, 0);
		}
		DocumentView view = model.workbook;
		BaseElement c0 = node.points.getItemAt(0);
		FontSlot font = model.titleFormat;
		String str = c0 != null ? c0.caption : "";
		if(font.linkedToSource && c0 != null) {
			z2 = true;
		} else {
			z2 = false;
		}
		ArrayList arrayChartOptions = model.values;
		if(model.logScale)
			model.applyLogBase(model.maxValue);
		if(model.logScale)
			model.applyLogBase(model.minValue);
		double step = model.logScale ? model.applyLogBase(model.majorUnit) : model.majorUnit;
		int maxWidth = 0, maxHeight = 0;
		for(int i = 0; i < model.values.size(); i++) {
			double value = androidx.activity.n_2.z(arrayChartOptions.get(i));
			double shown = value;
			if(model.logScale)
				shown = model.removeLogBase(value);
			if(i - 1 > 0) {
				if(androidx.recyclerview.widget.d_2.a(arrayChartOptions, i - 1, value, step, step) > 1.0E10d)
					continue;
			} else if(i + 1 < arrayChartOptions.size() && androidx.recyclerview.widget.d_2.a(arrayChartOptions, i + 1, value, step, 1.0E-10d) > 1.0E10d) {
				continue;
			}
			String str1 = str;
			// Percent format forces "0%" and skips the exponent scaling. Log-scale values are
			// never scaled either.
			if(model.percent) {
				str1 = "0%";
			} else if(!model.logScale) {
				shown *= Math.pow(10.0, model.legendEntries.getExponent());
			}
			CellStyle cellStyle = font.getCellStyle();
			String text;
			if(z2) {
				text = LabelFormatter.format(view.theme, shown, str1, view.locked);
				LabelFormatter.applyStyle(shown, str1, cellStyle);
			} else {
				text = formatLabel(model, shown);
				LabelFormatter.applyStyle(shown, font.numberFormat, cellStyle);
			}
			Size2 size = DocUtils.measureText(view.graphics, text, font.getOrientation(), font.getPaint(), view.overlayPane.frame.bounds(), view.readOnly);
			// The label margin is added on both sides of the measured width.
			int rotatedWidth = model.labelMargin * 2 + size.width;
			size.width = rotatedWidth;
			if(rotatedWidth > maxWidth)
				maxWidth = rotatedWidth;
			if(size.height > maxHeight)
				maxHeight = size.height;
		}
		// Padding goes on height when z is true and on width otherwise, rounded half up: padding
		// 3.3 adds 7.
		if(z) {
			maxHeight += (int)(model.padding * 2 + 0.5d);
		} else {
			maxWidth += (int)(model.padding * 2 + 0.5d);
		}
		model.labelWidth = maxWidth;
		model.labelHeight = maxHeight;
		return new Size2(maxWidth, maxHeight);
	}


	/*
	 * Stateless renderer for axis tick labels. All the drawing and measuring work is done by the
	 * static methods.
	 */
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
            if (axis.orientation == 0) {
                ElementContainer chartData = documentView.children;
                labels = chartData.frames;
                lists = chartData.groupsA;
            } else {
                ElementContainer chartData = documentView.children;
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
            if (!documentView.firstTab.crossBetween && !documentView.paused) {
                // The slot count follows the view's category axis setting, while the half-slot
                // shift below follows this axis. A zero span leaves the divisor at 1, so the
                // division below never divides by zero.
                int i10 = dateDifference(i9, i8, i7, axis.workbook.locked);
                if (i10 != 0) {
                    i2 = i10;
                }
            } else {
                i2 = 1 + dateDifference(i9, i8, i7, axis.workbook.locked);
            }
            // Slot height per time unit. Example: with edge ticks, a span of 10 units in 200 px
            // gives d = 20; with labels between ticks there are 11 slots, d ≈ 18.18, and each
            // label is shifted down by half a slot.
            double d = (double) rect.height / i2;
            for (int i10 = 0; i10 < values.size(); i10++) {
                // The offset is the dateDifference from minValue to this value, scaled to pixels.
                float f4 = (float) (dateDifference(i9, androidx.activity.n_2.y(axis.values.get(i10)), i7, axis.workbook.locked) * d);
                if (axis.crossBetween || documentView.paused) {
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
                        label = formatLabel(axis, axis.values.get(i10));
                        color = LabelFormatter.resolveColor(axis.values.get(i10), fontSlot.numberFormat, resolveStyle);
                    } else {
                        String format = ((SettingNode) labels.get(0)).name;
                        boolean sourceLinked = ((SettingNode) labels.get(0)).visible;
                        label = LabelFormatter.formatLabel(documentView.theme, axis.values.get(i10), format, documentView.locked);
                        color = LabelFormatter.resolveColor(axis.values.get(i10), format, resolveStyle);
                    }
                    Rect2 rect2 = new Rect2(f2, f5, axis.labelWidth, axis.labelHeight);
                    setLabelBounds(axis, label, rect2);
                    IntRect labelRect = IntRect.fromFloatRect(rect2);
                    int rotation = fontSlot.getSize();
                    drawTextLabel(ctx, labelRect, label, rotation, fontSlot.config instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.config : null, fontSlot.getTarget(), color, i4, 1, null, documentView.readOnly);
                }
            }
            return;
        }
        DocumentView documentView = axis.workbook;
        float f1 = axis.labelMargin + axis.majorTickLength;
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
        if (!axis.crossBetween && !documentView.paused) {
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
        if (axis.orientation == 0) {
            ElementContainer chartData = documentView.children;
            labels = chartData.frames;
            lists = chartData.groupsA;
        } else {
            ElementContainer chartData = documentView.children;
            labels = chartData.layers;
            lists = chartData.groupsD;
        }
        int i5 = fontSlot.linkedToSource && labels.size() > 0 ? 1 : 0;
        int i6;
        for (int i7 = 0; i7 < i; i7 = i6) {
            i6 = i7 + 1;
            double d2 = i6 * d;
            if (axis.crossBetween || axis.workbook.paused) {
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
                    label = formatLabel(axis, axis.values.get(i7));
                    color = LabelFormatter.resolveColor(axis.values.get(i7), fontSlot.numberFormat, resolveStyle);
                } else {
                    String format;
                    // Ticks without a matching label entry are formatted with an empty format
                    // string.
                    if (i7 < labels.size()) {
                        format = ((SettingNode) labels.get(i7)).name;
                    } else {
                        format = "";
                    }
                    if (i7 < labels.size()) {
                        boolean sourceLinked = ((SettingNode) labels.get(i7)).visible;
                    }
                    label = LabelFormatter.formatLabel(documentView.theme, axis.values.get(i7), format, documentView.locked);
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
                int i4 = (axis.titleFormat.getSize() == 0 ? size3.height : Math.abs(axis.titleFormat.getSize()) == 90 ? size3.width : 0.0F) > axis.titleFormat.getTarget().getLineHeight() * 1.5F
                        && i3 == 8 ? 1 : i3;
                Rect2 rect3 = new Rect2(f6, f7 - f3, axis.boxWidth, axis.boxHeight);
                boolean special = NameUtil.isRightToLeft(label);
                ArrayList runs = MathUtil.splitRuns(label, fontSlot.textDirection, fontSlot.config, false);
                // Rich runs at 0 or ±90 degrees go through a text layout. Unrotated plain text and
                // text at other angles use the branches below.
                if (runs.size() > 0 && (Math.abs(fontSlot.getSize()) == 90 || fontSlot.getSize() == 0)) {
                    // save/restore keeps this label's transform from affecting later labels.
                    ctx.save();
                    if (fontSlot.getSize() != 0) {
                        float x = rect3.x;
                        float width = rect3.width;
                        float y = rect3.y;
                        float height = rect3.height;
                        // For ±90 degrees the box's width and height are swapped and the box is
                        // centred on the origin. The translate moves the origin to the original
                        // box centre, so the rotation turns the text in place.
                        rect3 = new Rect2(-height / 2.0F, -width / 2.0F, height, width);
                        ctx.translate(width / 2.0F + x, height / 2.0F + y, 0);
                        ctx.rotate(-fontSlot.getSize(), 0);
                    }
                    EventList eventList = new EventList(0);
                    MathUtil.buildRuns(runs, eventList, fontSlot.getTarget(), color, new InputState());
                    CellPosition cellPosition = new CellPosition();
                    cellPosition.rowIndex = Painters.mapAlignment(1);
                    cellPosition.columnIndex = Painters.mapAlignment(1);
                    TextLayout2 textLayout2 = new TextLayout2(rect3, cellPosition, eventList, fontSlot.getTarget(), special);
                    textLayout2.fallbackFont = fontSlot.config instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.config : null;
                    textLayout2.substitutionListener = documentView.settings.listener;
                    textLayout2.draw(ctx, documentView.readOnly);
                    ctx.restore();
                } else if (fontSlot.getSize() != 0 && fontSlot.getSize() != 90 && fontSlot.getSize() != -90) {
                    if (runs.size() == 0) {
                        drawRotatedText(ctx, label, new FloatPoint(f5, f7), new Size3(axis.boxWidth, axis.boxHeight), fontSlot.getSize(), fontSlot.getTarget(), color, axis.labelLines);
                    } else {
                        drawRotatedLabel(ctx, label, new FloatPoint(f5, f7), new Size3(axis.boxWidth, axis.boxHeight), fontSlot.getSize(), fontSlot.getTarget(), color, axis.labelLines, fontSlot);
                    }
                } else {
                    if (axis.workbook.settings.enabled && axis.labelOffset != 0 && fontSlot.getSize() == 0 && !fontSlot.stacked && !fontSlot.wrapped && axis.labelLines == 1) {
                        DocumentView view = axis.workbook;
                        int chartType = view.mode;
                        // Truncation applies only to chart types 6 and 7, on screen, for
                        // single-line unrotated plain labels.
                        if ((chartType == 7 || chartType == 6) && !view.settings.isRendering) {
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
                    int rotation = fontSlot.getSize();
                    drawTextLabel(ctx, labelRect, label, rotation, fontSlot.config instanceof ThemeFontRun ? (ThemeFontRun) fontSlot.config : null, fontSlot.getTarget(), color, i4, 1, null, documentView.readOnly);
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
            // Every element must be a SettingNode, or the cast throws.
            Setting node = (SettingNode) arrayList.get(i2);
            String label = LabelFormatter.formatLabel(documentView.theme, node.value, node.name, documentView.locked);
            int countLeaves = countLeaves(node);
            Size3 size32 = new Size3(size3.width, size3.height);
            // A label spanning n leaf categories gets n * d of width. The narrower width is used
            // only if it is still wider than the label's widest line.
            float f = (float) (countLeaves * d);
            float maxLineWidth = DocUtils.maxLineWidth(fontSlot.getTarget(), ctx, label, true);
            if (f < size32.width && f > maxLineWidth) {
                size32.width = f;
            }
            Size2 measureTextBlock = DocUtils.measureTextBlock(ctx, label, i, fontSlot.getTarget(), size32, 1, 1, fontSlot.getLayoutFlags(), documentView.readOnly);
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
        if (axisModel.visible && axisModel.labelPosition != 3) {
            if (needsRotation(axisModel, shapeNode3)) {
                return false;
            }
            int kind = axisModel.axisType;
            if (kind == 0 || kind == 2) {
                int childCount = shapeNode3.shapeType;
                if (childCount != 57 && childCount != 59 && Math.abs(axisModel.titleFormat.getSize()) != 90 && axisModel.titleFormat.getSize() != 0) {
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
        int tickLabelPosition = axis.labelPosition;
        int i = 0;
        if (tickLabelPosition != 3 && items.size() != 0) {
            DocumentView documentView = axis.workbook;
            if (documentView.mode >= 0) {
                FontSlot fontSlot = axis.titleFormat;
                Size2 measureTextSimple = DocUtils.measureTextSimple(documentView.graphics, "a", fontSlot.getSize(), fontSlot.getTarget(), rect.bounds(), fontSlot.getLayoutFlags(), axis.workbook.readOnly);
                FontSlot fontSlot2 = axis.titleFormat;
                // Offset derived from the width of "a". Example: a width of 8 with offsetPercent
                // 100 gives 3.2.
                fontSlot2.offset2 = (float) measureTextSimple.width * fontSlot2.depth / 250;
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
                    if (documentView2.mode == 0 && f < 40.0F) {
                        size32.width = 40.0F;
                    }
                    size32.height = rect.height * 0.5F;
                } else {
                    float abs = Math.abs(endY - startY) / items.size();
                    size32.width = rect.width * 0.5F;
                    size32.height = axis.labelInterval * abs;
                    if (axis.autoLabelStep) {
                        // Skip labels until one fits in the available height
                        while (size32.height < measureTextSimple.height * 0.85F && axis.titleFormat.getSize() == 0 && axis.labelInterval < items.size()) {
                            int next = axis.labelInterval + 1;
                            if (next > 0) {
                                axis.labelInterval = next;
                            }
                            size32.height = axis.labelInterval * abs;
                        }
                    }
                }
                // At ±90 degrees the available box is turned unless the orientation is kept.
                if (!fontSlot.stacked && Math.abs(fontSlot.getSize()) == 90) {
                    float width = size32.width;
                    size32.width = size32.height;
                    size32.height = width;
                }
                int maxWidth = 0;
                int maxHeight = 0;
                for (; i < items.size(); i++) {
                    Size2 measureTextBlock = DocUtils.measureTextBlock(ctx, formatLabel(axis, axis.values.get(i)), fontSlot.getSize(), fontSlot.getTarget(), size32, 1, 1, fontSlot.getLayoutFlags(), axis.workbook.readOnly);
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
        LayoutBounds box = documentPage.scroller;
        float centerY = box.getCenterY();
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
            width = box.step;
            height = box.width;
        } else {
            width = box.width;
            height = box.step;
        }
        float f1 = (float) MixedHelpers.sinScale(i2, Math.PI, 180.0) * height;
        float f2 = height * (float) MixedHelpers.sinScale(documentPage.gapWidth, Math.PI, 180.0);
        FloatPoint[] fPointArr = new FloatPoint[4];
        FloatPoint[] fPointArr2 = new FloatPoint[4];
        MathUtil.fillWithNew(fPointArr);
        MathUtil.fillWithNew(fPointArr2);
        switch (octant) {
            case 0:
            case 8:
                {
                    FloatPoint p0 = fPointArr[0];
                    float f4 = p0.x = LayoutMath.spanStart(width, f1, 2.0F, centerX);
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
                    float f4 = p0.x = LayoutMath.spanStart(width, f1, 2.0F, centerX);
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
                    float f4 = p1.x = LayoutMath.spanStart(width, f1, 2.0F, centerX);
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
                    float f4 = p1.x = LayoutMath.spanStart(width, f1, 2.0F, centerX);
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
                    float f4 = p0.x = LayoutMath.spanEnd(width, f1, 2.0F, centerX);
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
                    float f4 = p0.x = LayoutMath.spanEnd(width, f1, 2.0F, centerX);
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
                    float f4 = p1.x = LayoutMath.spanEnd(width, f1, 2.0F, centerX);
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
                    float f4 = p1.x = LayoutMath.spanEnd(width, f1, 2.0F, centerX);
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


    public static Size2 measureLayout(BaseDrawingContext ctx, AxisModel axis, IntRect rect, IntRect bounds, int maxLabels, boolean compactMode, ShapeNode3 node) {
        int x = rect.getX();
        int y = rect.getY();
        int width = rect.getWidth();
        int height = rect.getHeight();

        // Only a zoom above 1 rescales, and only the x position and the width. With ratio 2, width
        // 400 becomes 200. Height and y keep their values.
        if (axis.getWorkbook2().computeZoomRatio() > 1.0f) {
            width = (int) (width / axis.getWorkbook2().computeZoomRatio());
            x = (int) (x / axis.getWorkbook2().computeZoomRatio());
        }

        // These early returns come before any change to the axis, so a hidden, mode-3 or empty
        // axis keeps its previous step, handles and padding.
        if (!axis.visible || axis.getDisplayMode() == 3) {
            return new Size2(0, 0);
        }

        int effectiveWidth = width;
        int effectiveHeight = height;
        boolean hasValidSize = (effectiveWidth > 0 && effectiveHeight > 0);
        if (!hasValidSize) {
            return new Size2(0, 0);
        }

        boolean adjustedMovingAxis = false;
        // Spacing mode 2 pins the step at 1 with auto-stepping off. Later this flag skips the slot
        // decrement and the gap shrinking, and picks the data-point lookup in the stacked branch.
        if (axis.getLabelSpacingMode() == 2) {
            axis.setAutoLabelStep(false);
            axis.setLabelStep(1);
            adjustedMovingAxis = true;
        }

        // The label list is copied so that converting values does not touch axis.labels. set only
        // replaces entries in the copy.
        ArrayList labelsCopy = (ArrayList) axis.values.clone();
        if (axis.isConverted()) {
            for (int k = 0; k < labelsCopy.size(); k = k + 1) {
                labelsCopy.set(k, axis.convertValue(androidx.activity.n_2.z(labelsCopy.get(k))));
            }
        }
        // There is one handle slot per label, allocated fresh on every call. The stacked branch
        // fills none of them.
        axis.handles = new Size2[labelsCopy.size()];

        DocumentView doc = axis.getWorkbook2();
        boolean useComplexChars = doc.isAlternateMode();
        ArrayList dataPoints;
        ArrayList[] childrenDataPoints;
        boolean isBufferized;
        if (axis.orientation == 0) {
            dataPoints = doc.getChildren().getRowSeries();
            childrenDataPoints = doc.getChildren().getRowGroups();
            isBufferized = doc.getChildren().dirty;
        } else {
            dataPoints = doc.getChildren().getColumnSeries();
            childrenDataPoints = doc.getChildren().getColumnGroups();
            isBufferized = doc.getChildren().locked;
        }
        boolean hasChildrenDataPoints = childrenDataPoints != null && childrenDataPoints.length > 0;
        int divisions = computeDivisions(axis, maxLabels);
        FontSlot labelFont = axis.getTitleFormat();
        // The number format comes from the first series, so the node needs at least one series.
        String format = node.getSeriesList().getItem(0).getFormatCode();
        boolean hasDataPoints;
        // For chart types other than 60 and 12, a linked font counts only when there are data
        // points. Grouped labels with data points turn it on even without a link.
        if (node.shapeType != 60 && node.shapeType != 12) {
            hasDataPoints = labelFont.isLinked() && dataPoints.size() > 0;
            if (childrenDataPoints != null && childrenDataPoints.length > 0 && dataPoints.size() > 0) {
                hasDataPoints = true;
            }
        } else {
            hasDataPoints = labelFont.isLinked();
        }

        Size3 extent = new Size3(0.0f, 0.0f);
        int effectiveNumericLabels = labelsCopy.size();
        for (int k = 0; k < labelsCopy.size(); k = k + 1) {
            if (labelsCopy.get(k) instanceof String) {
                if (StringUtil.isBlank((String) labelsCopy.get(k))) {
                    effectiveNumericLabels = effectiveNumericLabels - 1;
                }
            }
        }
        // If fewer than half the labels have text, only half as many slots are counted. Ten labels
        // with 4 non-blank give 4 < 5, so 5 slots; with 6 non-blank all 10 count. Labels that are
        // not strings always count as non-blank.
        int numLabelsLargestDimension = effectiveNumericLabels < labelsCopy.size() / 2 ?
                labelsCopy.size() / 2 : labelsCopy.size();
        if (!adjustedMovingAxis) {
            if (!axis.crossBetween && !doc.isPaused()) {
                // Labels on tick marks mark n points that span n - 1 intervals. Five labels across
                // 400 give 4 slots of 100. The count never drops below 1, because it divides the
                // axis size.
                numLabelsLargestDimension = numLabelsLargestDimension - 1;
                if (numLabelsLargestDimension <= 0) numLabelsLargestDimension = 1;
            }
        }
        // The step increment grows when a slot is under one pixel, so very dense category axes
        // converge in fewer passes. Width 50 over 500 slots gives 0.1, so the step grows by 10;
        // width 5 gives 0.01, which is still under 1 after times 10, so it grows by 100. Numeric
        // axes always step by 1.
        int minSize = 1;
        if (!node.isNumeric()) {
            if (compactMode) {
                if (height / (float) numLabelsLargestDimension < 1.0f) {
                    minSize = 10;
                    if (height / (float) numLabelsLargestDimension * 10.0f < 1.0f) {
                        minSize = 100;
                    }
                }
            } else {
                if (width / (float) numLabelsLargestDimension < 1.0f) {
                    minSize = 10;
                    if (width / (float) numLabelsLargestDimension * 10.0f < 1.0f) {
                        minSize = 100;
                    }
                }
            }
        }

        boolean delayRendering = !doc.getOverlayPane().isActive() && doc.isDirty();
        float contentWidth_longestWord = 0;
        // Chart type 6 does not measure its labels; it takes 45% of the width as the longest label.
        // With width 400 that is 180.
        if (node.shapeType == 6) {
            contentWidth_longestWord = width * 0.45f;
        } else {
            for (int p = 0; p < labelsCopy.size(); p = p + 1) {
                String currentCategoryPrintString;
                if (!hasDataPoints) {
                    currentCategoryPrintString = formatLabel(axis, labelsCopy.get(p));
                } else {
                    String seriesName = p < dataPoints.size() ? ((SettingNode) dataPoints.get(p)).getName() : "";
                    if (node.isNumeric() && !axis.logScale) {
                        StyleHost styleHost = doc.getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.legendEntries.getExponent()) * value, format, doc.isLocked());
                    } else {
                        currentCategoryPrintString = LabelFormatter.format(doc.getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                    }
                }
                float textWidth = DocUtils.maxLineWidth(labelFont.getTarget(), ctx,
                        currentCategoryPrintString, !useComplexChars);
                if (textWidth > contentWidth_longestWord) {
                    contentWidth_longestWord = textWidth;
                }
            }
        }

        boolean forceRedraw = false;
        int textWidth = 0;
        int textHeight = 0;
        int leftEncroachingLabelPad = 0;
        int rightEncroachingLabelPad = 0;
        if (labelFont.isDefault()) {
            Size2 baseCharSize = DocUtils.measureCharBox(labelFont.getTarget(), ctx, "a");
            Size3 baseCharExtent = DocUtils.measureCharSize(labelFont.getTarget(), ctx, "a");
            // These caches are filled on the first pass only and read on later passes. The loop
            // only ever sets rotation to 45 or 90, never back to 0, so the unrotated geometry
            // cache is read only when it was filled on that first pass.
            float[][] bufferedWidthHeightLabelCache = new float[labelsCopy.size()][2];
            Size2[] geometryLabelCache = new Size2[labelsCopy.size()];
            String[] printStringLabelCache = new String[labelsCopy.size()];
            boolean repeatForAutomaticSpacing = false;
            boolean stepReduced = false;
            float lastExtent = 0.0f;
            int lastWidth = 0;
            int lastHeight = 0;
            // This is the fraction of the cross-axis size a label may take. It shrinks by 4/5
            // while space is left over: 0.55, 0.44, 0.352, 0.2816. Outside compact mode the 0.3
            // floor allows three shrinks.
            float gapWidth = 0.55f;
            int widthTolerance = 5;
            while (true) {
                float availableSpace;
                if (!node.isNumeric()) {
                    if (!compactMode) {
                        // The slot along the axis is one unit times the larger of divisions and
                        // step. Width 400 over 10 slots with step 2 gives 80.
                        if (divisions > axis.getLabelStep()) {
                            extent.setWidth(width / (float) numLabelsLargestDimension * divisions);
                        } else {
                            extent.setWidth(width / (float) numLabelsLargestDimension * axis.getLabelStep());
                        }
                        extent.setHeight(height * gapWidth);

                        if (delayRendering) {
                            if (axis.side == 2) {
                                // fill the space above the axis
                                if (extent.getHeight() < y - bounds.getTop()) {
                                    extent.setHeight(y - bounds.getTop());
                                }
                            } else if (axis.side == 1) {
                                // fill the space below the axis
                                if (extent.getHeight() < bounds.getBottom() - (y + height)) {
                                    extent.setHeight(bounds.getBottom() - (y + height));
                                }
                            }
                            // Growing into free space is capped at half the bounds height.
                            if (extent.getHeight() > bounds.getHeight() * 0.5f) {
                                extent.setHeight(bounds.getHeight() * 0.5f);
                            }
                        }

                        // reduce the number of categories shown/spread them apart
                        // based on their measurement requirements
                        if (axis.isAutoLabelStep()) {
                            // When a slot is narrower than one character the step grows. At 90
                            // degrees the slot is compared with the character height, 2 less
                            // outside alternate mode, and the font turns to 45 unless a second
                            // label row exists.
                            if (Math.abs(labelFont.getSize()) == 0) {
                                if (extent.getWidth() < baseCharSize.getWidth()) {
                                    axis.setLabelStep(axis.getLabelStep() + minSize);
                                    continue;
                                }
                            } else if (Math.abs(labelFont.getSize()) == 90
                                    && ((!doc.isAlternateMode() && extent.getWidth() < baseCharExtent.getHeight() - 2.0f) ||
                                    (doc.isAlternateMode() && extent.getWidth() < baseCharExtent.getHeight()))) {
                                axis.setLabelStep(axis.getLabelStep() + minSize);
                                if (!hasChildrenDataPoints) {
                                    labelFont.setSize(45);
                                }
                                continue;
                            }
                        }
                        availableSpace = extent.getWidth();
                    } else {
                        if (divisions > axis.getLabelStep()) {
                            extent.setHeight(height / (float) numLabelsLargestDimension * divisions);
                        } else {
                            extent.setHeight(height / (float) numLabelsLargestDimension * axis.getLabelStep());
                        }
                        extent.setWidth(width * gapWidth);

                        if (delayRendering) {
                            if (axis.side == 2) {
                                if (contentWidth_longestWord < bounds.getRight() - (x + width)) {
                                    extent.setWidth(bounds.getRight() - (x + width));
                                }
                            } else if (axis.side == 1) {
                                // The side-1 widening applies only when the slot is taller than
                                // 1.5 font sizes.
                                if (contentWidth_longestWord < x - bounds.getX() && extent.getHeight() > labelFont.getTarget().getSize() * 1.5) {
                                    extent.setWidth(x - bounds.getX());
                                }
                            }
                            if (extent.getWidth() > bounds.getWidth() * 0.5f) {
                                extent.setWidth(bounds.getWidth() * 0.5f);
                            }
                        }
                        if (axis.isAutoLabelStep()) {
                            if (Math.abs(labelFont.getSize()) == 0) {
                                if (axis.getLabelStep() < numLabelsLargestDimension) {
                                    if (extent.getHeight() < baseCharSize.getHeight()) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            } else if (Math.abs(labelFont.getSize()) == 90) {
                                if (extent.getHeight() < baseCharSize.getWidth()) {
                                    if (axis.getLabelStep() < numLabelsLargestDimension) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            }
                        }
                        availableSpace = extent.getHeight();
                    }
                } else {
                    // Numeric axes put n values on n - 1 ticks, with at least 1. The rounded
                    // measureDiffSize is added to each tick's span.
                    int tickCount = labelsCopy.size() - 1;
                    if (tickCount <= 0) tickCount = 1;
                    Size3 reportSpecialSize = DocUtils.measureDiffSize(labelFont.getTarget(), ctx);
                    if (compactMode) {
                        extent.setHeight(height / (float) tickCount);
                        extent.setWidth(width * gapWidth);
                        extent.setHeight(extent.getHeight() +
                                MathUtil.round(reportSpecialSize.getHeight()));
                        availableSpace = extent.getHeight();
                    } else {
                        extent.setWidth(width / (float) tickCount);
                        extent.setHeight(height * gapWidth);
                        extent.setWidth(extent.getWidth() +
                                MathUtil.round(reportSpecialSize.getWidth()));
                        availableSpace = extent.getWidth();
                    }
                }

                // At 45 degrees this is the span of one label along the axis. Width 400 over 8
                // slots gives 50, so the label at index 2 centres at 2 * 50 + 25 = 125 from the
                // end.
                float rotationFactor = 0;
                if (labelFont.getSize() == 45) {
                    if (node.isNumeric()) {
                        int tickCount = labelsCopy.size() - 1;
                        if (tickCount <= 0) tickCount = 1;
                        rotationFactor = (compactMode ? (float) height : width) / tickCount;
                    } else {
                        rotationFactor = (compactMode ? (float) height : width) / numLabelsLargestDimension;
                    }
                }
                float maxLabelExtent = 0.0f;
                float maxLabelWidth = 0.0f;
                textWidth = 0;
                textHeight = 0;
                leftEncroachingLabelPad = 0;
                rightEncroachingLabelPad = 0;
                for (int p = 0; p < labelsCopy.size(); p = p + 1) {
                    int spc = androidx.activity.m_2.d(labelsCopy, -1, p);
                    if (labelFont.getSize() == 45) {
                        // place the label box at its position along the axis
                        int index = axis.isReversed() == (labelFont.getSize() > 0) ? p : spc;
                        if (compactMode) {
                            if (!delayRendering) extent.setWidth(width * gapWidth);
                            extent.setHeight(height - index * rotationFactor - rotationFactor / 2.0f);
                        } else {
                            extent.setWidth(width - index * rotationFactor - rotationFactor / 2.0f);
                            if (!delayRendering) extent.setHeight(height * gapWidth);
                        }

                        // The position-based extent never drops below the gap fraction of the axis
                        // size.
                        if (extent.getWidth() < width * gapWidth) {
                            extent.setWidth(width * gapWidth);
                        }
                        if (extent.getHeight() < height * gapWidth) {
                            extent.setHeight(height * gapWidth);
                        }
                    }

                    // The margin is set once per call, from the character width scaled by
                    // resolution over 300. A width of 6 at resolution 600 gives 12.
                    if (p == 0 && !repeatForAutomaticSpacing) {
                        axis.getTitleFormat().setMargin((float) baseCharSize.getWidth() * axis.getTitleFormat().getResolution() / 300);
                    }

                    String currentCategoryPrintString;
                    if (!repeatForAutomaticSpacing || printStringLabelCache[p] == null) {
                        if (!hasDataPoints) {
                            currentCategoryPrintString = formatLabel(axis, labelsCopy.get(p));
                        } else {
                            String seriesName = p < dataPoints.size() ? ((SettingNode) dataPoints.get(p)).getName() : "";
                            if (node.isNumeric() && !axis.logScale) {
                                StyleHost styleHost = doc.getTheme();
                                double value = androidx.activity.n_2.z(labelsCopy.get(p));
                                currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.legendEntries.getExponent()) * value, format, doc.isLocked());
                            } else {
                                currentCategoryPrintString = LabelFormatter.format(doc.getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                            }
                        }
                        printStringLabelCache[p] = currentCategoryPrintString;
                    } else {
                        currentCategoryPrintString = printStringLabelCache[p];
                    }

                    float widthValue;
                    float heightValue;
                    if (!repeatForAutomaticSpacing) {
                        widthValue = DocUtils.maxLineWidth(labelFont.getTarget(), ctx,
                                currentCategoryPrintString, !useComplexChars);
                        heightValue = DocUtils.measureCharSize(labelFont.getTarget(), ctx, currentCategoryPrintString).getWidth();
                        bufferedWidthHeightLabelCache[p][0] = widthValue;
                        bufferedWidthHeightLabelCache[p][1] = heightValue;
                    } else {
                        widthValue = bufferedWidthHeightLabelCache[p][0];
                        heightValue = bufferedWidthHeightLabelCache[p][1];
                    }
                    if (widthValue > maxLabelWidth) {
                        maxLabelWidth = widthValue;
                    }
                    maxLabelExtent = heightValue > maxLabelExtent ? heightValue : maxLabelExtent;
                    Size2 nextCheckGeometry;
                    // The quick single-line measure is used only for unbuffered, unrotated labels
                    // with an empty format string. Everything else is laid out as a text block
                    // within the extent.
                    if (!isBufferized && (labelFont.getSize() == 0) &&
                            ("".equals(axis.getTitleFormat().getFormatString()))) {
                        if (!repeatForAutomaticSpacing) {
                            nextCheckGeometry = DocUtils.measureCharBox(labelFont.getTarget(), ctx, currentCategoryPrintString);
                            geometryLabelCache[p] = nextCheckGeometry;
                        } else {
                            nextCheckGeometry = geometryLabelCache[p];
                        }
                    } else {
                        nextCheckGeometry = DocUtils.measureTextBlock(ctx,
                                currentCategoryPrintString, labelFont.getSize(), labelFont.getTarget(), extent,
                                1, 1, labelFont.getWrapMode(),
                                doc.isWordWrap());
                    }
                    // The stored geometry is the same object that the single-line correction below
                    // may resize, so the handle and the cache both see the corrected size.
                    axis.handles[p] = nextCheckGeometry;
                    // Block height over font size is roughly the line count. Height 22 at size 10
                    // gives 2.2, a two-line wrap. If the label fits on one line inside the extent,
                    // the one-line size replaces it.
                    float multiLineCoefficient = (float) nextCheckGeometry.getHeight() / labelFont.getTarget().getSize();
                    if (labelFont.getSize() == 0 && multiLineCoefficient > 1.5f && multiLineCoefficient < 3.0f) {
                        if (!compactMode) {
                            Size3 singleCharDimensionsInTextField = DocUtils.measureCharSize(labelFont.getTarget(), ctx, currentCategoryPrintString);
                            if (singleCharDimensionsInTextField.getWidth() <= MathUtil.round(extent.getWidth())) {
                                if (singleCharDimensionsInTextField.getWidth() >= nextCheckGeometry.getWidth()) {
                                    nextCheckGeometry.setWidth(MathUtil.round(singleCharDimensionsInTextField.getWidth()));
                                    nextCheckGeometry.setHeight(MathUtil.round(singleCharDimensionsInTextField.getHeight()));
                                }
                            }
                        }
                    }
                    if (nextCheckGeometry.getWidth() > textWidth) {
                        textWidth = nextCheckGeometry.getWidth();
                    }
                    if (nextCheckGeometry.getHeight() > textHeight) {
                        textHeight = nextCheckGeometry.getHeight();
                    }
                    // This uses the running maximum, not this label's own size, so one long label
                    // pushes out the overhang of every later one.
                    int extentAlongAxis = compactMode ? textHeight : textWidth;

                    // how far rotated labels reach beyond the ends of the axis
                    if (labelFont.getSize() != 0 && Math.abs(labelFont.getSize()) != 90) {
                        int placement = axis.labelPosition;
                        if (placement >= 0 && placement <= 3) {
                            boolean towardsEnd = placement <= 1 ? labelFont.getSize() > 0 : labelFont.getSize() < 0;
                            int index = axis.isReversed() == towardsEnd ? spc : p;
                            // The overhang is how far the label reaches past the axis end beyond
                            // its own distance from that end. At index 0 with a 50 slot the offset
                            // is 25, so a 70-wide label overhangs by 45. Placements outside 0 to 3
                            // add nothing.
                            float offset = rotationFactor / 2.0f + index * rotationFactor;
                            if (extentAlongAxis > offset) {
                                float overhang = extentAlongAxis - offset;
                                if (towardsEnd) {
                                    if (overhang > rightEncroachingLabelPad) {
                                        rightEncroachingLabelPad = (int) overhang;
                                    }
                                } else if (overhang > leftEncroachingLabelPad) {
                                    leftEncroachingLabelPad = (int) overhang;
                                }
                            }
                        }
                    }
                }
                repeatForAutomaticSpacing = true;

                axis.x = textHeight;
                axis.y = textWidth;

                // The gap is tightened while the labels fit, when the axis is unbuffered, or in
                // mode 78; otherwise the labels were cropped and rotation is tried.
                if (!isBufferized || !(maxLabelWidth > availableSpace) || doc.getMode() == 78) {
                    if (compactMode) {
                        if (node.shapeType == 6) {
                            // In compact mode the gap shrinks while the slot is over 2.5 label
                            // heights and four fifths of the current width still holds the widest
                            // label. Width 110 gives 88, which is enough for an 80-wide label.
                            if (extent.getHeight() / textHeight > 2.5 && (gapWidth > 0.2 && extent.getWidth() * 4.0f / 5.0f > contentWidth_longestWord)) {
                                gapWidth = gapWidth * 4.0f / 5.0f;
                                continue;
                            }
                        } else if (extent.getHeight() / textHeight > 2.5 && gapWidth > 0.2 && extent.getWidth() * 4.0f / 5.0f > maxLabelWidth) {
                            gapWidth = gapWidth * 4.0f / 5.0f;
                            continue;
                        }
                    } else if (extent.getWidth() / textWidth > 2.0f && gapWidth > 0.3) {
                        gapWidth = gapWidth * 4.0f / 5.0f;
                        continue;
                    }
                } else if (!compactMode) {
                    // the labels were cropped instead of fitting horizontally, so rotate them
                    if (!hasChildrenDataPoints) {
                        if (labelFont.getSize() == 0 && textHeight > baseCharExtent.getHeight() * 1.6f) {
                            // When even 1.25 character heights do not fit along the axis, the font
                            // turns to 90 degrees at once, skipping 45.
                            if (availableSpace <= baseCharExtent.getHeight() * 1.25f) {
                                labelFont.setSize(90);
                                continue;
                            }
                            if (labelFont.getSize() != 45) {
                                labelFont.setSize(45);
                                if (doc.isSpecialMode() && labelFont.getSize() != 90) {
                                    gapWidth = 0.25f;
                                }
                                continue;
                            }
                            // The rotation is turned to radians for the projected height. If the
                            // a_2.a result exceeds the label width, the font goes to 90 degrees.
                            double angle = Math.abs(labelFont.getSize()) / 180.0 * Math.PI;
                            double projectedHeight = Math.cos(angle) * maxLabelExtent;
                            if (com.itextpdf.text.pdf.a_2.offsetSine(angle, baseCharSize.getHeight(), projectedHeight) > textWidth) {
                                labelFont.setSize(90);
                                continue;
                            }
                        } else if (labelFont.getSize() == 45 && availableSpace <= baseCharExtent.getHeight() * 1.25f) {
                            labelFont.setSize(90);
                            continue;
                        }
                    } else if (labelFont.getSize() != 90) {
                        // with a second row of labels, the first row is always rotated
                        labelFont.setSize(90);
                        continue;
                    }
                }
                // The step grows until the labels stop overflowing and is then tried once at one
                // less. After that decrement the next pass re-measures at the smaller step and
                // stops here, unless a rotation or gap change sends it round again.
                if (!axis.isAutoLabelStep() || stepReduced) {
                    break;
                }
                if (!compactMode) {
                    // The step grows only when the measurements changed since the last increase,
                    // which keeps identical results from growing the step pass after pass. The
                    // labels must also nearly fill the slot, and outside alternate mode be under
                    // four characters wide, while the step is still below the slot count.
                    if ((textWidth != lastWidth || textHeight != lastHeight || lastExtent != extent.getWidth())
                            && ((!doc.isAlternateMode() && (textWidth > extent.getWidth() - widthTolerance && textWidth < baseCharSize.getWidth() * 4)
                            || doc.isAlternateMode() && textWidth > extent.getWidth())
                            && axis.getLabelStep() < numLabelsLargestDimension)) {
                        lastExtent = extent.getWidth();
                        axis.setLabelStep(axis.getLabelStep() + minSize);
                        // The tolerance tightens with each increase, 5 then 1 then 0 through
                        // integer division, so each later increase needs an ever closer fit.
                        widthTolerance /= 3;
                        lastHeight = textHeight;
                        lastWidth = textWidth;
                        continue;
                    }
                } else {
                    if ((textWidth != lastWidth || textHeight != lastHeight || lastExtent != extent.getHeight())
                            && textHeight > extent.getHeight() && axis.getLabelStep() < numLabelsLargestDimension) {
                        lastExtent = extent.getHeight();
                        axis.setLabelStep(axis.getLabelStep() + minSize);
                        lastHeight = textHeight;
                        lastWidth = textWidth;
                        continue;
                    }
                }
                if (axis.getLabelStep() <= 1) {
                    break;
                }
                axis.setLabelStep(axis.getLabelStep() - minSize);
                if (axis.getLabelStep() < 1) {
                    axis.setLabelStep(1);
                }
                stepReduced = true;
            }
            // For a forward axis the two pads trade places, so overhang counted towards the end
            // becomes the pad used for startPadding below.
            if (!axis.isReversed()) {
                int spc = rightEncroachingLabelPad;
                rightEncroachingLabelPad = leftEncroachingLabelPad;
                leftEncroachingLabelPad = spc;
            }
        } else if (labelFont.getSize() == 0 || labelFont.getSize() == 90 || labelFont.getSize() == -90) {
            Size2 baseCharSize = DocUtils.measureCharBox(labelFont.getTarget(), ctx, "a");
            int previousWidth = 0;
            float[][] bufferedWidthHeightLabelCache = new float[labelsCopy.size()][2];
            String[] printStringLabelCache = new String[labelsCopy.size()];
            // The widest label serves as the probe for wrapping while the step is fixed.
            String largestHorizontalText = widestLabel(axis, labelsCopy, hasDataPoints, dataPoints, node, labelFont);
            boolean stepReduced = false;
            boolean repeatForAutomaticSpacing = false;
            float gapWidth = 0.5f;
            int firstCategoryFontHeight = 0;
            int lastCategoryFontHeight = 0;
            while (true) {
                // Passes that back off restore textHeight to this value, so the next pass's
                // previousHeight is the height from before the backed-off pass, not the one that
                // was rejected.
                int previousHeight = textHeight;
                if (!node.isNumeric()) {
                    if (compactMode) {
                        extent.setHeight(height / (float) numLabelsLargestDimension * axis.getLabelStep());
                        extent.setWidth(width * gapWidth);

                        if (delayRendering) {
                            if (axis.side == 2) {
                                if (extent.getWidth() < bounds.getRight() - (x + width)) {
                                    extent.setWidth(bounds.getRight() - (x + width));
                                }
                            } else if (axis.side == 1 && extent.getWidth() < x - bounds.getX()) {
                                extent.setWidth(x - bounds.getX());
                            }
                            if (extent.getWidth() > bounds.getWidth() * 0.5f) {
                                extent.setWidth(bounds.getWidth() * 0.5f);
                            }
                        }
                        if (axis.isAutoLabelStep()) {
                            if (Math.abs(labelFont.getSize()) == 0) {
                                if (axis.getLabelStep() < numLabelsLargestDimension) {
                                    if (extent.getHeight() < baseCharSize.getHeight()) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            } else if (Math.abs(labelFont.getSize()) == 90) {
                                if (extent.getHeight() < baseCharSize.getWidth()) {
                                    if (axis.getLabelStep() < numLabelsLargestDimension) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            }
                        }
                    } else {
                        if (Math.abs(labelFont.getSize()) == 0 && !axis.isAutoLabelStep()) {
                            // wrapped labels take up too many lines: spread them further apart
                            float probeWidth = divisions > axis.getLabelStep()
                                    ? (float) width / numLabelsLargestDimension * divisions
                                    : (float) width / numLabelsLargestDimension * axis.getLabelStep() + 3.0f;
                            if (DocUtils.measureTextBlock(ctx, largestHorizontalText, labelFont.getSize(), labelFont.getTarget(),
                                    new Size3(probeWidth, 2.1474836E09F), 1, 1, labelFont.getWrapMode(), doc.isWordWrap()).getHeight()
                                    > baseCharSize.getHeight() * 2.5f) {
                                if (divisions < axis.getLabelStep() * 5) {
                                    divisions = axis.getLabelStep() * 5;
                                }
                                forceRedraw = true;
                            }
                        }
                        float labelSpan;
                        if (divisions > axis.getLabelStep()) {
                            labelSpan = (float) width / numLabelsLargestDimension * divisions;
                        } else {
                            // Once the step covers at least the divisions, the slot gets 3 extra
                            // of slack.
                            extent.setWidth((float) width / numLabelsLargestDimension * axis.getLabelStep());
                            labelSpan = extent.getWidth() + 3.0f;
                        }
                        extent.setWidth(labelSpan);
                        if (!doc.getOverlayPane().isActive() && doc.isDirty() && !doc.isAlternateMode()) {
                            int axisBottom = y + height;
                            if (axisBottom <= bounds.getBottom()) {
                                extent.setHeight(bounds.getHeight() * gapWidth);
                                int tickLength = (int) (axis.getTitleFormat().getTickLength() + 0.5);
                                // The height is limited to the room below the axis after the tick
                                // and 4 more. Bounds bottom 500, axis bottom 440 and tick 5 leave
                                // 51. It never goes under 28% of the axis height, and it is 0 when
                                // the axis ends below the bounds.
                                int freeSpace = bounds.getBottom() - axisBottom - tickLength - 4;
                                if (extent.getHeight() > freeSpace) {
                                    extent.setHeight(freeSpace);
                                    if (extent.getHeight() < height * 0.28f) {
                                        extent.setHeight(height * 0.28f);
                                    }
                                }
                            } else {
                                extent.setHeight(0.0f);
                            }
                        } else {
                            extent.setHeight(height * gapWidth);
                        }
                        if (axis.isAutoLabelStep()) {
                            if (Math.abs(labelFont.getSize()) == 0) {
                                if (extent.getWidth() < baseCharSize.getWidth()) {
                                    axis.setLabelStep(axis.getLabelStep() + minSize);
                                    continue;
                                }
                            } else if (Math.abs(labelFont.getSize()) == 90) {
                                if (extent.getWidth() < baseCharSize.getHeight()) {
                                    axis.setLabelStep(axis.getLabelStep() + minSize);
                                    continue;
                                }
                            }
                        }
                    }
                } else {
                    int tickCount = labelsCopy.size() - 1;
                    if (tickCount <= 0) tickCount = 1;
                    Size3 reportSpecialSize = DocUtils.measureDiffSize(labelFont.getTarget(), ctx);
                    if (compactMode) {
                        extent.setHeight(height / (float) tickCount);
                        extent.setWidth(width * gapWidth);
                        extent.setHeight(extent.getHeight() +
                                MathUtil.round(reportSpecialSize.getHeight()));
                    } else {
                        extent.setWidth(width / (float) tickCount);
                        extent.setHeight(height * gapWidth);
                        extent.setWidth(extent.getWidth() +
                                MathUtil.round(reportSpecialSize.getWidth()));
                    }
                }

                firstCategoryFontHeight = 0;
                lastCategoryFontHeight = 0;
                float maxLabelWidth = 0.0f;
                textHeight = 0;
                textWidth = 0;
                float maxLabelExtent = 0.0f;
                // The loop advances by the label step, so the step must stay at least 1 or it
                // never ends; every decrement below clamps it to 1. Only visited indices get a
                // handle, and the others stay null.
                for (int p = 0; p < labelsCopy.size(); p = axis.getLabelStep() + p) {
                    if (p == 0 && !repeatForAutomaticSpacing) {
                        FontSlot titleFormat = axis.getTitleFormat();
                        int charWidth = baseCharSize.getWidth();
                        titleFormat.setMargin(MathUtil.toFloat(axis.getTitleFormat().getResolution() * charWidth / 300));
                    }

                    String currentCategoryPrintString;
                    if (!repeatForAutomaticSpacing || printStringLabelCache[p] == null) {
                        if (!hasDataPoints) {
                            currentCategoryPrintString = formatLabel(axis, labelsCopy.get(p));
                        } else {
                            String seriesName = p < dataPoints.size() ? ((SettingNode) dataPoints.get(p)).getName() : "";
                            if (node.isNumeric() && !axis.logScale) {
                                StyleHost styleHost = doc.getTheme();
                                double value = androidx.activity.n_2.z(labelsCopy.get(p));
                                currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.legendEntries.getExponent()) * value, format, doc.isLocked());
                            } else {
                                currentCategoryPrintString = LabelFormatter.format(doc.getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                            }
                        }
                        printStringLabelCache[p] = currentCategoryPrintString;
                    } else {
                        currentCategoryPrintString = printStringLabelCache[p];
                    }

                    float widthValue;
                    float heightValue;
                    if (!repeatForAutomaticSpacing) {
                        widthValue = DocUtils.maxLineWidth(labelFont.getTarget(), ctx,
                                currentCategoryPrintString, !useComplexChars);
                        heightValue = DocUtils.measureCharSize(labelFont.getTarget(), ctx, currentCategoryPrintString).getWidth();
                        bufferedWidthHeightLabelCache[p][0] = widthValue;
                        bufferedWidthHeightLabelCache[p][1] = heightValue;
                    } else {
                        widthValue = bufferedWidthHeightLabelCache[p][0];
                        heightValue = bufferedWidthHeightLabelCache[p][1];
                    }
                    maxLabelWidth = widthValue > maxLabelWidth ? widthValue : maxLabelWidth;
                    maxLabelExtent = heightValue > maxLabelExtent ? heightValue : maxLabelExtent;
                    Size2 nextCheckGeometry = DocUtils.measureTextBlock(ctx,
                            currentCategoryPrintString, labelFont.getSize(), labelFont.getTarget(), extent,
                            1, 1, labelFont.getWrapMode(),
                            doc.isWordWrap());
                    axis.handles[p] = nextCheckGeometry;
                    if (labelFont.getSize() == 0) {
                        float multiLineCoefficient = (float) nextCheckGeometry.getHeight() / labelFont.getTarget().getSize();
                        if (multiLineCoefficient > 1.5f && multiLineCoefficient < 3.0f) {
                            Size3 singleCharDimensionsInTextField = DocUtils.measureCharSize(labelFont.getTarget(), ctx, currentCategoryPrintString);
                            if (singleCharDimensionsInTextField.getWidth() < extent.getWidth()
                                    && singleCharDimensionsInTextField.getWidth() >= nextCheckGeometry.getWidth()) {
                                nextCheckGeometry.setWidth(MathUtil.round(singleCharDimensionsInTextField.getWidth()));
                                nextCheckGeometry.setHeight(MathUtil.round(singleCharDimensionsInTextField.getHeight()));
                            }
                        }
                    } else {
                        // For rotated labels the width over font size is the line count. When the
                        // text fits on one line within the extent height, its one-line size is
                        // used with width and height swapped.
                        float multiLineCoefficient = (float) nextCheckGeometry.getWidth() / labelFont.getTarget().getSize();
                        if (multiLineCoefficient > 1.4f && multiLineCoefficient < 3.0f) {
                            Size3 singleCharDimensionsInTextField = DocUtils.measureCharSize(labelFont.getTarget(), ctx, currentCategoryPrintString);
                            if (singleCharDimensionsInTextField.getWidth() < extent.getHeight()
                                    && singleCharDimensionsInTextField.getWidth() >= nextCheckGeometry.getWidth()) {
                                nextCheckGeometry.setHeight(MathUtil.round(singleCharDimensionsInTextField.getWidth()));
                                nextCheckGeometry.setWidth(MathUtil.round(singleCharDimensionsInTextField.getHeight()));
                            }
                        }
                    }
                    if (nextCheckGeometry.getWidth() > textWidth) {
                        // With auto-fit and the other listed settings, a label that reaches within
                        // 10 of the left edge is capped at x, when x is at least 80. With x 100
                        // and a label of 95, textWidth becomes 100.
                        if (axis.getWorkbook2().settings.enabled
                                && axis.labelOffset != 0
                                && labelFont.getSize() == 0 && !labelFont.isStacked()
                                && !labelFont.isWrapped() && axis.labelPosition == 1
                                && (axis.getWorkbook2().getMode() == 7 ||
                                axis.getWorkbook2().getMode() == 6)
                                && !axis.getWorkbook2().settings.isRendering
                                && (nextCheckGeometry.getWidth() + 10 > x && x >= 80)) {
                            textWidth = x;
                        } else {
                            textWidth = nextCheckGeometry.getWidth();
                        }
                    }
                    textHeight = nextCheckGeometry.getHeight() > textHeight ? nextCheckGeometry.getHeight() : textHeight;
                    if (p == 0) {
                        if (compactMode) {
                            firstCategoryFontHeight = nextCheckGeometry.getHeight() / 2;
                        } else {
                            firstCategoryFontHeight = nextCheckGeometry.getWidth() / 2;
                            if (forceRedraw) {
                                // Under forceRedraw one slot width is taken off the half-label.
                                // Half of 120 is 60, less a 40 slot, gives 20.
                                if (firstCategoryFontHeight > (width / numLabelsLargestDimension)) {
                                    firstCategoryFontHeight = firstCategoryFontHeight - (width / numLabelsLargestDimension);
                                }
                            }
                        }
                    }
                    // This is set only when the step lands on the last index. With 10 labels and
                    // step 2 the loop visits 0, 2, 4, 6 and 8, so the last-label pad stays 0.
                    if (p == labelsCopy.size() - 1) {
                        if (compactMode) {
                            lastCategoryFontHeight = nextCheckGeometry.getHeight() / 2;
                        } else {
                            lastCategoryFontHeight = nextCheckGeometry.getWidth() / 2;
                            if (forceRedraw) {
                                if (lastCategoryFontHeight > (width / numLabelsLargestDimension)) {
                                    lastCategoryFontHeight = lastCategoryFontHeight - (width / numLabelsLargestDimension);
                                }
                            }
                        }
                    }
                }
                repeatForAutomaticSpacing = true;

                axis.x = textHeight;
                axis.y = textWidth;

                if (!adjustedMovingAxis) {
                    if (compactMode) {
                        if (extent.getHeight() / textHeight > 2.5 && gapWidth > 0.3) {
                            gapWidth = 4.0f * gapWidth / 5.0f;
                            textHeight = previousHeight;
                            continue;
                        }
                    } else if (extent.getWidth() / textWidth > 2.0f && gapWidth >= 0.5 && doc.mainPane.isActive()) {
                        gapWidth = 4.0f * gapWidth / 5.0f;
                        textHeight = previousHeight;
                        continue;
                    }
                }
                if (!axis.isAutoLabelStep() || stepReduced) {
                    break;
                }
                // The step is kept, and then tried once at one less, when nothing changed since
                // the last pass, when the labels no longer overflow the slot by more than 5, or
                // when the step already covers every slot. Outside compact mode it is also kept
                // when the labels are at least twice the widest single line, or when the font
                // wraps.
                boolean keepStep;
                if (compactMode) {
                    keepStep = textWidth == previousWidth && textHeight == previousHeight
                            || !(textHeight > extent.getHeight() - 5.0f)
                            || axis.getLabelStep() >= numLabelsLargestDimension;
                } else {
                    keepStep = textWidth == previousWidth && textHeight == previousHeight
                            || !(textWidth > extent.getWidth() - 5.0f)
                            || !(textWidth < maxLabelWidth * 2.0f)
                            || labelFont.getWrapMode() != 0
                            || axis.getLabelStep() >= numLabelsLargestDimension;
                }
                if (keepStep) {
                    if (axis.getLabelStep() > 1) {
                        axis.setLabelStep(axis.getLabelStep() - minSize);
                        if (axis.getLabelStep() < 1) {
                            axis.setLabelStep(1);
                        }
                        stepReduced = true;
                        textHeight = previousHeight;
                        continue;
                    }
                    break;
                }
                axis.setLabelStep(axis.getLabelStep() + minSize);
                previousWidth = textWidth;
            }
            if (axis.isReversed()) {
                leftEncroachingLabelPad = lastCategoryFontHeight;
                rightEncroachingLabelPad = firstCategoryFontHeight;
            } else {
                leftEncroachingLabelPad = firstCategoryFontHeight;
                rightEncroachingLabelPad = lastCategoryFontHeight;
            }
        } else if (labelFont.getSize() != 255) {
            // labels with a fixed rotation
            Size2 baseCharSize = DocUtils.measureCharBox(labelFont.getTarget(), ctx, "a");
            float labelSpacing;
            while (true) {
                if (node.isNumeric()) {
                    int tickCount = labelsCopy.size() - 1;
                    if (tickCount <= 0) tickCount = 1;
                    Size3 reportSpecialSize = DocUtils.measureDiffSize(labelFont.getTarget(), ctx);
                    if (compactMode) {
                        labelSpacing = reportSpecialSize.getHeight() + (float) height / tickCount;
                    } else {
                        labelSpacing = reportSpecialSize.getWidth() + (float) width / tickCount;
                    }
                    break;
                }
                // The step grows until one label's spacing reaches 1.325 character heights or
                // covers every slot. Numeric axes keep one spacing per tick.
                labelSpacing = (compactMode ? (float) height : width) / numLabelsLargestDimension * axis.getLabelStep();
                if (!axis.isAutoLabelStep() || axis.getLabelStep() >= numLabelsLargestDimension
                        || !(labelSpacing < baseCharSize.getHeight() * 1.325)) {
                    break;
                }
                axis.setLabelStep(axis.getLabelStep() + minSize);
            }
            rightEncroachingLabelPad = 0;
            textWidth = 0;
            leftEncroachingLabelPad = 0;
            textHeight = 0;
            for (int p = 0; p < labelsCopy.size(); p = p + 1) {
                int spc = androidx.activity.m_2.d(labelsCopy, -1, p);
                int index = axis.isReversed() == (labelFont.getSize() > 0) ? p : spc;
                float labelCenter;
                if (compactMode) {
                    extent.setWidth(width * 0.5f);
                    labelCenter = height - index * labelSpacing - labelSpacing / 2.0f;
                } else {
                    extent.setWidth(width - index * labelSpacing - labelSpacing / 2.0f);
                    labelCenter = height * 0.5f;
                }
                extent.setHeight(labelCenter);
                if (extent.getWidth() < width * 0.5f) {
                    extent.setWidth(width * 0.5f);
                }
                if (extent.getHeight() < height * 0.5f) {
                    extent.setHeight(height * 0.5f);
                }
                if (p == 0) {
                    Size2 probe = DocUtils.measureCharBox(labelFont.getTarget(), ctx, "a");
                    axis.getTitleFormat().setMargin((float) probe.getWidth() * axis.getTitleFormat().getResolution() / 300);
                    // In this branch the margin is twice what the other branches use.
                    axis.getTitleFormat().setMargin(axis.getTitleFormat().getMargin() * 2.0f);
                }
                String currentCategoryPrintString;
                if (!hasDataPoints) {
                    currentCategoryPrintString = formatLabel(axis, labelsCopy.get(p));
                } else {
                    String seriesName = p < dataPoints.size() ? ((SettingNode) dataPoints.get(p)).getName() : "";
                    if (node.isNumeric() && !axis.logScale) {
                        StyleHost styleHost = doc.getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.legendEntries.getExponent()) * value, format, doc.isLocked());
                    } else {
                        currentCategoryPrintString = LabelFormatter.format(doc.getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                    }
                }
                Size2 nextCheckGeometry = DocUtils.measureTextBlock(ctx,
                        currentCategoryPrintString, labelFont.getSize(), labelFont.getTarget(), extent,
                        1, 1, labelFont.getWrapMode(),
                        doc.isWordWrap());
                if (nextCheckGeometry.getWidth() > textWidth) {
                    textWidth = nextCheckGeometry.getWidth();
                }
                if (nextCheckGeometry.getHeight() > textHeight) {
                    textHeight = nextCheckGeometry.getHeight();
                }
                axis.handles[p] = nextCheckGeometry;
                int extentAlongAxis = compactMode ? textHeight : textWidth;

                // how far rotated labels reach beyond the ends of the axis
                int placement = axis.labelPosition;
                if (placement >= 0 && placement <= 3) {
                    boolean towardsEnd = placement <= 1 ? labelFont.getSize() > 0 : labelFont.getSize() < 0;
                    int offsetIndex = axis.isReversed() == towardsEnd ? spc : p;
                    float offset = offsetIndex * labelSpacing;
                    // Between categories a label sits half a spacing further from the end.
                    if (axis.crossBetween) {
                        offset += labelSpacing / 2.0f;
                    }
                    if (extentAlongAxis > offset) {
                        float overhang = extentAlongAxis - offset;
                        if (towardsEnd) {
                            // Unlike the auto-rotate branch, no swap follows, so overhang towards
                            // the end goes straight into the left pad.
                            if (overhang > leftEncroachingLabelPad) {
                                leftEncroachingLabelPad = (int) overhang;
                            }
                        } else if (overhang > rightEncroachingLabelPad) {
                            rightEncroachingLabelPad = (int) overhang;
                        }
                    }
                }
            }
            axis.y = textWidth;
            axis.x = textHeight;
        } else {
            // Logic that is used when the font will be rendered vertical
            // as a stack of characters
            Size2 probe = DocUtils.measureCharBox(labelFont.getTarget(), ctx, "H");
            String longestCategory = "";
            for (int p = 0; p < labelsCopy.size(); p += axis.getLabelStep()) {
                if (p == 0) {
                    FontSlot titleFormat = axis.getTitleFormat();
                    int charWidth = probe.getWidth();
                    titleFormat.setMargin(MathUtil.toFloat(axis.getTitleFormat().getResolution() * charWidth / 300));
                }
                String labelText;
                // The first data point that passes q_2.toSerialDate, when n_2.y of the label is 0, supplies
                // the format. Later data points are not tried.
                if (adjustedMovingAxis) {
                    if (hasDataPoints && isBufferized) {
                        labelText = formatLabel(axis, labelsCopy.get(p));
                        Iterator iterator = dataPoints.iterator();
                        while (iterator.hasNext()) {
                            Setting dataPointRef = (SettingNode) iterator.next();
                            int[] anyhow = new int[]{0};
                            if (q_2.toSerialDate(dataPointRef.getSource(), doc.isLocked(), anyhow)
                                    && androidx.activity.n_2.y(labelsCopy.get(p)) == 0) {
                                String seriesName = dataPointRef.getFormat();
                                labelText = LabelFormatter.format(axis.getWorkbook2().getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                                break;
                            }
                        }
                    } else {
                        labelText = formatLabel(axis, labelsCopy.get(p));
                    }
                } else if (hasDataPoints) {
                    String seriesName = p < dataPoints.size() ? ((SettingNode) dataPoints.get(p)).getName() : "";
                    if (node.isNumeric() && !axis.logScale) {
                        StyleHost styleHost = axis.getWorkbook2().getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        labelText = LabelFormatter.format(styleHost, Math.pow(10.0, axis.legendEntries.getExponent()) * value, format, doc.isLocked());
                    } else {
                        labelText = LabelFormatter.format(axis.getWorkbook2().getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                    }
                } else {
                    labelText = formatLabel(axis, labelsCopy.get(p));
                }
                if (labelText.length() > longestCategory.length()) {
                    longestCategory = labelText;
                }
            }
            textWidth = probe.getWidth(); // width of the font is the horizontal space
            // The stacked height is capped at half the axis height. Character height 12 times 8
            // letters is 96, and with height 150 that becomes 75.
            int stackedHeight = probe.getHeight() * longestCategory.length(); // height * letters count of the longest category is the vertical space required
            textHeight = height / 2;
            if (stackedHeight <= textHeight) {
                textHeight = stackedHeight;
            }
            axis.x = textHeight;
            axis.y = textWidth;
        }

        // Each second-row group spreads over the whole axis, and its measured thickness adds to
        // the label box across the axis. Width 400 with a group of 4 gives 100 per item.
        if (childrenDataPoints != null && childrenDataPoints.length > 0 && dataPoints.size() > 0) {
            float stepSize;
            if (node.isNumeric()) {
                int median = labelsCopy.size() - 1;
                if (median <= 0) {
                    median = 1;
                }
                stepSize = (compactMode ? (float) height : width) / median;
            } else {
                stepSize = (compactMode ? (float) height : width) / numLabelsLargestDimension;
            }
            int rotSec = compactMode ? 90 : 0;
            for (int sections = 0; sections < childrenDataPoints.length; sections++) {
                ArrayList labelVector = childrenDataPoints[sections];
                if (compactMode) {
                    extent.setHeight(height / (float) labelVector.size());
                    extent.setWidth(width * 0.5f);
                } else {
                    extent.setWidth(width / (float) labelVector.size());
                    extent.setHeight(height * 0.5f);
                }
                Size2 stepDimension = measureLabels(ctx, labelVector, rotSec, labelFont, extent, stepSize);
                if (compactMode) {
                    textWidth = stepDimension.getWidth() + textWidth;
                } else {
                    textHeight = stepDimension.getHeight() + textHeight;
                }
            }
        }

        axis.labelWidth = textWidth;
        axis.labelHeight = textHeight;
        // Only the first matching rule sets the padding. If none applies, startPadding and
        // endPadding keep what they held before.
        if (needsRotation(axis, node)) {
            if (compactMode) {
                axis.startPadding = axis.labelHeight / 2.0f;
            } else {
                axis.startPadding = axis.labelWidth / 2.0f;
            }
            axis.endPadding = axis.startPadding;
        } else if (isLabelVisible(axis, node)) {
            float singleUnitSize = (compactMode ? (float) height : width) / numLabelsLargestDimension;
            float offsetFromExtremity;
            if (compactMode) {
                // Padding is half of what the label exceeds one slot by, plus 2. A label of 120 in
                // an 80 slot gives 22.
                offsetFromExtremity = (axis.labelHeight - singleUnitSize) / 2.0f;
            } else {
                offsetFromExtremity = (axis.labelWidth - singleUnitSize) / 2.0f;
            }
            if (offsetFromExtremity > 0) {
                axis.startPadding = offsetFromExtremity + 2.0f;
                axis.endPadding = axis.startPadding;
            }
        } else if (shouldRotate(axis, node) || forceRedraw) {
            axis.startPadding = leftEncroachingLabelPad;
            axis.endPadding = rightEncroachingLabelPad;
        }

        // With grouped rows, this size includes their added thickness across the axis.
        return new Size2(textWidth, textHeight);
    }


    // Writes the math control properties element when the node carries run properties.
    public static void writeCtrlPr(XmlWriter writer, ContainerNode node) {
        // Without run properties nothing is written, not even an empty m:ctrlPr element.
        if (node.runProperties != null) {
            writer.startElement(null, "m:ctrlPr");
            RunPropertiesWriter.write(writer, "a:rPr", node.runProperties, null, null);
            ArrayList pending = node.pending;
            if (pending != null) {
                // Pending entries are written raw after a:rPr and before the element closes. Each
                // must be a String.
                for (int i = 0; i < pending.size(); i++) {
                    writer.writeRaw((String) pending.get(i));
                }
            }
            writer.endElement();
        }
    }

    public static AxisModel getAxisForPosition(AxisModel axis) {
        // Positions 0 to 3 map to the tab fields below in that fixed order. Any other position
        // returns null.
        int position = axis.position;
        return position == 0 ? axis.workbook.thirdTab :
            position == 2 ? axis.workbook.fourthTab :
            position == 1 ? axis.workbook.firstTab :
            position == 3 ? axis.workbook.secondTab : null;
    }

    // Draws the axis line and lays out one label box per category along it.
    public static void drawLeaderLines(BaseDrawingContext context, AxisModel axis) {
        DocumentView view = axis.workbook;
        // Throws NullPointerException here when axis.workbook is null, before any line is drawn.
        view.getClass();
        FloatPoint[] corners = SheetChartRenderer.getCornerPoints(view);
        ChartOptions options = view.thirdTab;
        double upper;
        double lower;
        // Stacked charts measure the gap from lineWidth down to rotation. Others measure it from
        // rotation down to endAngle.
        if (options.stacked) {
            upper = options.maxValue;
            lower = options.crossValue;
        } else {
            upper = options.crossValue;
            lower = options.minValue;
        }
        double gap = upper - lower;
        // The value gap is scaled from the axis value range onto the ruler height and truncated,
        // e.g. gap 20 over range 100 with ruler y 300 gives a shift of 60. If lineWidth equals
        // endAngle, double division yields infinity or NaN, and the int cast turns these into
        // Integer.MAX_VALUE or 0.
        int shift = (int) ((gap / (options.maxValue - options.minValue)) * view.horizontalRuler.height);
        // The shifted line is drawn only for a nonzero shift, raised by the shift in y.
        if (shift != 0) {
            LineShape2 line = axis.axisLine;
            FloatPoint first = corners[0];
            float firstX = first.x;
            float firstY = first.y;
            float offset = (float) shift;
            FloatPoint second = corners[1];
            line.drawLine(firstX, firstY - offset, second.x, second.y - offset);
        }
        // A non-negative pageGap also draws the unshifted line, so both lines can appear.
        if (view.pageGap >= 0) {
            LineShape2 line = axis.axisLine;
            FloatPoint first = corners[0];
            float firstX = first.x;
            float firstY = first.y;
            FloatPoint second = corners[1];
            line.drawLine(firstX, firstY, second.x, second.y);
        }
        // This moves the corner points themselves, so every label position below and the series
        // labels are measured from the shifted line.
        if (axis.labelPosition == 2) {
            FloatPoint first = corners[0];
            float firstY = first.y;
            float offset = (float) shift;
            first.y = firstY - offset;
            corners[1].y -= offset;
        }
        FontSlot font = axis.titleFormat;
        ArrayList series = view.children.items;
        float labelSize = font.computeSize();
        // Margin and spacing are added only when labels are shown and the view is not paused.
        if (axis.labelPosition != 3 && !axis.workbook.paused) {
            labelSize += axis.labelMargin + axis.labelMargin;
        }
        FloatPoint end = corners[1];
        float endX = end.x;
        FloatPoint start = corners[0];
        float startX = start.x;
        double angle;
        // A vertical axis has no finite slope, so the angle is set to a right angle directly.
        // Otherwise atan of the absolute slope keeps it between 0 and pi/2.
        if (endX == startX) {
            angle = 1.5707963267948966;
        } else {
            angle = Math.atan(Math.abs((start.y - end.y) / (endX - startX)));
        }
        int firstValue = (int) axis.maxValue;
        int lastValue = (int) axis.minValue;
        int unit = axis.baseTimeUnit;
        // A paused view is laid out as if labels sat between ticks.
        int between = axis.crossBetween || view.paused ? 1 : 0;
        int steps;
        // Between slots need one more step than the date difference. Without them at least one
        // step is kept, so the division for stepY is never by zero.
        if (between != 0) {
            steps = dateDifference(unit, firstValue, lastValue, axis.workbook.locked) + 1;
        } else {
            steps = dateDifference(unit, firstValue, lastValue, axis.workbook.locked);
            if (steps == 0) {
                steps = 1;
            }
        }
        FloatPoint tail = corners[1];
        float tailX = tail.x;
        FloatPoint head = corners[0];
        float headX = head.x;
        float stepY = (tail.y - head.y) / steps;
        ArrayList categories = axis.values;
        int size = categories.size();
        // With between slots each category owns a full slot; otherwise labels sit on the points,
        // so the span has size - 1 gaps, e.g. width 400 and 5 categories gives 80 against 100.
        float stepX = (tailX - headX) / (float) (between == 0 ? size - 1 : size);
        for (int index = 0; index < categories.size(); index++) {
            int position;
            // Stacked axes look up the category at the position the helper gives. An index past
            // the list gets empty text.
            if (axis.stacked) {
                position = androidx.activity.m_2.d(categories, -1, index);
            } else {
                position = index;
            }
            dateDifference(unit, androidx.activity.n_2.y(axis.values.get(index)), lastValue, axis.workbook.locked);
            Color2 color = font.defaultColor();
            String text;
            if (position < axis.values.size()) {
                text = formatLabel(axis, axis.values.get(position));
                color = LabelFormatter.resolveColor(axis.values.get(position), font.numberFormat, color);
                // When linked to source, the first series' format code replaces both the text and
                // the colour from the axis format.
                if (font.linkedToSource && series.size() > 0) {
                    String formatCode = ((SettingNode) series.get(0)).name;
                    boolean sourceLinked = ((SettingNode) series.get(0)).visible;
                    text = LabelFormatter.format(view.theme, axis.values.get(position), formatCode, view.locked);
                    color = LabelFormatter.resolveColor(axis.values.get(position), formatCode, color);
                }
            } else {
                text = "";
            }
            int labelPosition = axis.labelPosition;
            // Position 3 hides tick labels. No box is built and nothing is dispatched for that
            // category.
            if (labelPosition != 3) {
                float left = 0.0F;
                float baseY;
                float labelX;
                float top;
                float width;
                float textHeight;
                float labelY;
                float height;
                if (between != 0) {
                    int gapValue = view.pageGap;
                    // A negative pageGap with a zero gap, or any position other than 2, gives an
                    // empty zero-sized box.
                    if (gapValue < 0) {
                        if (gapValue < 0 && gap != 0.0D) {
                            if (labelPosition == 2) {
                                FloatPoint origin = corners[0];
                                float originY = origin.y;
                                // On a horizontal axis the label sits above the line, clear of it
                                // by labelSize.
                                if (originY == corners[1].y) {
                                    float baseX;
                                    float slot;
                                    // The slot is picked so labelX is the box's left edge even
                                    // when the axis runs right to left, e.g. origin.x 100, stepX
                                    // -50, index 0 uses slot 1 and the box spans 50 to 100.
                                    if (stepX > 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    }
                                    labelX = slot * stepX + baseX;
                                    height = axis.labelHeight;
                                    top = originY - height - labelSize;
                                    width = axis.labelWidth;
                                } else if (angle <= 0.7853981633974483D) {
                                    float baseX;
                                    float slot;
                                    if (stepX < 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    }
                                    labelX = slot * stepX + baseX;
                                    float slotY = (stepY < 0.0F ? (float) (index + 1) : (float) index) * stepY + originY;
                                    height = axis.labelHeight;
                                    top = slotY - height;
                                    width = axis.labelWidth;
                                } else {
                                    float baseX;
                                    float slot;
                                    if (stepY < 0.0F) {
                                        baseX = origin.x;
                                        slot = (float) index;
                                    } else {
                                        baseX = origin.x;
                                        slot = (float) (index + 1);
                                    }
                                    float slotX = slot * stepX + baseX;
                                    double sin = Math.sin(angle);
                                    // The sign of stepX * stepY tells which side of the slanted
                                    // line the label goes; a box placed to the left also subtracts
                                    // its own width.
                                    if (stepX * stepY >= 0.0F) {
                                        labelX = slotX + (float) sin * labelSize;
                                    } else {
                                        labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                    }
                                    float rowY;
                                    float rowSlot;
                                    if (stepY < 0.0F) {
                                        rowY = corners[0].y;
                                        rowSlot = (float) index;
                                    } else {
                                        rowY = corners[0].y;
                                        rowSlot = (float) (index + 1);
                                    }
                                    float rowStart = rowSlot * stepY + rowY;
                                    float centered = androidx.activity.m_2.c(Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowStart);
                                    textHeight = axis.labelHeight;
                                    labelY = centered - textHeight;
                                    left = axis.labelWidth;
                                    top = labelY;
                                    height = textHeight;
                                    width = left;
                                }
                            } else {
                                labelX = 0.0F;
                                top = 0.0F;
                                height = 0.0F;
                                width = 0.0F;
                            }
                            left = labelX;
                        } else {
                            top = 0.0F;
                            left = 0.0F;
                            width = left;
                            height = left;
                        }
                    } else {
                        FloatPoint origin = corners[0];
                        baseY = origin.y;
                        if (baseY != corners[1].y) {
                            if (angle <= 0.7853981633974483D) {
                                labelX = origin.x + (stepX < 0.0F ? (float) (index + 1) : (float) index) * stepX;
                                top = baseY + (stepY > 0.0F ? (float) (index + 1) : (float) index) * stepY;
                                width = axis.labelWidth;
                                height = axis.labelHeight;
                            } else {
                                float baseX;
                                float slot;
                                if (stepY > 0.0F) {
                                    baseX = origin.x;
                                    slot = (float) index;
                                } else {
                                    baseX = origin.x;
                                    slot = (float) (index + 1);
                                }
                                float slotX = slot * stepX + baseX;
                                double sin = Math.sin(angle);
                                if (stepX * stepY <= 0.0F) {
                                    labelX = slotX + (float) sin * labelSize;
                                } else {
                                    labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                }
                                float rowY;
                                float rowSlot;
                                if (stepY > 0.0F) {
                                    rowY = corners[0].y;
                                    rowSlot = (float) index;
                                } else {
                                    rowY = corners[0].y;
                                    rowSlot = (float) (index + 1);
                                }
                                float rowStart = rowSlot * stepY + rowY;
                                top = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils.scaleWithOffset(Math.abs(stepY) - axis.labelHeight, (float) Math.sin(angle), 2.0F, rowStart);
                                width = axis.labelWidth;
                                height = axis.labelHeight;
                            }
                        } else {
                            float baseX;
                            float slot;
                            if (stepX < 0.0F) {
                                baseX = origin.x;
                                slot = (float) (index + 1);
                            } else {
                                baseX = origin.x;
                                slot = (float) index;
                            }
                            labelX = slot * stepX + baseX;
                            // On a horizontal axis with a non-negative pageGap the label hangs
                            // below the line and spans one slot.
                            top = baseY + labelSize;
                            width = Math.abs(stepX);
                            height = axis.labelHeight;
                        }
                        left = labelX;
                    }
                } else {
                    int gapValue = view.pageGap;
                    if (gapValue < 0) {
                        if (gapValue < 0 && gap != 0.0D) {
                            if (labelPosition == 2) {
                                FloatPoint origin = corners[0];
                                float originY = origin.y;
                                if (originY == corners[1].y) {
                                    if (stepX > 0.0F) {
                                        // Centred on the tick: origin.x 100, stepX 50, index 2
                                        // gives 175, and the width of 50 spans 175 to 225 around
                                        // the tick at 200.
                                        labelX = (origin.x + ((float) index * stepX)) - stepX / 2.0F;
                                    } else {
                                        // For a negative step, adding half of it centres the box
                                        // the same way, e.g. origin.x 100, stepX -50, index 0
                                        // gives 75, spanning 75 to 125.
                                        labelX = stepX / 2.0F + (origin.x + (stepX * (float) index));
                                    }
                                    top = originY - axis.labelHeight - labelSize;
                                    width = Math.abs(stepX);
                                    height = axis.labelHeight;
                                    left = labelX;
                                } else if (!(angle <= 0.7853981633974483D)) {
                                    float baseX = origin.x;
                                    float slot = (float) index;
                                    float slotX = baseX + slot * stepX;
                                    double sin = Math.sin(angle);
                                    if (stepX * stepY >= 0.0F) {
                                        left = slotX + (float) sin * labelSize;
                                    } else {
                                        left = slotX - (float) sin * labelSize - axis.labelWidth;
                                    }
                                    float rowStart = (slot * stepY) + corners[0].y;
                                    height = axis.labelHeight;
                                    width = axis.labelWidth;
                                    top = rowStart - (height / 2.0F);
                                } else {
                                    float baseX = origin.x;
                                    float slot = (float) index;
                                    labelX = (baseX + slot * stepX) - Math.abs(stepX) / 2.0F;
                                    top = (corners[0].y + slot * stepY) - (axis.labelHeight + labelSize);
                                    width = Math.abs(stepX);
                                    height = axis.labelHeight;
                                    left = labelX;
                                }
                            } else {
                                top = 0.0F;
                                left = 0.0F;
                                width = left;
                                height = left;
                            }
                        } else {
                            top = 0.0F;
                            left = 0.0F;
                            width = left;
                            height = left;
                        }
                    } else {
                        FloatPoint origin = corners[0];
                        baseY = origin.y;
                        if (baseY == corners[1].y) {
                            if (stepX < 0.0F) {
                                labelX = (origin.x + ((float) index * stepX)) + stepX / 2.0F;
                            } else {
                                labelX = (origin.x + ((float) index * stepX)) - stepX / 2.0F;
                            }
                            top = baseY + labelSize;
                            width = Math.abs(stepX);
                            height = axis.labelHeight;
                        } else {
                            float baseX = origin.x;
                            if (!(angle <= 0.7853981633974483D)) {
                                float slot = (float) index;
                                float slotX = baseX + slot * stepX;
                                double sin = Math.sin(angle);
                                if (stepX * stepY <= 0.0F) {
                                    labelX = slotX + (float) sin * labelSize;
                                } else {
                                    labelX = slotX - (float) sin * labelSize - axis.labelWidth;
                                }
                                labelY = (corners[0].y + ((float) index * stepY)) - axis.labelHeight / 2.0F;
                                left = axis.labelWidth;
                                top = labelY;
                                height = axis.labelHeight;
                                width = left;
                            } else {
                                float slot = (float) index;
                                labelX = (baseX + slot * stepX) - Math.abs(stepX) / 2.0F;
                                baseY = corners[0].y + slot * stepY;
                                top = baseY + labelSize;
                                width = Math.abs(stepX);
                                height = axis.labelHeight;
                            }
                        }
                        left = labelX;
                    }
                }
                // Coordinates are rounded to whole pixels only here, after all float layout.
                int rectX = Math.round(left);
                int rectY = Math.round(top);
                int rectWidth = Math.round(width);
                int rectHeight = Math.round(height);
                IntRect bounds = new IntRect(rectX, rectY, rectWidth, rectHeight);
                int textSize = font.textSize();
                // The style is passed on only when it is a ThemeFontRun; any other style becomes
                // null, so the cast below cannot fail.
                Class<ThemeFontRun> runClass = ThemeFontRun.class;
                CellStyle style = font.config;
                if (!runClass.isInstance(style)) {
                    style = null;
                }
                drawTextLabel(context, bounds, text, textSize, (ThemeFontRun) style, font.textFormat(), color, 1, 1, null, view.readOnly);
            }
        }
        // Series labels are drawn after every axis label, using the same shift.
        drawSeriesLabels(axis, shift);
    }


    /**
     * Draws an axis's major and minor grid lines inside bounds. Orientations 0 and 2 lay values
     * along x; any other orientation lays them along y. useSecondaryDimension swaps that choice
     * for both the pixel span and the line direction. Returns early on empty bounds or when
     * neither line style is visible.
     */
    public static void drawGridLines(IntRect bounds, ShapeNode3 shape, AxisModel axis, boolean useSecondaryDimension) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        if (!axis.majorLine.isActive() && !axis.minorLine.isActive()) {
            return;
        }
        int gridSize;
        if (useSecondaryDimension) {
            int axisOrientation = axis.orientation;
            if (axisOrientation != 0 && axisOrientation != 2) {
                gridSize = bounds.width;
            } else {
                gridSize = bounds.height;
            }
        } else {
            int axisOrientation = axis.orientation;
            if (axisOrientation != 0 && axisOrientation != 2) {
                gridSize = bounds.height;
            } else {
                gridSize = bounds.width;
            }
        }
        // Dates are stepped calendar-wise only for labelPlacement 2 on an orientation 0 or 2 axis.
        // A body shape never uses date stepping.
        boolean isTimeLine = false;
        if (axis.labelPosition == 2) {
            int axisOrientation = axis.orientation;
            if (axisOrientation != 0 && axisOrientation != 2) {
                isTimeLine = false;
            } else {
                isTimeLine = true;
            }
        }
        if (shape.isBodyShape()) {
            isTimeLine = false;
        }
        // On a log axis every bound and step goes through applyLogBase first, so all later
        // arithmetic and pixel mapping happens in log space.
        double upperBound = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
        double interval = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
        // pixels per axis unit
        double unitSize;
        double rangeSize;
        double minValue;
        if (shape.isBodyShape()) {
            rangeSize = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
            minValue = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
            // Value axes map linearly. For example, 300 px over the range 0..60 gives 5 px per
            // unit.
            unitSize = gridSize / (rangeSize - minValue);
        } else {
            int axisOrientation = axis.orientation;
            if (axisOrientation != 0 && axisOrientation != 2) {
                rangeSize = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
                minValue = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
                unitSize = gridSize / (rangeSize - minValue);
            } else {
                // Category axes work in whole indices, so the bounds are truncated to int.
                int maxIndex = (int) axis.maxValue;
                int minIndex = (int) axis.minValue;
                minValue = minIndex;
                int count;
                if (isTimeLine) {
                    DocumentView app = axis.workbook;
                    if (app.firstTab.crossBetween || app.paused) {
                        // In this mode categories occupy slots, so the count is inclusive and
                        // upperBound moves one step further. The grid then closes after the last
                        // slot instead of at its centre.
                        count = dateDifference(axis.span, maxIndex, minIndex, app.locked) + 1;
                        upperBound = nextDateValue(axis.span, axis.majorTimeUnit, 1, (int)upperBound, axis.workbook.locked);
                    } else {
                        // Without slots a single-point range would give a count of 0 and an
                        // infinite unitSize, so the count is clamped to 1.
                        count = dateDifference(axis.span, maxIndex, minIndex, app.locked);
                        if (count == 0) {
                            count = 1;
                        }
                    }
                } else {
                    DocumentView app = axis.workbook;
                    if (app.firstTab.crossBetween || app.paused) {
                        count = maxIndex - minIndex + 1;
                        upperBound += 1.0;
                    } else {
                        count = maxIndex - minIndex;
                        if (count == 0) {
                            count = 1;
                        }
                    }
                }
                // Example: indices 0..4 across 300 px give 5 slots at 60 px each in slot mode, or
                // 4 gaps at 75 px each otherwise.
                unitSize = (double) gridSize / count;
            }
        }
        if (axis.majorLine.isActive() && interval > 0.0) {
            // currentValue is the rounded copy of the tick that is compared with upperBound.
            // currentRawValue drives the pixel offset. Rounding to the step's magnitude keeps
            // float drift from dropping or adding the last tick.
            int majorPrecision = MathUtil.decimalPlaces(interval);
            double currentValue = MathUtil.round(minValue, majorPrecision);
            upperBound = MathUtil.round(upperBound, majorPrecision);
            double currentRawValue = minValue;
            int majorTickCount = 1;
            while (currentValue <= upperBound) {
                double offset;
                if (isTimeLine) {
                    offset = dateDifference(axis.span, (int) currentRawValue, (int) minValue, axis.workbook.locked);
                } else {
                    offset = currentRawValue - minValue;
                }
                double pixelOffset = offset * unitSize;
                // With the page gap enabled, lines at exactly the first and last value are left
                // out.
                if (axis.workbook.overlayPane.scrollPane.isEnabled()
                        && (minValue == currentValue || upperBound == currentValue)) {
                    // skip
                } else {
                    int axisOrientation;
                    if (useSecondaryDimension) {
                        axisOrientation = axis.orientation;
                        if (axisOrientation != 0 && axisOrientation != 2) {
                            // An inverted axis measures from the opposite edge, right instead of
                            // left and top instead of bottom.
                            if (axis.inverted) {
                                axis.majorLine.drawLine((float)(bounds.x + bounds.width - pixelOffset), bounds.y, (float)(bounds.x + bounds.width - pixelOffset), bounds.y + bounds.height);
                            } else {
                                axis.majorLine.drawLine((float)(bounds.x + pixelOffset), bounds.y, (float)(bounds.x + pixelOffset), bounds.y + bounds.height);
                            }
                        } else if (axis.inverted) {
                            axis.majorLine.drawLine(bounds.x, (float)(bounds.y + pixelOffset), bounds.x + bounds.width, (float)(bounds.y + pixelOffset));
                        } else {
                            axis.majorLine.drawLine(bounds.x, (float)(bounds.y + bounds.height - pixelOffset), bounds.x + bounds.width, (float)(bounds.y + bounds.height - pixelOffset));
                        }
                    } else {
                        axisOrientation = axis.orientation;
                        if (axisOrientation != 0 && axisOrientation != 2) {
                            if (axis.inverted) {
                                axis.majorLine.drawLine(bounds.x, (float)(bounds.y + pixelOffset), bounds.x + bounds.width, (float)(bounds.y + pixelOffset));
                            } else {
                                axis.majorLine.drawLine(bounds.x, (float)(bounds.y + bounds.height - pixelOffset), bounds.x + bounds.width, (float)(bounds.y + bounds.height - pixelOffset));
                            }
                        } else if (axis.inverted) {
                            axis.majorLine.drawLine((float)(bounds.x + bounds.width - pixelOffset), bounds.y, (float)(bounds.x + bounds.width - pixelOffset), bounds.y + bounds.height);
                        } else {
                            axis.majorLine.drawLine((float)(bounds.x + pixelOffset), bounds.y, (float)(bounds.x + pixelOffset), bounds.y + bounds.height);
                        }
                    }
                }
                if (isTimeLine) {
                    currentRawValue = nextDateValue(axis.span, axis.majorTimeUnit, (int) interval, (int)currentRawValue, axis.workbook.locked);
                } else if (!shape.isBodyShape()) {
                    int axisOrientation = axis.orientation;
                    if (axisOrientation != 0 && axisOrientation != 2) {
                        // Ticks are recomputed as count × interval + min rather than summed, so
                        // error does not build up over many steps.
                        currentRawValue = majorTickCount * interval + minValue;
                    } else {
                        // Category axes instead advance by stepMultiplier intervals, so major
                        // lines fall only every stepMultiplier steps.
                        currentRawValue += axis.stepMultiplier * interval;
                    }
                } else {
                    currentRawValue = majorTickCount * interval + minValue;
                }
                currentValue = MathUtil.round(currentRawValue, majorPrecision);
                ++majorTickCount;
            }
        }
        // Linear minor lines are drawn only on a non-log axis. Log axes use the per-decade branch
        // below.
        if (!axis.logScale) {
            double minorInterval = axis.minorUnit;
            if (axis.minorLine.isActive() && minorInterval > 0.0) {
                int minorTickCount = 0;
                if (isTimeLine) {
                    // minorTickCount is the number of span units from the minimum to the first
                    // major tick. A minor index divisible by it lies on a major line.
                    int nextMajor = nextDateValue(axis.span, axis.majorTimeUnit, (int) interval, (int)minValue, axis.workbook.locked);
                    minorTickCount = dateDifference(axis.span, nextMajor, (int)minValue, axis.workbook.locked);
                }
                double currentRawValue = minValue;
                while (currentRawValue <= upperBound) {
                    double offset;
                    boolean isMajorGrid;
                    if (isTimeLine) {
                        int index = dateDifference(axis.span, (int) currentRawValue, (int) minValue, axis.workbook.locked);
                        offset = index * unitSize;
                        // A minor line that coincides with a visible major line is skipped, so the
                        // position is not drawn twice.
                        isMajorGrid = (index % minorTickCount == 0 && axis.majorLine.isActive());
                    } else {
                        offset = (currentRawValue - minValue) * unitSize;
                        isMajorGrid = (MathUtil.remainder(currentRawValue, minValue) % interval == 0 && axis.majorLine.isActive());
                    }
                    if (axis.workbook.overlayPane.scrollPane.isEnabled()
                            && (minValue == currentRawValue || upperBound == currentRawValue)) {
                        // skip
                    } else if (isMajorGrid) {
                        // skip
                    } else {
                        int axisOrientation;
                        if (useSecondaryDimension) {
                            axisOrientation = axis.orientation;
                            if (axisOrientation != 0 && axisOrientation != 2) {
                                if (axis.inverted) {
                                    axis.minorLine.drawLine((float)(bounds.x + bounds.width - offset), bounds.y, (float)(bounds.x + bounds.width - offset), bounds.y + bounds.height);
                                } else {
                                    axis.minorLine.drawLine((float)(bounds.x + offset), bounds.y, (float)(bounds.x + offset), bounds.y + bounds.height);
                                }
                            } else if (axis.inverted) {
                                axis.minorLine.drawLine(bounds.x, (float)(bounds.y + offset), bounds.x + bounds.width, (float)(bounds.y + offset));
                            } else {
                                axis.minorLine.drawLine(bounds.x, (float)(bounds.y + bounds.height - offset), bounds.x + bounds.width, (float)(bounds.y + bounds.height - offset));
                            }
                        } else {
                            axisOrientation = axis.orientation;
                            if (axisOrientation != 0 && axisOrientation != 2) {
                                if (axis.inverted) {
                                    axis.minorLine.drawLine(bounds.x, (float)(bounds.y + offset), bounds.x + bounds.width, (float)(bounds.y + offset));
                                } else {
                                    axis.minorLine.drawLine(bounds.x, (float)(bounds.y + bounds.height - offset), bounds.x + bounds.width, (float)(bounds.y + bounds.height - offset));
                                }
                            } else if (axis.inverted) {
                                axis.minorLine.drawLine((float)(bounds.x + bounds.width - offset), bounds.y, (float)(bounds.x + bounds.width - offset), bounds.y + bounds.height);
                            } else {
                                axis.minorLine.drawLine((float)(bounds.x + offset), bounds.y, (float)(bounds.x + offset), bounds.y + bounds.height);
                            }
                        }
                    }
                    if (isTimeLine) {
                        // Minor date steps use markerSize where major steps use spacing.
                        currentRawValue = nextDateValue(axis.span, axis.markerSize, (int) minorInterval, (int)currentRawValue, axis.workbook.locked);
                    } else if (!shape.isBodyShape()) {
                        int axisOrientation = axis.orientation;
                        if (axisOrientation != 0 && axisOrientation != 2) {
                            currentRawValue = MathUtil.advance(currentRawValue, minorInterval);
                        } else {
                            currentRawValue += axis.stepMultiplier * minorInterval;
                        }
                    } else {
                        currentRawValue = MathUtil.advance(currentRawValue, minorInterval);
                    }
                }
            }
        } else if (axis.minorLine.isActive()) {
            // Log minor lines split each pair of neighbouring values into minorDivisions equal
            // linear segments. values[i] is taken as the upper end and values[i+1] as the lower
            // end.
            int valueCount = axis.values.size();
            if (!axis.inverted) {
                for (int i = valueCount - 2; i >= 0; i--) {
                    double lowerValue = axis.toScaled(androidx.activity.n_2.z(axis.values.get(i + 1)));
                    double upperValue = axis.toScaled(androidx.activity.n_2.z(axis.values.get(i)));
                    double segmentSize = upperValue / axis.minorDivisions;
                    double segmentStart = segmentSize;
                    // Only segments strictly inside the pair are drawn. Starts within 0.4 of a
                    // segment above the lower value, or within 0.5 of one below the upper value,
                    // are skipped because a major line sits there. Example: values 10 and 100 with
                    // 10 divisions give segment 10, and lines are drawn at 20 through 90.
                    while (segmentStart < upperValue - segmentSize * 0.5) {
                        if (segmentStart > lowerValue + 0.4 * segmentSize) {
                            // Each linear position is mapped back through applyLogBase, then
                            // scaled by gridSize over the axis minimum and maximum.
                            double normalizedPos = (axis.applyLogBase(segmentStart) - axis.getMinimum()) * gridSize / (axis.getMaximum() - axis.getMinimum());
                            if (useSecondaryDimension || axis.isReversed()) {
                                axis.minorLine.drawLine((float)(bounds.x + normalizedPos), bounds.y, (float)(bounds.x + normalizedPos), bounds.y + bounds.height);
                            } else {
                                axis.minorLine.drawLine(bounds.x, (float)(bounds.y + bounds.height - normalizedPos), bounds.x + bounds.width, (float)(bounds.y + bounds.height - normalizedPos));
                            }
                        }
                        segmentStart += segmentSize;
                    }
                }
            } else {
                // The inverted branch walks the values forward and measures from the right or top
                // edge.
                for (int i = 0; i < axis.values.size() - 1; i++) {
                    double lowerValue = axis.toScaled(androidx.activity.n_2.z(axis.values.get(i + 1)));
                    double upperValue = axis.toScaled(androidx.activity.n_2.z(axis.values.get(i)));
                    double segmentSize = upperValue / axis.minorDivisions;
                    double segmentStart = segmentSize;
                    while (segmentStart < upperValue - segmentSize * 0.5) {
                        if (segmentStart > lowerValue + 0.4 * segmentSize) {
                            double normalizedPos = (axis.applyLogBase(segmentStart) - axis.getMinimum()) * gridSize / (axis.getMaximum() - axis.getMinimum());
                            if (useSecondaryDimension || axis.isReversed()) {
                                axis.minorLine.drawLine((float)(bounds.x + bounds.width - normalizedPos), bounds.y, (float)(bounds.x + bounds.width - normalizedPos), bounds.y + bounds.height);
                            } else {
                                axis.minorLine.drawLine(bounds.x, (float)(bounds.y + normalizedPos), bounds.x + bounds.width, (float)(bounds.y + normalizedPos));
                            }
                        }
                        segmentStart += segmentSize;
                    }
                }
            }
        }
    }

    /**
     * Draws the value labels of an axis beside bounds and positions the axis label node next to
     * them. Alignment 1 puts labels left of bounds and alignment 2 puts them right. Alignment 3
     * places them at the passed y, used here as an x position, on the side chosen by covered.
     * Alignment 0 places nothing, because every label is skipped later.
     */
    public static void drawValueLabels(BaseDrawingContext canvas, AxisModel axis, boolean covered, float y, IntRect bounds, ShapeNode3 shape) {
        if (MathUtil.isEmpty(bounds)) {
            return;
        }
        DocumentView app = axis.workbook;
        FontSlot fontInfo = axis.titleFormat;
        SortedPointSeries labels = shape.points;
        BaseElement firstItem = labels.getItemAt(0);
        String seriesTitle;
        if (firstItem != null) {
            seriesTitle = firstItem.caption;
        } else {
            // An empty child list leaves seriesTitle empty and disables series-title formatting
            // through seriesTitleVisible.
            seriesTitle = "";
        }
        boolean seriesTitleVisible = fontInfo.linkedToSource && firstItem != null;
        AxisView axisNode = axis.legendEntries;
        int spacing = axis.labelPadding * 2;
        float totalLabelWidth = axis.getLabelExtent() + spacing;
        // Half the label height is subtracted from each tick position so the text is vertically
        // centred on it.
        float labelHeight = axis.labelHeight / 2.0F + fontInfo.offset / 10000;
        float startX = 0.0F;
        int textAlignment = 8;
        switch (axis.alignment) {
            case 1:
                startX = bounds.x - axis.labelOffset;
                axisNode.frame.baseBounds.x = (int)startX - axisNode.frame.baseBounds.width;
                textAlignment = 8;
                break;
            case 2:
                startX = bounds.x + bounds.width + totalLabelWidth;
                axisNode.frame.baseBounds.x = (int)(axis.labelOffset + startX);
                textAlignment = 7;
                break;
            case 3:
                if (!covered) {
                    startX = y - axis.labelOffset;
                    axisNode.frame.baseBounds.x = (int)startX - axisNode.frame.baseBounds.width;
                    textAlignment = 8;
                } else {
                    startX = y + totalLabelWidth;
                    axisNode.frame.baseBounds.x = (int)(axis.labelOffset + startX);
                    textAlignment = 7;
                }
                break;
        }
        axisNode.frame.baseBounds.y = bounds.y;
        ArrayList values = axis.values;
        double maxValue = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
        double minValue = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
        double stepValue = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
        // All labels are rounded to the coarsest magnitude among max, min and step. At 15 or more
        // digits no rounding or neighbour check is done.
        int maxPrecision = Math.max(Math.max(MathUtil.decimalPlaces(maxValue), MathUtil.decimalPlaces(minValue)), MathUtil.decimalPlaces(stepValue));
        if (!axis.inverted) {
            // Labels run from the last value to the first. yPos grows downward from the top edge
            // as value falls. For example, max 100, min 0, value 25, height 200 and top 10 give
            // 160.
            for (int i = values.size() - 1; i >= 0; --i) {
                double value = androidx.activity.m_2.d(values, -1, i) * stepValue + minValue;
                boolean skip = false;
                // A label is skipped when the check against its neighbour exceeds 1.0E-10. The
                // neighbour is the previous one when i - 1 > 0, otherwise the next one.
                if (maxPrecision < 15) {
                    if (i - 1 > 0) {
                        skip = androidx.recyclerview.widget.d_2.a(values, i - 1, androidx.activity.n_2.z(values.get(i)), stepValue, stepValue) > 1.0E-10;
                    } else {
                        int j = i + 1;
                        if (j < values.size()) {
                            skip = androidx.recyclerview.widget.d_2.a(values, j, androidx.activity.n_2.z(values.get(i)), stepValue, stepValue) > 1.0E-10;
                        }
                    }
                }
                if (!skip) {
                    float yPos = (float) ((maxValue - value) / (maxValue - minValue) * bounds.height + bounds.y);
                    // Labels that would land above the top edge are dropped, and alignment 0 draws
                    // none.
                    if (yPos < bounds.y || axis.alignment == 0) continue;
                    if (maxPrecision < 15) {
                        value = MathUtil.round(value, maxPrecision);
                    }
                    if (axis.logScale) {
                        value = axis.toScaled(value);
                    }
                    // Percent mode formats with "0%" and leaves the value unscaled. Other linear
                    // axes multiply by 10 to the legend digit count before formatting.
                    if (axis.percent) {
                        seriesTitle = "0%";
                    } else if (!axis.logScale) {
                        value *= Math.pow(10.0, axis.legendEntries.getExponent());
                    }
                    Color2 baseColor = fontInfo.resolveStyle();
                    Color2 labelColor;
                    String labelText;
                    if (seriesTitleVisible) {
                        labelText = LabelFormatter.formatValue(app.theme, value, seriesTitle, app.locked);
                        labelColor = LabelFormatter.resolveColor(value, seriesTitle, baseColor);
                    } else {
                        labelText = formatLabel(axis, value);
                        labelColor = LabelFormatter.resolveColor(value, fontInfo.numberFormat, baseColor);
                    }
                    Rect2 labelRect = new Rect2(startX, yPos - labelHeight, axis.labelOffset - totalLabelWidth, axis.labelHeight);
                    setLabelBounds(axis, labelText, labelRect);
                    // Outside alignment 3 the rectangle grows by one pixel on its text side so
                    // edge glyphs are not clipped.
                    if (axis.alignment != 3) {
                        if (textAlignment == 8) {
                            labelRect.x -= 1.0f;
                            labelRect.width += 1.0f;
                        }
                        if (textAlignment == 7) {
                            labelRect.width += 1.0f;
                        }
                    }
                    IntRect labelBounds = IntRect.fromFloatRect(labelRect);
                    int styleIndex = fontInfo.getIndex();
                    // The cell style is passed only when it is a ThemeFontRun. Otherwise null is
                    // passed, so the cast below never throws.
                    Class<ThemeFontRun> anyClass = ThemeFontRun.class;
                    CellStyle styleValue = fontInfo.config;
                    if (!anyClass.isInstance(styleValue)) {
                        styleValue = null;
                    }
                    drawTextLabel(canvas, labelBounds, labelText, styleIndex, (ThemeFontRun)styleValue, fontInfo.getTarget(), labelColor, textAlignment, 1, DrawOptions.defaults(), app.readOnly);
                }
            }
        } else {
            // Inverted axes walk forward and map the raw value from the top edge. Unlike the
            // forward branch, they do not clip labels above bounds.
            for (int i = 0; i < values.size(); ++i) {
                double value = androidx.activity.n_2.z(values.get(i));
                boolean skip = false;
                if (i - 1 > 0) {
                    skip = androidx.recyclerview.widget.d_2.a(values, i - 1, value, stepValue, stepValue) > 1.0E-10;
                } else {
                    int j = i + 1;
                    if (j < values.size()) {
                        skip = androidx.recyclerview.widget.d_2.a(values, j, value, stepValue, stepValue) > 1.0E-10;
                    }
                }
                if (!skip) {
                    float yPos = (float) ((value - minValue) / (maxValue - minValue) * bounds.height + bounds.y);
                    if (axis.alignment == 0)
                        continue;
                    if (maxPrecision < 15) {
                        value = MathUtil.round(value, maxPrecision);
                    }
                    if (axis.logScale) {
                        value = axis.toScaled(value);
                    }
                    if (axis.percent) {
                        seriesTitle = "0%";
                    } else if (!axis.logScale) {
                        value *= Math.pow(10.0, axis.legendEntries.getExponent());
                    }
                    Color2 baseColor = fontInfo.resolveStyle();
                    Color2 labelColor;
                    String labelText;
                    if (seriesTitleVisible) {
                        labelText = LabelFormatter.formatValue(app.theme, value, seriesTitle, app.locked);
                        labelColor = LabelFormatter.resolveColor(value, seriesTitle, baseColor);
                    } else {
                        labelText = formatLabel(axis, value);
                        labelColor = LabelFormatter.resolveColor(value, fontInfo.numberFormat, baseColor);
                    }
                    Rect2 labelRect = new Rect2(startX, yPos - labelHeight, axis.labelOffset - totalLabelWidth, axis.labelHeight);
                    setLabelBounds(axis, labelText, labelRect);
                    if (axis.alignment != 3) {
                        if (textAlignment == 8) {
                            labelRect.x -= 1.0f;
                            labelRect.width += 1.0f;
                        }
                        if (textAlignment == 7) {
                            labelRect.width += 1.0f;
                        }
                    }
                    IntRect labelBounds = IntRect.fromFloatRect(labelRect);
                    int styleIndex = fontInfo.getIndex();
                    Class<ThemeFontRun> anyClass = ThemeFontRun.class;
                    CellStyle styleValue = fontInfo.config;
                    if (!anyClass.isInstance(styleValue)) {
                        styleValue = null;
                    }
                    drawTextLabel(canvas, labelBounds, labelText, styleIndex, (ThemeFontRun)styleValue, fontInfo.getTarget(), labelColor, textAlignment, 1, DrawOptions.defaults(), app.readOnly);
                }
            }
        }
        // The label node is flushed once, after every label has been placed.
        axisNode.refresh();
    }


	// Writes OOXML math nodes and computes the corner points of a rotated frame.
    /**
     * The properties element is written only when the node is marked, and it then holds nothing
     * but ctrlPr. An unmarked node gets no properties element at all.
     */
    public static void writePropsIfPresent(XmlWriter serializer, ContainerNode node, String propsName) {
        if (node.isMarked()) {
            serializer.startElement(null, propsName);
            writeCtrlPr(serializer, node);
            serializer.endElement();
        }
    }

    /**
     * Writes every child of nodes in child order and recurses into each child's own children, so
     * the XML nests exactly as the node tree does. The type code picks both the element and the
     * cast. A node whose class does not match its type code throws ClassCastException. A node with
     * no children produces an element with only its properties.
     */
    public static void writeNodes(XmlWriter serializer, ContainerNode nodes) {
        for (ContainerNode node : (ArrayList<ContainerNode>) nodes.getChildren()) {
            String accentChar;
            switch (node.type) {
                case 0 -> writeMathPara(serializer, (HeaderRowCounter) node);
                case 1 -> {
                    // The math namespace is declared on each oMath element, so the m: names
                    // written beneath it are bound within that element itself.
                    serializer.startElement(null, "m:oMath");
                    serializer.attribute("xmlns:m",
                            "http://schemas.openxmlformats.org/officeDocument/2006/math");
                    writeNodes(serializer, node);
                    serializer.endElement();
                }
                case 2 -> {
                    serializer.startElement(null, "m:sSup");
                    writePropsIfPresent(serializer, node, "m:sSupPr");
                    writeNodes(serializer, node);
                    serializer.endElement();
                }
                case 3 -> {
                    MaskedToken base = (MaskedToken) node;
                    // Argument containers (e, sup, den, num, fName, sub, deg) share one layout.
                    // ctrlPr is written directly in the container when marked, and argPr follows
                    // when flag 1 is set. argSz appears inside argPr only when flag 2 is also set,
                    // so flag 1 alone writes an empty argPr.
                    serializer.startElement(null, "m:e");
                    if (base.isMarked()) {
                        writeCtrlPr(serializer, base);
                    }
                    if (base.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (base.hasFlag(2)) {
                            int argSz = base.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, base);
                    serializer.endElement();
                }
                case 4 -> {
                    MaskedToken control = (MaskedToken) node;
                    serializer.startElement(null, "m:sup");
                    if (control.isMarked()) {
                        writeCtrlPr(serializer, control);
                    }
                    if (control.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (control.hasFlag(2)) {
                            int argSz = control.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, control);
                    serializer.endElement();
                }
                case 5 -> {
                    PaintState compound = (PaintState) node;
                    serializer.startElement(null, "m:f");
                    // Flag 1 gates the whole fPr element. When it is clear, ctrlPr and type are
                    // skipped too, even if the node is marked or flag 2 is set. The same rule
                    // holds for every element below that wraps its properties this way.
                    if (compound.hasFlag(1)) {
                        serializer.startElement(null, "m:fPr");
                        if (compound.isMarked()) {
                            writeCtrlPr(serializer, compound);
                        }
                        if (compound.hasFlag(2)) {
                            serializer.startElement(null, "m:type");
                            int kind = compound.kind;
                            StringIndex attrs = MathConstants.attributeTable;
                            // kind 1, 2 and 3 map to lin, noBar and skw; 0 and any other value
                            // write bar.
                            String val = switch (kind) {
                                case 1 -> "lin";
                                case 2 -> "noBar";
                                case 3 -> "skw";
                                default -> "bar";
                            };
                            serializer.attribute("val", val);
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, compound);
                    serializer.endElement();
                }
                case 6 -> {
                    MaskedToken bottomMiddle = (MaskedToken) node;
                    serializer.startElement(null, "m:den");
                    if (bottomMiddle.isMarked()) {
                        writeCtrlPr(serializer, bottomMiddle);
                    }
                    if (bottomMiddle.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (bottomMiddle.hasFlag(2)) {
                            int argSz = bottomMiddle.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, bottomMiddle);
                    serializer.endElement();
                }
                case 7 -> {
                    MaskedToken middleTop = (MaskedToken) node;
                    serializer.startElement(null, "m:num");
                    if (middleTop.isMarked()) {
                        writeCtrlPr(serializer, middleTop);
                    }
                    if (middleTop.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (middleTop.hasFlag(2)) {
                            int argSz = middleTop.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, middleTop);
                    serializer.endElement();
                }
                case 9 -> {
                    MaskedToken functionName = (MaskedToken) node;
                    serializer.startElement(null, "m:fName");
                    if (functionName.isMarked()) {
                        writeCtrlPr(serializer, functionName);
                    }
                    if (functionName.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (functionName.hasFlag(2)) {
                            int argSz = functionName.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, functionName);
                    serializer.endElement();
                }
                case 8 -> {
                    serializer.startElement(null, "m:func");
                    writePropsIfPresent(serializer, node, "m:funcPr");
                    writeNodes(serializer, node);
                    serializer.endElement();
                }
                case 10 -> {
                    DescriptorNode grouping = (DescriptorNode) node;
                    serializer.startElement(null, "m:d");
                    // Each delimiter property has its own flag: 2 begChr, 4 endChr, 8 grow, 16
                    // sepChr, 32 shp. The properties are written in this fixed order whatever
                    // combination is set.
                    if (grouping.hasFlag(1)) {
                        serializer.startElement(null, "m:dPr");
                        if (grouping.isMarked()) {
                            writeCtrlPr(serializer, grouping);
                        }
                        if (grouping.hasFlag(2)) {
                            serializer.startElement(null, "m:begChr");
                            serializer.attribute("m:val", grouping.openToken);
                            serializer.endElement();
                        }
                        if (grouping.hasFlag(4)) {
                            serializer.startElement(null, "m:endChr");
                            serializer.attribute("m:val", grouping.closeToken);
                            serializer.endElement();
                        }
                        if (grouping.hasFlag(8)) {
                            serializer.startElement(null, "m:grow");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(grouping.compact));
                            serializer.endElement();
                        }
                        if (grouping.hasFlag(16)) {
                            serializer.startElement(null, "m:sepChr");
                            serializer.attribute("m:val", grouping.separator);
                            serializer.endElement();
                        }
                        if (grouping.hasFlag(32)) {
                            serializer.startElement(null, "m:shp");
                            int mode = grouping.mode;
                            StringIndex attrs = MathConstants.attributeTable;
                            // Only mode 1 writes match; every other value writes centered.
                            serializer.attribute("m:val", mode == 1 ? "match" : "centered");
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, grouping);
                    serializer.endElement();
                }
                case 13 -> {
                    RadicalNode rad = (RadicalNode) node;
                    serializer.startElement(null, "m:rad");
                    if (rad.hasFlag(1)) {
                        serializer.startElement(null, "m:radPr");
                        if (rad.isMarked()) {
                            writeCtrlPr(serializer, rad);
                        }
                        if (rad.hasFlag(2)) {
                            serializer.startElement(null, "m:degHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(rad.flagged));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, rad);
                    serializer.endElement();
                }
                case 12 -> {
                    MaskedToken middleRight = (MaskedToken) node;
                    serializer.startElement(null, "m:sub");
                    if (middleRight.isMarked()) {
                        writeCtrlPr(serializer, middleRight);
                    }
                    if (middleRight.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (middleRight.hasFlag(2)) {
                            int argSz = middleRight.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, middleRight);
                    serializer.endElement();
                }
                case 11 -> {
                    FieldProperties nary = (FieldProperties) node;
                    serializer.startElement(null, "m:nary");
                    if (nary.hasFlag(1)) {
                        serializer.startElement(null, "m:naryPr");
                        if (nary.isMarked()) {
                            writeCtrlPr(serializer, nary);
                        }
                        if (nary.hasFlag(2)) {
                            serializer.startElement(null, "m:chr");
                            serializer.attribute("m:val", nary.text);
                            serializer.endElement();
                        }
                        if (nary.hasFlag(4)) {
                            serializer.startElement(null, "m:grow");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.hidden));
                            serializer.endElement();
                        }
                        if (nary.hasFlag(8)) {
                            serializer.startElement(null, "m:limLoc");
                            int limLoc = nary.maxLength;
                            StringIndex attrs = MathConstants.attributeTable;
                            // limLoc 1 writes subSup; every other value writes undOvr.
                            serializer.attribute("m:val", limLoc == 1 ? "subSup" : "undOvr");
                            serializer.endElement();
                        }
                        if (nary.hasFlag(16)) {
                            serializer.startElement(null, "m:subHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.multiline));
                            serializer.endElement();
                        }
                        if (nary.hasFlag(32)) {
                            serializer.startElement(null, "m:supHide");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(nary.readOnly));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, nary);
                    serializer.endElement();
                }
                case 14 -> {
                    serializer.startElement(null, "m:sPre");
                    writePropsIfPresent(serializer, node, "m:sPrePr");
                    writeNodes(serializer, node);
                    serializer.endElement();
                }
                case 19 -> {
                    FlaggedState bar = (FlaggedState) node;
                    serializer.startElement(null, "m:bar");
                    if (bar.hasFlag(1)) {
                        serializer.startElement(null, "m:barPr");
                        if (bar.isMarked()) {
                            writeCtrlPr(serializer, bar);
                        }
                        if (bar.hasFlag(2)) {
                            serializer.startElement(null, "m:pos");
                            int depth = bar.depth;
                            StringIndex attrs = MathConstants.attributeTable;
                            // depth 1 places the bar at bot; every other value writes top.
                            serializer.attribute("m:val", depth == 1 ? "bot" : "top");
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, bar);
                    serializer.endElement();
                }
                case 15 -> {
                    serializer.startElement(null, "m:sSub");
                    writePropsIfPresent(serializer, node, "m:sSubPr");
                    writeNodes(serializer, node);
                    serializer.endElement();
                }
                case 17 -> {
                    MaskedToken sSubSupDeg = (MaskedToken) node;
                    serializer.startElement(null, "m:deg");
                    if (sSubSupDeg.isMarked()) {
                        writeCtrlPr(serializer, sSubSupDeg);
                    }
                    if (sSubSupDeg.hasFlag(1)) {
                        serializer.startElement(null, "m:argPr");
                        if (sSubSupDeg.hasFlag(2)) {
                            int argSz = sSubSupDeg.argSize;
                            serializer.startElement(null, "m:argSz");
                            serializer.attribute("val", NumberParser.formatNumber(argSz));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, sSubSupDeg);
                    serializer.endElement();
                }
                case 16 -> {
                    ShapeRecord3 sSubSup = (ShapeRecord3) node;
                    serializer.startElement(null, "m:sSubSup");
                    if (sSubSup.hasFlag(1)) {
                        serializer.startElement(null, "m:sSubSupPr");
                        if (sSubSup.isMarked()) {
                            writeCtrlPr(serializer, sSubSup);
                        }
                        if (sSubSup.hasFlag(2)) {
                            serializer.startElement(null, "m:alnScr");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(sSubSup.visible));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, sSubSup);
                    serializer.endElement();
                }
                case 18 -> {
                    LabeledAttribute accent = (LabeledAttribute) node;
                    serializer.startElement(null, "m:acc");
                    if (accent.hasFlag(1)) {
                        serializer.startElement(null, "m:accPr");
                        if (accent.isMarked()) {
                            writeCtrlPr(serializer, accent);
                        }
                        if (accent.hasFlag(2)) {
                            serializer.startElement(null, "m:chr");
                            accentChar = accent.label;
                            serializer.attribute("m:val", accentChar);
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, accent);
                    serializer.endElement();
                }
                case 20 -> {
                    FlaggedRecord border = (FlaggedRecord) node;
                    serializer.startElement(null, "m:borderBox");
                    // Flags 2 through 256 each gate one hide or strike property. They are written
                    // in the fixed order bottom, left, right, top, then the four strike
                    // directions.
                    if (border.hasFlag(1)) {
                        serializer.startElement(null, "m:borderBoxPr");
                        if (border.isMarked()) {
                            writeCtrlPr(serializer, border);
                        }
                        if (border.hasFlag(2)) {
                            serializer.startElement(null, "m:hideBot");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideBottom));
                            serializer.endElement();
                        }
                        if (border.hasFlag(4)) {
                            serializer.startElement(null, "m:hideLeft");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideLeft));
                            serializer.endElement();
                        }
                        if (border.hasFlag(8)) {
                            serializer.startElement(null, "m:hideRight");
                            serializer.attribute("m:val",MathConstants.toXmlBoolean(border.hideRight));
                            serializer.endElement();
                        }
                        if (border.hasFlag(16)) {
                            serializer.startElement(null, "m:hideTop");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.hideTop));
                            serializer.endElement();
                        }
                        if (border.hasFlag(32)) {
                            serializer.startElement(null, "m:strikeBLTR");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeBottomLeftTopRight));
                            serializer.endElement();
                        }
                        if (border.hasFlag(64)) {
                            serializer.startElement(null, "m:strikeH");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeHorizontal));
                            serializer.endElement();
                        }
                        if (border.hasFlag(128)) {
                            serializer.startElement(null, "m:strikeTLBR");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeTopLeftBottomRight));
                            serializer.endElement();
                        }
                        if (border.hasFlag(256)) {
                            serializer.startElement(null, "m:strikeV");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(border.strikeVertical));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, border);
                    serializer.endElement();
                }
                case 21 -> {
                    FootnoteNode box = (FootnoteNode) node;
                    serializer.startElement(null, "m:box");
                    if (box.hasFlag(1)) {
                        serializer.startElement(null, "m:boxPr");
                        if (box.isMarked()) {
                            writeCtrlPr(serializer, box);
                        }
                        if (box.hasFlag(2)) {
                            serializer.startElement(null, "m:aln");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.align));
                            serializer.endElement();
                        }
                        if (box.hasFlag(4)) {
                            serializer.startElement(null, "m:brk");
                            // brk carries its value in m:alnAt, not m:val, taken from
                            // breakAlignAt.
                            serializer.attribute("m:alnAt", NumberParser.formatNumber(box.breakAlignAt));
                            serializer.endElement();
                        }
                        if (box.hasFlag(8)) {
                            serializer.startElement(null, "m:diff");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.differential));
                            serializer.endElement();
                        }
                        if (box.hasFlag(16)) {
                            serializer.startElement(null, "m:noBreak");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.noBreak));
                            serializer.endElement();
                        }
                        if (box.hasFlag(32)) {
                            serializer.startElement(null, "m:opEmu");
                            serializer.attribute("m:val", MathConstants.toXmlBoolean(box.operatorEmulator));
                            serializer.endElement();
                        }
                        serializer.endElement();
                    }
                    writeNodes(serializer, box);
                    serializer.endElement();
                }
                case 22 -> {
                    TextElement run = (TextElement) node;
                    serializer.startElement(null, "m:r");
                    // Run properties are written as a:rPr before m:t, so the formatting precedes
                    // the text inside the run.
                    RunPropertiesWriter.write(serializer, "a:rPr", run.getLayout(), null, null);
                    String text = run.text;
                    serializer.startElement("m", "t");
                    serializer.text(text);
                    serializer.endElement();
                    serializer.endElement();
                }
                // Every type code not listed above, including values past 22 and negative ones,
                // must be a LabelElement. Its caption goes out through writeRaw rather than text.
                default -> serializer.writeRaw(((LabelElement) node).caption);
            }
        }
    }

    /**
     * 计算经过旋转后的 暂时只计算4个角点
     */
    public static FloatPoint[] computeRotatedPoints(DocumentPage pageContext) {
        // Only two of the four corners are returned. The bounds entries are references into pts,
        // so the caller receives the same FloatPoint objects, not copies. Octants 0 to 3 return
        // pts[1] and pts[2], and octants 4 to 7 return pts[0] and pts[3].
        float scale = pageContext.scroller.getScale();
        float y = pageContext.scroller.getCenterY();
        int rotation = pageContext.rotationDegrees;

        // Rotation is reduced to one turn, and paleDegree is folded into 0..45 for non-negative
        // input. For example, 400 becomes 40 with paleDegree 40, and 60 gives paleDegree 30.
        // Java's % keeps the sign, so a negative rotation leaves both values negative.
        int paleDegree = ((rotation %= 360) % 90);
        if (paleDegree >= 45) {
            paleDegree = 90 - paleDegree;
        }

        // 子限界框尺寸 (未旋转前)
        float w = pageContext.scroller.width;
        float h = pageContext.scroller.step;
        // In octants 0, 3, 4 and 7, width and height are swapped before the bound sizes are taken.
        // For example, rotation 130 is octant 2 and keeps w as width, while 170 is octant 3 and
        // swaps them.
        int quad0 = rotation / 45;
        if (quad0 == 0 || quad0 == 3 || quad0 == 4 || quad0 == 7 || quad0 == 8) {
            w = pageContext.scroller.step;
            h = pageContext.scroller.width;
        }
        // Both bound sizes scale the same h: boundWidth by paleDegree and boundHeight by gapWidth.
        // In swapped octants that h is the scroller width.
        float boundWidth = (float) MixedHelpers.sinScale(paleDegree, Math.PI, 180.0) * h;
        float boundHeight = h * (float) MixedHelpers.sinScale(pageContext.gapWidth, Math.PI, 180.0);

        FloatPoint[] pts = new FloatPoint[4];
        FloatPoint[] bounds = new FloatPoint[2];
        // Both arrays are filled with fresh points first, because the switch only assigns .x and
        // .y on existing instances.
        MathUtil.fillWithNew(pts);
        MathUtil.fillWithNew(bounds);

        // quad comes from the same rotation as quad0, so the swap above and this switch always
        // agree. A rotation of -45 or less gives a negative quad and reaches default, which
        // returns the points as fillNew left them. Values from -44 to -1 truncate to 0 and take
        // the octant 0 branch.
        int quad = rotation / 45;
        // In octants 0 to 3, the start x comes from LayoutMath.spanStart and the other corners extend to
        // the right. In octants 4 to 7, it comes from LayoutMath.spanEnd and they extend to the
        // left. Corners sharing a y sit boundHeight/2 above or below centerY, so the two rows span
        // boundHeight centered on it.
        switch (quad) {
            case 0:
            case 8:
                pts[0].x = LayoutMath.spanStart(w, boundWidth, 2f, scale);
                // Example: start 10, w 100, boundWidth 20, y 50 and boundHeight 40 give x 10, 110,
                // 130, 30 and y 70, 70, 30, 30. The returned pair is then (110,70) and (130,30).
                pts[1].x = pts[0].x + w;
                pts[2].x = pts[1].x + boundWidth;
                pts[3].x = pts[0].x + boundWidth;
                pts[0].y = pts[1].y = boundHeight / 2f + y;
                pts[2].y = pts[3].y = pts[0].y - boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 1:
                pts[0].x = LayoutMath.spanStart(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x + boundWidth;
                pts[2].x = pts[1].x + w;
                pts[3].x = pts[0].x + w;
                pts[0].y = pts[3].y = y - boundHeight / 2f;
                pts[1].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 2:
                pts[1].x = LayoutMath.spanStart(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x + boundWidth;
                pts[2].x = pts[1].x + w;
                pts[3].x = pts[0].x + w;
                pts[0].y = pts[3].y = y - boundHeight / 2f;
                pts[1].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 3:
                pts[1].x = LayoutMath.spanStart(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x + w;
                pts[2].x = pts[1].x + boundWidth;
                pts[3].x = pts[2].x + w;
                pts[0].y = pts[1].y = y - boundHeight / 2f;
                pts[3].y = pts[2].y = pts[0].y + boundHeight;
                bounds[0] = pts[1];
                bounds[1] = pts[2];
                break;
            case 4:
                pts[0].x = LayoutMath.spanEnd(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x - w;
                pts[2].x = pts[1].x - boundWidth;
                pts[3].x = pts[2].x + w;
                pts[0].y = pts[1].y = y - boundHeight / 2f;
                pts[3].y = pts[2].y = pts[0].y + boundHeight;
                // From this octant on, the returned corners are pts[0] and pts[3], the start
                // corner and the one sharing its x offset by w.
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 5:
                pts[0].x = LayoutMath.spanEnd(w, boundWidth, 2f, scale);
                pts[1].x = pts[0].x - boundWidth;
                pts[2].x = pts[1].x - w;
                pts[3].x = pts[0].x - w;
                pts[0].y = pts[3].y = boundHeight / 2f + y;
                pts[2].y = pts[1].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 6:
                pts[1].x = LayoutMath.spanEnd(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x - boundWidth;
                pts[2].x = pts[1].x - w;
                pts[3].x = pts[0].x - w;
                pts[0].y = pts[3].y = boundHeight / 2f + y;
                pts[2].y = pts[1].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            case 7:
                pts[1].x = LayoutMath.spanEnd(w, boundWidth, 2f, scale);
                pts[0].x = pts[1].x - w;
                pts[2].x = pts[1].x - boundWidth;
                pts[3].x = pts[2].x - w;
                pts[0].y = pts[1].y = boundHeight / 2f + y;
                pts[3].y = pts[2].y = pts[0].y - boundHeight;
                bounds[0] = pts[0];
                bounds[1] = pts[3];
                break;
            default:
                break;
        }
        return bounds;
    }


	/*
	 * Lays out and draws chart axis labels. The work is done in static helpers, and INSTANCE is the
	 * one shared object.
	 */
    public static FloatPoint getRotatedLabelBounds(DocumentPage view) {
        float limit = view.scroller.getLimit();
        LayoutBounds scroller = view.scroller;
        float centerX = scroller.getCenterY();

        // The rotation is reduced below 360 and then folded to at most 45 degrees, so 70 gives 20
        // and 120 gives 30. The first offset is taken from this folded angle.
        int degrees = view.rotationDegrees % 360;
        int degrees2 = degrees % 90;
        if (degrees2 >= 45) {
            degrees2 = 90 - degrees2;
        }

        // Each 45-degree segment of the rotation puts the corners in a different order.
        int segment = degrees / 45;
        // In segments 1, 2, 5 and 6, width and height swap roles. v is then the side laid along x,
        // and v0 is the side both offsets are scaled from.
        float v = segment != 0 && segment != 3 && segment != 4 && segment != 7 && segment != 8 ? scroller.step : scroller.width;
        float v0 = segment != 0 && segment != 3 && segment != 4 && segment != 7 && segment != 8 ? scroller.width : scroller.step;

        // Both offsets scale v0: the first by the folded rotation, the second by gapWidth. Each is
        // passed to sinScale with PI and 180.
        float sin = (float) MixedHelpers.sinScale(degrees2, Math.PI, 180.0D) * v0;
        float sin2 = v0 * (float) MixedHelpers.sinScale(view.gapWidth, Math.PI, 180.0D);

        // Which corner is returned depends on the segment: corner 0 for segments 0 and 5, 2 for 1
        // and 4, 1 for 2 and 7, and 3 for 3 and 6.
        FloatPoint[] corners = new FloatPoint[4];
        FloatPoint row = FloatPoint.zero();
        MathUtil.fillWithNew(corners);
        switch (segment) {
            case 0:
            case 8:
                row = corners[0];
                row.x = LayoutMath.spanStart(v, sin, 2.0F, limit);
                corners[1].x = row.x + v;
                corners[2].x = corners[1].x + sin;
                corners[3].x = row.x + sin;
                row.y = (sin2 / 2.0F) + centerX;
                corners[1].y = row.y;
                corners[2].y = row.y - sin2;
                corners[3].y = corners[2].y;
                return row;
            case 1:
                corners[0].x = LayoutMath.spanStart(v, sin, 2.0F, limit);
                corners[1].x = corners[0].x + sin;
                row = corners[2];
                row.x = corners[1].x + v;
                corners[3].x = corners[0].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y + sin2;
                row.y = corners[1].y;
                corners[3].y = corners[0].y;
                return row;
            case 2:
                row = corners[1];
                row.x = LayoutMath.spanStart(v, sin, 2.0F, limit);
                corners[0].x = row.x + sin;
                corners[2].x = row.x + v;
                corners[3].x = corners[0].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                row.y = corners[0].y + sin2;
                corners[2].y = row.y;
                corners[3].y = corners[0].y;
                return row;
            case 3:
                corners[1].x = LayoutMath.spanStart(v, sin, 2.0F, limit);
                corners[0].x = corners[1].x + v;
                corners[2].x = corners[1].x + sin;
                row = corners[3];
                row.x = corners[2].x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y;
                corners[2].y = corners[0].y + sin2;
                row.y = corners[2].y;
                return row;
            case 4:
                // From segment 4 on, the start x comes from LayoutMath.spanEnd instead of LayoutMath.spanStart,
                // and the other corners step left by v or sin instead of right.
                corners[0].x = LayoutMath.spanEnd(v, sin, 2.0F, limit);
                corners[1].x = corners[0].x - v;
                row = corners[2];
                row.x = corners[1].x - sin;
                corners[3].x = row.x + v;
                corners[0].y = centerX - (sin2 / 2.0F);
                corners[1].y = corners[0].y;
                row.y = corners[0].y + sin2;
                corners[3].y = row.y;
                return row;
            case 5:
                row = corners[0];
                row.x = LayoutMath.spanEnd(v, sin, 2.0F, limit);
                corners[1].x = row.x - sin;
                corners[2].x = corners[1].x - v;
                corners[3].x = row.x - v;
                row.y = (sin2 / 2.0F) + centerX;
                corners[1].y = row.y - sin2;
                corners[2].y = corners[1].y;
                corners[3].y = row.y;
                return row;
            case 6:
                corners[1].x = LayoutMath.spanEnd(v, sin, 2.0F, limit);
                corners[0].x = corners[1].x - sin;
                corners[2].x = corners[1].x - v;
                row = corners[3];
                row.x = corners[0].x - v;
                corners[0].y = (sin2 / 2.0F) + centerX;
                corners[1].y = corners[0].y - sin2;
                corners[2].y = corners[1].y;
                row.y = corners[0].y;
                return row;
            case 7:
                row = corners[1];
                row.x = LayoutMath.spanEnd(v, sin, 2.0F, limit);
                corners[0].x = row.x - v;
                corners[2].x = row.x - sin;
                corners[3].x = corners[2].x - v;
                row.y = (sin2 / 2.0F) + centerX;
                corners[0].y = row.y;
                corners[2].y = row.y - sin2;
                corners[3].y = corners[2].y;
                return row;
            // A rotation of -45 degrees or less gives a negative segment and lands here, returning
            // the zero point.
            default:
                return row;
        }
    }

    /**
     * Moves the data label next to the rotated bounds. In orientation 1 the horizontal flag is
     * inverted and the given offset is used. Otherwise labelOffset is used, first widened by
     * axisOffset unless direction is 3, which changes the caller's Size2.
     */
    public static void placeDataLabel(ZoomView thumb, IntRect dataBounds, boolean horizontal, Size2 offset, Size2 labelOffset, int axisOffset) {
        DocumentPage view = thumb.owner;
        if (thumb.chartType == 1) {
            horizontal ^= true;
        } else {
            if (thumb.labelPosition != 3) {
                labelOffset.width += axisOffset;
            }
            offset = labelOffset;
        }

        if (horizontal) {
            Size2 labelSize = thumb.renderer.view.bounds.getSize();
            FloatPoint rotatedCorner = getRotatedLabelBounds(view);
            IntRect labels;
            int newX;
            // Left of the limit the label sits to the left of the corner, otherwise to its right.
            // Direction 3 drops the offset in both cases.
            if (rotatedCorner.x < view.scroller.getLimit()) {
                labels = thumb.renderer.view.bounds;
                newX = (int) ((thumb.labelPosition == 3 ? rotatedCorner.x : rotatedCorner.x - offset.width) - labelSize.width);
            } else {
                float right = dataBounds.x + dataBounds.width;
                float cornerX = rotatedCorner.x;
                // On the right side the label is left where it is when the space from the corner
                // to the right edge of dataBounds is narrower than the label.
                if ((int) (right - cornerX) < labelSize.width) {
                    return;
                }
                labels = thumb.renderer.view.bounds;
                newX = (int) (thumb.labelPosition != 3 ? cornerX + offset.width : cornerX);
            }
            labels.x = newX;
            // Centres the label vertically on the corner after lifting it by half the scroller
            // thickness.
            labels.y = (int) (rotatedCorner.y - view.scroller.step / 2.0F - labelSize.height / 2);
        } else {
            FloatPoint[] corners = computeCorners(view);
            FloatPoint first = corners[0];
            float firstY = first.y;
            FloatPoint second = corners[1];
            // Equal y means the two corners form a horizontal edge. The label is then centred
            // between them on x only, and only when gapWidth is not negative.
            if (firstY == second.y) {
                if (view.gapWidth >= 0) {
                    IntRect labels = thumb.renderer.view.bounds;
                    labels.x = (int) ((first.x + second.x) / 2.0F - labels.width / 2);
                }
            } else {
                float left = first.x;
                float right = second.x;
                int angle = view.rotationDegrees % 360;
                IntRect labels;
                float labelMid;
                // For 45 to 89 and 225 to 269 degrees, the label goes left of the edge midpoint by
                // its own width plus the rotated offset. At other angles it goes right of the
                // midpoint.
                if (angle >= 45 && angle < 90 || angle >= 225 && angle < 270) {
                    labels = thumb.renderer.view.bounds;
                    labelMid = Math.abs(left + right) / 2.0F - thumb.renderer.view.bounds.width - rotatedOffset(view, offset);
                } else {
                    labels = thumb.renderer.view.bounds;
                    labelMid = Math.abs(left + right) / 2.0F + rotatedOffset(view, offset);
                }
                labels.x = (int) labelMid;
                thumb.renderer.view.bounds.y = (int) (Math.abs(corners[0].y + corners[1].y) / 2.0F);
            }
        }
    }

    /**
     * Draws one label for each axis value whose spacing matches the step, placed along dataBounds.
     * Returns at once when dataBounds is empty.
     */
    public static void drawAxisLabels(BaseDrawingContext context, AxisModel axisModel, boolean isVertical, float axisOffset, IntRect dataBounds, ShapeNode3 sourceNode) {
        if (MathUtil.isEmpty(dataBounds)) {
            return;
        }

        DocumentView document = axisModel.workbook;
        FontSlot font = axisModel.titleFormat;
        BaseElement labelValue = sourceNode.points.getItemAt(0);
        String value = labelValue != null ? labelValue.caption : "";
        // Source-linked formatting applies only when a first child exists. Its label2 then serves
        // as the format, otherwise value starts empty.
        boolean auto = font.linkedToSource && labelValue != null;

        AxisView axisView = axisModel.legendEntries;
        float maxY = 0.0F;
        float gapSize = axisModel.gap * 2;
        float halfWidth = axisModel.width / 2.0F;

        // Placement 1 puts the label row below the data area, 2 above it, and 3 relative to
        // axisOffset. Any other placement leaves maxY at 0, and placement 0 skips every value in
        // the loops.
        int placement = axisModel.labelPosition;
        if (placement == 1) {
            maxY = dataBounds.y + dataBounds.height + gapSize;
            axisView.frame.baseBounds.y = (int) (axisModel.offset + maxY);
        } else if (placement == 2) {
            maxY = dataBounds.y - axisModel.offset;
            Widget2 widget = axisView.frame;
            widget.baseBounds.y = (int) maxY - widget.measureHeight();
        } else if (placement == 3) {
            if (isVertical) {
                maxY = axisOffset - axisModel.offset;
                Widget2 widget = axisView.frame;
                widget.baseBounds.y = (int) maxY - widget.measureHeight();
            } else {
                maxY = axisOffset + gapSize;
                axisView.frame.baseBounds.y = (int) (axisModel.offset + maxY);
            }
        }

        IntRect storedBounds = axisView.frame.baseBounds;
        // Right-aligns the widget with the right edge of dataBounds.
        storedBounds.x = dataBounds.x + dataBounds.width - storedBounds.width;
        ArrayList axisValues = axisModel.values;
        // On a log scale the bounds and step are moved into log space, so positions are linear
        // there. scaleValue maps each value back before it is formatted.
        double maxValue = axisModel.logScale ? axisModel.applyLogBase(axisModel.maxValue) : axisModel.maxValue;
        double minValue = axisModel.logScale ? axisModel.applyLogBase(axisModel.minValue) : axisModel.minValue;
        double stepSize = axisModel.logScale ? axisModel.applyLogBase(axisModel.majorUnit) : axisModel.majorUnit;
        int precision = MathUtil.precisionOf(stepSize);
        if (!axisModel.reversed) {
            for (int idx = 0; idx < axisValues.size(); ++idx) {
                axisValues.size();
                double rawValue = androidx.activity.n_2.z(axisValues.get(idx));
                // Values at index 0 and 1 are checked against the next value, and later ones
                // against the previous. A list with a single value never skips it.
                int previous = idx - 1;
                // Skip labels whose distance to the neighbour does not match the step.
                if (previous > 0) {
                    int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(previous));
                    if (Math.abs(MathUtil.subtract(rawValue, ((Double) axisValues.get(previous)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                        continue;
                    }
                } else {
                    int next = idx + 1;
                    if (next < axisValues.size()) {
                        int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(next));
                        if (Math.abs(MathUtil.subtract(rawValue, ((Double) axisValues.get(next)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                            continue;
                        }
                    }
                }

                double left = dataBounds.x;
                // With min 0, max 100, x 10 and width 200, the value 25 lands at 10 + 0.25 * 200 =
                // 60.
                float labelX = (float) ((rawValue - minValue) / (maxValue - minValue) * dataBounds.width + left);

                if (axisModel.labelPosition == 0) {
                    continue;
                }

                // A precision of 15 or more leaves the value unrounded.
                if (precision < 15) {
                    rawValue = MathUtil.round(rawValue, precision);
                }

                if (axisModel.logScale) {
                    rawValue = axisModel.toScaled(rawValue);
                }

                // Once a percent axis sets value to "0%", it stays so for every later label in
                // this call. Linear, non-percent values are instead multiplied by ten to the
                // legend exponent.
                if (axisModel.percent) {
                    value = "0%";
                } else if (!axisModel.logScale) {
                    rawValue *= Math.pow(10.0D, axisModel.legendEntries.getExponent());
                }

                Color2 baseColor = font.resolveStyle();
                String text;
                Color2 textColor;
                if (auto) {
                    text = LabelFormatter.formatValue(document.theme, rawValue, value, document.locked);
                    textColor = LabelFormatter.colorFor(rawValue, value, baseColor);
                } else {
                    text = formatLabel(axisModel, rawValue);
                    textColor = LabelFormatter.colorFor(rawValue, font.numberFormat, baseColor);
                }

                // The label box is centred on labelX, is axisModel.width wide, and is offset minus
                // twice the gap tall.
                Rect2 labelRect = new Rect2(labelX - halfWidth, maxY, axisModel.width, axisModel.offset - gapSize);

                setLabelBounds(axisModel, text, labelRect);

                IntRect cellBounds = IntRect.fromFloatRect(labelRect);
                int fontSize = font.getSize();
                CellStyle cell = font.config;
                drawTextLabel(context, cellBounds, text, fontSize, cell instanceof ThemeFontRun ? (ThemeFontRun) cell : null, font.getTarget(), textColor, 1, 1, null, document.readOnly);
            }
        } else {
            for (int idx = axisValues.size() - 1; idx >= 0; --idx) {
                double rawValue = androidx.activity.n_2.z(axisValues.get(idx));
                int previous = idx - 1;
                if (previous > 0) {
                    int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(previous));
                    if (Math.abs(MathUtil.subtract(rawValue, ((Double) axisValues.get(previous)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                        continue;
                    }
                } else {
                    int next = idx + 1;
                    if (next < axisValues.size()) {
                        int decimals = MathUtil.decimalsBetween(rawValue, (Double) axisValues.get(next));
                        if (Math.abs(MathUtil.subtract(rawValue, ((Double) axisValues.get(next)).doubleValue())) != MathUtil.round(stepSize, decimals)) {
                            continue;
                        }
                    }
                }

                double left = dataBounds.x;
                // Descending axes measure x from maxValue, so with the same numbers 25 lands at 10
                // + 0.75 * 200 = 160. The loop also walks from the last value back.
                float labelX = (float) ((maxValue - rawValue) / (maxValue - minValue) * dataBounds.width + left);

                if (axisModel.labelPosition == 0) {
                    continue;
                }

                if (precision < 15) {
                    rawValue = MathUtil.round(rawValue, precision);
                }

                if (axisModel.logScale) {
                    rawValue = axisModel.toScaled(rawValue);
                }

                if (axisModel.percent) {
                    value = "0%";
                } else if (!axisModel.logScale) {
                    rawValue *= Math.pow(10.0D, axisModel.legendEntries.getExponent());
                }

                Color2 baseColor = font.resolveStyle();
                String text;
                Color2 textColor;
                if (auto) {
                    text = LabelFormatter.formatValue(document.theme, rawValue, value, document.locked);
                    textColor = LabelFormatter.colorFor(rawValue, value, baseColor);
                } else {
                    text = formatLabel(axisModel, rawValue);
                    textColor = LabelFormatter.colorFor(rawValue, font.numberFormat, baseColor);
                }

                Rect2 labelRect = new Rect2(labelX - halfWidth, maxY, axisModel.width, axisModel.offset - gapSize);
                setLabelBounds(axisModel, text, labelRect);
                IntRect cellBounds = IntRect.fromFloatRect(labelRect);
                int fontSize = font.getSize();
                CellStyle cell = font.config;
                drawTextLabel(context, cellBounds, text, fontSize, cell instanceof ThemeFontRun ? (ThemeFontRun) cell : null, font.getTarget(), textColor, 1, 1, null, document.readOnly);
            }
        }

        // Refreshes the legend view once, after all labels are drawn.
        axisView.refresh();
    }



	/**
	 * Draws major and then minor tick strokes between the first two corner points of the view. A
	 * positive startY adds one more pass with both points shifted up by startY.
	 */
	public static void drawSeriesLabels(AxisModel model, int startY) {
		DocumentView pView = model.workbook;
		// Tick mark value 2 reaches the default branch of every switch below and draws nothing, so
		// when both kinds are 2 there is no work to do.
		if (model.majorTickMark == 2 && model.minorTickMark == 2 || !model.axisLine.isActive()) {
			return;
		}

		FloatPoint[] sPoints = SheetChartRenderer.getCornerPoints(pView);
		double dAngle;
		// A vertical axis line would divide by zero in atan, so it is given the right angle
		// directly.
		if (sPoints[1].x == sPoints[0].x) {
			dAngle = Math.PI / 2;
		} else {
			// abs keeps the angle in [0, PI/2] whichever way the corner points run, so only the
			// slope decides the branch below.
			dAngle = Math.atan(Math.abs((sPoints[0].y - sPoints[1].y) / (sPoints[1].x - sPoints[0].x)));
		}

		int maxTick = (int) model.maxValue;
		int minTick = (int) model.minValue;
		int unit = model.baseTimeUnit;
		int nCount;
		// Both counts divide the span in stepX/stepY. The +1 adds one interval, and the else
		// branch clamps zero to 1 to avoid division by zero.
		if (model.crossBetween || pView.paused) {
			nCount = dateDifference(unit, maxTick, minTick, model.workbook.locked) + 1;
		} else {
			nCount = dateDifference(unit, maxTick, minTick, model.workbook.locked);
			if (nCount == 0) {
				nCount = 1;
			}
		}

		// With a negative pageGap the shift is applied here, before drawing. startY becomes 0 so
		// the trailing pass below does not run.
		if (pView.pageGap < 0 && startY > 0) {
			sPoints[0].y -= startY;
			sPoints[1].y -= startY;
			startY = 0;
		}

		// Runs at most twice: every pass that continues sets startY to 0, and the next check then
		// returns.
		while (true) {
			// At or below 45 degrees the axis counts as horizontal, so ticks are vertical strokes
			// placed along x.
			if (dAngle <= Math.PI / 4) {
				// mostly horizontal axis: ticks are vertical strokes
				boolean majorBefore;
				boolean majorAfter;
				switch (model.majorTickMark) {
					case 0:
						majorBefore = true;
						majorAfter = true;
						break;
					case 1:
						majorBefore = pView.pageGap >= 0;
						majorAfter = pView.pageGap < 0;
						break;
					case 3:
						majorBefore = pView.pageGap < 0;
						majorAfter = pView.pageGap >= 0;
						break;
					default:
						majorBefore = false;
						majorAfter = false;
				}

				FloatPoint start;
				FloatPoint end;
				if (!model.reversed) {
					start = sPoints[0];
					end = sPoints[1];
				} else {
					start = sPoints[1];
					end = sPoints[0];
				}

				float fIX = start.x;
				// Length of one interval. For example, start.x 0, end.x 100 and nCount 4 give a
				// step of 25.
				float stepX = (end.x - fIX) / nCount;
				float fIY = start.y;
				float stepY = (end.y - fIY) / nCount;

				// Inclusive in either direction, so reversed axes work. The rounded comparisons
				// also keep a tick whose float position drifts just past an end point.
				while (start.x <= fIX && fIX <= end.x || start.x >= fIX && fIX >= end.x
						|| OfficeMathUtil.roundToLong((double) fIX) == OfficeMathUtil.roundToLong((double) start.x)
						|| OfficeMathUtil.roundToLong((double) fIX) == OfficeMathUtil.roundToLong((double) end.x)) {
					if (majorBefore) {
						model.axisLine.drawLine(fIX, fIY - model.majorTickLength, fIX, fIY);
					}
					if (majorAfter) {
						model.axisLine.drawLine(fIX, fIY, fIX, model.majorTickLength + fIY);
					}
					// Advances by the number of intervals in one major unit. x and y move together
					// so ticks stay on a sloped axis line.
					fIX += dateDifference(unit, nextDateValue(unit, model.majorTimeUnit, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					fIY += dateDifference(unit, nextDateValue(unit, model.majorTimeUnit, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}

				boolean minorBefore;
				boolean minorAfter;
				switch (model.minorTickMark) {
					case 0:
						minorBefore = true;
						minorAfter = true;
						break;
					case 1:
						minorBefore = pView.pageGap >= 0;
						minorAfter = pView.pageGap < 0;
						break;
					case 3:
						minorBefore = pView.pageGap < 0;
						minorAfter = pView.pageGap >= 0;
						break;
					default:
						minorBefore = false;
						minorAfter = false;
				}

				// Minor ticks restart from the same start point, so they overlap major positions
				// wherever the units coincide.
				float minorX = start.x;
				float minorY = start.y;
				while (start.x <= minorX && minorX <= end.x || start.x >= minorX && minorX >= end.x
						|| OfficeMathUtil.roundToLong((double) minorX) == OfficeMathUtil.roundToLong((double) start.x)
						|| OfficeMathUtil.roundToLong((double) minorX) == OfficeMathUtil.roundToLong((double) end.x)) {
					if (minorBefore) {
						model.axisLine.drawLine(minorX, minorY - model.minorTickLength, minorX, minorY);
					}
					if (minorAfter) {
						model.axisLine.drawLine(minorX, minorY, minorX, model.minorTickLength + minorY);
					}
					minorX += dateDifference(unit, nextDateValue(unit, model.minorTimeUnit, (int) model.minorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					minorY += dateDifference(unit, nextDateValue(unit, model.minorTimeUnit, (int) model.minorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}
			} else {
				// mostly vertical axis: ticks are horizontal strokes
				boolean majorBefore;
				boolean majorAfter;
				switch (model.majorTickMark) {
					case 0:
						majorBefore = true;
						majorAfter = true;
						break;
					case 1: {
						// cellPadding is read as an angle. Ticks go before for [0, 90) and [225,
						// 270), and after for everything else.
						int angle = pView.cellPadding;
						majorBefore = angle < 90 || angle >= 225 && angle < 270;
						majorAfter = !majorBefore;
						break;
					}
					case 3: {
						int angle = pView.cellPadding;
						majorBefore = angle >= 90 && (angle < 225 || angle >= 270);
						majorAfter = !majorBefore;
						break;
					}
					default:
						majorBefore = false;
						majorAfter = false;
				}

				FloatPoint start;
				FloatPoint end;
				if (!model.reversed) {
					start = sPoints[0];
					end = sPoints[1];
				} else {
					start = sPoints[1];
					end = sPoints[0];
				}

				float fIX = start.x;
				float stepX = (end.x - fIX) / nCount;
				float fIY = start.y;
				float stepY = (end.y - fIY) / nCount;

				// Same walk as the horizontal branch, but bounded on y because the axis runs
				// mostly vertically.
				while (start.y <= fIY && fIY <= end.y || start.y >= fIY && fIY >= end.y
						|| OfficeMathUtil.roundToLong((double) fIY) == OfficeMathUtil.roundToLong((double) start.y)
						|| OfficeMathUtil.roundToLong((double) fIY) == OfficeMathUtil.roundToLong((double) end.y)) {
					if (majorBefore) {
						model.axisLine.drawLine(fIX, fIY, model.majorTickLength + fIX, fIY);
					}
					if (majorAfter) {
						model.axisLine.drawLine(fIX - model.majorTickLength, fIY, fIX, fIY);
					}
					fIX += dateDifference(unit, nextDateValue(unit, model.majorTimeUnit, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepX;
					fIY += dateDifference(unit, nextDateValue(unit, model.majorTimeUnit, (int) model.majorUnit, (int) model.minValue, model.workbook.locked), (int) model.minValue, model.workbook.locked) * stepY;
				}

				boolean minorBefore;
				boolean minorAfter;
				switch (model.minorTickMark) {
					case 0:
						minorBefore = true;
						minorAfter = true;
						break;
					case 1: {
						int angle = pView.cellPadding;
						minorBefore = angle < 90 || angle >= 225 && angle < 270;
						minorAfter = !minorBefore;
						break;
					}
					case 3: {
						int angle = pView.cellPadding;
						minorBefore = angle >= 90 && (angle < 225 || angle >= 270);
						minorAfter = !minorBefore;
						break;
					}
					default:
						minorBefore = false;
						minorAfter = false;
				}

				float minorX = start.x;
				float minorY = start.y;
				while (start.y <= minorY && minorY <= end.y || start.y >= minorY && minorY >= end.y
						|| OfficeMathUtil.roundToLong((double) minorY) == OfficeMathUtil.roundToLong((double) start.y)
						|| OfficeMathUtil.roundToLong((double) minorY) == OfficeMathUtil.roundToLong((double) end.y)) {
					if (minorBefore) {
						model.axisLine.drawLine(minorX, minorY, model.minorTickLength + minorX, minorY);
					}
					if (minorAfter) {
						model.axisLine.drawLine(minorX - model.minorTickLength, minorY, minorX, minorY);
					}
					// Read once per step; both increments below use the same value.
					boolean locked = model.workbook.locked;
					minorX += stepX * dateDifference(unit, nextDateValue(unit, model.minorTimeUnit, (int) model.minorUnit, (int) model.minValue, locked), (int) model.minValue, locked);
					minorY += dateDifference(unit, nextDateValue(unit, model.minorTimeUnit, (int) model.minorUnit, (int) model.minValue, locked), (int) model.minValue, locked) * stepY;
				}
			}

			// a remaining offset draws the ticks once more, shifted up by it
			if (startY <= 0) {
				return;
			}
			sPoints[0].y -= startY;
			sPoints[1].y -= startY;
			startY = 0;
		}
	}

	/**
	 * Lays out the axis view bounds and draws one label per value, spread across the width of
	 * boundRect.
	 */
	public static void drawDataLabels(BaseDrawingContext ctx, AxisModel model, boolean valueAxis, float centerY, IntRect boundRect, ShapeNode3 node3) {

		// An empty bound rectangle gives no space to place labels, so nothing is laid out or
		// drawn.
		if (MathUtil.isEmpty(boundRect)) {
			return;
		}

		AxisModel parentAxis = model.parentAxis;
		// A parent axis pushes labels away by its own height plus one major tick: down for
		// position 1, up for position 2.
		if (parentAxis != null) {
			int position = model.labelPosition;
			if (position == 1) {
				centerY += parentAxis.handleInfo.height + model.majorTickLength;
			} else if (position == 2) {
				centerY -= parentAxis.handleInfo.height + model.majorTickLength;
			}
		}

		DocumentView view = model.workbook;
		AxisView axisView = model.legendEntries;
		float labelTop = 0.0F;
		float titleSize = model.titleFormat.computeSize();
		if (model.parentAxis != null) {
			titleSize += model.parentAxis.handleInfo.height + model.majorTickLength;
		}

		int position = model.labelPosition;
		// Position 1 places labels under the rect and 2 above it. Position 3 follows centerY,
		// going below for a non-value axis and above for a value axis.
		if (position == 1) {
			centerY = boundRect.y + boundRect.height;
			labelTop = centerY + titleSize;
			axisView.frame.frame.y = (int) (model.labelHeight + labelTop);
		} else if (position == 2) {
			centerY = boundRect.y;
			labelTop = centerY - titleSize - model.labelHeight;
			axisView.frame.frame.y = (int) labelTop - axisView.frame.frame.height;
		} else if (position == 3) {
			if (!valueAxis) {
				labelTop = centerY + titleSize;
				axisView.frame.frame.y = (int) (model.labelHeight + labelTop);
			} else {
				labelTop = centerY - titleSize - model.labelHeight;
				axisView.frame.frame.y = (int) labelTop - axisView.frame.frame.height;
			}
		}

		IntRect labelBounds = axisView.frame.frame;
		// Right-aligns the axis view with boundRect.
		labelBounds.x = boundRect.x + boundRect.width - labelBounds.width;
		FontSlot pFormat = model.titleFormat;
		ShapeNode pDrawObj = node3.points.getItemAt(0);
		String strTitle;
		if (pDrawObj != null) {
			strTitle = pDrawObj.caption;
		} else {
			strTitle = "";
		}

		// Number-format text from the document caption is used only when the format is
		// source-linked and a document exists.
		boolean isFormulaLabel = pFormat.linkedToSource && pDrawObj != null;

		ArrayList valueList = model.values;
		// With a log scale the bounds and unit are converted to axis space, so the linear
		// placement below stays correct.
		double maxValue = model.logScale ? model.toScaled(model.maxValue) : model.maxValue;
		double minValue = model.logScale ? model.toScaled(model.minValue) : model.minValue;
		double majorUnit = model.logScale ? model.toScaled(model.majorUnit) : model.majorUnit;

		double[] aValues = new double[valueList.size()];
		ArrayList aLabels = new ArrayList();
		ArrayList aColors = new ArrayList();
		int count = 0;

		for (int i = 0; i < valueList.size(); ++i) {
			// rawValue stays in axis space for positioning; value is converted back for the label
			// text.
			double rawValue = androidx.activity.n_2.z(valueList.get(i));
			double value;
			if (model.logScale) {
				value = model.removeLogBase(rawValue);
			} else {
				value = rawValue;
			}

			// skip ticks that lie too close to a neighbour
			if (i - 1 > 0) {
				if (e_2.distanceTo(valueList, i - 1, rawValue) < 0.98 * majorUnit) {
					continue;
				}
			} else if (i + 1 < valueList.size() && e_2.distanceTo(valueList, i + 1, rawValue) < 0.98 * majorUnit) {
				continue;
			}

			Color2 pColor = pFormat.resolveStyle();
			// Display-unit scaling applies only to linear axes. An exponent of -3 turns 5000 into
			// 5.
			if (!model.logScale) {
				value *= Math.pow(10.0, model.legendEntries.getExponent());
			}

			String label;
			Color2 baseColor;
			if (isFormulaLabel) {
				label = LabelFormatter.format(view.theme, value, strTitle, view.locked);
				baseColor = LabelFormatter.colorFor(value, strTitle, pColor);
			} else {
				label = AxisRenderer.formatLabel(model, value);
				baseColor = LabelFormatter.colorFor(value, pFormat.numberFormat, pColor);
			}

			"0%".equals(pFormat.numberFormat);

			if (count == aValues.length) {
				double[] aTmp = new double[count + count];
				System.arraycopy(aValues, 0, aTmp, 0, count);
				aValues = aTmp;
			}

			// The position uses the unscaled axis value, not the formatted one.
			aValues[count] = rawValue;
			aLabels.add(label);
			aColors.add(baseColor);
			++count;
		}

		if (!model.reversed) {
			for (int nLabel = 0; nLabel < count; nLabel++) {
				// Linear interpolation across the rect. With min 0, max 100, width 200 and left
				// 10, a value of 25 lands at x 60.
				float xPos = (float) ((aValues[nLabel] - minValue) / (maxValue - minValue) * boundRect.width + boundRect.x);
				// Position 0 computes no label, but the loop still runs over every value.
				if (model.labelPosition != 0) {
					String label = (String) aLabels.get(nLabel);
					Color2 color = (Color2) aColors.get(nLabel);
					// A large cap so measuring does not wrap the text.
					Size3 maxSize = new Size3(10000.0F, 10000.0F);
					Size2 textSize = DocUtils.measureTextBlock(ctx, label, 0, pFormat.getTarget(), maxSize, 1, 1, 0, view.readOnly);
					IntRect labelRect;
					int rotation;
					ThemeFontRun fontRun;
					Font font;
					boolean readOnly;
					int alignment;
					// Unrotated labels are centred on xPos. At ±90 degrees the text height becomes
					// the horizontal extent, so it sets the left offset.
					if (pFormat.getSize() == 0) {
						float width = model.labelWidth;
						float height = model.labelHeight;
						labelRect = new IntRect(Math.round(xPos - width / 2.0F), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getSize();
						fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
						alignment = 1;
					} else if (pFormat.getSize() == 90) {
						float left = xPos - textSize.height / 2.0F;
						float width = model.labelWidth;
						float height = model.labelHeight;
						int labelAlignment = model.alignment;
						// The alignment mapping for 90 degrees is the mirror of the one used for
						// -90.
						if (labelAlignment == 0) {
							alignment = 8;
						} else {
							alignment = labelAlignment == 3 ? 7 : 1;
						}
						labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getSize();
						fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
					} else if (pFormat.getSize() == -90) {
						float left = xPos - textSize.height / 2.0F;
						float width = model.labelWidth;
						float height = model.labelHeight;
						int labelAlignment = model.alignment;
						alignment = labelAlignment == 0 ? 7 : labelAlignment == 3 ? 8 : 1;
						labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getSize();
						fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
					} else {
						// Other angles are drawn directly and skip the shared dispatch below.
						AxisRenderer.drawRotatedText(view.graphics, label, new FloatPoint(xPos, labelTop), new Size3(textSize.width, textSize.height), pFormat.getSize(), pFormat.getTarget(), color, model.alignment);
						continue;
					}

					AxisRenderer.drawTextLabel(ctx, labelRect, label, rotation, fontRun, font, color, alignment, 1, null, readOnly);
				}
			}
		} else {
			// Reversed axes walk the values backwards and measure from maxValue, mirroring each
			// position inside the rect.
			for (int nLabel = count - 1; nLabel >= 0; nLabel--) {
				float xPos = (float) ((maxValue - aValues[nLabel]) / (maxValue - minValue) * boundRect.width + boundRect.x);
				if (model.labelPosition != 0) {
					String label = (String) aLabels.get(nLabel);
					Color2 color = (Color2) aColors.get(nLabel);
					Size3 maxSize = new Size3(10000.0F, 10000.0F);
					Size2 textSize = DocUtils.measureTextBlock(ctx, label, 0, pFormat.getTarget(), maxSize, 1, 1, 0, view.readOnly);
					IntRect labelRect;
					int rotation;
					ThemeFontRun fontRun;
					Font font;
					boolean readOnly;
					int alignment;
					if (pFormat.getSize() == 0) {
						float width = model.labelWidth;
						float height = model.labelHeight;
						labelRect = new IntRect(Math.round(xPos - width / 2.0F), Math.round(labelTop), Math.round(width), Math.round(height));
						rotation = pFormat.getSize();
						fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
						font = pFormat.getTarget();
						readOnly = view.readOnly;
						alignment = 1;
					} else {
						if (pFormat.getSize() == 90) {
							float left = xPos - textSize.height / 2.0F;
							float width = model.labelWidth;
							float height = model.labelHeight;
							int labelAlignment = model.alignment;
							alignment = labelAlignment == 0 ? 8 : labelAlignment == 3 ? 7 : 1;
							labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
							rotation = pFormat.getSize();
							fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
							font = pFormat.getTarget();
						} else {
							if (pFormat.getSize() != -90) {
								AxisRenderer.drawRotatedText(view.graphics, label, new FloatPoint(xPos, labelTop), new Size3(textSize.width, textSize.height), pFormat.getSize(), pFormat.getTarget(), color, model.alignment);
								continue;
							}
							float left = xPos - textSize.height / 2.0F;
							float width = model.labelWidth;
							float height = model.labelHeight;
							int labelAlignment = model.alignment;
							alignment = labelAlignment == 0 ? 7 : labelAlignment == 3 ? 8 : 1;
							labelRect = new IntRect(Math.round(left), Math.round(labelTop), Math.round(width), Math.round(height));
							rotation = pFormat.getSize();
							fontRun = pFormat.config instanceof ThemeFontRun ? (ThemeFontRun) pFormat.config : null;
							font = pFormat.getTarget();
						}
						readOnly = view.readOnly;
					}

					AxisRenderer.drawTextLabel(ctx, labelRect, label, rotation, fontRun, font, color, alignment, 1, null, readOnly);
				}
			}
		}

		// The axis view bounds were changed above, so it must be redrawn.
		axisView.refresh();
	}


	/*
	 * Stateless drawing and setup helpers for chart axes. All the work is in static methods, and
	 * INSTANCE serves only where an object implementing the three interfaces is required.
	 */
    public static void fillSeriesNames(DocumentPage chart) {
        ChartOptions style = chart.sidebar;
        ArrayList names = style.values;
        ArrayList plots = chart.getPageList().getSeriesList();
        for (int i = 0; i < plots.size(); i++) {
            Sprite plot = (Sprite) plots.get(i);
            String name = plot.label;
            if (name == null) {
                // Unnamed series get "S" followed by their one-based index.
                name = DrawingUtils.newBuilder("S").append(plot.indexInParent() + 1).toString();
            }
            // Names are added in series order, one for each series, so the name list lines up with
            // the series list.
            ListUtil.add(name, names);
        }
        // These setters run in order. The start angle is half of barWidth, read after barWidth has
        // been set from tickCount, so it must stay after setBarWidth.
        style.setMinValue(0.0d);
        style.setMaxValue(plots.size());
        style.setMajorUnit(style.tickCount);
        style.setStartAngle(style.majorUnit / 2.0d);
    }

    public static void drawPolarGrid(AxisModel axis, IntRect rect, int vertices) {
        if (MathUtil.isEmpty(rect)) {
            return;
        }
        // 2π split into equal steps, one per polygon vertex; with 6 vertices each step is about
        // 1.047 rad (60°). With zero vertices the inner loops never run, so nothing is drawn.
        double stepInRadians = 6.283185307179586d / vertices;
        double left = rect.x;
        double halfWidth = rect.width / 2.0d;
        double centerX = left + halfWidth;
        double top = rect.y;
        double centerY = rect.height / 2.0d + top;
        DocumentView book = axis.workbook;
        // The printing path for thirdTab reads the raw range and step fields and applies the log
        // base itself. The other path takes max, min and the major unit from the getters and
        // converts only the minor unit here.
        if (book.settings.isRendering && axis == book.thirdTab) {
            double max = axis.logScale ? axis.applyLogBase(axis.maxValue) : axis.maxValue;
            double min = axis.logScale ? axis.applyLogBase(axis.minValue) : axis.minValue;
            double major = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
            double minor = axis.minorUnit;
            if (axis.logScale) {
                minor = axis.applyLogBase(minor);
            }
            // A step of zero or less would never advance the loop, so this guard must stay in
            // front of it.
            if (major > 0.0d) {
                // Rings start one step above the minimum, so no zero-radius ring is drawn at the
                // centre. When max equals min the first value is already past max, so the division
                // by (max - min) below is never reached.
                for (double value = min + major; value <= max; value = MathUtil.add(value, major)) {
                    double length = MiscHelpers.scaledAbsDiff(value, min, halfWidth) / (max - min);
                    FloatPoint prev = FloatPoint.zero();
                    double angle = 1.5707963267948966d;
                    for (int i = 0; i < vertices; i++) {
                        if (axis.majorLine.isActive()) {
                            double x = MathStringHelpers.cosScaleAdd(angle, length, centerX);
                            double y = e_2.a(angle, length, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            // The first vertex is paired with the point one step ahead, which is
                            // the same point as the last vertex of the ring. The first segment
                            // therefore closes the polygon, and the ring is traced in a single
                            // pass.
                            if (i == 0) {
                                double nextAngle = angle + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length, centerX);
                                double nextY = e_2.a(nextAngle, length, centerY);
                                prev = new FloatPoint((float) nextX, (float) nextY);
                            }
                            // Segments no more than 1 unit long in both x and y are skipped, and
                            // prev is kept. Short edges then build up until the gap is big enough
                            // to draw, instead of being dropped.
                            if (Math.abs(pt.x - prev.x) > 1.0f || Math.abs(pt.y - prev.y) > 1.0f) {
                                axis.majorLine.drawSegment(pt, prev);
                                prev = pt;
                            }
                        }
                        angle -= stepInRadians;
                    }
                }
            }
            if (minor > 0.0d) {
                for (double value2 = min + minor; value2 <= max; value2 = MathUtil.add(value2, minor)) {
                    double length2 = MiscHelpers.scaledAbsDiff(value2, min, halfWidth) / (max - min);
                    FloatPoint prev2 = FloatPoint.zero();
                    double angle2 = 1.5707963267948966d;
                    for (int i2 = 0; i2 < vertices; i2++) {
                        if (axis.minorLine.isActive()) {
                            double x = MathStringHelpers.cosScaleAdd(angle2, length2, centerX);
                            double y = e_2.a(angle2, length2, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            if (i2 == 0) {
                                double nextAngle = angle2 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length2, centerX);
                                double nextY = e_2.a(nextAngle, length2, centerY);
                                prev2 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt.x - prev2.x) > 1.0f || Math.abs(pt.y - prev2.y) > 1.0f) {
                                axis.minorLine.drawSegment(pt, prev2);
                                prev2 = pt;
                            }
                        }
                        angle2 -= stepInRadians;
                    }
                }
            }
        } else {
            double maximum = axis.getMaximum();
            double minimum = axis.getMinimum();
            double majorUnit = axis.getMajorUnit();
            double minorUnit;
            if (axis.logScale) {
                minorUnit = axis.applyLogBase(axis.minorUnit);
            } else {
                minorUnit = axis.minorUnit;
            }
            if (majorUnit > 0.0d) {
                for (double value3 = minimum + majorUnit; value3 <= maximum; value3 = MathUtil.add(value3, majorUnit)) {
                    double length3 = MiscHelpers.scaledAbsDiff(value3, minimum, halfWidth) / (maximum - minimum);
                    FloatPoint prev3 = FloatPoint.zero();
                    double angle3 = 1.5707963267948966d;
                    for (int i3 = 0; i3 < vertices; i3++) {
                        if (axis.majorLine.isActive()) {
                            double x = MathStringHelpers.cosScaleAdd(angle3, length3, centerX);
                            double y = e_2.a(angle3, length3, centerY);
                            FloatPoint pt = new FloatPoint((float) x, (float) y);
                            if (i3 == 0) {
                                double nextAngle = angle3 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length3, centerX);
                                double nextY = e_2.a(nextAngle, length3, centerY);
                                prev3 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt.x - prev3.x) > 1.0f || Math.abs(pt.y - prev3.y) > 1.0f) {
                                axis.majorLine.drawSegment(pt, prev3);
                                prev3 = pt;
                            }
                        }
                        angle3 -= stepInRadians;
                    }
                }
            }
            if (minorUnit > 0.0d) {
                for (double value4 = minimum + minorUnit; value4 <= maximum; value4 = MathUtil.add(value4, minorUnit)) {
                    double length4 = MiscHelpers.scaledAbsDiff(value4, minimum, halfWidth) / (maximum - minimum);
                    FloatPoint prev4 = FloatPoint.zero();
                    double angle4 = 1.5707963267948966d;
                    for (int i4 = 0; i4 < vertices; i4++) {
                        if (axis.minorLine.isActive()) {
                            double x2 = MathStringHelpers.cosScaleAdd(angle4, length4, centerX);
                            double y2 = e_2.a(angle4, length4, centerY);
                            FloatPoint pt2 = new FloatPoint((float) x2, (float) y2);
                            if (i4 == 0) {
                                double nextAngle = angle4 + stepInRadians;
                                double nextX = MathStringHelpers.cosScaleAdd(nextAngle, length4, centerX);
                                double nextY = e_2.a(nextAngle, length4, centerY);
                                prev4 = new FloatPoint((float) nextX, (float) nextY);
                            }
                            if (Math.abs(pt2.x - prev4.x) > 1.0f || Math.abs(pt2.y - prev4.y) > 1.0f) {
                                axis.minorLine.drawSegment(pt2, prev4);
                                prev4 = pt2;
                            }
                        }
                        angle4 -= stepInRadians;
                    }
                }
            }
        }
    }

    public static void drawConnectorLines(AxisModel axis, int offset, int segCount, int tickMode, boolean z) {
        DocumentView view = axis.workbook;
        // Nothing is drawn when both major and minor ticks are at position 2, or when the axis
        // line is hidden.
        if ((axis.majorTickMark == 2 && axis.minorTickMark == 2) || !axis.axisLine.isActive()) {
            return;
        }
        boolean fullSegments = axis.crossBetween || view.paused;
        FloatPoint[] pts;
        // Kind 4 takes its end points from the series edge and always uses full segments, whatever
        // showTicks or paused say.
        if (axis.axisType == 4) {
            pts = SheetChartRenderer.getSeriesEdgePoints(view);
            fullSegments = true;
        } else {
            pts = SheetChartRenderer.getCornerPoints(view);
        }
        FloatPoint second = pts[1];
        FloatPoint first = pts[0];
        double slopeAngle;
        // A vertical axis would divide by zero inside atan, so it gets π/2 directly.
        if (second.x == first.x) {
            slopeAngle = 1.5707963267948966d;
        } else {
            slopeAngle = Math.atan(Math.abs((first.y - second.y) / (second.x - first.x)));
        }
        // Without full segments the axis gets one division fewer. The count never drops below 1,
        // because it is used as a divisor just below. For example, 1 becomes 0 and is raised back
        // to 1.
        if (!fullSegments) {
            segCount--;
            if (segCount == 0) {
                segCount = 1;
            }
        }
        // With a negative pageGap the offset is applied once here and then cleared, so only the
        // shifted pass is drawn. Otherwise the tail of the loop draws a second pass.
        if (view.pageGap < 0 && offset > 0) {
            pts[0].y -= offset;
            pts[1].y -= offset;
            offset = 0;
        }
        while (true) {
            // Up to 45° (π/4) the axis counts as shallow and major ticks run vertically. Above
            // that they run horizontally.
            if (slopeAngle <= 0.7853981633974483d) {
                // Shallow axis: ticks are drawn vertically.
                boolean tickAbove;
                boolean tickBelow;
                int position = axis.majorTickMark;
                if (position == 0) {
                    tickAbove = true;
                    tickBelow = true;
                } else if (position == 1) {
                    // Positions 1 and 3 are mirror images: the sign of pageGap picks above or
                    // below, and 3 takes the opposite side from 1.
                    tickAbove = view.pageGap >= 0;
                    tickBelow = view.pageGap < 0;
                } else if (position == 3) {
                    tickAbove = view.pageGap < 0;
                    tickBelow = view.pageGap >= 0;
                } else {
                    tickAbove = false;
                    tickBelow = false;
                }
                FloatPoint start = !axis.reversed ? pts[0] : pts[1];
                FloatPoint end = !axis.reversed ? pts[1] : pts[0];
                float xStep = (end.x - start.x) / segCount;
                float yStep = (end.y - start.y) / segCount;
                // When yStep is 0 this is Infinity, which still passes the 1.9 test below and
                // gives a vertical tick.
                float slope = Math.abs(xStep / yStep);
                // A zero-length axis would leave x and y at the start forever and the tick loop
                // would never end.
                if (xStep == 0.0f && yStep == 0.0f) {
                    return;
                }
                float x = start.x;
                float y = start.y;
                // The loop runs while x lies between start and end in either direction, or rounds
                // to the same whole number as one of them. A tick that float error pushes just
                // past an end is still drawn.
                while ((start.x <= x && x <= end.x) || (start.x >= x && x >= end.x)
                        || OfficeMathUtil.roundToLong(x) == OfficeMathUtil.roundToLong(start.x)
                        || OfficeMathUtil.roundToLong(x) == OfficeMathUtil.roundToLong(end.x)) {
                    if (tickAbove) {
                        axis.axisLine.drawLine(x, y - axis.majorTickLength, x, y);
                    }
                    if (tickBelow) {
                        if (tickMode == 1) {
                            if (xStep > 0.0f) {
                                if (slope > 1.9f || !z) {
                                    axis.axisLine.drawLine(x, y, x, axis.majorTickLength + y);
                                } else {
                                    axis.axisLine.drawLine(x, y, axis.majorTickLength + x, y);
                                }
                            } else if (slope > 1.9f) {
                                axis.axisLine.drawLine(x, y, x, axis.majorTickLength + y);
                            } else {
                                axis.axisLine.drawLine(x, y, x - axis.majorTickLength, y);
                            }
                        } else {
                            axis.axisLine.drawLine(x, y, x, axis.majorTickLength + y);
                        }
                    }
                    // Each tick advances by axis.step segments. This needs a non-zero step, or the
                    // loop never leaves the end point.
                    float advance = (float) axis.majorUnit;
                    x += advance * xStep;
                    y = advance * yStep + y;
                }
                boolean minorAbove;
                boolean minorBelow;
                int minorPosition = axis.minorTickMark;
                if (minorPosition == 0) {
                    minorAbove = true;
                    minorBelow = true;
                } else if (minorPosition == 1) {
                    minorAbove = view.pageGap >= 0;
                    minorBelow = view.pageGap < 0;
                } else if (minorPosition == 3) {
                    minorAbove = view.pageGap < 0;
                    minorBelow = view.pageGap >= 0;
                } else {
                    minorAbove = false;
                    minorBelow = false;
                }
                float ratio = (float) axis.majorUnit;
                float subX = LayoutUtils.scaleWithOffset(ratio, xStep, 2.0f, start.x);
                float subY = LayoutUtils.scaleWithOffset(ratio, yStep, 2.0f, start.y);
                while ((start.x <= subX && subX <= end.x) || (start.x >= subX && subX >= end.x)
                        || OfficeMathUtil.roundToLong(subX) == OfficeMathUtil.roundToLong(start.x)
                        || OfficeMathUtil.roundToLong(subX) == OfficeMathUtil.roundToLong(end.x)) {
                    if (minorAbove) {
                        axis.axisLine.drawLine(subX, subY - axis.minorTickLength, subX, subY);
                    }
                    if (minorBelow) {
                        axis.axisLine.drawLine(subX, subY, subX, axis.minorTickLength + subY);
                    }
                    // With major ticks set to position 2, each minor step also draws a tick at a
                    // second point and moves on from there. That point is kept only while its y
                    // lies within the axis span.
                    if (axis.majorTickMark == 2) {
                        float midRatio = (float) axis.majorUnit;
                        float midX = LayoutUtils.scaleWithOffset(midRatio, xStep, 2.0f, subX);
                        float midY = LayoutUtils.scaleWithOffset(midRatio, yStep, 2.0f, subY);
                        if ((start.y <= midY && midY <= end.y) || (start.y >= midY && midY >= end.y)
                                || OfficeMathUtil.roundToLong(midY) == OfficeMathUtil.roundToLong(start.y)
                                || OfficeMathUtil.roundToLong(midY) == OfficeMathUtil.roundToLong(end.y)) {
                            if (minorAbove) {
                                axis.axisLine.drawLine(midX, midY - axis.minorTickLength, midX, midY);
                            }
                            if (minorBelow) {
                                axis.axisLine.drawLine(midX, midY, midX, axis.minorTickLength + midY);
                            }
                        }
                        float nextRatio = (float) axis.majorUnit;
                        subX = androidx.activity.m_2.c(nextRatio, xStep, 2.0f, midX);
                        subY = androidx.activity.m_2.c(nextRatio, yStep, 2.0f, midY);
                    }
                    float subAdvance = (float) axis.majorUnit;
                    subX += subAdvance * xStep;
                    subY += subAdvance * yStep;
                }
            } else {
                // Steep axis: ticks are drawn horizontally.
                boolean tickRight;
                boolean tickLeft;
                int position = axis.majorTickMark;
                if (position == 0) {
                    tickRight = true;
                    tickLeft = true;
                } else if (position == 1) {
                    // cellPadding is compared in degrees here. Position 1 puts ticks on the right
                    // below 90° or from 225° to 269°, and on the left for all other angles.
                    // Position 3 below is the exact complement.
                    int angle = view.cellPadding;
                    if (angle < 90 || (angle >= 225 && angle < 270)) {
                        tickRight = true;
                        tickLeft = false;
                    } else {
                        tickRight = false;
                        tickLeft = true;
                    }
                } else if (position == 3) {
                    int angle = view.cellPadding;
                    if (angle >= 90 && (angle < 225 || angle >= 270)) {
                        tickRight = true;
                        tickLeft = false;
                    } else {
                        tickRight = false;
                        tickLeft = true;
                    }
                } else {
                    tickRight = false;
                    tickLeft = false;
                }
                FloatPoint start2 = !axis.reversed ? pts[0] : pts[1];
                FloatPoint end2 = !axis.reversed ? pts[1] : pts[0];
                float xStep2 = (end2.x - start2.x) / segCount;
                float yStep2 = (end2.y - start2.y) / segCount;
                if (xStep2 == 0.0f && yStep2 == 0.0f) {
                    return;
                }
                float x2 = start2.x;
                float y2 = start2.y;
                while ((start2.y <= y2 && y2 <= end2.y) || (start2.y >= y2 && y2 >= end2.y)
                        || OfficeMathUtil.roundToLong(y2) == OfficeMathUtil.roundToLong(start2.y)
                        || OfficeMathUtil.roundToLong(y2) == OfficeMathUtil.roundToLong(end2.y)) {
                    if (tickRight) {
                        axis.axisLine.drawLine(x2, y2, axis.majorTickLength + x2, y2);
                    }
                    if (tickLeft) {
                        axis.axisLine.drawLine(x2 - axis.majorTickLength, y2, x2, y2);
                    }
                    float advance = (float) axis.majorUnit;
                    x2 += advance * xStep2;
                    y2 += advance * yStep2;
                }
                boolean minorRight;
                boolean minorLeft;
                int minorPosition = axis.minorTickMark;
                if (minorPosition == 0) {
                    minorRight = true;
                    minorLeft = true;
                } else if (minorPosition == 1) {
                    int angle = view.cellPadding;
                    if (angle < 90 || (angle >= 225 && angle < 270)) {
                        minorRight = true;
                        minorLeft = false;
                    } else {
                        minorRight = false;
                        minorLeft = true;
                    }
                } else if (minorPosition == 3) {
                    int angle = view.cellPadding;
                    if (angle >= 90 && (angle < 225 || angle >= 270)) {
                        minorRight = true;
                        minorLeft = false;
                    } else {
                        minorRight = false;
                        minorLeft = true;
                    }
                } else {
                    minorRight = false;
                    minorLeft = false;
                }
                float ratio2 = (float) axis.majorUnit;
                float subX2 = LayoutUtils.scaleWithOffset(ratio2, xStep2, 2.0f, start2.x);
                float subY2 = LayoutUtils.scaleWithOffset(ratio2, yStep2, 2.0f, start2.y);
                while ((start2.y <= subY2 && subY2 <= end2.y) || (start2.y >= subY2 && subY2 >= end2.y)
                        || OfficeMathUtil.roundToLong(subY2) == OfficeMathUtil.roundToLong(start2.y)
                        || OfficeMathUtil.roundToLong(subY2) == OfficeMathUtil.roundToLong(end2.y)) {
                    if (minorRight) {
                        axis.axisLine.drawLine(subX2, subY2, axis.minorTickLength + subX2, subY2);
                    }
                    if (minorLeft) {
                        axis.axisLine.drawLine(subX2 - axis.minorTickLength, subY2, subX2, subY2);
                    }
                    if (axis.majorTickMark == 2) {
                        float midRatio = (float) axis.majorUnit;
                        float midX2 = LayoutUtils.scaleWithOffset(midRatio, xStep2, 2.0f, subX2);
                        float midY2 = LayoutUtils.scaleWithOffset(midRatio, yStep2, 2.0f, subY2);
                        if ((start2.y <= midY2 && midY2 <= end2.y) || (start2.y >= midY2 && midY2 >= end2.y)
                                || OfficeMathUtil.roundToLong(midY2) == OfficeMathUtil.roundToLong(start2.y)
                                || OfficeMathUtil.roundToLong(midY2) == OfficeMathUtil.roundToLong(end2.y)) {
                            if (minorRight) {
                                axis.axisLine.drawLine(midX2, midY2, axis.minorTickLength + midX2, midY2);
                            }
                            if (minorLeft) {
                                axis.axisLine.drawLine(midX2 - axis.minorTickLength, midY2, midX2, midY2);
                            }
                        }
                        float nextRatio = (float) axis.majorUnit;
                        subX2 = androidx.activity.m_2.c(nextRatio, xStep2, 2.0f, midX2);
                        subY2 = androidx.activity.m_2.c(nextRatio, yStep2, 2.0f, midY2);
                    }
                    float subAdvance = (float) axis.majorUnit;
                    subX2 += subAdvance * xStep2;
                    subY2 += subAdvance * yStep2;
                }
            }
            // A positive offset gets one extra pass with both end points moved up by it. Clearing
            // the offset ends the loop after that pass.
            if (offset <= 0) {
                return;
            }
            // Draw once more with the points shifted up by the offset.
            pts[0].y -= offset;
            pts[1].y -= offset;
            offset = 0;
        }
    }

    public static void resetChartState(DocumentPage chart) {
        int type = chart.type;
        if (type == 45 || type == 48) {
            // The title and gridline resets sit inside the loop, so a chart with no series keeps
            // them. The depth clamp below runs either way.
            for (Sprite series : (Iterable<Sprite>) chart.getPageList()) {
                if (series.needsUpdate) {
                    series.update(true);
                }
                chart.pageController.visible = false;
                ZoomView primary = chart.contentLayer;
                primary.getTitle().visible = false;
                primary.getTitle().text = "";
                ZoomView secondary = chart.navLayer;
                secondary.getTitle().visible = false;
                secondary.getTitle().text = "";
                primary.secondaryBuffer.mode = 0;
                primary.tertiaryBuffer.mode = 0;
                secondary.secondaryBuffer.mode = 0;
                secondary.tertiaryBuffer.mode = 0;
            }
            // Depth is held to the range 1 to 90 for types 45 and 48. For example, 0 becomes 1 and
            // 120 becomes 90.
            if (chart.depth < 1) {
                chart.depth = 1;
            }
            if (chart.depth > 90) {
                chart.depth = 90;
            }
        }
    }

    public static void applyTitleOffset(DocumentPage chart) {
        int type = chart.type;
        // Types 4 and 5 are switched to type 20. Every other type is left alone.
        if (type == 4 || type == 5) {
            chart.setType(20);
        }
    }

    public static void setLabelBounds(AxisModel axis, String label, Rect2 bounds) {
        // A label fill of phase 0 (none) paints no background behind the label.
        if (axis.tickLabels.phase != 0) {
            BaseDrawingContext gc = axis.workbook.graphics;
            FontSlot format = axis.titleFormat;
            Size2 labelSize = DocUtils.measureTextSimple(gc, label, format.getSize(), format.getTarget(), axis.workbook.overlayPane.frame.bounds(), format.getTextFlags(), axis.workbook.readOnly);
            Rect2 result;
            if (format.getSize() == 0) {
                Size3 measured = MathUtil.measureText(gc, axis.workbook.readOnly, label, format.getTarget(), bounds.getSize());
                float width = measured.width;
                // The label is placed at the bottom-right of bounds, then moved left by half the
                // gap between the simple and fitted widths. Example: x 10, width 100, fitted 40,
                // simple 60 gives x = 100 - 40 + 10 - 10 = 60.
                float x = bounds.width - width + bounds.x - (labelSize.width - width) / 2.0f;
                float height = measured.height;
                result = new Rect2(x, bounds.height - height + bounds.y, width, height);
            } else if (Math.abs(format.getSize()) % 90 == 0) {
                boolean standalone = axis.workbook.standalone;
                Font font = format.getTarget();
                Size3 measured2 = MathUtil.measureText(gc, standalone, label, font, new Size3(bounds.height, bounds.width));
                result = new Rect2(bounds.x, bounds.y, measured2.height, measured2.width);
            } else {
                result = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);
            }
            axis.tickLabels.fillRect(result);
        }
    }

    public static void drawPerpendicularLine(AxisModel axis, boolean z, float f, float f2) {
        ChartOptions sidebar = getAxisForPosition(axis);
        // Position 0 draws both sides and any position besides 0, 1 or 3 draws neither. For 1
        // without inversion the left tick follows z and the right follows !z; for 3 it is the
        // reverse. An inverted cross axis swaps the two sides in both cases.
        int position = axis.majorTickMark;
        boolean drawLeft = true;
        if (position != 0) {
            if (position != 1) {
                if (position != 3) {
                    z = false;
                    drawLeft = false;
                } else {
                    boolean mirror = !z;
                    if (!sidebar.inverted) {
                        drawLeft = mirror;
                    } else if (z) {
                        z = false;
                    } else {
                        z = true;
                        drawLeft = false;
                    }
                }
            } else {
                boolean mirror2 = !z;
                if (!sidebar.inverted) {
                    drawLeft = z;
                    z = mirror2;
                } else if (!z) {
                    z = false;
                } else {
                    z = true;
                    drawLeft = false;
                }
            }
        } else {
            z = true;
        }
        if (z) {
            axis.axisLine.drawLine(f, f2, axis.majorTickLength + f, f2);
        }
        if (drawLeft) {
            axis.axisLine.drawLine(f - axis.majorTickLength, f2, f, f2);
        }
    }

    public static void writeIntAndFlag(Parcel into, int marker, boolean or) {
        // Bit 18 (0x40000) is set on the marker, so a marker of 5 is written as 262149. The flag
        // follows as its own int, 1 or 0. A reader must take the two ints in this order.
        into.writeInt(marker | 0x40000);
        into.writeInt(or ? 1 : 0);
    }

    public static final int[] ATTR_TYPE_NAME_TAG = {android.R.attr.name, android.R.attr.tag};
    public static final int[] ATTR_TYPE_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    /**
     * 沿水平坐标轴绘制主刻度线
     * <p>
     * 刻度样式 tickMarkStyle 取值：
     *   - 0: 上下两侧都绘制
     *   - 1、3: 按 clipToGrid 与对侧轴的设置决定绘制在哪一侧
     *   - 2: 不绘制
     */
    public static void drawHorizontalGridLines(AxisModel axis, boolean clipToGrid, float y, float left, float right) {
        if (axis.minorTickMark == 2) return;
        AxisModel otherAxis = getAxisForPosition(axis);
        boolean topLine = false;
        boolean extend = clipToGrid;
        switch (axis.minorTickMark) {
            case 0:
                topLine = true;
                extend = true;
                break;
            case 1:
                if (!otherAxis.inverted) {
                    topLine = !clipToGrid;
                } else if (!clipToGrid) {
                    extend = true;
                } else {
                    extend = false;
                    topLine = true;
                }
                break;
            case 3:
                if (!otherAxis.inverted) {
                    topLine = clipToGrid;
                    extend = !clipToGrid;
                } else if (!clipToGrid) {
                    extend = false;
                    topLine = true;
                }
                break;
            default:
                extend = false;
                break;
        }
        double maxVal;
        if (axis.logScale) {
            maxVal = axis.applyLogBase(axis.maxValue);
        } else {
            maxVal = axis.maxValue;
        }
        double minVal;
        if (axis.logScale) {
            minVal = axis.applyLogBase(axis.minValue);
        } else {
            minVal = axis.minValue;
        }
        double stepVal;
        if (axis.logScale) {
            stepVal = axis.applyLogBase(axis.majorUnit);
        } else {
            stepVal = axis.majorUnit;
        }
        float range = right - left;
        // For example, min 0, max 100, majorUnit 20 over 500 px gives a step of 100 px, producing
        // ticks at 0, 100, and so on up to 500.
        float step = (float) ((stepVal / (maxVal - minVal)) * range);
        float startX = left;
        // A reversed axis walks from right to left with a negative step.
        if (axis.reversed) {
            step = -step;
            startX = right;
        }
        float currentX = startX;
        // The do-while draws at least the first tick even when left equals right.
        do {
            if (topLine) {
                // topLine draws upward from y, and extend draws downward.
                axis.axisLine.drawLine(currentX, y, currentX, y - axis.majorTickLength);
            }
            if (extend) {
                axis.axisLine.drawLine(currentX, y, currentX, y + axis.majorTickLength);
            }
            currentX += step;
        } while (left <= currentX && currentX <= right);
    }

    /**
     * 绘制刻度线
     * <p>
     * 刻度样式取值含义同 drawHorizontalGridLines
     */
    public static void drawTickMarks(AxisModel axis, boolean clipToGrid, float x, float top, float bottom, double maxVal, double minVal) {
        if (axis.minorTickMark == 2) return;
        AxisModel otherAxis = getAxisForPosition(axis);
        boolean leftLine = false;
        // Right-side ticks are on by default. Only style 0 and some style 1/3 cases add or move
        // them to the left.
        boolean rightLine = true;
        switch (axis.minorTickMark) {
            case 0:
                leftLine = true;
                break;
            case 1:
                if (!otherAxis.inverted) {
                    leftLine = !clipToGrid;
                    rightLine = clipToGrid;
                } else if (clipToGrid) {
                    leftLine = true;
                    rightLine = false;
                }
                break;
            case 3:
                if (!otherAxis.inverted) {
                    leftLine = clipToGrid;
                    rightLine = !clipToGrid;
                } else if (!clipToGrid) {
                    leftLine = true;
                    rightLine = false;
                }
                break;
            default:
                rightLine = false;
                break;
        }
        double minNonLog = axis.toScaled(minVal);
        double maxNonLog = axis.toScaled(maxVal);
        // The tick spacing divides the scaled maximum, not the span, and the loop starts at one
        // tick rather than at the minimum. With max 10, min 0 and 5 divisions, the ticks fall at
        // 2, 4, 6 and 8.
        double tick = maxNonLog / axis.minorDivisions;
        if (axis.reversed) {
            // Ticks within 0.4 of a step above the minimum or within 0.5 of a step below the
            // maximum are skipped.
            double threshold = tick * 0.4 + minNonLog;
            double limit = maxNonLog - tick * 0.5;
            for (double val = tick; val < limit; val += tick) {
                if (val > threshold) {
                    // On a reversed axis, values map downward from top instead of upward from
                    // bottom.
                    float y = (float) (top + (bottom - top) * (axis.applyLogBase(val) - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()));
                    if (leftLine) {
                        axis.axisLine.drawLine(x, y, x + axis.majorTickLength, y);
                    }
                    if (rightLine) {
                        axis.axisLine.drawLine(x - axis.majorTickLength, y, x, y);
                    }
                }
            }
        } else {
            double threshold = tick * 0.4 + minNonLog;
            double limit = maxNonLog - tick * 0.5;
            for (double val = tick; val < limit; val += tick) {
                if (val > threshold) {
                    float y = (float) (bottom - (bottom - top) * (axis.applyLogBase(val) - axis.getMinimum()) / (axis.getMaximum() - axis.getMinimum()));
                    if (leftLine) {
                        axis.axisLine.drawLine(x, y, x + axis.majorTickLength, y);
                    }
                    if (rightLine) {
                        axis.axisLine.drawLine(x - axis.majorTickLength, y, x, y);
                    }
                }
            }
        }
    }

    @Override
    public void d(Object handle) {
        ScriptSessionRef engineRef = (ScriptSessionRef) handle;
        AdDebugLog.debug("Ending javascript session.");
        ScriptSession session = (ScriptSession) engineRef;
        // Each handler is unregistered first, and the set is cleared only after the loop, so it is
        // never modified while it is being iterated.
        for (AbstractMap.SimpleEntry entry : session.registeredHandlers) {
            AdDebugLog.debug("Unregistering eventhandler: " + String.valueOf(((ScriptEventHandler) entry.getValue()).toString()));
            session.eventRegistry.unregister((String) entry.getKey(), (ScriptEventHandler) entry.getValue());
        }
        session.registeredHandlers.clear();
    }

    public AxisRenderer(int i) {}

    @Override
    public Object zza_3() {
        // A new instance is created on every call.
        return new c_2();
    }

    // 将 IBinder 转换为资源包服务接口
    @Override
    public Object asInterface(IBinder binder) {
        int serviceMarker = AssetModuleServiceConstants.version;
        AssetModuleService iface;
        if (binder == null) {
            iface = null;
        } else {
            // Within the same process the local implementation is returned directly, otherwise a
            // proxy wraps the binder. A null binder yields null.
            IInterface queried = binder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
            if (queried instanceof AssetModuleService) {
                iface = (AssetModuleService) queried;
            } else {
                iface = new AssetModuleServiceProxy(binder);
            }
        }
        return iface;
    }

    // 辅助方法：写入 IBinder 字段
    public static void writeBinderField(Parcel parcel, int fieldId, IBinder binder) {
        // A null value writes nothing at all, so the field is simply absent from the parcel. The
        // other field writers follow the same rule.
        if (binder == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable字段
    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable, int flags) {
        if (parcelable == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串字段
    public static void writeStringField(Parcel parcel, int fieldId, String value) {
        if (value == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeString(value);
        finishHeader(parcel, sizePos);
    }

    // 以空标签调用 drawTextLabel
    public static void drawText(BaseDrawingContext context, IntRect bounds, String text, int index, ThemeFontRun run, Font font, Color2 color, int padding, int offset, boolean flag) {
        drawTextLabel(context, bounds, text, index, run, font, color, padding, offset, null, flag);
    }

    // 辅助方法：写入Bundle字段
    public static void writeBundleField(Parcel parcel, int fieldId, Bundle bundle) {
        if (bundle == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字节数组字段
    public static void writeByteArrayField(Parcel parcel, int fieldId, byte[] array) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeByteArray(array);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串数组字段
    public static void writeStringArrayField(Parcel parcel, int fieldId, String[] array) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStringArray(array);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入字符串列表字段
    public static void writeStringListField(Parcel parcel, int fieldId, List list) {
        if (list == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        parcel.writeStringList(list);
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable数组字段
    public static void writeParcelableArrayField(Parcel parcel, int fieldId, Parcelable[] array, int flags) {
        if (array == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        int length = array.length;
        // The element count comes first, then one entry per element, each either 0 for null or a
        // length-prefixed object.
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable item = array[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeNestedParcelable(parcel, item, flags);
            }
        }
        finishHeader(parcel, sizePos);
    }

    // 辅助方法：写入Parcelable列表字段
    public static void writeParcelableListField(Parcel parcel, int fieldId, List list) {
        if (list == null) return;
        int sizePos = writeHeader(parcel, fieldId);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = (Parcelable) list.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, unlike the array variant.
                writeNestedParcelable(parcel, item, 0);
            }
        }
        finishHeader(parcel, sizePos);
    }

    // 写入字段头并返回大小位置
    public static int writeHeader(Parcel parcel, int fieldId) {
        // The high 16 bits set to all ones mark a header whose size follows as a separate int,
        // written here as a 0 placeholder. Field ids must fit in the low 16 bits. The returned
        // position is just after the placeholder, so finishHeader can patch it.
        int headerWithExtendedSize = fieldId | 0xFFFF0000;
        parcel.writeInt(headerWithExtendedSize);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // 完成字段写入，更新数据长度
    public static void finishHeader(Parcel parcel, int sizePos) {
        int currentPos = parcel.dataPosition();
        // The size slot sits 4 bytes before sizePos. The position is restored afterwards so later
        // writes append rather than overwrite.
        parcel.setDataPosition(sizePos - 4);
        int dataSize = currentPos - sizePos;
        parcel.writeInt(dataSize);
        parcel.setDataPosition(currentPos);
    }

    // 写入嵌套的Parcelable对象（包含长度头）
    public static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        int startPos = parcel.dataPosition();
        // This 1 is only a placeholder. It is overwritten below with the byte length of the
        // written object, while a null element is written as a bare 0.
        parcel.writeInt(1);
        int dataStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int endPos = parcel.dataPosition();
        parcel.setDataPosition(startPos);
        int dataSize = endPos - dataStart;
        parcel.writeInt(dataSize);
        parcel.setDataPosition(endPos);
    }

    // 数值舍入到指定精度
    public static double roundToPrecision(byte roundingMode, double value, int precision) {
        if (value == 0.0) return value;
        boolean isNegative = value < 0.0;
        if (isNegative) value = -value;
        // magnitude is the digit count left of the decimal point, for example 3 for 123.456 and -1
        // for 0.0123. It is computed from the value after the sign is removed.
        int magnitude = (int)(value >= 1.0 ? Math.log10(value) : Math.floor(Math.log10(value))) + 1;
        // targetExp is the total number of significant digits kept. With precision 2 and 123.456
        // it is 5.
        int targetExp = precision + magnitude;
        // If the requested digits lie more than one place beyond the value, the result is 0,
        // except in mode 1, which still rounds away from zero.
        if (targetExp < -1 && roundingMode != 1) return 0.0;
        if (targetExp > 15) targetExp = 15;

        double scaledValue;
        // At extreme exponents a single power of ten would overflow or underflow, so the value is
        // scaled in two steps with an extra 1e14.
        if (magnitude >= 339 || magnitude <= -294) {
            if (1 > magnitude) {
                double factor = Math.pow(10.0, 1 - magnitude);
                double rounded = Math.floor(value * factor * 1.0E14 + 0.51) / factor;
                scaledValue = rounded / 1.0E14;
            } else {
                double factor = Math.pow(10.0, magnitude - 1);
                double rounded = Math.floor(value / factor * 1.0E14 + 0.51) * factor;
                scaledValue = rounded / 1.0E14;
            }
        } else if (magnitude > 15) {
            double factor = Math.pow(10.0, magnitude - 15);
            scaledValue = Math.floor(value / factor + 0.51) * factor;
        } else if (magnitude >= 15) {
            scaledValue = Math.floor(value + 0.51);
        } else {
            // The value is first normalised to 15 significant digits to strip binary noise.
            int shift = 15 - magnitude;
            double factor = Math.pow(10.0, shift);
            scaledValue = Math.floor(value * factor + 0.51) / factor;
        }

        int operation = 0;
        int intermediateExp = targetExp - magnitude;
        double multiplier = 1.0;
        double divisor = 1.0;

        // The same overflow guard applies here. The scaling is split into a targetExp part and a
        // magnitude part, and the operation code records which inverse to apply: 1 or 2 for the
        // multiplier, plus 3 or 6 for the divisor.
        if (intermediateExp <= -324 || intermediateExp >= 309) {
            if (targetExp < 0) {
                double factor = Math.pow(10.0, -targetExp);
                scaledValue /= factor;
                operation = 1;
                multiplier = factor;
            } else if (targetExp > 0) {
                double factor = Math.pow(10.0, targetExp);
                scaledValue *= factor;
                operation = 2;
                multiplier = factor;
            }

            if (magnitude < 0) {
                double factor = Math.pow(10.0, -magnitude);
                scaledValue *= factor;
                divisor = factor;
                operation += 3;
            } else {
                double factor = Math.pow(10.0, magnitude);
                scaledValue /= factor;
                divisor = factor;
                operation += 6;
            }
        } else {
            if (intermediateExp < 0) {
                double factor = Math.pow(10.0, -intermediateExp);
                scaledValue /= factor;
                operation = 1;
                multiplier = factor;
            } else if (intermediateExp > 0) {
                double factor = Math.pow(10.0, intermediateExp);
                scaledValue *= factor;
                operation = 2;
                multiplier = factor;
            }
        }

        double rounded;
        // Mode -1 truncates toward zero, mode 1 rounds away from zero, and any other mode rounds
        // half up. The 10^(targetExp-16) term offsets representation error near the 15-digit
        // limit. For example, 12345.6 becomes 12346, and operation 2 turns that into 123.46.
        if (roundingMode == -1) {
            rounded = Math.floor(Math.pow(10.0, targetExp - 16) + scaledValue);
        } else if (roundingMode == 1) {
            rounded = Math.floor(scaledValue + 1.0 - 5.0 * Math.pow(10.0, targetExp - 16));
        } else {
            rounded = Math.floor(scaledValue + 0.5 + Math.pow(10.0, targetExp - 16));
        }

        // The sign is reapplied only after rounding, so every mode rounds the magnitude
        // symmetrically.
        switch (operation) {
            case 1:
                if (isNegative) rounded = -rounded;
                return rounded * multiplier;
            case 2:
                if (isNegative) rounded = -rounded;
                return rounded / multiplier;
            case 3:
                if (isNegative) rounded = -rounded;
                return rounded / divisor;
            case 4:
                if (isNegative) rounded = -rounded;
                return (rounded / divisor) * multiplier;
            case 5:
                if (isNegative) rounded = -rounded;
                return (rounded / divisor) / multiplier;
            case 6:
                if (isNegative) rounded = -rounded;
                return rounded * divisor;
            case 7:
                if (isNegative) rounded = -rounded;
                return rounded * divisor * multiplier;
            case 8:
                if (isNegative) rounded = -rounded;
                return rounded * divisor / multiplier;
            default:
                if (isNegative) rounded = -rounded;
                return rounded;
        }
    }

    // 计算设置树的叶子节点数量
    public static int countLeaves(Setting setting) {
        // 判断是否为叶子节点（无子节点或子节点数量为0）
        if (setting.getChild() == null || ((RecordList2) setting.getChild()).getCount() == 0) {
            // A node with no children counts as one leaf, so the minimum result is 1.
            return 1;
        }
        // 递归统计所有子节点的叶子数量
        int totalLeaves = 0;
        for (int i = 0; i < ((RecordList2) setting.getChild()).getCount(); i++) {
            Setting childSetting = setting.getChild().getAt(i);
            // Recursion depth equals the depth of the tree.
            totalLeaves += countLeaves(childSetting);
        }
        return totalLeaves;
    }

    /** The area drawers' name for dateDifference: whole date units from earlier to later. */
    public static int unitsBetween(int unit, int later, int earlier, boolean date1904) {
        return dateDifference(unit, later, earlier, date1904);
    }

    /** drawTextLabel without extra draw options. */
    public static void drawTextLabelPlain(BaseDrawingContext ctx, IntRect rect, String label, int angle, ThemeFontRun style,
            Font font, Color2 color, int halign, int valign, boolean underline) {
        drawTextLabel(ctx, rect, label, angle, style, font, color, halign, valign, null, underline);
    }

    /**
     * The pages' name for arrangeLayout: the layout pass of a 3-D chart page (the types
     * DocumentPage.isSpecialLayout names), run before it is drawn.
     */
    public static void applyChainLayout(DocumentPage page) {
        arrangeLayout(page);
    }

    /** The bar layouts' name for computeSpan: a category date taken to the start of its base unit. */
    public static int categoryIndex(int unit, int date, boolean date1904) {
        return computeSpan(unit, date, date1904);
    }

    /** The bar layouts' name for dateDifference: whole base units from the axis minimum. */
    public static int categoryOffset(int unit, int later, int earlier, boolean date1904) {
        return dateDifference(unit, later, earlier, date1904);
    }
}
