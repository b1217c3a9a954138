/*
 * Turns chart series values into screen geometry, draws area and 3-D ribbon or stacked-area
 * shapes, and keeps several small unrelated helpers alongside. Each builder picks its axes from
 * the series' axis group, maps values to pixels inside a bounds rectangle or plot area, and
 * attaches error-bar extents to markers. It then hands the collected positions to a draw helper
 * that fills polygons and records bounds, outline points and base points on every chart point. The
 * builders return label entries as Object arrays: 2-D builders store a series index, a point
 * index, a position and an axis, and 3-D builders store a front and a back point in place of the
 * last two. The other helpers validate a binary frame header with a table checksum, shorten
 * repeating stack traces, block on a task, check a permission together with its app op, and handle
 * view elevation and hex text.
 */
package app.chart2;

import app.util.ListUtil;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import androidx.core.content.PermissionChecker;

import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;

import app.chart.SeriesLayout;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.compat.AppOpsApi29;
import app.compat.AppOpsCompat;

import app.chart3.AdFlags;
import app.chart3.AdLog;
import app.shared.CornerTreatment;
import app.shared.CrcTables;
import app.chart3.Sample;
import app.shared.SampleNumberHolder;
import app.shared.StreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import app.tasks.CompletionListenerQueue;
import app.tasks.MoreClickListener;
import app.tasks.StarClickListener;
import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;
import app.tasks.TaskImpl;

import app.shape.Workbook2;

import app.view.ShapeWrapper;
import app.view.ViewAnimator;

import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;

import app.measure.ChartComponent;
import app.measure.ConfigDefaults;

import app.continuation.CallResult;
import app.continuation.CallResults;
import app.continuation.TaskContinuation;

import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.ElementContainer;
import app.shape.SortedPointSeries;
import app.shape.Color2;
import app.chart.model.CompletionLatch;
import app.shape.DocumentView;
import app.chart.model.FillStyle;
import app.shape.Histogram;
import app.shape.MathUtil;
import app.shape.ReportCell;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import app.chart.model.StrokeStyle;

import app.paint.Path2;

import chart.render.AxisRenderer;

import app.anim.AnimUtil;

import app.math.AngleRounding;

import app.objects.ObjectUtil;

import app.theme.ElevationOverlay;

import app.shape.CutCorner;
import app.shape.ElevatedShapeDrawable;
import app.shape.RoundedCorner;

import app.crash.StackTraceTrimmer;

/**
 * One object implements the three callback interfaces: trim shortens stack traces, then answers
 * every value with a successful Boolean.TRUE result, and get returns the current value held by
 * Workbook2.INSTANCE. Every other member is static and keeps nothing between calls, so the class
 * has no instance state.
 */
public final class ObfuscatedBinaryCodec implements StackTraceTrimmer, ChartComponent, TaskContinuation {
    /**
     * Shared instance to pass wherever StackTraceTrimmer, ChartComponent or TaskContinuation is
     * expected; since the class holds no instance fields, one instance serves every caller.
     */
    public static final ObfuscatedBinaryCodec INSTANCE = new ObfuscatedBinaryCodec();
    /**
     * Attribute ids in a fixed order, mixing framework and app attributes. Anything that reads an
     * obtained attribute set by position depends on this order: position 0 is orientation,
     * position 8 is layoutManager, position 10 is spanCount and position 11 is stackFromEnd.
     */
    public static final int[] ATTRS = {android.R.attr.orientation, android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable,
            R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable,
            R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount,
            R.attr.stackFromEnd};

    /**
     * Validates one frame header at the reader's current position against format. It reads, in
     * this order: a 32-bit header word, a variable-length coded number, optional length bytes,
     * optional rate bytes and a one-byte checksum. It returns false at the first field that
     * disagrees. The reader stays advanced past everything consumed, whatever the result, so a
     * caller that retries at another offset must restore position itself. output.sampleNumber is
     * also filled in along the way.
     */
    public static boolean matchesHeader(Sample reader, StreamInfo format, int magicVersion, SampleNumberHolder output) {
        // Saved before any read, so that the checksum loop below covers every byte from the first
        // header byte up to, but not including, the checksum byte.
        int start = reader.position;

        // Read as an unsigned value in a long, so shifting and masking the upper bits never drags
        // a sign bit along.
        long header = reader.readUnsignedInt();

        // The top 16 bits must equal magicVersion exactly. For example, magicVersion 0x1234
        // accepts a word that begins with the bytes 12 34 and rejects one that begins with 12 35.
        if (header >>> 16 != magicVersion) {
            return false;
        }

        // The top 16 bits already equal magicVersion at this point, so this is simply
        // magicVersion's lowest bit. When it is set, the coded number read below is used as a
        // sample number as it stands; otherwise it is scaled by the block size.
        boolean variableBlockSize = ((header >>> 16) & 1L) == 1L;

        // Bits 12–15 pick how the block length is found; lookupLength turns this code into a
        // length and may read one or two more bytes.
        int typeIndex = (int) ((header >> 12) & 0xF);

        // Bits 8–11 drive the rate switch further down: 0 skips the check, 1–11 must equal
        // format.sampleRateCode, 12–14 read an explicit value from the stream, and 15 rejects.
        int sizeType = (int) ((header >> 8) & 0xF);

        // Bits 4–7 describe the channel layout and are checked against format.channelCount just
        // below.
        int bufferIndex = (int) (0xF & (header >> 4));

        // Bits 1–3; 0 is accepted as "not given", and any other value must equal
        // format.bitsPerSampleCode.
        int lengthIndex = (int) ((header >> 1) & 0x7);

        // Codes 0–7 must equal channelCount − 1, so code 1 matches a two-channel format. Codes
        // 8–10 accept only exactly two channels. Codes 11–15 always fail.
        boolean bWantsBound = (bufferIndex <= 7)
                ? bufferIndex == format.channelCount - 1
                : (bufferIndex <= 10)
                ? format.channelCount == 2
                : false;

        // Channel layout, sample-size code and a clear bit 0 must all hold. The frame is rejected
        // here, before any further byte is read, if one of them does not.
        if (!(bWantsBound
                && (lengthIndex == 0 || lengthIndex == format.bitsPerSampleCode)
                && (header & 0x1) != 1)) {
            return false;
        }
        boolean success = false;
        long length = 0;
        try {
            // Variable-length integer read. A malformed encoding shows up as NumberFormatException
            // and becomes a false result instead of escaping the method.
            length = reader.readUtf8EncodedLong();
            success = true;
        } catch (NumberFormatException e) {
            success = false;
        }
        if (!success) {
            return false;
        }
        long sLength = length;

        // With fixed block sizes the coded number counts blocks rather than samples. Block 3 with
        // maxBlockSize 4096 gives sample 12288; with variable sizes 3 stays 3.
        if (!variableBlockSize) {
            sLength *= format.maxBlockSize;
        }
        // Stored before the remaining checks run, so output holds this value even when the method
        // goes on to return false.
        output.sampleNumber = sLength;
        // Must run before the rate bytes and the checksum, because codes 6 and 7 consume one or
        // two bytes from reader. An unknown code gives -1, and that and any length above
        // maxBlockSize both reject the frame.
        int valFromLength = lookupLength(typeIndex, reader);
        if (valFromLength == -1 || valFromLength > format.maxBlockSize) {
            return false;
        }

        int target = format.sampleRate;
        // Codes 12–14 compare an explicit value with format.sampleRate after scaling. Code 12
        // reads one byte and multiplies it by 1000 (44 gives 44000). Code 13 reads 16 bits as they
        // stand. Code 14 reads 16 bits and multiplies them by 10 (4410 gives 44100).
        switch (sizeType) {
            case 0:
                break;
            case 12:
                int m = reader.readUnsignedByte();
                if (m * 1000 != target) {
                    return false;
                }
                break;
            case 13:
                int q = reader.readUnsignedShort();
                if (q != target) {
                    return false;
                }
                break;
            case 14:
                int p = reader.readUnsignedShort();
                p = p * 10;
                if (p != target) {
                    return false;
                }
                break;
            default:
                // Codes 1–11 are compared as codes, without reading anything. Only code 15 reaches
                // the else branch and rejects.
                if (sizeType <= 11) {
                    if (sizeType != format.sampleRateCode) {
                        return false;
                    }
                } else {
                    return false;
                }
        }

        // The final header byte. Every byte from start up to this one is fed through the table
        // lookup below and must reproduce it.
        int checksum = reader.readUnsignedByte();
        int salt = 0;
        // position now points one past the checksum byte; the loop decrements it first, so the
        // loop stops before that byte.
        int i = reader.position;
        byte[] buffer = reader.data;
        // CRC-8 over the header bytes, excluding the checksum byte itself
        for (--i; start < i; ++start) {
            // Table-driven update: the masked byte is XORed into the running value, and the result
            // indexes crc8. The 0xFF mask applies before the XOR, which keeps negative Java bytes
            // inside 0–255.
            salt = CrcTables.crc8[salt ^ buffer[start] & 0xFF];
        }
        int seed = CrcTables.seed;
        // Only an exact match between the running value and the stored byte accepts the header.
        return checksum == salt;
    }

    /**
     * Places the first count points of a value/value series inside bounds and records error-bar
     * markers for each. Unless measureOnly is set, it also draws the series, positions point
     * markers and returns label entries {series index, point index, label anchor, horizontal
     * axis}. A date-typed horizontal axis (axisType 2) is handed entirely to
     * SeriesLayout.layoutSeries. In measureOnly mode only marker geometry is updated and null is
     * returned.
     */
    public static ArrayList buildSeriesPoints(BaseDrawingContext buf, ShapeNode3 group, IntRect bounds, float baseY,
            double origin, int count, boolean measureOnly) {
        DocumentView axesSet = group.context;
        AxisModel horAxis;
        AxisModel verAxis;
        // Axis group 1 pairs firstTab (horizontal) with thirdTab (vertical), and every other group
        // pairs secondTab with fourthTab. Each builder in this class repeats this pairing.
        if (group.getAxisGroup() == 1) {
            horAxis = axesSet.firstTab;
            verAxis = axesSet.thirdTab;
        } else {
            horAxis = axesSet.secondTab;
            verAxis = axesSet.fourthTab;
        }
        if (horAxis.axisType == 2) {
            return SeriesLayout.layoutSeries(buf, group, bounds, baseY, origin, measureOnly);
        }
        // Logarithmic bounds and the origin go through applyLogBase once, up front, so that the
        // later pixel arithmetic can treat both axes as linear in the transformed space.
        double verAxisLower = verAxis.logScale ? verAxis.applyLogBase(verAxis.minValue) : verAxis.minValue;
        double verAxisUpper = verAxis.logScale ? verAxis.applyLogBase(verAxis.maxValue) : verAxis.maxValue;
        double scaledOrigin = verAxis.logScale ? verAxis.applyLogBase(origin) : origin;
        double horAxisMin;
        if (horAxis.logScale) {
            horAxisMin = horAxis.applyLogBase(horAxis.minValue);
        } else {
            horAxisMin = horAxis.minValue;
        }
        double horAxisMax;
        if (horAxis.logScale) {
            horAxisMax = horAxis.applyLogBase(horAxis.maxValue);
        } else {
            horAxisMax = horAxis.maxValue;
        }
        // With the horizontal ruler enabled and clampToValues set, the horizontal range is
        // narrowed to the vertical bounds. This can only shrink the range, never widen it.
        if (axesSet.horizontalRuler.isEnabled() && horAxis.clampToValues) {
            if (horAxisMin < verAxisLower) {
                horAxisMin = verAxisLower;
            }
            if (horAxisMax > verAxisUpper) {
                horAxisMax = verAxisUpper;
            }
        }
        ArrayList markers = new ArrayList<>();
        double range = horAxisMax - horAxisMin;
        double barsInView;
        // Number of slots across the width. Min 1 and max 5 give range 4: crossBetween makes that
        // 5 slots, otherwise 4, and halfPadding without crossBetween makes it 4.5.
        if (horAxis.fixedRange && !horAxis.noPadding) {
            boolean between = horAxis.crossBetween;
            if (between) {
                barsInView = range + 1.0;
            } else {
                barsInView = range;
            }
            if (horAxis.halfPadding && !between) {
                barsInView += 0.5;
            }
        } else {
            barsInView = range;
        }
        // Pixels per x unit. A 400-pixel width over 5 slots gives 80 pixels per unit.
        double barSpacing = bounds.width / barsInView;
        ArrayList valList = new ArrayList<>();
        ArrayList stackValues = new ArrayList<>();
        SortedPointSeries values = group.points;
        for (int i = 0; i < count; i++) {
            ShapeNode point = values.get(i);
            // Null, empty and hidden points fall through to the else branch, which still adds a
            // null position and the index. This keeps valList and stackValues aligned with point
            // indices for drawSeries and placeMarkers.
            if (point != null && (!point.empty && !point.hidden)) {
                double pointX = point.xValue;
                Histogram anchor = group.horizontalBars();
                if (horAxis.axisType == 2) {
                    pointX = AxisRenderer.computeSpan(horAxis.baseUnit, (int) pointX, axesSet.locked);
                }
                float spacing = (float) barSpacing;
                // Distance from the left edge in pixels; crossBetween moves the point to the
                // middle of its slot. With x 3, min 1 and spacing 80, the offset is 160 + 40 =
                // 200.
                double offset = (pointX - horAxisMin) * spacing;
                if (horAxis.crossBetween) {
                    offset += (double) (spacing / 2.0F);
                }
                // On a reversed axis the same offset is measured back from the right edge.
                double x = horAxis.reversed ? bounds.x + bounds.width - offset : bounds.x + offset;
                int placement = anchor.count;
                double base = baseY;
                double pointY = point.numericValue;
                double verAchsLen = verAxisUpper - verAxisLower;
                int barLimit = bounds.height;
                // Pixel height of the value above the origin, clamped to ten times the plot height
                // either way. With height 200, value 50, origin 0 and span 100 it is 100; a value
                // of 10000 is capped at 2000.
                double resY = Math.max(-barLimit * 10,
                        Math.min(barLimit * ((pointY - scaledOrigin) / verAchsLen), barLimit * 10));
                float pX = (float) x;
                FloatPoint location = new FloatPoint(pX, baseY);
                // valueType decides the two horizontal error amounts. Type 0 reads per-point
                // entries from samples and bins, or 0 past their ends. Type 1 uses anchor.value
                // for both. Type 2 takes anchor.value percent of x, so value 10 at x 50 gives 5.
                // Any other type gives none.
                int valueType = anchor.mode;
                double inputValue;
                double baseValue;
                if (valueType != 0) {
                    if (valueType != 1) {
                        if (valueType != 2) {
                            inputValue = 0.0;
                            baseValue = 0.0;
                        } else {
                            inputValue = anchor.scale * point.xValue / 100.0;
                            baseValue = inputValue;
                        }
                    } else {
                        inputValue = anchor.scale;
                        baseValue = inputValue;
                    }
                } else {
                    if (anchor.samples.size() > i) {
                        inputValue = anchor.toNumber(anchor.samples.get(i));
                    } else {
                        inputValue = 0.0;
                    }
                    baseValue = anchor.bins.size() > i ? anchor.toNumber(anchor.bins.get(i)) : 0.0;
                }
                // Amounts are converted from axis units to pixels over the full width, or one slot
                // less when barType is 3. With range 4 and width 400, an amount of 1 becomes 100
                // pixels.
                double histRightBound = bounds.width;
                if (anchor.count == 3) {
                    histRightBound -= barSpacing;
                }
                float scaleA = (float) (inputValue / range * histRightBound);
                float scaleB = (float) (baseValue / range * histRightBound);
                // The marker point moves up from baseY by resY, or down by resY when the vertical
                // axis is reversed.
                location.y = !verAxis.reversed ? location.y - (float) resY : location.y + (float) resY;
                anchor.addMarker(location, scaleA, scaleB);
                Histogram delta = group.verticalBars();
                float sliceStart = 0.0F;
                float sliceEnd;
                // Vertical extents are computed only when a vertical bar set exists, its barType
                // is not 2 and the point allows error bars; otherwise both extents stay 0.
                if (delta != null && (delta.count != 2 && !point.noErrorBars)) {
                    // Single-element arrays serve as out-parameters that computeSliceBounds fills
                    // with the two extents in axis units.
                    double[] outBounds = {0.0};
                    double[] encoding = {0.0};
                    PieChartRenderer.computeSliceBounds(verAxis, delta, pointY, i, group.points, count, outBounds,
                            encoding);
                    double oppSliceStart = outBounds[0];
                    double oppSliceEnd = encoding[0];
                    // On a linear axis each extent is its share of the vertical span times the
                    // height: extent 10, span 100 and height 200 give 20 pixels. On a log axis
                    // both are measured relative to the point's own pixel height, sliceLen.
                    if (!verAxis.logScale) {
                        float lengthF = (float) verAchsLen;
                        float heightF = bounds.height;
                        sliceStart = (float) oppSliceStart / lengthF * heightF;
                        sliceEnd = (float) oppSliceEnd / lengthF * heightF;
                    } else {
                        float lengthF = (float) verAchsLen;
                        float heightF = bounds.height;
                        float sliceLen = (float) pointY / lengthF * heightF;
                        sliceStart = MixedHelpers.diffRatio((float) oppSliceStart, lengthF, heightF, sliceLen);
                        sliceEnd = (float) oppSliceEnd / lengthF * heightF - sliceLen;
                    }
                } else {
                    sliceEnd = 0.0F;
                }
                delta.addMarker(location, sliceStart, sliceEnd);
                // No labels or label checks happen in measureOnly mode, so point labels are
                // neither created nor tested there.
                if (!measureOnly) {
                    double labelY = !verAxis.reversed ? base - resY : base + resY;
                    FloatPoint anchor2 = new FloatPoint(pX, (float) labelY);
                    // The label anchor shares the marker's x and uses the same resY offset from
                    // base. valList and stackValues get exactly one entry per point, in point
                    // order.
                    ListUtil.add(anchor2, valList);
                    ListUtil.add(i, stackValues);
                    point.ensureLabel();
                    ReportCell opt = point.label;
                    int innerAxis;
                    // Decimal places of the raw value, used to round both sides of the log-axis
                    // range test below; linear axes skip rounding.
                    if (point.xRaw() instanceof Double && horAxis.logScale) {
                        innerAxis = MathUtil.decimalPlaces((Double) point.xRaw());
                    } else {
                        innerAxis = 0;
                    }
                    Object yRaw = point.yRaw;
                    int outerAxis;
                    if (yRaw instanceof Double && verAxis.logScale) {
                        outerAxis = MathUtil.decimalPlaces((Double) yRaw);
                    } else {
                        outerAxis = 0;
                    }
                    boolean horOutside;
                    // horOutside means outside the horizontal range. On a log axis that is the
                    // rounded scaled x against the rounded scaled bounds; on a linear axis it is
                    // the raw x against [min, max]. A fixed-range axis widens both bounds by 0.5,
                    // so x 5.4 on a 1–5 axis still counts as inside.
                    if (horAxis.fixedRange) {
                        if (!horAxis.logScale
                                || (!(MathUtil.round(horAxis.scaleValue(point.xValue), innerAxis)
                                        <= MathUtil.round(horAxis.scaleValue(horAxisMax + 0.5), innerAxis))
                                || !(MathUtil.round(horAxis.scaleValue(point.xValue), innerAxis)
                                        >= MathUtil.round(horAxis.scaleValue(horAxisMin - 0.5), innerAxis)))) {
                            if (horAxis.logScale) {
                                horOutside = true;
                            } else {
                                double xValue = point.xValue;
                                horOutside = !(xValue <= horAxisMax + 0.5) || !(xValue >= horAxisMin - 0.5);
                            }
                        } else {
                            horOutside = false;
                        }
                    } else if (!horAxis.logScale
                            || !(MathUtil.round(horAxis.scaleValue(point.xValue), innerAxis)
                                    <= MathUtil.round(horAxis.scaleValue(horAxisMax), innerAxis))
                            || !(MathUtil.round(horAxis.scaleValue(point.xValue), innerAxis)
                                    >= MathUtil.round(horAxis.scaleValue(horAxisMin), innerAxis))) {
                        if (horAxis.logScale) {
                            horOutside = true;
                        } else {
                            double xValue = point.xValue;
                            horOutside = !(xValue <= horAxisMax) || !(xValue >= horAxisMin);
                        }
                    } else {
                        horOutside = false;
                    }
                    double yValue;
                    boolean verOutside;
                    // Same test for y, without the 0.5 widening. The first group of conditions
                    // decides for log axes, and the second for linear ones.
                    if ((!verAxis.logScale
                            || (!(MathUtil.round(verAxis.scaleValue(point.numericValue), outerAxis)
                                    <= MathUtil.round(verAxis.scaleValue(verAxisUpper), outerAxis))
                            || !(MathUtil.round(verAxis.scaleValue(point.numericValue), outerAxis)
                                    >= MathUtil.round(verAxis.scaleValue(verAxisLower), outerAxis))))
                            && (verAxis.logScale || !((yValue = point.numericValue) <= verAxisUpper)
                                    || !(yValue >= verAxisLower))) {
                        verOutside = true;
                    } else {
                        verOutside = false;
                    }
                    // A label entry is emitted when the label is visible and either showGrid is on
                    // or the point lies inside both ranges.
                    if (opt.isVisible() && (axesSet.showGrid || !horOutside && !verOutside)) {
                        ListUtil.add(new Object[]{group.getIndex(), i, anchor2, horAxis}, markers);
                    }
                }
            } else {
                // Absent points still take a slot as a null position, so later index lookups line
                // up.
                ListUtil.add(null, valList);
                ListUtil.add(i, stackValues);
            }
        }
        // measureOnly callers receive null rather than an empty list.
        if (measureOnly) {
            return null;
        }
        // Drawing happens first, then markers are placed from the same valList positions.
        SeriesLayout.drawSeries(buf, bounds, group, valList, stackValues);
        placeMarkers(group, valList, bounds);
        return markers;
    }

