package chart.render;

import binding.Bindable;
import binding.LabelHost;
import events.Listener;
import export.LabelFormatter;
import app.chart.geom.DrawOptions;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.shape.AxisModel;
import app.shape.AxisView;
import app.shape.BaseDrawingContext;
import app.shape.BaseElement;
import app.shape.CellStyle;
import shape.Color2;
import app.shape.DocumentView;
import app.shape.FontSlot;
import shape.ListOfSeries;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.ThemeFontRun;
import tags.AxisTag;

public class AxisRenderer implements LabelHost, Listener, Bindable {
     public static final AxisTag[] EMPTY_ITEMS = new AxisTag[0];
     public static final int[] ATTRS_NAME_TAG = new int[]{android.R.attr.name, android.R.attr.tag};
     public static final AxisRenderer INSTANCE = new AxisRenderer();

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
        if (!axis.majorLine.isVisible() && !axis.minorLine.isVisible()) {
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
        if (axis.labelPlacement == 2) {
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
        double upperBound = axis.logScale ? axis.applyLogBase(axis.upperBound) : axis.upperBound;
        double interval = axis.logScale ? axis.applyLogBase(axis.stepValue) : axis.stepValue;
        // pixels per axis unit
        double unitSize;
        double rangeSize;
        double minValue;
        if (shape.isBodyShape()) {
            rangeSize = axis.logScale ? axis.applyLogBase(axis.upperBound) : axis.upperBound;
            minValue = axis.logScale ? axis.applyLogBase(axis.lowerBound) : axis.lowerBound;
            // Value axes map linearly. For example, 300 px over the range 0..60 gives 5 px per
            // unit.
            unitSize = gridSize / (rangeSize - minValue);
        } else {
            int axisOrientation = axis.orientation;
            if (axisOrientation != 0 && axisOrientation != 2) {
                rangeSize = axis.logScale ? axis.applyLogBase(axis.upperBound) : axis.upperBound;
                minValue = axis.logScale ? axis.applyLogBase(axis.lowerBound) : axis.lowerBound;
                unitSize = gridSize / (rangeSize - minValue);
            } else {
                // Category axes work in whole indices, so the bounds are truncated to int.
                int maxIndex = (int) axis.upperBound;
                int minIndex = (int) axis.lowerBound;
                minValue = minIndex;
                int count;
                if (isTimeLine) {
                    DocumentView app = axis.workbook;
                    if (app.firstTab.dateAxis || app.paused) {
                        // In this mode categories occupy slots, so the count is inclusive and
                        // upperBound moves one step further. The grid then closes after the last
                        // slot instead of at its centre.
                        count = dateDifference(axis.span, maxIndex, minIndex, app.locked) + 1;
                        upperBound = nextDateValue(axis.span, axis.spacing, 1, (int)upperBound, axis.workbook.locked);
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
                    if (app.firstTab.dateAxis || app.paused) {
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
        if (axis.majorLine.isVisible() && interval > 0.0) {
            // currentValue is the rounded copy of the tick that is compared with upperBound.
            // currentRawValue drives the pixel offset. Rounding to the step's magnitude keeps
            // float drift from dropping or adding the last tick.
            int majorPrecision = MathUtil.magnitude(interval);
            double currentValue = MathUtil.roundTo(minValue, majorPrecision);
            upperBound = MathUtil.roundTo(upperBound, majorPrecision);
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
                if (axis.workbook.overlayPane.pageGap.isEnabled()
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
                    currentRawValue = nextDateValue(axis.span, axis.spacing, (int) interval, (int)currentRawValue, axis.workbook.locked);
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
                currentValue = MathUtil.roundTo(currentRawValue, majorPrecision);
                ++majorTickCount;
            }
        }
        // Linear minor lines are drawn only on a non-log axis. Log axes use the per-decade branch
        // below.
        if (!axis.logScale) {
            double minorInterval = axis.minorStep;
            if (axis.minorLine.isVisible() && minorInterval > 0.0) {
                int minorTickCount = 0;
                if (isTimeLine) {
                    // minorTickCount is the number of span units from the minimum to the first
                    // major tick. A minor index divisible by it lies on a major line.
                    int nextMajor = nextDateValue(axis.span, axis.spacing, (int) interval, (int)minValue, axis.workbook.locked);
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
                        isMajorGrid = (index % minorTickCount == 0 && axis.majorLine.isVisible());
                    } else {
                        offset = (currentRawValue - minValue) * unitSize;
                        isMajorGrid = (MathUtil.remainder(currentRawValue, minValue) % interval == 0 && axis.majorLine.isVisible());
                    }
                    if (axis.workbook.overlayPane.pageGap.isEnabled()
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
        } else if (axis.minorLine.isVisible()) {
            // Log minor lines split each pair of neighbouring values into minorDivisions equal
            // linear segments. values[i] is taken as the upper end and values[i+1] as the lower
            // end.
            int valueCount = axis.values.size();
            if (!axis.inverted) {
                for (int i = valueCount - 2; i >= 0; i--) {
                    double lowerValue = axis.scaleValue(androidx.activity.n_2.z(axis.values.get(i + 1)));
                    double upperValue = axis.scaleValue(androidx.activity.n_2.z(axis.values.get(i)));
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
                    double lowerValue = axis.scaleValue(androidx.activity.n_2.z(axis.values.get(i + 1)));
                    double upperValue = axis.scaleValue(androidx.activity.n_2.z(axis.values.get(i)));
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
        ListOfSeries labels = shape.childrenList;
        BaseElement firstItem = labels.getItemAt(0);
        String seriesTitle;
        if (firstItem != null) {
            seriesTitle = firstItem.caption;
        } else {
            // An empty child list leaves seriesTitle empty and disables series-title formatting
            // through seriesTitleVisible.
            seriesTitle = "";
        }
        boolean seriesTitleVisible = fontInfo.enabled && firstItem != null;
        AxisView axisNode = axis.legendEntries;
        int spacing = axis.labelPadding * 2;
        float totalLabelWidth = axis.getLabelExtent() + spacing;
        // Half the label height is subtracted from each tick position so the text is vertically
        // centred on it.
        float labelHeight = axis.labelHeight / 2.0F + fontInfo.offsetRaw / 10000;
        float startX = 0.0F;
        int textAlignment = 8;
        switch (axis.alignment) {
            case 1:
                startX = bounds.x - axis.labelOffset;
                axisNode.labelNode.labelBounds.x = (int)startX - axisNode.labelNode.labelBounds.width;
                textAlignment = 8;
                break;
            case 2:
                startX = bounds.x + bounds.width + totalLabelWidth;
                axisNode.labelNode.labelBounds.x = (int)(axis.labelOffset + startX);
                textAlignment = 7;
                break;
            case 3:
                if (!covered) {
                    startX = y - axis.labelOffset;
                    axisNode.labelNode.labelBounds.x = (int)startX - axisNode.labelNode.labelBounds.width;
                    textAlignment = 8;
                } else {
                    startX = y + totalLabelWidth;
                    axisNode.labelNode.labelBounds.x = (int)(axis.labelOffset + startX);
                    textAlignment = 7;
                }
                break;
        }
        axisNode.labelNode.labelBounds.y = bounds.y;
        ArrayList values = axis.values;
        double maxValue = axis.logScale ? axis.applyLogBase(axis.upperBound) : axis.upperBound;
        double minValue = axis.logScale ? axis.applyLogBase(axis.lowerBound) : axis.lowerBound;
        double stepValue = axis.logScale ? axis.applyLogBase(axis.stepValue) : axis.stepValue;
        // All labels are rounded to the coarsest magnitude among max, min and step. At 15 or more
        // digits no rounding or neighbour check is done.
        int maxPrecision = Math.max(Math.max(MathUtil.magnitude(maxValue), MathUtil.magnitude(minValue)), MathUtil.magnitude(stepValue));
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
                        value = MathUtil.roundTo(value, maxPrecision);
                    }
                    if (axis.logScale) {
                        value = axis.scaleValue(value);
                    }
                    // Percent mode formats with "0%" and leaves the value unscaled. Other linear
                    // axes multiply by 10 to the legend digit count before formatting.
                    if (axis.percentMode) {
                        seriesTitle = "0%";
                    } else if (!axis.logScale) {
                        value *= Math.pow(10.0, axis.legendEntries.getDigits());
                    }
                    Color2 baseColor = fontInfo.resolveStyle();
                    Color2 labelColor;
                    String labelText;
                    if (seriesTitleVisible) {
                        labelText = LabelFormatter.formatValue(app.theme, value, seriesTitle, app.locked);
                        labelColor = LabelFormatter.resolveColor(value, seriesTitle, baseColor);
                    } else {
                        labelText = formatLabel(axis, value);
                        labelColor = LabelFormatter.resolveColor(value, fontInfo.formatCode, baseColor);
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
                    CellStyle styleValue = fontInfo.cellStyle;
                    if (!anyClass.isInstance(styleValue)) {
                        styleValue = null;
                    }
                    drawTextLabel(canvas, labelBounds, labelText, styleIndex, (ThemeFontRun)styleValue, fontInfo.getTarget(), labelColor, textAlignment, 1, DrawOptions.defaults(), app.visible);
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
                        value = MathUtil.roundTo(value, maxPrecision);
                    }
                    if (axis.logScale) {
                        value = axis.scaleValue(value);
                    }
                    if (axis.percentMode) {
                        seriesTitle = "0%";
                    } else if (!axis.logScale) {
                        value *= Math.pow(10.0, axis.legendEntries.getDigits());
                    }
                    Color2 baseColor = fontInfo.resolveStyle();
                    Color2 labelColor;
                    String labelText;
                    if (seriesTitleVisible) {
                        labelText = LabelFormatter.formatValue(app.theme, value, seriesTitle, app.locked);
                        labelColor = LabelFormatter.resolveColor(value, seriesTitle, baseColor);
                    } else {
                        labelText = formatLabel(axis, value);
                        labelColor = LabelFormatter.resolveColor(value, fontInfo.formatCode, baseColor);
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
                    CellStyle styleValue = fontInfo.cellStyle;
                    if (!anyClass.isInstance(styleValue)) {
                        styleValue = null;
                    }
                    drawTextLabel(canvas, labelBounds, labelText, styleIndex, (ThemeFontRun)styleValue, fontInfo.getTarget(), labelColor, textAlignment, 1, DrawOptions.defaults(), app.visible);
                }
            }
        }
        // The label node is flushed once, after every label has been placed.
        axisNode.flush();
    }

}
