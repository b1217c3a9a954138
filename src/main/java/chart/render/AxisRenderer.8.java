package chart.render;

import androidx.appcompat.widget.e_2;
import androidx.appcompat.widget.q_2;

import concurrent.Condition;
import events.Listener;
import format.LabelFormatter;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Size2;
import handlers.Bindable;
import handlers.LabelHost;

import java.util.ArrayList;
import java.util.Collections;

import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import numeric.Numbers;
import app.pdf.DrawingUtils;
import app.pdf.SheetChartRenderer;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import shape.Color2;
import app.shape.DataPoint;
import app.shape.DateValue;
import app.shape.DocumentView;
import app.shape.ElementContainer;
import app.shape.FontSlot;
import shape.FormatNode;
import app.shape.Gauge;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.ThemeFontRun;

import tags.AxisTag;

import app.util.DocUtils;

/**
 * Stateless helpers for drawing axis lines, tick marks and value labels. INSTANCE is the shared
 * instance for the interfaces it implements.
 */
public class AxisRenderer implements LabelHost, Listener, Bindable {

    public static final int[] ATTRS_NAME_TAG = { android.R.attr.name, android.R.attr.tag };
    public static final AxisRenderer INSTANCE = new AxisRenderer();

    /**
     * Zero-length array, so one instance can be shared by all callers.
     */
    public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];

    public static final Condition FALSE_CONDITION = new Condition("CONDITION_FALSE");

    public static void drawValueLabels(BaseDrawingContext ctx, ElementContainer model, AxisModel axis, IntRect plotArea) {
        // An empty plot area or a hidden axis draws nothing at all, spokes included.
        if (MathUtil.isEmpty(plotArea)) return;

        if (!axis.visible) return;

        ShapeNode3 serie = model.getSeries(0);
        DocumentView em = axis.view;
        FormatNode atf = axis.labelFormat;
        BaseElement ler = serie.dataLabels.getElement(0);

        boolean hasDetailedLabels = atf.sourceLinked && ler != null;

        int axl = q_2.k(model.items);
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
            axis.axisLine.drawLine(a, center);
        }

        // Sorts the axis's own list in place, so later users of tickValues see ascending order.
        Collections.sort(axis.tickValues);
        double locF = axis.getMaximum();
        double firF = axis.getMinimum();
        double uniF = axis.getMajorUnit();
        if (axis.logScale) {
            axis.applyLogBase(axis.minorUnit);
        }

        ArrayList<Double> pt = axis.tickValues;
        if (axis.visible && axis.labelPosition != 3) {
            if (!axis.reversed) {
                for (int j = pt.size() - 1; j >= 0; j--) {
                    double val = androidx.activity.n_2.z(pt.get(j));
                    double principalNum = val;
                    if (axis.logScale) {
                        principalNum = axis.toDisplayValue(val);
                    }
                    // A label is drawn only where the value e_2.b returns for a neighbouring tick
                    // equals the major unit exactly. Ticks at index 2 and up check the previous
                    // tick, ticks at 0 and 1 check the next one, and a one-tick list checks
                    // nothing. The comparison is exact, so any floating-point drift skips the
                    // label.
                    if (j - 1 > 0) {
                        double interval = e_2.b(pt, j - 1, val);
                        if (interval != uniF) {
                            continue;
                        }
                    } else if (j + 1 < pt.size()) {
                        double tempInterval = e_2.b(pt, j + 1, val);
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
                        principalNum = principalNum * Math.pow(10, axis.displayUnits.exponent());
                    }
                    String label = formatLabel(axis, principalNum);
                    Color2 c = axis.labelFormat.getColor();
                    Color2 c1 = LabelFormatter.resolveColor(principalNum, axis.labelFormat.numberFormat, c);
                    // With source-linked formatting and a first data label present, that label's
                    // number format replaces the axis format. Its color is resolved on top of the
                    // axis color.
                    if (hasDetailedLabels) {
                        label = LabelFormatter.format(em.formatSettings, principalNum, ler.numberFormat, em.formatOption);
                        c1 = LabelFormatter.resolveColor(principalNum, ler.numberFormat, c1);
                    }
                    Font font = axis.labelFormat.getFont();
                    int fontSize = axis.labelFormat.getFontSize();
                    Size2 size = DocUtils.measureRotatedSimple(axis.view.context, label, fontSize, font, plotArea.getSize(), em.rightToLeft);
                    size.width += axis.labelPadding() * 2;
                    // The label's right edge sits left of the top spoke by its padding plus 1.1%
                    // of the content width. It is centered vertically on the tick's height.
                    double offsetX = cosX - size.width - axis.view.contentWidth() * 0.011;
                    IntRect bnd = new IntRect((int) offsetX, (int) (sinY - size.height / 2.0), size.width, size.height);
                    drawTextLabel(ctx, bnd, label, fontSize,
                            (ThemeFontRun) (atf.textStyle instanceof ThemeFontRun ? atf.textStyle : null), font, c1, 1, 1,
                            DrawOptions.defaults(), em.rightToLeft);
                }
            } else {
                for (int i = 0; i < axis.tickValues.size(); i++) {
                    double val = androidx.activity.n_2.z(pt.get(i));
                    double principalNum = val;
                    if (axis.logScale) {
                        principalNum = axis.toDisplayValue(val);
                    }
                    if (i - 1 > 0) {
                        double interval = e_2.b(pt, i - 1, val);
                        if (interval != uniF) {
                            continue;
                        }
                    } else if (i + 1 < pt.size()) {
                        double tempInterval = e_2.b(pt, i + 1, val);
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
                        principalNum = principalNum * Math.pow(10, axis.displayUnits.exponent());
                    }
                    String label = formatLabel(axis, principalNum);
                    Color2 c = axis.labelFormat.getColor();
                    Color2 c1 = LabelFormatter.resolveColor(principalNum, axis.labelFormat.numberFormat, c);
                    if (hasDetailedLabels) {
                        label = LabelFormatter.format(em.formatSettings, principalNum, ler.numberFormat, em.formatOption);
                        c1 = LabelFormatter.resolveColor(principalNum, ler.numberFormat, c1);
                    }
                    Font font = axis.labelFormat.getFont();
                    int fontSize = axis.labelFormat.getFontSize();
                    Size2 size = DocUtils.measureRotatedSimple(axis.view.context, label, fontSize, font, plotArea.getSize(), em.rightToLeft);
                    size.width += axis.labelPadding() * 2;
                    double offsetX = cosX - size.width - axis.view.contentWidth() * 0.011;
                    IntRect bnd = new IntRect((int) offsetX, (int) (sinY - size.height / 2.0), size.width, size.height);
                    drawTextLabel(ctx, bnd, label, fontSize,
                            (ThemeFontRun) (atf.textStyle instanceof ThemeFontRun ? atf.textStyle : null), font, c1, 1, 1,
                            DrawOptions.defaults(), em.rightToLeft);
                }
            }
        }

        DocumentView scaleView = axis.view;
        double val;
        // Only the view's scale axis under a custom scale takes its limits from the scale* fields.
        // On a log axis each one goes through applyLogBase first.
        if (scaleView.customScale && axis == scaleView.scaleAxis) {
            locF = axis.logScale ? axis.applyLogBase(axis.scaleMax) : axis.scaleMax;
            firF = axis.logScale ? axis.applyLogBase(axis.scaleMin) : axis.scaleMin;
            uniF = axis.logScale ? axis.applyLogBase(axis.scaleMajorUnit) : axis.scaleMajorUnit;
            val = axis.logScale ? axis.applyLogBase(axis.scaleMinorUnit) : axis.scaleMinorUnit;

            // A unit of zero or less would never advance the loop, so ticks are skipped entirely.
            // The first ring is one unit out from the minimum, so none is drawn at the center.
            if (uniF > 0.0) {
                for (double a2 = firF + uniF; a2 <= locF; a2 = MathUtil.add(a2, uniF)) {
                    double div = MiscHelpers.scaledAbsDiff(a2, firF, radius) / (locF - firF);
                    double ang = Math.PI / 2;
                    for (int j = 0; j < axl; j++) {
                        if (!axis.majorTickLine.isSet() && (axis.majorTickMark != 2 && !axis.tickLine.isSet() && axis.visible)) {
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
                            axis.axisLine.drawLine(a, b);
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
                        if (!axis.tickLine.isSet() && axis.minorTickMark != 2 && axis.visible) {
                            double angv = Math.atan(axis.minorTickLength / div);
                            double hyp = Math.pow(div, 2.0);
                            double catt = DrawingUtils.hypotenuse(axis.minorTickLength, 2.0, hyp);
                            FloatPoint a = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, catt, centerX),
                                    (float) e_2.a(ang + angv, catt, centerY));
                            FloatPoint b = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, catt, centerX),
                                    (float) e_2.a(ang - angv, catt, centerY));
                            axis.axisLine.drawLine(a, b);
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
                        if (!axis.majorTickLine.isSet() && (axis.majorTickMark != 2 && !axis.tickLine.isSet() && axis.visible)) {
                            double angv = Math.atan(axis.majorTickLength / div);
                            double catt = Math.pow(div, 2.0);
                            double hyp = DrawingUtils.hypotenuse(axis.majorTickLength, 2.0, catt);
                            FloatPoint p1 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, hyp, centerX),
                                    (float) e_2.a(ang + angv, hyp, centerY));
                            FloatPoint p2 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, hyp, centerX),
                                    (float) e_2.a(ang - angv, hyp, centerY));

                            axis.axisLine.drawLine(p1, p2);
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
                        if (!axis.tickLine.isSet() && axis.minorTickMark != 2 && axis.visible) {
                            double angv = Math.atan(axis.minorTickLength / div);
                            double catt = Math.pow(div, 2.0);
                            double hyp = DrawingUtils.hypotenuse(axis.minorTickLength, 2.0, catt);
                            FloatPoint p1 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang + angv, hyp, centerX),
                                    (float) e_2.a(ang + angv, hyp, centerY));
                            FloatPoint p2 = new FloatPoint(
                                    (float) MathStringHelpers.cosScaleAdd(ang - angv, hyp, centerX),
                                    (float) e_2.a(ang - angv, hyp, centerY));

                            axis.axisLine.drawLine(p1, p2);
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
            d = MathUtil.toDate(rawSpan, uses1904);
            return (int) MathUtil.toSerial(new DateValue(d.getField(0), d.getField(2), 1), uses1904);
        }
        d = MathUtil.toDate(rawSpan, uses1904);
        return (int) MathUtil.toSerial(new DateValue(d.getField(0), 1, 1), uses1904);
    }

    public static void drawGridLines(BaseDrawingContext ctx, AxisModel axis) {
        // A hidden view draws neither the axis line, its labels nor its ticks.
        if (axis.view.options.isHidden()) return;
        DocumentView cc = axis.view;
        Gauge psrc = cc.bounds;
        FloatPoint[] axisClr = SheetChartRenderer.getAxisPoints(cc);
        FloatPoint[] axisLin = new FloatPoint[2];
        MathUtil.fill(axisLin);
        boolean useSourceFormat = true;
        // Position 2 takes axis points 2 and 3 and moves them up by the bounds' y. Other positions
        // use points 0 and 1 as given.
        if (axis.position == 2) {
            axisLin[0].x = axisClr[2].x;
            axisLin[0].y = axisClr[2].y - psrc.y;
            axisLin[1].x = axisClr[3].x;
            axisLin[1].y = axisClr[3].y - psrc.y;
        } else {
            axisLin[0].x = axisClr[0].x;
            axisLin[0].y = axisClr[0].y;
            axisLin[1].x = axisClr[1].x;
            axisLin[1].y = axisClr[1].y;
        }
        axis.axisLine.drawLine(axisLin[0], axisLin[1]);
        FontSlot labelFormat = axis.labelFormat;
        BaseElement source = cc.container.getSeries(0).dataLabels.getElement(0);
        String sourceFormat;
        if (source != null) {
            sourceFormat = source.numberFormat;
        } else {
            sourceFormat = "";
        }
        if (!labelFormat.sourceLinked || source == null) {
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
        float plotWidth = cc.bounds.width;
        double maxF = axis.maximum;
        ArrayList<Double> pt = axis.tickValues;
        if (axis.logScale) {
            maxF = axis.applyLogBase(maxF);
        }
        double firF = axis.logScale ? axis.applyLogBase(axis.minimum) : axis.minimum;
        double uniF = axis.logScale ? axis.applyLogBase(axis.majorUnit) : axis.majorUnit;
        for (int i = 0; i < axis.tickValues.size(); i++) {
            double crit = (Double) axis.tickValues.get(i);
            double act = crit;
            if (axis.logScale) {
                act = axis.toDisplayValue(crit);
            }
            if (i - 1 > 0) {
                if (e_2.b(pt, i - 1, crit) != uniF) {
                    continue;
                }
            } else if (i + 1 < pt.size()) {
                if (e_2.b(pt, i + 1, crit) != uniF) {
                    continue;
                }
            }
            // Fraction of the range mapped onto the bounds' width. The offset is measured from the
            // left end, or back from the right end when reversed. Example: range 0..50, width 400
            // and tick 10 give an offset of 80.
            double per = (crit - firF) / (maxF - firF);
            float offset = (float) (per * cc.bounds.width);
            float loc = !axis.reversed ? axisLin[0].x + offset : axisLin[1].x - offset;
            if (axis.labelPosition != 3) {
                // "0%" only takes effect when the source format is used, and it stays set for all
                // later ticks. Percent-stacked values skip display-unit scaling.
                if (axis.percentStacked) {
                    sourceFormat = "0%";
                } else if (!axis.logScale) {
                    act *= Math.pow(10.0, axis.displayUnits.exponent());
                }
                Color2 c = labelFormat.getColor();
                Color2 c1;
                String label;
                if (useSourceFormat) {
                    label = LabelFormatter.format(cc.formatSettings, act, sourceFormat, cc.formatOption);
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
                        (ThemeFontRun) (labelFormat.textStyle instanceof ThemeFontRun ? labelFormat.textStyle : null),
                        labelFormat.getFont(), c1, 1, 9, cc.rightToLeft);
            }
        }
        DocumentView tickView = axis.view;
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
            float step = (float) ((endX - x) / (axis.maximum - axis.minimum));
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
                                axis.axisLine.drawSegment(minorX, minorBase - axis.minorTickLength, minorX, minorBase);
                            }
                            if (minorDown) {
                                axis.axisLine.drawSegment(minorX, minorBase, minorX, axis.minorTickLength + minorBase);
                            }
                            minorX += (float) axis.minorUnit * step;
                        }
                    }
                }
                if (drawUp) {
                    axis.axisLine.drawSegment(x, majorBase - axis.majorTickLength, x, majorBase);
                }
                if (drawDown) {
                    axis.axisLine.drawSegment(x, majorBase, x, axis.majorTickLength + majorBase);
                }
                x += (float) axis.majorUnit * step;
            }
        }
    }

    public static int computeDivisions(AxisModel axis, int max) {
        DocumentView cc = axis.view;
        int delta = 1;
        // Orientation 0 reads the primary point list and auto flag; any other value reads the
        // secondary ones.
        ArrayList sl = axis.orientation == 0 ? cc.container.primaryPoints : cc.container.secondaryPoints;
        boolean tp = axis.orientation == 0 ? cc.container.primaryAuto : cc.container.secondaryAuto;
        // Axes whose point list is not auto-sized always get one division.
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
            Object val = ((DataPoint) sl.get(i)).value;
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
}