    /**
     * Lays out and draws one unstacked area series, returning its label entries; with fewer than
     * two points it returns an empty list without drawing. On a date-typed category axis each
     * point's x follows its date's distance from the axis minimum in base units; otherwise points
     * are spaced evenly by index. Both paths build positions, their point indices and gap indices,
     * then hand them to drawAreas.
     */
    public static ArrayList buildAreaPoints(BaseDrawingContext canvas, DocumentView plot, ShapeNode3 series,
            IntRect bounds, float baseY, double origin, int count) {
        ArrayList markers = new ArrayList<>();
        if (count < 2) {
            return markers;
        }
        AxisModel horAxis;
        AxisModel verAxis;
        if (series.getAxisGroup() == 1) {
            horAxis = plot.firstTab;
            verAxis = plot.thirdTab;
        } else {
            horAxis = plot.secondTab;
            verAxis = plot.fourthTab;
        }
        if (horAxis.axisType == 2) {
            float originF = (float) origin;
            ArrayList dateMarkers = new ArrayList<>();
            int axisGroup = series.getAxisGroup();
            // Called before the category list is read from seriesSet; the date path reads
            // primaryCategories or secondaryCategories right after this.
            plot.children.refresh();
            ArrayList categories;
            AxisModel dateAxis;
            AxisModel dateValueAxis;
            if (axisGroup == 1) {
                dateAxis = plot.firstTab;
                dateValueAxis = plot.thirdTab;
                categories = plot.children.frames;
            } else {
                dateAxis = plot.secondTab;
                dateValueAxis = plot.fourthTab;
                categories = plot.children.layers;
            }
            ArrayList dates = q_2.toSerialDates(categories, plot.locked);
            double valueMin = dateValueAxis.minValue;
            double valueMax = dateValueAxis.maxValue;
            boolean dropLines = series.dropLinesVisible;
            StrokeStyle dropLineStroke = series.dropLines;
            int size = dates.size();
            int baseUnit = dateAxis.baseUnit;
            int start = (int) dateAxis.minValue;
            int end = (int) dateAxis.maxValue;
            float slots;
            // Slots between the axis start and end dates. Dates 4 base units apart give 4 slots
            // when not between (at least 1, plus 0.5 with halfPadding). Between gives 5, and every
            // point then shifts right by half a slot.
            if (!dateAxis.crossBetween && !plot.paused) {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked);
                if (slots == 0.0F) {
                    slots = 1.0F;
                }
                if (dateAxis.halfPadding) {
                    slots += 0.5F;
                }
            } else {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked) + 1;
            }
            // Pixels per base unit; 450 pixels over 4.5 slots gives 100.
            double slotWidth = (double) bounds.width / slots;
            series.getIndex();
            ArrayList positions = new ArrayList<>();
            ArrayList indices = new ArrayList<>();
            ArrayList gaps = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                ShapeNode point = series.points.get(index);
                // Each category date is first snapped to the axis base unit by computeSpan, so x
                // grows with elapsed units rather than with the category's position in the list.
                int date = AxisRenderer.computeSpan(baseUnit, o1_2.f(dates, index), plot.locked);
                float offset = (float) (AxisRenderer.dateDifference(baseUnit, date, start, plot.locked) * slotWidth);
                AxisRenderer.unitsBetween(baseUnit, AxisRenderer.alignToMajor(dateAxis.baseUnit,
                        dateAxis.majorTimeUnit, (int) dateAxis.majorUnit, date, plot.locked), date,
                        plot.locked);
                if (dateAxis.crossBetween || plot.paused) {
                    offset += (float) (slotWidth / 2.0);
                }
                float x;
                if (dateAxis.reversed) {
                    x = bounds.x + bounds.width - offset;
                } else {
                    x = bounds.x + offset;
                }
                // A point counts as present unless it is null, empty, or blank while its owner's
                // blankHandling is 0.
                boolean present = !(point == null || point.empty || point.owner.blankHandling == 0 && point.isBlank());
                // A computed date of -1000 also sends the point down the gap path.
                if (present && date != -1000) {
                    float yValue = (float) point.numericValue;
                    double valueRange = valueMax - valueMin;
                    // Height above baseY as a share of the value range. Value 30, origin 0, range
                    // 0–60 and height 300 give 150, so y = baseY − 150, or baseY + 150 on a
                    // reversed axis.
                    float yOffset = (float) ((yValue - originF) / valueRange * bounds.height);
                    float y = !dateValueAxis.reversed ? baseY - yOffset : yOffset + baseY;
                    FloatPoint position = new FloatPoint(x, y);
                    SeriesLayout.addPoint(position, positions, indices, index);
                    Histogram verticalBars = series.verticalBars();
                    float plusExtent;
                    float minusExtent;
                    if (verticalBars != null && verticalBars.count != 2 && !point.noErrorBars) {
                        double[] plusOut = {0.0};
                        double[] minusOut = {0.0};
                        PieChartRenderer.computeSliceBounds(dateValueAxis, verticalBars, yValue, index,
                                series.points, size, plusOut, minusOut);
                        double plus = plusOut[0];
                        double minus = minusOut[0];
                        if (!dateValueAxis.logScale) {
                            float rangeF = (float) valueRange;
                            float heightF = bounds.height;
                            plusExtent = (float) plus / rangeF * heightF;
                            minusExtent = (float) minus / rangeF * heightF;
                        } else {
                            float rangeF = (float) valueRange;
                            float heightF = bounds.height;
                            float valueExtent = yValue / rangeF * heightF;
                            plusExtent = MixedHelpers.diffRatio((float) plus, rangeF, heightF, valueExtent);
                            minusExtent = (float) minus / rangeF * heightF - valueExtent;
                        }
                    } else {
                        plusExtent = 0.0F;
                        minusExtent = 0.0F;
                    }
                    verticalBars.addMarker(position, plusExtent, minusExtent);
                } else {
                    // Absent points are placed on the base line, and their index goes into gaps;
                    // drawAreas uses gaps to close one filled run and start the next.
                    SeriesLayout.addPoint(new FloatPoint(x, baseY), positions, indices, index);
                    ListUtil.add(index, gaps);
                }
            }
            drawAreas(canvas, series, positions, indices, gaps, baseY, dropLines, dropLineStroke, dateMarkers,
                    dateAxis, bounds);
            return dateMarkers;
        }
        // Category-axis path: points are spaced by index rather than by date.
        plot.children.refresh();
        double valueMax;
        if (verAxis.logScale) {
            valueMax = verAxis.applyLogBase(verAxis.maxValue);
        } else {
            valueMax = verAxis.maxValue;
        }
        double valueMin = verAxis.logScale ? verAxis.applyLogBase(verAxis.minValue) : verAxis.minValue;
        if (verAxis.logScale) {
            origin = verAxis.applyLogBase(origin);
        }
        boolean dropLines = series.dropLinesVisible;
        StrokeStyle dropLineStroke = series.dropLines;
        int slotCount;
        // A fixed-range axis takes its slot count from the axis maximum rather than from count.
        if (horAxis.fixedRange) {
            slotCount = (int) horAxis.maxValue;
        } else {
            slotCount = count;
        }
        float slots;
        // Points on tick marks: n points span n − 1 slots, so 5 points over 400 pixels sit 100
        // apart starting at the left edge. A lone slot count of 0 is raised to 1 to avoid dividing
        // by zero, and halfPadding adds half a slot. Between puts n slots with each point centred.
        if (!horAxis.crossBetween && !plot.paused) {
            slotCount--;
            slots = slotCount;
            if (slots == 0.0F) {
                slots = 1.0F;
            }
            if (horAxis.halfPadding) {
                slots += 0.5F;
            }
        } else {
            slots = slotCount;
        }
        double slotWidth = (double) bounds.width / slots;
        series.getIndex();
        ArrayList positions = new ArrayList<>();
        ArrayList indices = new ArrayList<>();
        ArrayList gaps = new ArrayList<>();
        SortedPointSeries points = series.points;
        for (int index = 0; index < count; index++) {
            ShapeNode point = points.get(index);
            // Offset of the index-th slot; slotWidth 100 puts index 3 at 300, or 350 when points
            // are centred.
            double offset = (float) slotWidth * index;
            if (horAxis.crossBetween || plot.paused) {
                offset += (double) (float) (slotWidth / 2.0);
            }
            double x;
            if (horAxis.reversed) {
                x = bounds.x + bounds.width - offset;
            } else {
                x = bounds.x + offset;
            }
            boolean present = !(point == null || point.empty || point.owner.blankHandling == 0 && point.isBlank());
            // A non-zero blankMode draws absent points as present, and a null point then takes
            // value 0.
            if (!present && plot.blankMode != 0) {
                present = true;
            }
            if (present) {
                double base = baseY;
                double yValue;
                if (point == null) {
                    yValue = 0.0;
                } else {
                    yValue = point.numericValue;
                }
                double valueRange = valueMax - valueMin;
                double ratio = (yValue - origin) / valueRange;
                double yOffset = ratio * bounds.height;
                double y = !verAxis.reversed ? base - yOffset : base + yOffset;
                FloatPoint position = new FloatPoint((float) x, (float) y);
                SeriesLayout.addPoint(position, positions, indices, index);
                Histogram verticalBars = series.verticalBars();
                float plusExtent;
                float minusExtent;
                // The point != null test is needed here because blankMode can let a null point
                // reach this branch.
                if (verticalBars != null && verticalBars.count != 2 && point != null && !point.noErrorBars) {
                    double[] plusOut = {0.0};
                    double[] minusOut = {0.0};
                    PieChartRenderer.computeSliceBounds(verAxis, verticalBars, yValue, index, points, count, plusOut,
                            minusOut);
                    double plus = plusOut[0];
                    double minus = minusOut[0];
                    if (!verAxis.logScale) {
                        float rangeF = (float) valueRange;
                        float heightF = bounds.height;
                        plusExtent = (float) plus / rangeF * heightF;
                        minusExtent = (float) minus / rangeF * heightF;
                    } else {
                        float rangeF = (float) valueRange;
                        float heightF = bounds.height;
                        float valueExtent = (float) yValue / rangeF * heightF;
                        plusExtent = MixedHelpers.diffRatio((float) plus, rangeF, heightF, valueExtent);
                        minusExtent = (float) minus / rangeF * heightF - valueExtent;
                    }
                } else {
                    plusExtent = 0.0F;
                    minusExtent = 0.0F;
                }
                verticalBars.addMarker(position, plusExtent, minusExtent);
            } else {
                // Gap handling mirrors the date path: base-line position plus a gaps entry.
                SeriesLayout.addPoint(new FloatPoint((float) x, baseY), positions, indices, index);
                ListUtil.add(index, gaps);
            }
        }
        drawAreas(canvas, series, positions, indices, gaps, baseY, dropLines, dropLineStroke, markers, horAxis,
                bounds);
        return markers;
    }

    /**
     * Draws one series of a kind-1 stacked area group together with the band directly below it,
     * and returns its label entries. The series' stack position picks the previous series. Both
     * are laid out with cumulative values, previous first, so that its row can serve as the lower
     * edge of this series' band. Only this series gets error-bar markers. drawStackedAreas fills
     * the band; fewer than two points returns an empty list.
     */
    public static ArrayList buildStackedAreaPoints(BaseDrawingContext canvas, DocumentView plot, ShapeNode3 series,
            IntRect bounds, float baseY, int count) {
        ArrayList markers = new ArrayList<>();
        if (count < 2) {
            return markers;
        }
        int axisGroup = series.getAxisGroup();
        AxisModel verAxis;
        AxisModel horAxis;
        if (axisGroup == 1) {
            horAxis = plot.firstTab;
            verAxis = plot.thirdTab;
        } else {
            horAxis = plot.secondTab;
            verAxis = plot.fourthTab;
        }
        if (horAxis.axisType == 2) {
            ArrayList dateMarkers = new ArrayList<>();
            ElementContainer seriesSet = plot.children;
            seriesSet.refresh();
            // With no kind-1 series in this axis group, nothing is drawn and the empty list is
            // returned.
            ShapeNode3 first = plot.children.firstOfGroup(axisGroup, 1);
            if (first != null) {
                ArrayList categories;
                AxisModel dateAxis;
                AxisModel dateValueAxis;
                if (axisGroup == 1) {
                    dateAxis = plot.firstTab;
                    dateValueAxis = plot.thirdTab;
                    categories = plot.children.frames;
                } else {
                    dateAxis = plot.secondTab;
                    dateValueAxis = plot.fourthTab;
                    categories = plot.children.layers;
                }
                ArrayList dates = q_2.toSerialDates(categories, plot.locked);
                float zeroY;
                // zeroY is the pixel row of value 0. With min −50, max 150, height 200 and top 0
                // it is 150/200 × 200 = 150; a reversed axis measures the same distance up from
                // the bottom.
                if (!dateValueAxis.reversed) {
                    float top = bounds.y;
                    double max = dateValueAxis.maxValue;
                    zeroY = (float) max / (float) (max - dateValueAxis.minValue) * bounds.height + top;
                } else {
                    int top = bounds.y;
                    int height = bounds.height;
                    double max = dateValueAxis.maxValue;
                    zeroY = top + height - (float) max / (float) (max - dateValueAxis.minValue) * height;
                }
                double valueMin = dateValueAxis.minValue;
                double valueMax = dateValueAxis.maxValue;
                boolean dropLines = first.dropLinesVisible;
                StrokeStyle dropLineStroke = first.dropLines;
                int size = dates.size();
                int baseUnit = dateAxis.baseUnit;
                int start = (int) dateAxis.minValue;
                int end = (int) dateAxis.maxValue;
                float slots;
                if (!dateAxis.crossBetween && !plot.paused) {
                    slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked);
                    if (slots == 0.0F) {
                        slots = 1.0F;
                    }
                    if (dateAxis.halfPadding) {
                        slots += 0.5F;
                    }
                } else {
                    slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked) + 1;
                }
                double slotWidth = (double) bounds.width / slots;
                ArrayList rows = new ArrayList<>();
                ArrayList rowIndices = new ArrayList<>();
                ArrayList groupSeries = seriesSet.seriesOfGroup(axisGroup, 1);
                ArrayList drawn = new ArrayList<>();
                // Position of series inside its group; 0 means it is the bottom of the stack, so
                // no previous series exists and its band starts at the base line.
                int stackPosition = seriesSet.indexInGroup(series, axisGroup, 1);
                ShapeNode3 previous;
                if (stackPosition > 0) {
                    previous = seriesSet.seriesInGroup(stackPosition - 1, axisGroup, 1);
                } else {
                    previous = null;
                }
                if (previous != null) {
                    ListUtil.add(previous, drawn);
                }
                ListUtil.add(series, drawn);
                // Row 0 is the previous series when there is one, otherwise series itself. rows
                // and rowIndices gain one list per row, in this order.
                for (int row = 0; row < drawn.size(); row++) {
                    ShapeNode3 current = (ShapeNode3) drawn.get(row);
                    int stackIndex = seriesSet.indexInGroup(current, axisGroup, 1);
                    int currentIndex = current.getIndex();
                    ArrayList rowPoints = new ArrayList<>();
                    ArrayList rowPointIndices = new ArrayList<>();
                    for (int index = 0; index < size; index++) {
                        ShapeNode point = seriesSet.seriesAt(currentIndex).points.get(index);
                        int date = AxisRenderer.computeSpan(baseUnit, o1_2.f(dates, index), plot.locked);
                        float offset = (float) (AxisRenderer.dateDifference(baseUnit, date, start, plot.locked)
                                * slotWidth);
                        AxisRenderer.unitsBetween(baseUnit, AxisRenderer.alignToMajor(dateAxis.baseUnit,
                                dateAxis.majorTimeUnit, (int) dateAxis.majorUnit, date, plot.locked), date,
                                plot.locked);
                        if (dateAxis.crossBetween || plot.paused) {
                            offset += (float) (slotWidth / 2.0);
                        }
                        float x;
                        if (dateAxis.reversed) {
                            x = bounds.x + bounds.width - offset;
                        } else {
                            x = bounds.x + offset;
                        }
                        if (point == null) {
                            // a missing value reuses the nearest point of a lower row
                            FloatPoint position = new FloatPoint(x, baseY);
                            // The search walks down from the row just below. For row 0 the loop
                            // never runs, and the check after it keeps row 0 on the base line.
                            int below = row;
                            while (below > 0) {
                                below--;
                                if (((ArrayList) rows.get(below)).get(index) != null) {
                                    position = (FloatPoint) ((ArrayList) rows.get(below)).get(index);
                                    break;
                                }
                            }
                            if (row == 0) {
                                position = new FloatPoint(x, baseY);
                            }
                            SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                        } else {
                            double stacked;
                            // stacked adds the values of group members 0 to stackIndex − 1 at this
                            // index, skipping nulls; values 10, 20 and 5 give 35 for the third
                            // series. yValue keeps the unstacked value for the error bars.
                            double yValue = stacked = point.numericValue;
                            for (int lower = 0; lower < stackIndex; lower++) {
                                ShapeNode lowerPoint = ((ShapeNode3) groupSeries.get(lower)).points.get(index);
                                if (lowerPoint != null) {
                                    stacked += lowerPoint.numericValue;
                                }
                            }
                            // Distance from zeroY uses |stacked|, and the sign picks the
                            // direction: positive goes up on a normal axis and down on a reversed
                            // one. stacked −20 with range 200 and height 200 lands 20 pixels below
                            // zeroY.
                            float yOffset = (float) (Math.abs(stacked)
                                    / (dateValueAxis.maxValue - dateValueAxis.minValue) * bounds.height);
                            float y = (!dateValueAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0)
                                    ? zeroY - yOffset : yOffset + zeroY;
                            FloatPoint position = new FloatPoint(x, y);
                            SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                            // Only the series being drawn gets error-bar markers; the previous row
                            // contributes geometry only.
                            if (current.equals(series)) {
                                Histogram verticalBars = series.verticalBars();
                                float plusExtent;
                                float minusExtent;
                                if (verticalBars != null && verticalBars.count != 2 && !point.noErrorBars) {
                                    double[] plusOut = {0.0};
                                    double[] minusOut = {0.0};
                                    PieChartRenderer.computeSliceBounds(dateValueAxis, verticalBars, yValue, index,
                                            series.points, size, plusOut, minusOut);
                                    double plus = plusOut[0];
                                    double minus = minusOut[0];
                                    if (!dateValueAxis.logScale) {
                                        float rangeF = (float) (valueMax - valueMin);
                                        float heightF = bounds.height;
                                        plusExtent = (float) plus / rangeF * heightF;
                                        minusExtent = (float) minus / rangeF * heightF;
                                    } else {
                                        float rangeF = (float) (valueMax - valueMin);
                                        float heightF = bounds.height;
                                        float valueExtent = (float) yValue / rangeF * heightF;
                                        plusExtent = MixedHelpers.diffRatio((float) plus, rangeF, heightF,
                                                valueExtent);
                                        minusExtent = (float) minus / rangeF * heightF - valueExtent;
                                    }
                                } else {
                                    plusExtent = 0.0F;
                                    minusExtent = 0.0F;
                                }
                                verticalBars.addMarker(position, plusExtent, minusExtent);
                            }
                        }
                    }
                    ListUtil.add(rowPoints, rows);
                    ListUtil.add(rowPointIndices, rowIndices);
                }
                drawStackedAreas(canvas, drawn, rows, rowIndices, baseY, dropLines, dropLineStroke, dateMarkers,
                        dateAxis, bounds);
            }
            return dateMarkers;
        }
        // Category-axis path: same stacking, with index-based x positions.
        float zeroY;
        if (!verAxis.reversed) {
            float top = bounds.y;
            double max = verAxis.maxValue;
            zeroY = (float) max / (float) (max - verAxis.minValue) * bounds.height + top;
        } else {
            int top = bounds.y;
            int height = bounds.height;
            double max = verAxis.maxValue;
            zeroY = top + height - (float) max / (float) (max - verAxis.minValue) * height;
        }
        ElementContainer seriesSet = plot.children;
        seriesSet.refresh();
        double valueMin = verAxis.minValue;
        double valueMax = verAxis.maxValue;
        boolean dropLines = series.dropLinesVisible;
        StrokeStyle dropLineStroke = series.dropLines;
        int slotCount;
        if (horAxis.fixedRange) {
            slotCount = (int) horAxis.maxValue;
        } else {
            slotCount = count;
        }
        float slots;
        if (!horAxis.crossBetween && !plot.paused) {
            slotCount--;
            slots = slotCount;
            if (slots == 0.0F) {
                slots = 1.0F;
            }
            if (horAxis.halfPadding) {
                slots += 0.5F;
            }
        } else {
            slots = slotCount;
        }
        double slotWidth = (double) bounds.width / slots;
        ArrayList rows = new ArrayList<>();
        ArrayList rowIndices = new ArrayList<>();
        ArrayList groupSeries = seriesSet.seriesOfGroup(axisGroup, 1);
        ArrayList drawn = new ArrayList<>();
        int stackPosition = seriesSet.indexInGroup(series, axisGroup, 1);
        ShapeNode3 previous;
        if (stackPosition > 0) {
            previous = seriesSet.seriesInGroup(stackPosition - 1, axisGroup, 1);
        } else {
            previous = null;
        }
        if (previous != null) {
            ListUtil.add(previous, drawn);
        }
        ListUtil.add(series, drawn);
        for (int row = 0; row < drawn.size(); row++) {
            ShapeNode3 current = (ShapeNode3) drawn.get(row);
            int stackIndex = seriesSet.indexInGroup(current, axisGroup, 1);
            int currentIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowPointIndices = new ArrayList<>();
            SortedPointSeries points = seriesSet.seriesAt(currentIndex).points;
            for (int index = 0; index < count; index++) {
                ShapeNode point = points.get(index);
                double offset = (float) slotWidth * index;
                if (horAxis.crossBetween || plot.paused) {
                    offset += (double) (float) (slotWidth / 2.0);
                }
                double x;
                if (horAxis.reversed) {
                    x = bounds.x + bounds.width - offset;
                } else {
                    x = bounds.x + offset;
                }
                // A present point is stacked exactly as in the date path.
                if (point != null) {
                    double stacked;
                    double yValue = stacked = point.numericValue;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeNode lowerPoint = ((ShapeNode3) groupSeries.get(lower)).points.get(index);
                        if (lowerPoint != null) {
                            stacked += lowerPoint.numericValue;
                        }
                    }
                    float yOffset = (float) (Math.abs(stacked) / (verAxis.maxValue - verAxis.minValue) * bounds.height);
                    float y = (!verAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0) ? zeroY - yOffset
                            : yOffset + zeroY;
                    FloatPoint position = new FloatPoint((float) x, y);
                    SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                    if (current.equals(series)) {
                        Histogram verticalBars = series.verticalBars();
                        float plusExtent;
                        float minusExtent;
                        if (verticalBars != null && verticalBars.count != 2 && !point.noErrorBars) {
                            double[] plusOut = {0.0};
                            double[] minusOut = {0.0};
                            PieChartRenderer.computeSliceBounds(verAxis, verticalBars, yValue, index, points, count,
                                    plusOut, minusOut);
                            double plus = plusOut[0];
                            double minus = minusOut[0];
                            if (!verAxis.logScale) {
                                float rangeF = (float) (valueMax - valueMin);
                                float heightF = bounds.height;
                                plusExtent = (float) plus / rangeF * heightF;
                                minusExtent = (float) minus / rangeF * heightF;
                            } else {
                                float rangeF = (float) (valueMax - valueMin);
                                float heightF = bounds.height;
                                float valueExtent = (float) yValue / rangeF * heightF;
                                plusExtent = MixedHelpers.diffRatio((float) plus, rangeF, heightF, valueExtent);
                                minusExtent = (float) minus / rangeF * heightF - valueExtent;
                            }
                        } else {
                            plusExtent = 0.0F;
                            minusExtent = 0.0F;
                        }
                        verticalBars.addMarker(position, plusExtent, minusExtent);
                    }
                } else {
                    float pointX;
                    FloatPoint position = new FloatPoint(pointX = (float) x, baseY);
                    int below = row;
                    while (below > 0) {
                        below--;
                        if (((ArrayList) rows.get(below)).get(index) != null) {
                            position = (FloatPoint) ((ArrayList) rows.get(below)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        position = new FloatPoint(pointX, baseY);
                    }
                    SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                }
            }
            ListUtil.add(rowPoints, rows);
            ListUtil.add(rowPointIndices, rowIndices);
        }
        drawStackedAreas(canvas, drawn, rows, rowIndices, baseY, dropLines, dropLineStroke, markers, horAxis, bounds);
        return markers;
    }

    /**
     * Builds one 3-D ribbon per visible series and returns label entries {series index, point
     * index, front, back}; with fewer than two categories it returns an empty list. For each
     * category a base face at height 0 and a top face at the value's height are projected at the
     * series' depth slot. draw3dRibbon then shades the whole ribbon with the last non-empty
     * point's style. rotationX picks the order in which series and categories are visited.
     */
    public static ArrayList build3dLinePoints(DocumentView plot, float baseY, double origin, int count) {
        ArrayList markers = new ArrayList<>();
        if (count < 2) {
            return markers;
        }
        ElementContainer seriesSet = plot.children;
        seriesSet.refresh();
        AxisModel valueAxis = plot.thirdTab;
        AxisModel categoryAxis = plot.firstTab;
        if (categoryAxis.axisType == 2) {
            ArrayList dateMarkers = new ArrayList<>();
            ElementContainer dateSeriesSet = plot.children;
            dateSeriesSet.refresh();
            AxisModel dateValueAxis = plot.thirdTab;
            AxisModel dateAxis = plot.firstTab;
            float depth = plot.depthPercent / 100.0F;
            float gap = plot.gapPercent / 100.0F;
            int baseUnit = dateAxis.baseTimeUnit;
            int start = (int) dateAxis.minValue;
            int end = (int) dateAxis.maxValue;
            boolean between = dateAxis.crossBetween || plot.paused;
            int slots;
            if (between) {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked) + 1;
            } else {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked);
                if (slots == 0) {
                    slots = 1;
                }
            }
            float slotWidth = (float) plot.defaultBounds.width / slots;
            // Ribbon thickness is depth × slotWidth / (1 + gap): depthPercent 100, gapPercent 150
            // and slotWidth 80 give 32.
            float ribbonDepth = depth * slotWidth / (gap + 1.0F);
            ArrayList faces = new ArrayList<>();
            ArrayList visible = dateSeriesSet.visibleSeries();
            ArrayList dates = q_2.toSerialDates(plot.children.frames, plot.locked);
            int size = dates.size();
            int rotation = plot.rotation;
            // Rotations in [90,180) and [270,360) use the first loop below, and [0,90) and
            // [180,270) fall through to the second. Any other value draws nothing and returns the
            // empty list.
            if ((rotation < 0 || rotation >= 90) && (rotation < 180 || rotation >= 270)) {
                if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
                    for (int seriesStep = 0; seriesStep < visible.size(); seriesStep++) {
                        int seriesRotation = plot.rotation;
                        int seriesIndex;
                        // In [270,360) the series index comes from m_2.d and categories run last
                        // to first. In [90,180) both are visited in order.
                        if (seriesRotation >= 270 && seriesRotation < 360) {
                            seriesIndex = androidx.activity.m_2.d(visible, -1, seriesStep);
                        } else {
                            seriesIndex = seriesStep;
                        }
                        if (plot.fifthTab.reversed) {
                            // A reversed series axis passes the index through m_2.d once more.
                            seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                        }
                        ShapeNode3 current = (ShapeNode3) visible.get(seriesIndex);
                        int currentIndex = current.getIndex();
                        SortedPointSeries points = current.points;
                        ArrayList rowPoints = new ArrayList<>();
                        ShapeNode last = null;
                        for (int step = 0; step < size; step++) {
                            int stepRotation = plot.rotation;
                            int index;
                            if (stepRotation >= 270 && stepRotation < 360) {
                                index = size - 1 - step;
                            } else {
                                index = step;
                            }
                            // x is computed before the reversed-axis remap below. A reversed date
                            // axis therefore keeps the same x positions but changes which point is
                            // placed at each.
                            float offset = AxisRenderer.unitsBetween(baseUnit, AxisRenderer.computeSpan(baseUnit,
                                    o1_2.f(dates, index), plot.locked), (int) dateAxis.minValue,
                                    plot.locked) * slotWidth;
                            float x = plot.defaultBounds.x + offset;
                            if (between) {
                                x += slotWidth / 2.0F;
                            }
                            if (dateAxis.reversed) {
                                index = size - 1 - index;
                            }
                            ShapeNode point = points.get(index);
                            ListUtil.add(point, rowPoints);
                            double yValue = point.numericValue;
                            // last tracks the most recent non-empty point; draw3dRibbon uses its
                            // fill and outline for the whole ribbon.
                            last = !point.empty ? point : last;
                            double delta = origin - yValue;
                            double max = dateValueAxis.maxValue;
                            // Height is (origin − value) / range × plot height, so values above
                            // the origin give a negative height. Origin 0, value 25, range 100 and
                            // height 400 give −100. A reversed axis flips the sign.
                            float height = (float) (delta / (max - dateValueAxis.minValue) * plot.defaultBounds.height);
                            if (dateValueAxis.reversed) {
                                height = -height;
                            }
                            int depthIndex = currentIndex + 1;
                            // Base and top faces are appended as a pair, base first; draw3dRibbon
                            // reads base faces at even positions and top faces at odd ones.
                            ListUtil.add(SeriesLayout.project(plot, baseY, 0.0F, x, ribbonDepth, depthIndex,
                                    visible.size()), faces);
                            ListUtil.add(SeriesLayout.project(plot, baseY, height, x, ribbonDepth, depthIndex,
                                    visible.size()), faces);
                            // The label sits at mid-height of the ribbon, at the front and back
                            // depths; labelsAsWhole keeps only index 0.
                            if (!point.empty && (!current.labelsAsWhole() || index == 0)) {
                                float labelY = height / 2.0F + baseY;
                                FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                                FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                                ListUtil.add(new Object[]{currentIndex, index, front, back}, dateMarkers);
                            }
                        }
                        // The lists are cleared after drawing, so the next series starts empty
                        // while reusing the same list objects.
                        draw3dRibbon(plot, last, faces, rowPoints);
                        rowPoints.clear();
                        faces.clear();
                    }
                }
                return dateMarkers;
            }
            for (int seriesStep = 0; seriesStep < visible.size(); seriesStep++) {
                // Second date loop, for [0,90) and [180,270). Here the series index always passes
                // through m_2.d, and again for [180,270).
                int seriesIndex = androidx.activity.m_2.d(visible, -1, seriesStep);
                int seriesRotation = plot.rotation;
                if (seriesRotation >= 180 && seriesRotation < 270) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                }
                if (plot.fifthTab.reversed) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                }
                ShapeNode3 current = (ShapeNode3) visible.get(seriesIndex);
                int currentIndex = current.getIndex();
                SortedPointSeries points = current.points;
                ArrayList rowPoints = new ArrayList<>();
                ShapeNode last = null;
                for (int step = 0; step < size; step++) {
                    int stepRotation = plot.rotation;
                    int index;
                    if (stepRotation >= 180 && stepRotation < 270) {
                        index = size - 1 - step;
                    } else {
                        index = step;
                    }
                    float offset = AxisRenderer.unitsBetween(baseUnit, AxisRenderer.computeSpan(baseUnit,
                            o1_2.f(dates, index), plot.locked), (int) dateAxis.minValue, plot.locked)
                            * slotWidth;
                    float x = plot.defaultBounds.x + offset;
                    if (between) {
                        x += slotWidth / 2.0F;
                    }
                    if (dateAxis.reversed) {
                        index = size - 1 - index;
                    }
                    ShapeNode point = points.get(index);
                    ListUtil.add(point, rowPoints);
                    double yValue;
                    if (point != null && !point.empty) {
                        yValue = point.numericValue;
                        last = point;
                    } else {
                        // Null or empty points are drawn at value 0, but they never become last
                        // and never get a label.
                        yValue = 0.0;
                    }
                    double delta = origin - yValue;
                    float height = (float) (delta / (dateValueAxis.maxValue - dateValueAxis.minValue)
                            * plot.defaultBounds.height);
                    if (dateValueAxis.reversed) {
                        height = -height;
                    }
                    int depthIndex = currentIndex + 1;
                    ListUtil.add(SeriesLayout.project(plot, baseY, 0.0F, x, ribbonDepth, depthIndex, visible.size()),
                            faces);
                    ListUtil.add(SeriesLayout.project(plot, baseY, height, x, ribbonDepth, depthIndex,
                            visible.size()), faces);
                    if (point != null && !point.empty && (!current.labelsAsWhole() || index == 0)) {
                        float labelY = height / 2.0F + baseY;
                        FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                        FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                        ListUtil.add(new Object[]{currentIndex, index, front, back}, dateMarkers);
                    }
                }
                draw3dRibbon(plot, last, faces, rowPoints);
                rowPoints.clear();
                faces.clear();
            }
            return dateMarkers;
        }
        float depth = plot.depthPercent / 100.0F;
        float gap = plot.gapPercent / 100.0F;
        // Category path: slots equal count when between, otherwise count − 1 with a minimum of 1;
        // 5 categories over 400 pixels, not between, gives 100 per slot.
        boolean between = categoryAxis.crossBetween || plot.paused;
        int slots;
        if (between) {
            slots = count;
        } else {
            slots = count - 1;
            if (slots == 0) {
                slots = 1;
            }
        }
        float slotWidth = (float) plot.defaultBounds.width / slots;
        float ribbonDepth = depth * slotWidth / (gap + 1.0F);
        ArrayList faces = new ArrayList<>();
        ArrayList visible = seriesSet.visibleSeries();
        int rotation = plot.rotation;
        // Same rotation split as the date path: [0,90) and [180,270) here, [90,180) and [270,360)
        // in the else-if. Other rotations draw nothing and return the empty list.
        if (rotation >= 0 && rotation < 90 || rotation >= 180 && rotation < 270) {
            for (int seriesStep = 0; seriesStep < visible.size(); seriesStep++) {
                int seriesIndex = androidx.activity.m_2.d(visible, -1, seriesStep);
                int seriesRotation = plot.rotation;
                if (seriesRotation >= 180 && seriesRotation < 270) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                }
                if (plot.fifthTab.reversed) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                }
                ShapeNode3 current = (ShapeNode3) visible.get(seriesIndex);
                int currentIndex = current.getIndex();
                SortedPointSeries points = current.points;
                ArrayList rowPoints = new ArrayList<>();
                ShapeNode last = null;
                for (int step = 0; step < count; step++) {
                    int stepRotation = plot.rotation;
                    int index;
                    // For [180,270) categories run from last to first; otherwise they run in
                    // order.
                    if (stepRotation >= 180 && stepRotation < 270) {
                        index = count - 1 - step;
                    } else {
                        index = step;
                    }
                    // x follows index before the reversed-axis remap, as in the date path.
                    float offset = index * slotWidth;
                    float x = plot.defaultBounds.x + offset;
                    if (between) {
                        x += slotWidth / 2.0F;
                    }
                    if (categoryAxis.reversed) {
                        index = count - 1 - index;
                    }
                    ShapeNode point = points.get(index);
                    ListUtil.add(point, rowPoints);
                    double yValue;
                    if (point != null && !point.empty) {
                        yValue = point.numericValue;
                        last = point;
                    } else {
                        yValue = 0.0;
                    }
                    double delta = origin - yValue;
                    float height = (float) (delta / (valueAxis.maxValue - valueAxis.minValue) * plot.defaultBounds.height);
                    if (valueAxis.reversed) {
                        height = -height;
                    }
                    int depthIndex = currentIndex + 1;
                    ListUtil.add(SeriesLayout.project(plot, baseY, 0.0F, x, ribbonDepth, depthIndex, visible.size()),
                            faces);
                    ListUtil.add(SeriesLayout.project(plot, baseY, height, x, ribbonDepth, depthIndex,
                            visible.size()), faces);
                    if (point != null && !point.empty && (!current.labelsAsWhole() || index == 0)) {
                        float labelY = height / 2.0F + baseY;
                        FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                        FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                        ListUtil.add(new Object[]{currentIndex, index, front, back}, markers);
                    }
                }
                draw3dRibbon(plot, last, faces, rowPoints);
                rowPoints.clear();
                faces.clear();
            }
        } else if (rotation >= 90 && rotation < 180 || rotation >= 270 && rotation < 360) {
            for (int seriesStep = 0; seriesStep < visible.size(); seriesStep++) {
                int seriesRotation = plot.rotation;
                int seriesIndex;
                if (seriesRotation >= 270 && seriesRotation < 360) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesStep);
                } else {
                    seriesIndex = seriesStep;
                }
                if (plot.fifthTab.reversed) {
                    seriesIndex = androidx.activity.m_2.d(visible, -1, seriesIndex);
                }
                ShapeNode3 current = (ShapeNode3) visible.get(seriesIndex);
                int currentIndex = current.getIndex();
                SortedPointSeries points = current.points;
                ArrayList rowPoints = new ArrayList<>();
                ShapeNode last = null;
                for (int step = 0; step < count; step++) {
                    int stepRotation = plot.rotation;
                    int index;
                    if (stepRotation >= 270 && stepRotation < 360) {
                        index = count - 1 - step;
                    } else {
                        index = step;
                    }
                    float offset = index * slotWidth;
                    float x = plot.defaultBounds.x + offset;
                    if (between) {
                        x += slotWidth / 2.0F;
                    }
                    if (categoryAxis.reversed) {
                        index = count - 1 - index;
                    }
                    ShapeNode point = points.get(index);
                    ListUtil.add(point, rowPoints);
                    double yValue = point.numericValue;
                    last = !point.empty ? point : last;
                    double delta = origin - yValue;
                    float height = (float) (delta / (valueAxis.maxValue - valueAxis.minValue) * plot.defaultBounds.height);
                    if (valueAxis.reversed) {
                        height = -height;
                    }
                    int depthIndex = currentIndex + 1;
                    ListUtil.add(SeriesLayout.project(plot, baseY, 0.0F, x, ribbonDepth, depthIndex, visible.size()),
                            faces);
                    ListUtil.add(SeriesLayout.project(plot, baseY, height, x, ribbonDepth, depthIndex,
                            visible.size()), faces);
                    if (!point.empty && (!current.labelsAsWhole() || index == 0)) {
                        float labelY = height / 2.0F + baseY;
                        FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                        FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                        ListUtil.add(new Object[]{currentIndex, index, front, back}, markers);
                    }
                }
                draw3dRibbon(plot, last, faces, rowPoints);
                rowPoints.clear();
                faces.clear();
            }
        }
        return markers;
    }

    /**
     * Builds a 3-D stacked area chart and returns label entries {series index, point index, front,
     * back}; fewer than two categories returns an empty list. It starts with a base layer of edges
     * at zeroY, then adds one layer per visible series at its cumulative height, or at its share
     * of the column total when percent is set. Each edge comes from ribbonEdge and holds two
     * projected corners at the same x. draw3dAreas then attaches outlines and fills the layers.
     */
    public static ArrayList build3dStackedAreaPoints(DocumentView plot, int count, boolean percent) {
        ArrayList markers = new ArrayList<>();
        if (count < 2) {
            return markers;
        }
        ElementContainer seriesSet = plot.children;
        seriesSet.refresh();
        AxisModel valueAxis = plot.thirdTab;
        AxisModel categoryAxis = plot.firstTab;
        if (categoryAxis.axisType == 2) {
            ArrayList dateMarkers = new ArrayList<>();
            ElementContainer dateSeriesSet = plot.children;
            dateSeriesSet.refresh();
            AxisModel dateValueAxis = plot.thirdTab;
            AxisModel dateAxis = plot.firstTab;
            float depth = plot.depthPercent / 100.0F;
            float gap = plot.gapPercent / 100.0F;
            float zeroY;
            if (!dateValueAxis.reversed) {
                IntRect area = plot.defaultBounds;
                float bottom = area.getBottom();
                float height = area.height;
                double max = dateValueAxis.maxValue;
                // The normal axis places zeroY with MixedHelpers.scaleFrom. The reversed case is
                // bottom − max/range × height: bottom 400, max 100, min −100 and height 200 give
                // 300.
                zeroY = MixedHelpers.scaleFrom((float) max, (float) (max - dateValueAxis.minValue), height,
                        bottom - height);
            } else {
                IntRect area = plot.defaultBounds;
                float bottom = area.getBottom();
                double max = dateValueAxis.maxValue;
                zeroY = bottom - (float) max / (float) (max - dateValueAxis.minValue) * area.height;
            }
            int baseUnit = dateAxis.baseTimeUnit;
            int start = (int) dateAxis.minValue;
            int end = (int) dateAxis.maxValue;
            boolean between = dateAxis.crossBetween || plot.paused;
            int slots;
            if (between) {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked) + 1;
            } else {
                slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked);
                if (slots == 0) {
                    slots = 1;
                }
            }
            float slotWidth = (float) plot.defaultBounds.width / slots;
            float ribbonDepth = depth * slotWidth / (gap + 1.0F);
            ArrayList dates = q_2.toSerialDates(plot.children.frames, plot.locked);
            int size = dates.size();
            ArrayList layers = new ArrayList<>();
            ArrayList baseLayer = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                float offset = AxisRenderer.unitsBetween(baseUnit, AxisRenderer.computeSpan(baseUnit,
                        o1_2.f(dates, index), plot.locked), (int) dateAxis.minValue, plot.locked) * slotWidth;
                float x = plot.defaultBounds.x + offset;
                if (between) {
                    x += slotWidth / 2.0F;
                }
                // One base edge per category at zeroY. Layer 0 of layers is this base, so layer k
                // belongs to visible series k − 1.
                ListUtil.add(ribbonEdge(plot, x, ribbonDepth, zeroY), baseLayer);
            }
            ListUtil.add(baseLayer, layers);
            ArrayList visible = dateSeriesSet.visibleSeries();
            ShapeNode[] topPoints = new ShapeNode[visible.size()];
            ArrayList[] layerPoints = new ArrayList[visible.size()];
            int layer = 0;
            ArrayList below = null;
            while (layer < visible.size()) {
                ShapeNode3 current = (ShapeNode3) visible.get(layer);
                int currentIndex = current.getIndex();
                SortedPointSeries points = current.points;
                ArrayList edges = new ArrayList<>();
                // below starts as the base layer and then becomes each finished series' edges. The
                // percent path reuses below when a column total is zero.
                if (layer == 0) {
                    below = baseLayer;
                }
                ArrayList rowPoints = new ArrayList<>();
                for (int step = 0; step < size; step++) {
                    float offset = AxisRenderer.unitsBetween(baseUnit, AxisRenderer.computeSpan(baseUnit,
                            o1_2.f(dates, step), plot.locked), (int) dateAxis.minValue, plot.locked)
                            * slotWidth;
                    float x = plot.defaultBounds.x + offset;
                    if (between) {
                        x += slotWidth / 2.0F;
                    }
                    int index;
                    // x follows step while the data index runs backwards on a reversed axis, so
                    // the last category is drawn at the left.
                    if (dateAxis.reversed) {
                        index = size - 1 - step;
                    } else {
                        index = step;
                    }
                    ShapeNode point = points.get(index);
                    ListUtil.add(point, rowPoints);
                    double stacked;
                    // Only non-null, non-empty points set topPoints and stack on lower layers;
                    // others contribute a cumulative height of 0.
                    if (point != null && !point.empty) {
                        topPoints[layer] = point;
                        stacked = point.numericValue;
                        for (int lower = 0; lower < layer; lower++) {
                            ShapeNode lowerPoint = ((ShapeNode3) visible.get(lower)).points.get(index);
                            if (lowerPoint != null) {
                                stacked += lowerPoint.numericValue;
                            }
                        }
                    } else {
                        stacked = 0.0;
                    }
                    double total = 0.0;
                    // Column total of absolute values across all visible series at this index;
                    // only percent mode divides by it.
                    for (int other = 0; other < visible.size(); other++) {
                        ShapeNode otherPoint = ((ShapeNode3) visible.get(other)).points.get(index);
                        if (otherPoint != null && !otherPoint.empty) {
                            total = Math.abs(otherPoint.numericValue) + total;
                        }
                    }
                    // The label sits halfway down this series' own share. With lower series
                    // summing to 60 and an own value of 40, stacked is 100 and the label goes at
                    // 80.
                    double labelValue = stacked - point.numericValue / 2.0;
                    float top;
                    float labelTop;
                    if (!percent) {
                        top = (float) (Math.abs(stacked) / (dateValueAxis.maxValue - dateValueAxis.minValue)
                                * plot.defaultBounds.height);
                        labelTop = (float) Math.abs(labelValue)
                                / (float) (dateValueAxis.maxValue - dateValueAxis.minValue) * plot.defaultBounds.height;
                    } else {
                        // A zero column total repeats the edge below, so this layer collapses onto
                        // it; no label is added for that step.
                        if (total == 0.0) {
                            ListUtil.add(below.get(step), edges);
                            continue;
                        }
                        // In percent mode the share of the total is scaled by the range. stacked
                        // 30, total 120, range 1 and height 200 give 50 pixels.
                        top = (float) (Math.abs(stacked) / total / (dateValueAxis.maxValue - dateValueAxis.minValue)
                                * plot.defaultBounds.height);
                        labelTop = (float) (Math.abs(labelValue) / total
                                / (dateValueAxis.maxValue - dateValueAxis.minValue) * plot.defaultBounds.height);
                    }
                    float edgeY;
                    float labelY;
                    // Positive cumulative values go above zeroY on a normal axis and below it on a
                    // reversed one; the label follows the same side.
                    if (!dateValueAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0) {
                        edgeY = zeroY - top;
                        labelY = zeroY - labelTop;
                    } else {
                        edgeY = zeroY + top;
                        labelY = zeroY + labelTop;
                    }
                    ListUtil.add(ribbonEdge(plot, x, ribbonDepth, edgeY), edges);
                    // labelsAsWhole keeps only the last step's label.
                    if (!point.empty && (!current.labelsAsWhole() || step == size - 1)) {
                        FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                        FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                        ListUtil.add(new Object[]{currentIndex, index, front, back}, dateMarkers);
                    }
                }
                // layers grows by one entry each time layerPoints gets one, so when draw3dAreas
                // runs, layers.size() equals layerPoints.length + 1.
                ListUtil.add(edges, layers);
                layerPoints[layer] = rowPoints;
                layer++;
                // This layer becomes the fallback edge for the next series' zero-total columns.
                below = edges;
            }
            draw3dAreas(plot, visible, layers, layerPoints);
            return dateMarkers;
        }
        float depth = plot.depthPercent / 100.0F;
        float gap = plot.gapPercent / 100.0F;
        float zeroY;
        if (!valueAxis.reversed) {
            IntRect area = plot.defaultBounds;
            float bottom = area.getBottom();
            float height = area.height;
            double max = valueAxis.maxValue;
            zeroY = MixedHelpers.scaleFrom((float) max, (float) (max - valueAxis.minValue), height, bottom - height);
        } else {
            IntRect area = plot.defaultBounds;
            float bottom = area.getBottom();
            double max = valueAxis.maxValue;
            zeroY = bottom - (float) max / (float) (max - valueAxis.minValue) * area.height;
        }
        // Category path: same layering with evenly spaced x; slots are count when between,
        // otherwise count − 1 with a minimum of 1.
        boolean between = categoryAxis.crossBetween || plot.paused;
        int slots;
        if (between) {
            slots = count;
        } else {
            slots = count - 1;
            if (slots == 0) {
                slots = 1;
            }
        }
        float slotWidth = (float) plot.defaultBounds.width / slots;
        float ribbonDepth = depth * slotWidth / (gap + 1.0F);
        ArrayList layers = new ArrayList<>();
        ArrayList baseLayer = new ArrayList<>();
        // One base edge per category at zeroY, which makes layers[0] in this path as well.
        for (int index = 0; index < count; index++) {
            float x = index * slotWidth + plot.defaultBounds.x;
            if (between) {
                x += slotWidth / 2.0F;
            }
            ListUtil.add(ribbonEdge(plot, x, ribbonDepth, zeroY), baseLayer);
        }
        ListUtil.add(baseLayer, layers);
        ArrayList visible = seriesSet.visibleSeries();
        ShapeNode[] topPoints = new ShapeNode[visible.size()];
        ArrayList[] layerPoints = new ArrayList[visible.size()];
        int layer = 0;
        ArrayList below = null;
        while (layer < visible.size()) {
            ShapeNode3 current = (ShapeNode3) visible.get(layer);
            int currentIndex = current.getIndex();
            SortedPointSeries points = current.points;
            ArrayList edges = new ArrayList<>();
            if (layer == 0) {
                below = baseLayer;
            }
            ArrayList rowPoints = new ArrayList<>();
            for (int step = 0; step < count; step++) {
                float x = plot.defaultBounds.x + step * slotWidth;
                if (between) {
                    x += slotWidth / 2.0F;
                }
                int index;
                if (categoryAxis.reversed) {
                    index = count - 1 - step;
                } else {
                    index = step;
                }
                ShapeNode point = points.get(index);
                ListUtil.add(point, rowPoints);
                double stacked;
                // Here only a null point drops out of stacking; an empty but non-null point still
                // adds its value.
                if (point != null) {
                    topPoints[layer] = point;
                    stacked = point.numericValue;
                    for (int lower = 0; lower < layer; lower++) {
                        ShapeNode lowerPoint = ((ShapeNode3) visible.get(lower)).points.get(index);
                        if (lowerPoint != null) {
                            stacked += lowerPoint.numericValue;
                        }
                    }
                } else {
                    stacked = 0.0;
                }
                double total = 0.0;
                for (int other = 0; other < visible.size(); other++) {
                    ShapeNode otherPoint = ((ShapeNode3) visible.get(other)).points.get(index);
                    if (otherPoint != null) {
                        total = Math.abs(otherPoint.numericValue) + total;
                    }
                }
                // Label height halfway down this series' own contribution, computed the same way
                // as in the date path.
                double labelValue = stacked - point.numericValue / 2.0;
                float top;
                float labelTop;
                if (!percent) {
                    top = (float) Math.abs(stacked) / (float) (valueAxis.maxValue - valueAxis.minValue)
                            * plot.defaultBounds.height;
                    labelTop = (float) Math.abs(labelValue) / (float) (valueAxis.maxValue - valueAxis.minValue)
                            * plot.defaultBounds.height;
                } else {
                    // A zero total reuses the edge below and skips the label, as in the date path.
                    if (total == 0.0) {
                        ListUtil.add(below.get(step), edges);
                        continue;
                    }
                    // Percent arithmetic is done in float: stacked 30, total 120, range 1 and
                    // height 200 give 50 pixels.
                    float stackedF = (float) Math.abs(stacked);
                    float totalF = (float) total;
                    top = stackedF / totalF / (float) (valueAxis.maxValue - valueAxis.minValue) * plot.defaultBounds.height;
                    float labelShare = (float) Math.abs(labelValue) / totalF
                            / (float) (valueAxis.maxValue - valueAxis.minValue);
                    labelTop = plot.defaultBounds.height * labelShare;
                }
                float edgeY;
                float labelY;
                if (!valueAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0) {
                    edgeY = zeroY - top;
                    labelY = zeroY - labelTop;
                } else {
                    edgeY = zeroY + top;
                    labelY = zeroY + labelTop;
                }
                ListUtil.add(ribbonEdge(plot, x, ribbonDepth, edgeY), edges);
                if (!point.empty && (!current.labelsAsWhole() || step == count - 1)) {
                    FloatPoint front = SeriesLayout.projectPoint(plot, x, 0.0F, labelY);
                    FloatPoint back = SeriesLayout.projectPoint(plot, x, ribbonDepth, labelY);
                    ListUtil.add(new Object[]{currentIndex, index, front, back}, markers);
                }
            }
            ListUtil.add(edges, layers);
            layerPoints[layer] = rowPoints;
            layer++;
            below = edges;
        }
        draw3dAreas(plot, visible, layers, layerPoints);
        return markers;
    }

    /**
     * Returns color adjusted per channel by amount, keeping alpha; amount 0 returns the same
     * object unchanged. Negative amounts scale each channel by 1 + amount, so −0.25 turns 200 into
     * 150. Positive amounts pass each channel, 255 and amount to AnimUtil.lerp.
     */
    public static Color2 shade(Color2 color, float amount) {
        if (amount == 0.0F) {
            return color;
        }
        float red = color.redByte() & 0xff;
        float green = color.greenByte() & 0xff;
        // Blue is taken from the low byte of argb; the byte cast followed by the mask yields
        // 0–255.
        float blue = (byte) (color.argb & 0xff) & 0xff;
        float newRed;
        float newGreen;
        float newBlue;
        if (amount < 0.0F) {
            float factor = amount + 1.0F;
            newRed = red * factor;
            newGreen = green * factor;
            newBlue = blue * factor;
        } else {
            // Each channel is computed independently with the same amount.
            newRed = AnimUtil.lerp(255.0F, red, amount, red);
            newGreen = AnimUtil.lerp(255.0F, green, amount, green);
            newBlue = AnimUtil.lerp(255.0F, blue, amount, blue);
        }
        // The int casts truncate, so 150.9 becomes 150.
        return Color2.fromArgb(color.alphaByte() & 0xff, (int) newRed, (int) newGreen, (int) newBlue);
    }

    /**
     * Copies positions into point markers. A non-null position is used when it lies within bounds
     * grown by one pixel on every side: bounds x 10 and width 100 accept x from 9 to 111.
     * Positions are matched to points by list index, so the list must be aligned with
     * series.points; buildSeriesPoints keeps nulls for this. Points that are invalid, blank or
     * clipped, and markers that are not enabled, are left alone.
     */
    public static void placeMarkers(ShapeNode3 series, ArrayList positions, IntRect bounds) {
        int left = bounds.x;
        int top = bounds.y;
        int width = bounds.width;
        int height = bounds.height;
        // The tolerance starts one pixel before the left and top edges and extends width + 2 and
        // height + 2 from there.
        int minX = left - 1;
        int minY = top - 1;
        int spanX = width + 2;
        int spanY = 2 + height;
        for (int index = 0; index < positions.size(); index++) {
            Object entry = positions.get(index);
            if (entry != null) {
                ShapeNode point = series.points.get(index);
                if (point == null || !point.invalid && !point.isBlank() && !point.clipped) {
                    FloatPoint position = (FloatPoint) entry;
                    float x = position.x;
                    if (!(x < minX)) {
                        float y = position.y;
                        if (!(y < minY) && !(x > minX + spanX) && !(y > minY + spanY)) {
                            // The marker is created on demand before its enabled flag is read;
                            // ensureMarker runs again before setPosition.
                            point.ensureMarker();
                            if (point.marker.isEnabled()) {
                                point.ensureMarker();
                                point.marker.setPosition(position.x, position.y);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the last row of rows as a band whose lower edge is the row beneath it, or baseY when
     * there is only one row. Before that it records bounds, outline and base points for that row's
     * chart points. rows, rowIndices and seriesList are parallel. Label entries {series index,
     * point index, position, axis} go into markers, and drop lines, when enabled, are drawn for
     * every row. All drawing happens inside a save/restore pair with a clip to bounds.
     */
    public static void drawStackedAreas(BaseDrawingContext canvas, ArrayList seriesList, ArrayList rows,
            ArrayList rowIndices, float baseY, boolean dropLines, StrokeStyle dropLineStroke, ArrayList markers,
            AxisModel axis, IntRect bounds) {
        // Starts at the last row, and row only increases, so this loop handles just that row.
        int row = rows.size() - 1;
        int cursor;
        while (true) {
            int size = rows.size();
            // cursor is reset on each pass and is therefore 0 when the loop exits, ready for the
            // polygon loop.
            cursor = 0;
            if (row >= size) {
                break;
            }
            ArrayList rowPoints = (ArrayList) rows.get(row);
            ArrayList rowPointIndices = (ArrayList) rowIndices.get(row);
            ShapeNode3 current = (ShapeNode3) seriesList.get(row);
            for (; cursor < rowPoints.size(); cursor++) {
                FloatPoint position = (FloatPoint) rowPoints.get(cursor);
                ShapeNode point = current.points.get((Integer) rowPointIndices.get(cursor));
                if (point != null) {
                    // Zero-size bounds at the position, an outline point at the position and a
                    // base point straight below it at baseY.
                    point.bounds = new Rect2(position.x, position.y, 0.0F, 0.0F);
                    point.outlinePoints().add(new FloatPoint(position.x, position.y));
                    ArrayList basePoints = point.basePoints();
                    ListUtil.add(new FloatPoint(position.x, baseY), basePoints);
                }
            }
            row++;
        }
        // The clip sits half a pixel lower and is one pixel taller than bounds.
        Rect2 clip = new Rect2(bounds.x, bounds.y + 0.5F, bounds.width, bounds.height + 1);
        canvas.save();
        canvas.clipBounds(clip);
        // Again only the last row is filled; the row below it supplies the lower edge.
        int layer = rows.size() - 1;
        while (true) {
            int size = rows.size();
            ArrayList below = null;
            if (layer >= size) {
                break;
            }
            ArrayList layerPoints = (ArrayList) rows.get(layer);
            ArrayList layerIndices = (ArrayList) rowIndices.get(layer);
            ShapeNode3 current = (ShapeNode3) seriesList.get(layer);
            if (layer > 0) {
                below = (ArrayList) rows.get(layer - 1);
            }
            if (layerPoints.size() >= 2) {
                FloatPoint first = (FloatPoint) layerPoints.get(0);
                StrokeStyle outline = current.leftStyle;
                float firstX = first.x;
                // Vertical outline from the first point down to baseY, at the band's left end.
                outline.drawLine(firstX, first.y, firstX, baseY);
                // The polygon runs along the upper edge left to right in its first half and back
                // along the lower edge right to left; 3 points give 6 vertices, with vertex 5
                // lying under point 0.
                int polygonSize = layerPoints.size() * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                MathUtil.fillWithNew(polygon);
                for (; cursor < layerPoints.size(); cursor++) {
                    FloatPoint point = polygon[cursor] = (FloatPoint) layerPoints.get(cursor);
                    if (below == null) {
                        polygon[polygonSize - 1 - cursor] = new FloatPoint(point.x, baseY);
                    } else {
                        // The row below must hold at least as many points as this row, since
                        // positions are read at the same cursor.
                        polygon[polygonSize - 1 - cursor] = (FloatPoint) below.get(cursor);
                    }
                }
                // Per-point labels sit at the vertical middle of the band, halfway between the
                // point and its matching lower-edge vertex.
                if (!current.labelsAsWhole()) {
                    for (int index = 0; index < layerPoints.size(); index++) {
                        if (current.points.getItemAt(index) != null) {
                            FloatPoint point = (FloatPoint) layerPoints.get(index);
                            ListUtil.add(new Object[]{current.getIndex(), (Integer) layerIndices.get(index),
                                    new FloatPoint(point.x, (point.y + polygon[polygonSize - 1 - index].y) / 2.0F),
                                    axis}, markers);
                        }
                    }
                } else {
                    FloatPoint labelPosition = FloatPoint.zero();
                    // Whole-series label: an even count averages the two middle columns (points 1
                    // and 2 of 4), and an odd count uses the middle point (index 2 of 5). In both
                    // cases the label sits halfway between the upper and lower edges.
                    if (layerPoints.size() % 2 == 0) {
                        FloatPoint right = (FloatPoint) layerPoints.get(layerPoints.size() / 2);
                        FloatPoint left = (FloatPoint) layerPoints.get(layerPoints.size() / 2 - 1);
                        float sum;
                        if (below == null) {
                            labelPosition.x = (right.x + left.x) / 2.0F;
                            float rightMiddle = (right.y + baseY) / 2.0F;
                            sum = AngleRounding.combine(left.y, baseY, 2.0F, rightMiddle);
                        } else {
                            FloatPoint belowRight = (FloatPoint) below.get(layerPoints.size() / 2);
                            FloatPoint belowLeft = (FloatPoint) below.get(layerPoints.size() / 2 - 1);
                            labelPosition.x = (right.x + left.x) / 2.0F;
                            float rightMiddle = (right.y + belowRight.y) / 2.0F;
                            sum = AngleRounding.combine(left.y, belowLeft.y, 2.0F, rightMiddle);
                        }
                        labelPosition.y = sum / 2.0F;
                    } else {
                        FloatPoint middle = (FloatPoint) layerPoints.get(layerPoints.size() / 2);
                        if (below == null) {
                            labelPosition = new FloatPoint(middle.x, (middle.y + baseY) / 2.0F);
                        } else {
                            FloatPoint belowMiddle = (FloatPoint) below.get(layerPoints.size() / 2);
                            labelPosition = new FloatPoint(middle.x, (middle.y + belowMiddle.y) / 2.0F);
                        }
                    }
                    // The whole-series label is added only when point 0 exists.
                    if (current.points.getItemAt(0) != null) {
                        ListUtil.add(new Object[]{current.getIndex(), 0, labelPosition, axis}, markers);
                    }
                }
                Path2 path = FileInfoJsonAdapter.polygon(polygon);
                current.pathSet.fill(path);
                current.leftStyle.drawPath(path);
                // cursor returns to 0 so the drop-line loop below starts at the first row.
                cursor = 0;
            }
            layer++;
        }
        // Drop lines go from every interior point of every row down to baseY; the first and last
        // points of a row are skipped.
        if (dropLines) {
            for (; cursor < rows.size(); cursor++) {
                ArrayList rowPoints = (ArrayList) rows.get(cursor);
                for (int index = 1; index < rowPoints.size() - 1; index++) {
                    FloatPoint point = (FloatPoint) rowPoints.get(index);
                    float x = point.x;
                    dropLineStroke.drawLine(x, point.y, x, baseY);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws one area series from parallel lists of positions and point indices, splitting the fill
     * at gap indices. It first records bounds, outline and base points for every non-null point.
     * Then, clipped to bounds, it adds label entries, fills each run between gaps as a polygon
     * closed down to baseY, and draws optional drop lines.
     */
    public static void drawAreas(BaseDrawingContext canvas, ShapeNode3 series, ArrayList positions, ArrayList indices,
            ArrayList gaps, float baseY, boolean dropLines, StrokeStyle dropLineStroke, ArrayList markers,
            AxisModel axis, IntRect bounds) {
        int cursor = 0;
        // Geometry is recorded for every position, including gap positions on the base line,
        // before any drawing.
        for (int index = 0; index < positions.size(); index++) {
            FloatPoint position = (FloatPoint) positions.get(index);
            ShapeNode point = series.points.get((Integer) indices.get(index));
            if (point != null) {
                point.bounds = new Rect2(position.x, position.y, 0.0F, 0.0F);
                point.outlinePoints().add(new FloatPoint(position.x, position.y));
                ArrayList basePoints = point.basePoints();
                ListUtil.add(new FloatPoint(position.x, baseY), basePoints);
            }
        }
        // With fewer than two positions the geometry is kept, but nothing is drawn and no labels
        // are added.
        if (positions.size() < 2) {
            return;
        }
        // The clip rectangle is one pixel lower and one pixel taller than bounds.
        IntRect clip = new IntRect(bounds.x, bounds.y + 1, bounds.width, bounds.height + 1);
        canvas.save();
        canvas.prepareClip();
        canvas.clipRect(clip);
        // Per-point labels sit halfway between the point and baseY. The point's own label anchor
        // is also moved 2 pixels above it.
        if (!series.labelsAsWhole()) {
            for (; cursor < positions.size(); cursor++) {
                FloatPoint position = (FloatPoint) positions.get(cursor);
                if (!containsIndex(cursor, gaps)) {
                    ShapeNode point = series.points.get((Integer) indices.get(cursor));
                    if (point != null && !point.isBlank()) {
                        ListUtil.add(new Object[]{series.getIndex(), (Integer) indices.get(cursor),
                                new FloatPoint(position.x, (position.y + baseY) / 2.0F), axis}, markers);
                        point.ensureLabel();
                        point.label.anchor = new FloatPoint(position.x, position.y - 2);
                    }
                }
            }
        } else {
            // Whole-series label: the middle point for an odd count, or the average of the two
            // middle points for an even count, halfway down to baseY. It is added only when point
            // 0 exists and is not blank.
            FloatPoint labelPosition = FloatPoint.zero();
            if (positions.size() % 2 == 0) {
                FloatPoint right = (FloatPoint) positions.get(positions.size() / 2);
                FloatPoint left = (FloatPoint) positions.get(positions.size() / 2 - 1);
                labelPosition.x = (right.x + left.x) / 2.0F;
                float rightMiddle = (right.y + baseY) / 2.0F;
                labelPosition.y = ((left.y + baseY) / 2.0F + rightMiddle) / 2.0F;
            } else {
                FloatPoint middle = (FloatPoint) positions.get(positions.size() / 2);
                labelPosition = new FloatPoint(middle.x, (middle.y + baseY) / 2.0F);
            }
            ShapeNode first = series.points.get(0);
            if (first != null && !first.isBlank()) {
                ListUtil.add(new Object[]{series.getIndex(), 0, labelPosition, axis}, markers);
            }
        }
        // each run of points between gaps becomes its own filled polygon
        ArrayList segment = new ArrayList<>();
        for (int index = 0; index < positions.size(); index++) {
            FloatPoint position = (FloatPoint) positions.get(index);
            int pointIndex = (Integer) indices.get(index);
            // A non-gap point extends the current run, except at the last position, where the else
            // branch both adds it and closes the run. A gap at index 3 of 0–5 yields runs 0–2 and
            // 4–5.
            if (!containsIndex(pointIndex, gaps) && index != positions.size() - 1) {
                ListUtil.add(position, segment);
            } else {
                if (!containsIndex(pointIndex, gaps) && index == positions.size() - 1) {
                    ListUtil.add(position, segment);
                }
                // Runs of a single point draw nothing; longer runs become polygons whose second
                // half returns along baseY.
                if (segment.size() > 1) {
                    int polygonSize = segment.size() * 2;
                    FloatPoint[] polygon = new FloatPoint[polygonSize];
                    MathUtil.fillWithNew(polygon);
                    for (int column = 0; column < segment.size(); column++) {
                        FloatPoint point = polygon[column] = (FloatPoint) segment.get(column);
                        polygon[polygonSize - 1 - column] = new FloatPoint(point.x, baseY);
                    }
                    Path2 path = FileInfoJsonAdapter.polygon(polygon);
                    series.pathSet.fill(path);
                    series.leftStyle.drawPath(path);
                    FloatPoint first = polygon[0];
                    StrokeStyle outline = series.leftStyle;
                    float firstX = first.x;
                    // Vertical outline at the run's left end, down to baseY.
                    outline.drawLine(firstX, first.y, firstX, baseY);
                }
                // A fresh list starts the next run after each gap or at the end.
                segment = new ArrayList<>();
            }
        }
        // Drop lines skip the first and last positions and any position listed in gaps.
        if (dropLines) {
            for (int index = 1; index < positions.size() - 1; index++) {
                FloatPoint point = (FloatPoint) positions.get(index);
                if (!containsIndex(index, gaps)) {
                    float x = point.x;
                    dropLineStroke.drawLine(x, point.y, x, baseY);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws the 3-D stacked areas built by build3dStackedAreaPoints. First it gives every chart
     * point its top-edge corners as outline points and the base layer's corners as base points.
     * With at least two layers it shades the top surface between categories with the last series'
     * fill. Then it draws end caps between adjacent layers and a front or back face for each band.
     * layers[0] is the base and layers[k] the top of series k − 1.
     */
    public static void draw3dAreas(DocumentView plot, ArrayList seriesList, ArrayList layers,
            ArrayList[] layerPoints) {
        int layer = 0;
        while (layer < layerPoints.length) {
            ArrayList points = layerPoints[layer];
            // layer is incremented before use, so layerPoints[k] pairs with layers[k + 1].
            layer++;
            List edges = (List) layers.get(layer);
            List baseEdges = (List) layers.get(0);
            for (int index = 0; index < points.size(); index++) {
                ShapeNode point = (ShapeNode) points.get(index);
                FloatPoint[] edge = (FloatPoint[]) edges.get(index);
                FloatPoint[] baseEdge = (FloatPoint[]) baseEdges.get(index);
                for (int corner = 0; corner < edge.length; corner++) {
                    point.outlinePoints().add(edge[corner]);
                    ArrayList basePoints = point.basePoints();
                    ListUtil.add(baseEdge[corner], basePoints);
                }
            }
        }
        // Only the base layer exists, so there is nothing to draw.
        if (layers.size() < 2) {
            return;
        }
        List bottom = (List) layers.get(0);
        int layerIndex = 1;
        // The last series is the top of the stack, and its fill colours the top surface.
        ShapeNode3 topSeries = (ShapeNode3) RecordUtil.fromEnd(seriesList, 1);
        FillStyle topFill = topSeries.pathSet;
        if (layers.size() >= 2) {
            List second = (List) layers.get(1);
            List top = (List) RecordUtil.fromEnd(layers, 1);
            FloatPoint[] crossing = null;
            for (int index = 1; index < bottom.size(); index++) {
                // The top surface is drawn only when rotationY is 0 or more.
                if (plot.elevation >= 0) {
                    int topLayer = layers.size() - 1;
                    FloatPoint[][] crossingHolder = {crossing};
                    int previous = index - 1;
                    FloatPoint topFrontStart = ((FloatPoint[]) top.get(previous))[0];
                    FloatPoint topFrontEnd = ((FloatPoint[]) top.get(index))[0];
                    FloatPoint bottomFrontStart = ((FloatPoint[]) bottom.get(previous))[0];
                    FloatPoint bottomFrontEnd = ((FloatPoint[]) bottom.get(index))[0];
                    FloatPoint[] frontOut = {null};
                    // Crossing of the top and bottom front lines between the previous and the
                    // current category; the back lines are intersected the same way below.
                    boolean crosses = intersect(topFrontStart, topFrontEnd, bottomFrontStart, bottomFrontEnd,
                            frontOut);
                    FloatPoint frontCrossing = frontOut[0];
                    FloatPoint topBackStart = ((FloatPoint[]) top.get(previous))[1];
                    FloatPoint topBackEnd = ((FloatPoint[]) top.get(index))[1];
                    FloatPoint bottomBackStart = ((FloatPoint[]) bottom.get(previous))[1];
                    FloatPoint bottomBackEnd = ((FloatPoint[]) bottom.get(index))[1];
                    FloatPoint[] backOut = {null};
                    intersect(topBackStart, topBackEnd, bottomBackStart, bottomBackEnd, backOut);
                    FloatPoint backCrossing = backOut[0];
                    MathUtil.fillWithNew(crossingHolder[0] = new FloatPoint[2]);
                    crossingHolder[0][0] = frontCrossing;
                    crossing = crossingHolder[0];
                    crossing[1] = backCrossing;
                    Path2 path;
                    // Normal value axis: the top quad between two categories is drawn only when
                    // the top edge's front y is no greater than the bottom's at both ends. Other
                    // segments are skipped.
                    if (!plot.thirdTab.reversed) {
                        FloatPoint topStart = ((FloatPoint[]) top.get(previous))[0];
                        FloatPoint topEnd = ((FloatPoint[]) top.get(index))[0];
                        FloatPoint bottomStart = ((FloatPoint[]) bottom.get(previous))[0];
                        FloatPoint bottomEnd = ((FloatPoint[]) bottom.get(index))[0];
                        if (!(topStart.y <= bottomStart.y && topEnd.y <= bottomEnd.y)) {
                            continue;
                        }
                        List topEdges = (List) layers.get(topLayer);
                        FloatPoint[] quad = new FloatPoint[4];
                        MathUtil.fillWithNew(quad);
                        FloatPoint[] startEdge = (FloatPoint[]) topEdges.get(previous);
                        quad[0] = startEdge[0];
                        quad[1] = startEdge[1];
                        FloatPoint[] endEdge = (FloatPoint[]) topEdges.get(index);
                        quad[2] = endEdge[1];
                        quad[3] = endEdge[0];
                        path = new Path2();
                        path.setPolygon(quad);
                        topFill.fillShaded(path, 0.6666667F, path);
                    } else {
                        // Reversed value axis: only segments whose front lines cross are drawn.
                        // They are split at the crossing into two quads, and each quad is anchored
                        // on the bottom edge or the top edge according to where the crossing's y
                        // lies.
                        if (!crosses) {
                            continue;
                        }
                        List topEdges = (List) layers.get(topLayer);
                        FloatPoint[] quad = new FloatPoint[4];
                        MathUtil.fillWithNew(quad);
                        FloatPoint[] startEdge = (FloatPoint[]) topEdges.get(previous);
                        float crossingY = crossing[0].y;
                        FloatPoint startFront = startEdge[0];
                        Path2 startPath;
                        if (crossingY >= startFront.y) {
                            FloatPoint[] bottomStartEdge = (FloatPoint[]) bottom.get(previous);
                            quad[0] = bottomStartEdge[0];
                            quad[1] = bottomStartEdge[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            startPath = new Path2();
                        } else {
                            quad[0] = startFront;
                            quad[1] = startEdge[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            startPath = new Path2();
                        }
                        startPath.setPolygon(quad);
                        topFill.fillShaded(startPath, 0.6666667F, startPath);
                        topSeries.leftStyle.drawPath(startPath);
                        FloatPoint[] endEdge = (FloatPoint[]) topEdges.get(index);
                        float endCrossingY = crossing[0].y;
                        FloatPoint endFront = endEdge[0];
                        if (endCrossingY >= endFront.y) {
                            FloatPoint[] bottomEndEdge = (FloatPoint[]) bottom.get(index);
                            quad[0] = bottomEndEdge[0];
                            quad[1] = bottomEndEdge[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            path = new Path2();
                        } else {
                            quad[0] = endFront;
                            quad[1] = endEdge[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            path = new Path2();
                        }
                        path.setPolygon(quad);
                        topFill.fillShaded(path, 0.6666667F, path);
                    }
                    topSeries.leftStyle.drawPath(path);
                }
            }
            // End caps join each pair of adjacent layers at the last category when rotationX is
            // 180 or less, and at the first category otherwise; they are shaded with factor 0.5.
            for (int upper = 1; upper < layers.size(); upper++) {
                int lower = upper - 1;
                ShapeNode3 lowerSeries = (ShapeNode3) seriesList.get(lower);
                FillStyle lowerFill = lowerSeries.pathSet;
                List lowerEdges = (List) layers.get(lower);
                List upperEdges = (List) layers.get(upper);
                FloatPoint[] lowerEnd;
                Object upperEndObject;
                if (plot.rotation <= 180) {
                    lowerEnd = (FloatPoint[]) lowerEdges.get(lowerEdges.size() - 1);
                    upperEndObject = upperEdges.get(upperEdges.size() - 1);
                } else {
                    lowerEnd = (FloatPoint[]) lowerEdges.get(0);
                    upperEndObject = upperEdges.get(0);
                }
                FloatPoint[] upperEnd = (FloatPoint[]) upperEndObject;
                Path2 path = new Path2();
                path.setPolygon(new FloatPoint[]{lowerEnd[0], lowerEnd[1], upperEnd[1], upperEnd[0]});
                lowerFill.fillShaded(path, 0.5F, path);
                lowerSeries.leftStyle.drawPath(path);
            }
            int column = 0;
            // One face polygon per band: the lower layer's corners run left to right and the upper
            // layer's right to left, filled with the band's series fill.
            while (layerIndex < layers.size()) {
                int lower = layerIndex - 1;
                ShapeNode3 lowerSeries = (ShapeNode3) seriesList.get(lower);
                FillStyle lowerFill = lowerSeries.pathSet;
                List lowerEdges = (List) layers.get(lower);
                List upperEdges = (List) layers.get(layerIndex);
                int polygonSize = upperEdges.size() * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                MathUtil.fillWithNew(polygon);
                for (; column < lowerEdges.size(); column++) {
                    FloatPoint[] lowerEdge = (FloatPoint[]) lowerEdges.get(column);
                    FloatPoint[] upperEdge = (FloatPoint[]) upperEdges.get(column);
                    int rotation = plot.rotation;
                    // Rotations over 90 up to 270, and above 360, use the back corners at index 1;
                    // every other rotation uses the front corners at index 0.
                    if (rotation > 90 && rotation != 360 && (rotation <= 270 || rotation >= 360)) {
                        polygon[column] = lowerEdge[1];
                        polygon[polygonSize - column - 1] = upperEdge[1];
                    } else {
                        polygon[column] = lowerEdge[0];
                        polygon[polygonSize - column - 1] = upperEdge[0];
                    }
                }
                Path2 path = new Path2();
                path.setPolygon(polygon);
                lowerFill.fill(path);
                lowerSeries.leftStyle.drawPath(path);
                layerIndex++;
                // column is reset so the next band's polygon starts at category 0.
                column = 0;
            }
        }
    }

    /**
     * Draws one 3-D ribbon from faces, which hold base and top edges in alternating pairs, one
     * pair per category. It first gives each non-null point its top corners as outline points and
     * its base corners as base points. Each span between neighbouring categories is drawn as a box
     * by draw3dSegment, and a box is split in two where the top crosses the base. Finally it fills
     * the front or back side polygon with the style of last.
     */
    public static void draw3dRibbon(DocumentView plot, ShapeNode last, ArrayList faces, ArrayList rowPoints) {
        int cursor = 0;
        for (int index = 0; index < rowPoints.size(); index++) {
            ShapeNode point = (ShapeNode) rowPoints.get(index);
            // faces holds two entries per category, so category i uses faces 2i (base) and 2i + 1
            // (top).
            if (point != null) {
                int faceIndex = index * 2;
                FloatPoint[] topFace = (FloatPoint[]) faces.get(faceIndex + 1);
                FloatPoint[] baseFace = (FloatPoint[]) faces.get(faceIndex);
                for (int corner = 0; corner < topFace.length; corner++) {
                    point.outlinePoints().add(topFace[corner]);
                    ArrayList basePoints = point.basePoints();
                    ListUtil.add(baseFace[corner], basePoints);
                }
            }
        }
        // Drawing needs at least two categories (four faces) and a non-empty point whose style the
        // ribbon can use.
        if (faces.size() >= 4 && last != null) {
            int half = faces.size() / 2;
            FloatPoint[] baseFront = new FloatPoint[half];
            FloatPoint[] baseBack = new FloatPoint[half];
            FloatPoint[] topFront = new FloatPoint[half];
            FloatPoint[] topBack = new FloatPoint[half];
            MathUtil.fillWithNew(baseFront);
            MathUtil.fillWithNew(baseBack);
            MathUtil.fillWithNew(topFront);
            MathUtil.fillWithNew(topBack);
            int face = 0;
            int step;
            while (true) {
                int size = faces.size();
                // step is reset to 1 on every pass, so the segment loop below starts at 1 and
                // pairs each category with its predecessor.
                step = 1;
                if (face >= size) {
                    break;
                }
                FloatPoint[] baseFace = (FloatPoint[]) faces.get(face);
                FloatPoint[] topFace = (FloatPoint[]) faces.get(face + 1);
                // Category number for this face pair, used to split the corners into four arrays:
                // base front, base back, top front and top back.
                int slot = face / 2;
                baseFront[slot] = baseFace[0];
                baseBack[slot] = baseFace[1];
                topFront[slot] = topFace[0];
                topBack[slot] = topFace[1];
                face += 2;
            }
            for (; step < half; step++) {
                FloatPoint[] corners = new FloatPoint[8];
                MathUtil.fillWithNew(corners);
                FloatPoint[] frontOut = {null};
                int previous = step - 1;
                // Checks whether the front lines of base and top cross between the two categories.
                boolean crosses = intersect(baseFront[previous], baseFront[step], topFront[previous], topFront[step],
                        frontOut);
                FloatPoint frontCrossing = frontOut[0];
                if (crosses) {
                    FloatPoint[] backOut = {null};
                    boolean backCrosses = intersect(baseBack[previous], baseBack[step], topBack[previous],
                            topBack[step], backOut);
                    FloatPoint backCrossing = backOut[0];
                    // When the back lines cross as well, the span is drawn as two boxes that meet
                    // at the crossing points.
                    if (backCrosses) {
                        // the ribbon crosses the base: draw both halves separately
                        corners[0] = baseFront[previous];
                        corners[1] = frontCrossing;
                        corners[2] = backCrossing;
                        corners[3] = baseBack[previous];
                        corners[4] = topFront[previous];
                        corners[5] = frontCrossing;
                        corners[6] = backCrossing;
                        corners[7] = topBack[previous];
                        draw3dSegment(plot, last, corners);
                        corners[0] = frontCrossing;
                        corners[1] = baseFront[step];
                        corners[2] = baseBack[step];
                        corners[3] = backCrossing;
                        corners[4] = frontCrossing;
                        corners[5] = topFront[step];
                        corners[6] = topBack[step];
                        corners[7] = backCrossing;
                        draw3dSegment(plot, last, corners);
                    }
                } else {
                    // No crossing: one box whose base quad fills corners 0–3 and top quad fills
                    // 4–7. Both are ordered front start, front end, back end, back start.
                    corners[0] = baseFront[previous];
                    corners[1] = baseFront[step];
                    corners[2] = baseBack[step];
                    corners[3] = baseBack[previous];
                    corners[4] = topFront[previous];
                    corners[5] = topFront[step];
                    corners[6] = topBack[step];
                    corners[7] = topBack[previous];
                    draw3dSegment(plot, last, corners);
                }
            }
            // Side fill and outline come from last; ensureFill and ensureOutline create them on
            // demand before use.
            last.ensureFill();
            FillStyle fill = last.styleData;
            int rotation = plot.rotation;
            Path2 path;
            // Rotations over 90 up to 270 fill the polygon along the back edges. Rotations of 90
            // or less, exactly 360, or between 270 and 360 use the front edges. Anything above 360
            // returns without filling.
            if (rotation > 90 && rotation != 360 && (rotation <= 270 || rotation >= 360)) {
                if ((rotation <= 90 || rotation > 180) && (rotation <= 180 || rotation > 270)) {
                    return;
                }
                // The polygon runs along the base left to right and back along the top, mirroring
                // the layout in drawAreas.
                int polygonSize = half * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                MathUtil.fillWithNew(polygon);
                for (; cursor < half; cursor++) {
                    polygon[cursor] = baseBack[cursor];
                    polygon[polygonSize - 1 - cursor] = topBack[cursor];
                }
                path = FileInfoJsonAdapter.polygon(polygon);
            } else {
                int polygonSize = half * 2;
                FloatPoint[] polygon = new FloatPoint[polygonSize];
                MathUtil.fillWithNew(polygon);
                for (; cursor < half; cursor++) {
                    polygon[cursor] = baseFront[cursor];
                    polygon[polygonSize - 1 - cursor] = topFront[cursor];
                }
                path = FileInfoJsonAdapter.polygon(polygon);
            }
            fill.fill(path);
            last.ensureOutline();
            last.label.drawPath(path);
            return;
        }
    }

    /**
     * Draws one box of a ribbon from eight corners: base quad 0–3 and top quad 4–7, each ordered
     * front start, front end, back end, back start. Whichever quad is painted first can be covered
     * by the second. The order depends on which quad lies lower by summed y and on the sign of
     * rotationY. A side face joining corners 1, 2, 6 and 5 is added last.
     */
    public static void draw3dSegment(DocumentView plot, ShapeNode point, FloatPoint[] corners) {
        point.ensureFill();
        FillStyle fill = point.styleData;
        new Path2().setPolygon(corners);
        boolean baseLower;
        // Compares the summed y of the four base corners with the four top corners to decide which
        // quad lies lower on screen.
        if (corners[0].y + corners[1].y + corners[2].y + corners[3].y
                > corners[4].y + corners[5].y + corners[6].y + corners[7].y) {
            baseLower = true;
        } else {
            baseLower = false;
        }
        Path2 path;
        // rotationY above 0 paints the lower quad first; 0 or below paints the upper quad first.
        // The second quad is filled and outlined after the if chain.
        if (plot.elevation > 0) {
            if (baseLower) {
                Path2 firstPath = new Path2();
                firstPath.setPolygon(new FloatPoint[]{corners[0], corners[1], corners[2], corners[3]});
                fill.fillShaded(firstPath, 0.6666667F, firstPath);
                point.ensureOutline();
                point.label.drawPath(firstPath);
                path = new Path2();
                path.setPolygon(new FloatPoint[]{corners[4], corners[5], corners[6], corners[7]});
            } else {
                Path2 firstPath = new Path2();
                firstPath.setPolygon(new FloatPoint[]{corners[4], corners[5], corners[6], corners[7]});
                fill.fillShaded(firstPath, 0.6666667F, firstPath);
                point.ensureOutline();
                point.label.drawPath(firstPath);
                path = new Path2();
                path.setPolygon(new FloatPoint[]{corners[0], corners[1], corners[2], corners[3]});
            }
        } else if (!baseLower) {
            Path2 firstPath = new Path2();
            firstPath.setPolygon(new FloatPoint[]{corners[0], corners[1], corners[2], corners[3]});
            fill.fillShaded(firstPath, 0.6666667F, firstPath);
            point.ensureOutline();
            point.label.drawPath(firstPath);
            path = new Path2();
            path.setPolygon(new FloatPoint[]{corners[4], corners[5], corners[6], corners[7]});
        } else {
            Path2 firstPath = new Path2();
            firstPath.setPolygon(new FloatPoint[]{corners[4], corners[5], corners[6], corners[7]});
            fill.fillShaded(firstPath, 0.6666667F, firstPath);
            point.ensureOutline();
            point.label.drawPath(firstPath);
            path = new Path2();
            path.setPolygon(new FloatPoint[]{corners[0], corners[1], corners[2], corners[3]});
        }
        fill.fillShaded(path, 0.6666667F, path);
        point.ensureOutline();
        point.label.drawPath(path);
        int rotation = plot.rotation;
        // This condition is true for every rotation up to and including 360, so the side face is
        // drawn in all those cases, shaded with factor 0.5.
        if (rotation <= 90 || rotation == 360 || rotation > 90 && rotation <= 180 || rotation > 180 && rotation <= 270
                || rotation > 270 && rotation < 360) {
            Path2 sidePath = new Path2();
            sidePath.setPolygon(new FloatPoint[]{corners[1], corners[2], corners[6], corners[5]});
            fill.fillShaded(sidePath, 0.5F, sidePath);
            point.ensureOutline();
            point.label.drawPath(sidePath);
        }
    }

    /**
     * Intersects the lines through two segments using slope and intercept. It returns true only
     * when the crossing's x lies strictly inside both segments and both run in the same x
     * direction. result[0] always receives a point: (0, 0) for vertical or parallel input,
     * otherwise the crossing of the lines. Example: (0,0)–(10,10) and (0,10)–(10,0) have slopes 1
     * and −1 and intercepts 0 and 10, so they meet at (5, 5) and the result is true.
     */
    public static boolean intersect(FloatPoint firstStart, FloatPoint firstEnd, FloatPoint secondStart,
            FloatPoint secondEnd, FloatPoint[] result) {
        FloatPoint crossing = new FloatPoint(0.0F, 0.0F);
        result[0] = crossing;
        float firstStartX = firstStart.x;
        float firstEndX = firstEnd.x;
        // A vertical segment has no finite slope, so false is returned with result[0] left at (0,
        // 0).
        if (firstStartX != firstEndX) {
            float secondStartX = secondStart.x;
            float secondEndX = secondEnd.x;
            if (secondStartX != secondEndX) {
                float firstStartY = firstStart.y;
                float firstSlope = (firstStartY - firstEnd.y) / (firstStartX - firstEndX);
                float firstIntercept = firstStartY - firstStartX * firstSlope;
                float secondStartY = secondStart.y;
                float secondSlope = (secondStartY - secondEnd.y) / (secondStartX - secondEndX);
                float secondIntercept = secondStartY - secondStartX * secondSlope;
                // Equal slopes mean parallel or identical lines, which have no single crossing.
                if (firstSlope == secondSlope) {
                    return false;
                }
                float crossX = (secondIntercept - firstIntercept) / (firstSlope - secondSlope);
                crossing.x = crossX;
                crossing.y = firstSlope * crossX + firstIntercept;
                float startX = firstStart.x;
                // Both segments must run left to right, or both right to left, with the crossing
                // strictly between their end x values; touching an endpoint does not count.
                if (startX < crossX && firstEnd.x > crossX && secondStart.x < crossX && secondEnd.x > crossX
                        || startX > crossX && firstEnd.x < crossX && secondStart.x > crossX && secondEnd.x < crossX) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns two projected corners for a vertical edge at x and pixel height y, obtained from
     * SeriesLayout.cornerPoint. The distance passed along is twice x's distance from the plot's
     * centre: x 100 with centre 200 gives 200. Points at or left of the centre use corner codes 0
     * and 3, and points to the right use 1 and 2.
     */
    public static FloatPoint[] ribbonEdge(DocumentView plot, float x, float depth, float y) {
        FloatPoint[] edge = new FloatPoint[2];
        MathUtil.fillWithNew(edge);
        float center = plot.defaultBounds.centerX();
        if (x <= center) {
            float distance = (center - x) * 2.0F;
            edge[0] = SeriesLayout.cornerPoint(plot, y, distance, depth, 0);
            edge[1] = SeriesLayout.cornerPoint(plot, y, distance, depth, 3);
        } else {
            float distance = (x - center) * 2.0F;
            edge[0] = SeriesLayout.cornerPoint(plot, y, distance, depth, 1);
            edge[1] = SeriesLayout.cornerPoint(plot, y, distance, depth, 2);
        }
        return edge;
    }

    /**
     * Blocks the calling thread until task completes, then returns its result or throws
     * ExecutionException wrapping the task's exception. A null task throws NullPointerException.
     * An already complete task is answered at once, without waiting.
     */
    public static Object awaitTask(TaskImpl task) throws ExecutionException {
        if (task == null) {
            throw new NullPointerException("Task must not be null");
        }
        boolean complete;
        // complete and exception are read under task.lock, the same monitor that guards them on
        // the task's side.
        synchronized (task.lock) {
            complete = task.complete;
        }
        if (complete) {
            if (task.isSuccessful()) {
                return task.getResult();
            }
            Exception exception;
            synchronized (task.lock) {
                exception = task.exception;
            }
            throw new ExecutionException(exception);
        }
        // Two listeners that share one latch are registered on the direct executor, and
        // flushIfComplete is called after each add.
        CompletionLatch latch = new CompletionLatch(0);
        TaskExecutor executor = TaskExecutors.direct;
        task.listeners.add(new StarClickListener<>(executor, latch));
        task.flushIfComplete();
        task.listeners.add(new MoreClickListener<>(executor, latch));
        task.flushIfComplete();
        // Waits on the latch with no timeout; the calling thread stays blocked until a listener
        // releases it.
        latch.await();
        if (task.isSuccessful()) {
            return task.getResult();
        }
        Exception exception;
        synchronized (task.lock) {
            exception = task.exception;
        }
        throw new ExecutionException(exception);
    }

    /**
     * Percent-stacked counterpart of buildStackedAreaPoints for kind-2 groups. Each cumulative
     * value is divided by the column's total of absolute values before scaling: values 20, 30 and
     * 50 give the second series a share of 50/100. Like the stacked builder, it lays out the
     * previous series and this one, adds error bars for this series only, and lets
     * drawStackedAreas fill the band. Fewer than two points returns an empty list.
     */
    public static ArrayList buildPercentStackedAreaPoints(BaseDrawingContext canvas, DocumentView plot,
            ShapeNode3 series, IntRect bounds, float baseY, int count) {
        ArrayList markers = new ArrayList<>();
        if (count < 2) {
            return markers;
        }
        int axisGroup = series.getAxisGroup();
        AxisModel verAxis;
        AxisModel horAxis;
        if (axisGroup == 1) {
            horAxis = plot.firstTab;
            verAxis = plot.thirdTab;
        } else {
            horAxis = plot.secondTab;
            verAxis = plot.fourthTab;
        }
        if (horAxis.axisType == 2) {
            ArrayList dateMarkers = new ArrayList<>();
            ElementContainer seriesSet = plot.children;
            seriesSet.refresh();
            // With no kind-2 series in this axis group, nothing is drawn and the empty list is
            // returned.
            ShapeNode3 first = plot.children.firstOfGroup(axisGroup, 2);
            if (first != null) {
                ArrayList categories;
                AxisModel dateValueAxis;
                AxisModel dateAxis;
                if (axisGroup == 1) {
                    dateAxis = plot.firstTab;
                    dateValueAxis = plot.thirdTab;
                    categories = plot.children.frames;
                } else {
                    dateAxis = plot.secondTab;
                    dateValueAxis = plot.fourthTab;
                    categories = plot.children.layers;
                }
                ArrayList dates = q_2.toSerialDates(categories, plot.locked);
                float zeroY;
                if (!dateValueAxis.reversed) {
                    float top = bounds.y;
                    double max = dateValueAxis.maxValue;
                    zeroY = (float) max / (float) (max - dateValueAxis.minValue) * bounds.height + top;
                } else {
                    int top = bounds.y;
                    int height = bounds.height;
                    double max = dateValueAxis.maxValue;
                    zeroY = top + height - (float) max / (float) (max - dateValueAxis.minValue) * height;
                }
                boolean dropLines = first.dropLinesVisible;
                StrokeStyle dropLineStroke = first.dropLines;
                int size = dates.size();
                int baseUnit = dateAxis.baseUnit;
                int start = (int) dateAxis.minValue;
                int end = (int) dateAxis.maxValue;
                float slots;
                if (!dateAxis.crossBetween && !plot.paused) {
                    slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked);
                    if (slots == 0.0F) {
                        slots = 1.0F;
                    }
                    if (dateAxis.halfPadding) {
                        slots += 0.5F;
                    }
                } else {
                    slots = AxisRenderer.dateDifference(baseUnit, end, start, plot.locked) + 1;
                }
                double slotWidth = (double) bounds.width / slots;
                ArrayList rows = new ArrayList<>();
                ArrayList rowIndices = new ArrayList<>();
                ArrayList groupSeries = seriesSet.seriesOfGroup(axisGroup, 2);
                ArrayList drawn = new ArrayList<>();
                int stackPosition = seriesSet.indexInGroup(series, axisGroup, 2);
                ShapeNode3 previous;
                if (stackPosition > 0) {
                    previous = seriesSet.seriesInGroup(stackPosition - 1, axisGroup, 2);
                } else {
                    previous = null;
                }
                if (previous != null) {
                    ListUtil.add(previous, drawn);
                }
                ListUtil.add(series, drawn);
                for (int row = 0; row < drawn.size(); row++) {
                    ShapeNode3 current = (ShapeNode3) drawn.get(row);
                    int stackIndex = seriesSet.indexInGroup(current, axisGroup, 2);
                    int currentIndex = current.getIndex();
                    ArrayList rowPoints = new ArrayList<>();
                    ArrayList rowPointIndices = new ArrayList<>();
                    for (int index = 0; index < size; index++) {
                        ShapeNode point = seriesSet.seriesAt(currentIndex).points.get(index);
                        int date = AxisRenderer.computeSpan(baseUnit, o1_2.f(dates, index), plot.locked);
                        float offset = (float) (AxisRenderer.dateDifference(baseUnit, date, start, plot.locked)
                                * slotWidth);
                        AxisRenderer.unitsBetween(baseUnit, AxisRenderer.alignToMajor(dateAxis.baseUnit,
                                dateAxis.majorTimeUnit, (int) dateAxis.majorUnit, date, plot.locked), date,
                                plot.locked);
                        if (dateAxis.crossBetween || plot.paused) {
                            offset += (float) (slotWidth / 2.0);
                        }
                        float x;
                        if (dateAxis.reversed) {
                            x = bounds.x + bounds.width - offset;
                        } else {
                            x = bounds.x + offset;
                        }
                        if (point == null) {
                            FloatPoint position = new FloatPoint(x, baseY);
                            int below = row;
                            while (below > 0) {
                                below--;
                                if (((ArrayList) rows.get(below)).get(index) != null) {
                                    position = (FloatPoint) ((ArrayList) rows.get(below)).get(index);
                                    break;
                                }
                            }
                            if (row == 0) {
                                position = new FloatPoint(x, baseY);
                            }
                            SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                        } else {
                            double stacked;
                            double yValue = stacked = point.numericValue;
                            for (int lower = 0; lower < stackIndex; lower++) {
                                ShapeNode lowerPoint = ((ShapeNode3) groupSeries.get(lower)).points.get(index);
                                if (lowerPoint != null) {
                                    stacked += lowerPoint.numericValue;
                                }
                            }
                            // Column total over every series in the group, skipping nulls; it is
                            // the divisor for the share.
                            double total = 0.0;
                            for (int other = 0; other < groupSeries.size(); other++) {
                                ShapeNode otherPoint = ((ShapeNode3) groupSeries.get(other)).points.get(index);
                                if (otherPoint != null) {
                                    total += Math.abs(otherPoint.numericValue);
                                }
                            }
                            float yOffset;
                            // A zero total places the point on zeroY instead of dividing by zero.
                            if (total != 0.0) {
                                yOffset = (float) Math.abs(stacked) / (float) total
                                        / (float) (dateValueAxis.maxValue - dateValueAxis.minValue) * bounds.height;
                            } else {
                                yOffset = 0.0F;
                            }
                            float y = (!dateValueAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0)
                                    ? zeroY - yOffset : zeroY + yOffset;
                            FloatPoint position = new FloatPoint(x, y);
                            SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                            if (current.equals(series)) {
                                Histogram verticalBars = series.verticalBars();
                                float plusExtent;
                                float minusExtent;
                                if (verticalBars != null && (verticalBars.count != 2 && !point.noErrorBars)) {
                                    double[] plusOut = {0.0};
                                    double[] minusOut = {0.0};
                                    PieChartRenderer.computeSliceBounds(dateValueAxis, verticalBars, yValue, index,
                                            series.points, size, plusOut, minusOut);
                                    double plus = plusOut[0];
                                    // Error extents are rescaled into the same percent units as
                                    // the band: minus 5 with total 200 becomes 2.5 before the
                                    // pixel conversion.
                                    double minus = minusOut[0] * 100.0 / total;
                                    float rangeF = (float) (dateValueAxis.maxValue - dateValueAxis.minValue);
                                    float heightF = bounds.height;
                                    plusExtent = (float) (plus * 100.0 / total) / rangeF * heightF;
                                    minusExtent = (float) minus / rangeF * heightF;
                                } else {
                                    plusExtent = 0.0F;
                                    minusExtent = 0.0F;
                                }
                                verticalBars.addMarker(position, plusExtent, minusExtent);
                            }
                        }
                    }
                    ListUtil.add(rowPoints, rows);
                    ListUtil.add(rowPointIndices, rowIndices);
                }
                drawStackedAreas(canvas, drawn, rows, rowIndices, baseY, dropLines, dropLineStroke, dateMarkers,
                        dateAxis, bounds);
            }
            return dateMarkers;
        }
        // Category path: same percent stacking, with index-based x positions.
        float zeroY;
        if (!verAxis.reversed) {
            float top = bounds.y;
            double max = verAxis.maxValue;
            zeroY = (float) max / (float) (max - verAxis.minValue) * bounds.height + top;
        } else {
            int top = bounds.y;
            int height = bounds.height;
            double max = verAxis.maxValue;
            zeroY = top + height - (float) max / (float) (max - verAxis.minValue) * height;
        }
        ElementContainer seriesSet = plot.children;
        seriesSet.refresh();
        boolean dropLines = series.dropLinesVisible;
        StrokeStyle dropLineStroke = series.dropLines;
        int slotCount;
        if (horAxis.fixedRange) {
            slotCount = (int) horAxis.maxValue;
        } else {
            slotCount = count;
        }
        float slots;
        if (!horAxis.crossBetween && !plot.paused) {
            slotCount--;
            slots = slotCount;
            if (slots == 0.0F) {
                slots = 1.0F;
            }
            if (horAxis.halfPadding) {
                slots += 0.5F;
            }
        } else {
            slots = slotCount;
        }
        double slotWidth = (double) bounds.width / slots;
        ArrayList rows = new ArrayList<>();
        ArrayList rowIndices = new ArrayList<>();
        ArrayList groupSeries = seriesSet.seriesOfGroup(axisGroup, 2);
        ArrayList drawn = new ArrayList<>();
        int stackPosition = seriesSet.indexInGroup(series, axisGroup, 2);
        ShapeNode3 previous;
        if (stackPosition > 0) {
            previous = seriesSet.seriesInGroup(stackPosition - 1, axisGroup, 2);
        } else {
            previous = null;
        }
        if (previous != null) {
            ListUtil.add(previous, drawn);
        }
        ListUtil.add(series, drawn);
        for (int row = 0; row < drawn.size(); row++) {
            ShapeNode3 current = (ShapeNode3) drawn.get(row);
            int stackIndex = seriesSet.indexInGroup(current, axisGroup, 2);
            int currentIndex = current.getIndex();
            ArrayList rowPoints = new ArrayList<>();
            ArrayList rowPointIndices = new ArrayList<>();
            SortedPointSeries points = seriesSet.seriesAt(currentIndex).points;
            for (int index = 0; index < count; index++) {
                ShapeNode point = points.get(index);
                double offset = (float) slotWidth * index;
                if (horAxis.crossBetween || plot.paused) {
                    offset += (double) (float) (slotWidth / 2.0);
                }
                double x;
                if (horAxis.reversed) {
                    x = bounds.x + bounds.width - offset;
                } else {
                    x = bounds.x + offset;
                }
                // A missing point reuses the nearest lower row's position, or the base line for
                // row 0.
                if (point == null) {
                    float pointX;
                    FloatPoint position = new FloatPoint(pointX = (float) x, baseY);
                    int below = row;
                    while (below > 0) {
                        below--;
                        if (((ArrayList) rows.get(below)).get(index) != null) {
                            position = (FloatPoint) ((ArrayList) rows.get(below)).get(index);
                            break;
                        }
                    }
                    if (row == 0) {
                        position = new FloatPoint(pointX, baseY);
                    }
                    SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                } else {
                    double yValue = point.numericValue;
                    double stacked = yValue;
                    for (int lower = 0; lower < stackIndex; lower++) {
                        ShapeNode lowerPoint = ((ShapeNode3) groupSeries.get(lower)).points.get(index);
                        if (lowerPoint != null) {
                            stacked += lowerPoint.numericValue;
                        }
                    }
                    double total = 0.0;
                    for (int other = 0; other < groupSeries.size(); other++) {
                        ShapeNode otherPoint = ((ShapeNode3) groupSeries.get(other)).points.get(index);
                        if (otherPoint != null) {
                            total += Math.abs(otherPoint.numericValue);
                        }
                    }
                    float yOffset;
                    // A zero column total keeps the point on zeroY, as in the date path.
                    if (total != 0.0) {
                        yOffset = (float) Math.abs(stacked) / (float) total
                                / (float) (verAxis.maxValue - verAxis.minValue) * bounds.height;
                    } else {
                        yOffset = 0.0F;
                    }
                    float y = (!verAxis.reversed ? !(stacked <= 0.0) : stacked <= 0.0) ? zeroY - yOffset
                            : yOffset + zeroY;
                    FloatPoint position = new FloatPoint((float) x, y);
                    SeriesLayout.addPoint(position, rowPoints, rowPointIndices, index);
                    if (current.equals(series)) {
                        Histogram verticalBars = series.verticalBars();
                        float plusExtent;
                        float minusExtent;
                        if (verticalBars != null && verticalBars.count != 2 && !point.noErrorBars) {
                            double[] plusOut = {0.0};
                            double[] minusOut = {0.0};
                            PieChartRenderer.computeSliceBounds(verAxis, verticalBars, yValue, index, series.points,
                                    count, plusOut, minusOut);
                            double plus = plusOut[0];
                            double minus = minusOut[0] * 100.0 / total;
                            float rangeF = (float) (verAxis.maxValue - verAxis.minValue);
                            float heightF = bounds.height;
                            plusExtent = (float) (plus * 100.0 / total) / rangeF * heightF;
                            minusExtent = (float) minus / rangeF * heightF;
                        } else {
                            plusExtent = 0.0F;
                            minusExtent = 0.0F;
                        }
                        verticalBars.addMarker(position, plusExtent, minusExtent);
                    }
                }
            }
            ListUtil.add(rowPoints, rows);
            ListUtil.add(rowPointIndices, rowIndices);
        }
        drawStackedAreas(canvas, drawn, rows, rowIndices, baseY, dropLines, dropLineStroke, markers, horAxis, bounds);
        return markers;
    }

    /**
     * Checks a permission for this process and then the matching app op. It returns 0 when both
     * allow, -1 when the permission itself is denied or no package can be found for the uid, and
     * -2 when the app op mode is not allowed. A permission with no app op returns 0 once the
     * permission check passes.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int checkPermission = context.checkPermission(permission, myPid, myUid);
        int result = PackageManager.PERMISSION_DENIED;
        if (checkPermission != PackageManager.PERMISSION_DENIED) {
            String op = AppOpsCompat.permissionToOp(permission);
            if (op != null) {
                // Without a package name, the first package registered for this uid is used, and
                // an empty list yields -1.
                if (packageName == null) {
                    String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                    if (packagesForUid == null || packagesForUid.length <= 0) {
                        return result;
                    }
                    packageName = packagesForUid[0];
                }
                int currentUid = android.os.Process.myUid();
                String currentPackageName = context.getPackageName();
                int mode;
                // For this process's own uid and package, API 29 and above check the op for the
                // caller's uid. When that is allowed, they check again for this uid under the
                // context's op package name. Every other case goes through noteProxyOpNoThrow.
                if (currentUid == myUid && ObjectUtil.equals(currentPackageName, packageName)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppOpsManager manager = AppOpsApi29.getAppOpsManager(context);
                        mode = AppOpsApi29.checkOpNoThrow(manager, op, Binder.getCallingUid(), packageName);
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            mode = AppOpsApi29.checkOpNoThrow(manager, op, myUid,
                                    AppOpsApi29.getOpPackageName(context));
                        }
                    } else {
                        mode = AppOpsCompat.noteProxyOpNoThrow(
                                AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
                    }
                } else {
                    mode = AppOpsCompat.noteProxyOpNoThrow(AppOpsCompat.getSystemService(context, AppOpsManager.class),
                            op, packageName);
                }
                // Any mode other than MODE_ALLOWED, such as ignored or errored, yields -2.
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    return PermissionChecker.PERMISSION_DENIED_APP_OP;
                }
            }
            result = PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * Type 1 gives a CutCorner; 0 and every other value give a RoundedCorner.
     */
    public static CornerTreatment createCornerTreatment(int type) {
        if (type != 0) {
            if (type != 1) {
                return new RoundedCorner();
            }
            return new CutCorner();
        }
        return new RoundedCorner();
    }

    /**
     * Sums the elevations of all View ancestors and stores the sum in the drawable's state,
     * updating its shadow only when the sum changed. Nothing happens unless the drawable has an
     * enabled elevation overlay.
     */
    public static void applyParentElevation(View view, ElevatedShapeDrawable drawable) {
        ElevationOverlay overlay = drawable.state.overlay;
        if (overlay != null && overlay.enabled) {
            ViewParent parent = view.getParent();
            float elevation = 0.0F;
            // Walks parent links until a non-View parent ends the chain; ancestors at elevations 4
            // and 2 give 6.
            for (; parent instanceof View; parent = parent.getParent()) {
                View parentView = (View) parent;
                WeakHashMap<View, ViewAnimator> animators = ShapeWrapper.animators;
                elevation += ShapeWrapper.ElevationAccess.getElevation(parentView);
            }
            ElevatedShapeDrawable.State state = drawable.state;
            // A change triggers updateShadow; an equal value skips the shadow work.
            if (state.parentElevation != elevation) {
                state.parentElevation = elevation;
                drawable.updateShadow();
            }
        }
    }

    /**
     * Shortens a stack trace by collapsing a block of frames that repeats back to back. Each new
     * repeat is copied only while fewer than ten copies are kept. Example: frame X followed by A B
     * repeated 12 times keeps X and ten A B pairs, 21 of 25 frames. The input array itself is
     * returned when nothing was dropped.
     */
    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // Maps each frame to the index where it was last seen as the start of a step; a hit means
        // a cycle may start again here.
        HashMap map = new HashMap<>();
        StackTraceElement[] trimmed = new StackTraceElement[elements.length];
        int count = 0;
        int repeats = 1;
        int next;
        for (int index = 0; index < elements.length; index = next + 1) {
            StackTraceElement element = elements[index];
            Integer previous = (Integer) map.get(element);
            found: {
                if (previous != null) {
                    int previousIndex = previous;
                    // Cycle length: a frame last seen at 1 and seen again at 3 suggests a cycle of
                    // 2.
                    int cycle = index - previousIndex;
                    boolean repeated;
                    check: {
                        // The whole cycle must fit before the end of the array and match the
                        // previous block frame by frame; otherwise the frame is kept as a normal
                        // one.
                        if (index + cycle <= elements.length) {
                            int offset = 0;
                            while (true) {
                                if (offset >= cycle) {
                                    repeated = true;
                                    break check;
                                }
                                if (!elements[previousIndex + offset].equals(elements[index + offset])) {
                                    break;
                                }
                                offset++;
                            }
                        }
                        repeated = false;
                    }
                    if (repeated) {
                        // a repeating cycle is kept at most ten times
                        int length = index - previous.intValue();
                        if (repeats < 10) {
                            System.arraycopy(elements, index, trimmed, count, length);
                            count += length;
                            repeats++;
                        }
                        // next lands on the last frame of this cycle, so the loop's next + 1
                        // continues at the start of the following block.
                        length--;
                        next = length + index;
                        break found;
                    }
                }
                // A non-repeating frame is kept and resets the repeat count to 1.
                trimmed[count] = elements[index];
                count++;
                repeats = 1;
                next = index;
            }
            // Only the first frame of each step is recorded, which is enough to detect the next
            // repetition of the block.
            map.put(element, index);
        }
        StackTraceElement[] result = new StackTraceElement[count];
        System.arraycopy(trimmed, 0, result, 0, count);
        // Shorter output is returned as a new array; otherwise the input array is returned as it
        // is.
        if (count < elements.length) {
            return result;
        }
        return elements;
    }

    /**
     * Lower-case hex, two characters per byte: 0x3A gives "3a" and −1 gives "ff". The builder is
     * sized to twice the byte count in advance.
     */
    public static String toHex(byte[] bytes) {
        int length;
        StringBuilder builder = new StringBuilder((length = bytes.length) + length);
        for (int i = 0; i < length; i++) {
            // The mask turns a negative Java byte into 0–255 before it is split into high and low
            // nibbles.
            int value = bytes[i] & 0xff;
            builder.append("0123456789abcdef".charAt(value >> 4));
            builder.append("0123456789abcdef".charAt(value & 0xf));
        }
        return builder.toString();
    }

    /**
     * The flag is read on every call, so changing it takes effect for the very next message.
     */
    public static void logIfEnabled(String message) {
        if ((Boolean) AdFlags.loggingEnabled.get()) {
            AdLog.debug(message);
        }
    }

    /**
     * Character.toChars yields one char for a BMP code point and a surrogate pair otherwise, so
     * 0x1F600 gives a two-char string. An invalid code point throws IllegalArgumentException.
     */
    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    /**
     * Linear scan comparing unboxed Integer elements with value; it returns on the first match.
     */
    public static boolean containsIndex(int value, ArrayList list) {
        for (int i = 0; i < list.size(); i++) {
            if (((Integer) list.get(i)).intValue() == value) {
                return true;
            }
        }
        return false;
    }

    public static void setElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        // Backgrounds of any other type are left untouched.
        if (background instanceof ElevatedShapeDrawable) {
            ((ElevatedShapeDrawable) background).setElevation(elevation);
        }
    }

    /**
     * Recomputes ancestor elevation only when the background is an ElevatedShapeDrawable;
     * otherwise it does nothing.
     */
    public static void updateElevation(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ElevatedShapeDrawable) {
            applyParentElevation(view, (ElevatedShapeDrawable) background);
        }
    }

    /**
     * Maps a 4-bit code to a block length: 1 gives 192, 2–5 give 576 << (code − 2) (576 to 4608),
     * and 8–15 give 256 << (code − 8) (256 to 32768). Codes 6 and 7 read one or two bytes from
     * reader and add 1, giving 1–256 or 1–65536. Code 0 and any other value give -1.
     */
    public static int lookupLength(int code, Sample reader) {
        switch (code) {
            case 1:
                return 192;
            case 2:
            case 3:
            case 4:
            case 5:
                // Code 3 shifts by 1, giving 1152.
                return 576 << code - 2;
            case 6:
                // Adding 1 makes a stored 0 mean length 1, so one byte covers 1–256.
                return reader.readUnsignedByte() + 1;
            case 7:
                return reader.readUnsignedShort() + 1;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                // Code 11 shifts by 3, giving 2048.
                return 256 << code - 8;
            default:
                return -1;
        }
    }

    /**
     * Ignores value and always produces a successful result holding Boolean.TRUE.
     */
    @Override
    public CallResult then(Object value) {
        return CallResults.forValue(Boolean.TRUE);
    }

    /**
     * Returns the value of the current entry from Workbook2.INSTANCE.
     */
    @Override
    public Object get() {
        List defaults = ConfigDefaults.entries;
        return Workbook2.INSTANCE.get().value();
    }
}
