package chart.render;

import androidx.appcompat.widget.q_2;

import app.chart.geom.IntRect;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.chart3.Listener;
import app.format.LabelFormatter;
import app.host.Bindable;
import app.host.LabelHost;
import app.shape.AxisModel;
import app.shape.BaseDrawingContext;
import app.shape.DataPoint;
import app.shape.DocumentView;
import app.shape.FontSlot;
import app.shape.MathUtil;
import app.shape.Setting;
import app.shape.ShapeNode3;
import app.shape.StyleHost;
import app.util.DocUtils;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AxisRenderer implements LabelHost, Listener, Bindable {

    /**
     * The order is name, id, tag; a position in this array selects the attribute at that position.
     */
    public static final int[] ATTRS_NAME_ID_TAG = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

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
        if (!axis.isShown() || axis.getDisplayMode() == 3) {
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
        ArrayList labelsCopy = (ArrayList) axis.labels.clone();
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
        if (axis.getOrientation() == 0) {
            dataPoints = doc.getChildren().getRowSeries();
            childrenDataPoints = doc.getChildren().getRowGroups();
            isBufferized = doc.getChildren().rowBuffered;
        } else {
            dataPoints = doc.getChildren().getColumnSeries();
            childrenDataPoints = doc.getChildren().getColumnGroups();
            isBufferized = doc.getChildren().columnBuffered;
        }
        boolean hasChildrenDataPoints = childrenDataPoints != null && childrenDataPoints.length > 0;
        int divisions = computeDivisions(axis, maxLabels);
        FontSlot labelFont = axis.getTitleFormat();
        // The number format comes from the first series, so the node needs at least one series.
        String format = node.getSeriesList().getItem(0).getFormatCode();
        boolean hasDataPoints;
        // For chart types other than 60 and 12, a linked font counts only when there are data
        // points. Grouped labels with data points turn it on even without a link.
        if (node.getChartType() != 60 && node.getChartType() != 12) {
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
            if (!axis.isBetweenCategories() && !doc.isPaused()) {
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
        // Subtype 6 does not measure its labels; it takes 45% of the width as the longest label.
        // With width 400 that is 180.
        if (node.getSubType() == 6) {
            contentWidth_longestWord = width * 0.45f;
        } else {
            for (int p = 0; p < labelsCopy.size(); p = p + 1) {
                String currentCategoryPrintString;
                if (!hasDataPoints) {
                    currentCategoryPrintString = formatLabel(axis, labelsCopy.get(p));
                } else {
                    String seriesName = p < dataPoints.size() ? ((DataPoint) dataPoints.get(p)).getFormat() : "";
                    if (node.isNumeric() && !axis.valuesScaled) {
                        StyleHost styleHost = doc.getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.getScale().getExponent()) * value, format, doc.isLocked());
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
        if (labelFont.isAutoRotate()) {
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
                            if (Math.abs(labelFont.getRotation()) == 0) {
                                if (extent.getWidth() < baseCharSize.getWidth()) {
                                    axis.setLabelStep(axis.getLabelStep() + minSize);
                                    continue;
                                }
                            } else if (Math.abs(labelFont.getRotation()) == 90
                                    && ((!doc.isAlternateMode() && extent.getWidth() < baseCharExtent.getHeight() - 2.0f) ||
                                    (doc.isAlternateMode() && extent.getWidth() < baseCharExtent.getHeight()))) {
                                axis.setLabelStep(axis.getLabelStep() + minSize);
                                if (!hasChildrenDataPoints) {
                                    labelFont.setRotation(45);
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
                            if (Math.abs(labelFont.getRotation()) == 0) {
                                if (axis.getLabelStep() < numLabelsLargestDimension) {
                                    if (extent.getHeight() < baseCharSize.getHeight()) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            } else if (Math.abs(labelFont.getRotation()) == 90) {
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
                if (labelFont.getRotation() == 45) {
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
                    if (labelFont.getRotation() == 45) {
                        // place the label box at its position along the axis
                        int index = axis.isReversed() == (labelFont.getRotation() > 0) ? p : spc;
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
                            String seriesName = p < dataPoints.size() ? ((DataPoint) dataPoints.get(p)).getFormat() : "";
                            if (node.isNumeric() && !axis.valuesScaled) {
                                StyleHost styleHost = doc.getTheme();
                                double value = androidx.activity.n_2.z(labelsCopy.get(p));
                                currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.getScale().getExponent()) * value, format, doc.isLocked());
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
                    if (!isBufferized && (labelFont.getRotation() == 0) &&
                            ("".equals(axis.getTitleFormat().getFormatString()))) {
                        if (!repeatForAutomaticSpacing) {
                            nextCheckGeometry = DocUtils.measureCharBox(labelFont.getTarget(), ctx, currentCategoryPrintString);
                            geometryLabelCache[p] = nextCheckGeometry;
                        } else {
                            nextCheckGeometry = geometryLabelCache[p];
                        }
                    } else {
                        nextCheckGeometry = DocUtils.measureTextBlock(ctx,
                                currentCategoryPrintString, labelFont.getRotation(), labelFont.getTarget(), extent,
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
                    if (labelFont.getRotation() == 0 && multiLineCoefficient > 1.5f && multiLineCoefficient < 3.0f) {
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
                    if (labelFont.getRotation() != 0 && Math.abs(labelFont.getRotation()) != 90) {
                        int placement = axis.getPlacement();
                        if (placement >= 0 && placement <= 3) {
                            boolean towardsEnd = placement <= 1 ? labelFont.getRotation() > 0 : labelFont.getRotation() < 0;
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
                        if (node.getSubType() == 6) {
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
                        if (labelFont.getRotation() == 0 && textHeight > baseCharExtent.getHeight() * 1.6f) {
                            // When even 1.25 character heights do not fit along the axis, the font
                            // turns to 90 degrees at once, skipping 45.
                            if (availableSpace <= baseCharExtent.getHeight() * 1.25f) {
                                labelFont.setRotation(90);
                                continue;
                            }
                            if (labelFont.getRotation() != 45) {
                                labelFont.setRotation(45);
                                if (doc.isSpecialMode() && labelFont.getRotation() != 90) {
                                    gapWidth = 0.25f;
                                }
                                continue;
                            }
                            // The rotation is turned to radians for the projected height. If the
                            // a_2.a result exceeds the label width, the font goes to 90 degrees.
                            double angle = Math.abs(labelFont.getRotation()) / 180.0 * Math.PI;
                            double projectedHeight = Math.cos(angle) * maxLabelExtent;
                            if (com.itextpdf.text.pdf.a_2.a(angle, baseCharSize.getHeight(), projectedHeight) > textWidth) {
                                labelFont.setRotation(90);
                                continue;
                            }
                        } else if (labelFont.getRotation() == 45 && availableSpace <= baseCharExtent.getHeight() * 1.25f) {
                            labelFont.setRotation(90);
                            continue;
                        }
                    } else if (labelFont.getRotation() != 90) {
                        // with a second row of labels, the first row is always rotated
                        labelFont.setRotation(90);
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
        } else if (labelFont.getRotation() == 0 || labelFont.getRotation() == 90 || labelFont.getRotation() == -90) {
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
                            if (Math.abs(labelFont.getRotation()) == 0) {
                                if (axis.getLabelStep() < numLabelsLargestDimension) {
                                    if (extent.getHeight() < baseCharSize.getHeight()) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            } else if (Math.abs(labelFont.getRotation()) == 90) {
                                if (extent.getHeight() < baseCharSize.getWidth()) {
                                    if (axis.getLabelStep() < numLabelsLargestDimension) {
                                        axis.setLabelStep(axis.getLabelStep() + minSize);
                                        continue;
                                    }
                                }
                            }
                        }
                    } else {
                        if (Math.abs(labelFont.getRotation()) == 0 && !axis.isAutoLabelStep()) {
                            // wrapped labels take up too many lines: spread them further apart
                            float probeWidth = divisions > axis.getLabelStep()
                                    ? (float) width / numLabelsLargestDimension * divisions
                                    : (float) width / numLabelsLargestDimension * axis.getLabelStep() + 3.0f;
                            if (DocUtils.measureTextBlock(ctx, largestHorizontalText, labelFont.getRotation(), labelFont.getTarget(),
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
                            if (Math.abs(labelFont.getRotation()) == 0) {
                                if (extent.getWidth() < baseCharSize.getWidth()) {
                                    axis.setLabelStep(axis.getLabelStep() + minSize);
                                    continue;
                                }
                            } else if (Math.abs(labelFont.getRotation()) == 90) {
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
                            String seriesName = p < dataPoints.size() ? ((DataPoint) dataPoints.get(p)).getFormat() : "";
                            if (node.isNumeric() && !axis.valuesScaled) {
                                StyleHost styleHost = doc.getTheme();
                                double value = androidx.activity.n_2.z(labelsCopy.get(p));
                                currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.getScale().getExponent()) * value, format, doc.isLocked());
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
                            currentCategoryPrintString, labelFont.getRotation(), labelFont.getTarget(), extent,
                            1, 1, labelFont.getWrapMode(),
                            doc.isWordWrap());
                    axis.handles[p] = nextCheckGeometry;
                    if (labelFont.getRotation() == 0) {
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
                        if (axis.getWorkbook2().getOptions().getLabelOptions().isAutoFit()
                                && axis.getLabelOffset() != 0
                                && labelFont.getRotation() == 0 && !labelFont.isStacked()
                                && !labelFont.isWrapped() && axis.getPlacement() == 1
                                && (axis.getWorkbook2().getMode() == 7 ||
                                axis.getWorkbook2().getMode() == 6)
                                && !axis.getWorkbook2().getOptions().isManual()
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
                    } else if (extent.getWidth() / textWidth > 2.0f && gapWidth >= 0.5 && doc.getGridPane().isActive()) {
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
        } else if (labelFont.getRotation() != 255) {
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
                int index = axis.isReversed() == (labelFont.getRotation() > 0) ? p : spc;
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
                    String seriesName = p < dataPoints.size() ? ((DataPoint) dataPoints.get(p)).getFormat() : "";
                    if (node.isNumeric() && !axis.valuesScaled) {
                        StyleHost styleHost = doc.getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        currentCategoryPrintString = LabelFormatter.format(styleHost, Math.pow(10.0, axis.getScale().getExponent()) * value, format, doc.isLocked());
                    } else {
                        currentCategoryPrintString = LabelFormatter.format(doc.getTheme(), labelsCopy.get(p), seriesName, doc.isLocked());
                    }
                }
                Size2 nextCheckGeometry = DocUtils.measureTextBlock(ctx,
                        currentCategoryPrintString, labelFont.getRotation(), labelFont.getTarget(), extent,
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
                int placement = axis.getPlacement();
                if (placement >= 0 && placement <= 3) {
                    boolean towardsEnd = placement <= 1 ? labelFont.getRotation() > 0 : labelFont.getRotation() < 0;
                    int offsetIndex = axis.isReversed() == towardsEnd ? spc : p;
                    float offset = offsetIndex * labelSpacing;
                    // Between categories a label sits half a spacing further from the end.
                    if (axis.isBetweenCategories()) {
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
                // The first data point that passes q_2.i0, when n_2.y of the label is 0, supplies
                // the format. Later data points are not tried.
                if (adjustedMovingAxis) {
                    if (hasDataPoints && isBufferized) {
                        labelText = formatLabel(axis, labelsCopy.get(p));
                        Iterator iterator = dataPoints.iterator();
                        while (iterator.hasNext()) {
                            Setting dataPointRef = (DataPoint) iterator.next();
                            int[] anyhow = new int[]{0};
                            if (q_2.i0(dataPointRef.getSource(), doc.isLocked(), anyhow)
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
                    String seriesName = p < dataPoints.size() ? ((DataPoint) dataPoints.get(p)).getFormat() : "";
                    if (node.isNumeric() && !axis.valuesScaled) {
                        StyleHost styleHost = axis.getWorkbook2().getTheme();
                        double value = androidx.activity.n_2.z(labelsCopy.get(p));
                        labelText = LabelFormatter.format(styleHost, Math.pow(10.0, axis.getScale().getExponent()) * value, format, doc.isLocked());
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

}
