package app.shape;

import app.chart.SeriesLayout;
import java.util.ArrayList;
import app.office.util.OfficeMathUtil;
import app.chart.geom.Size2;
import app.util.DocUtils;

/**
 * Axis model that owns its line, label, title and legend parts, all built in the constructor.
 */
public final class AxisModel extends ChartOptions {

    public DocumentView workbook;
    public FontSlot titleFormat;
    public ChartFill tickLabels;
    public LineShape2 minorLine;
    public LineShape2 majorLine;
    public LineShape2 axisLine;
    public ChartTitle plotFormat;
    public AxisView legendEntries;
    public boolean deleted = false;
    public Size2[] handles;
    public Size2 handleInfo = Size2.defaultSize();
    public AxisModel parentAxis = null;
    public boolean crossesMax = false;
    public boolean disposed;
    public int orientation;
    public int position;
    public int side;
    public float majorTickLength;
    public float minorTickLength;
    public int baseTimeUnit;
    public int majorTimeUnit;
    public int minorTimeUnit;
    public double baseValue;
    public boolean clockwise;
    public boolean topDown;
    public float labelWidth;
    public float labelHeight;
    public float labelOffset;
    public int labelMargin;
    public int labelPadding;
    public float offset;
    public float startPadding;
    public float endPadding;
    public float startOffset;
    public float endOffset;
    public float boxWidth;
    public float boxHeight;
    public float markerWidth;
    public float markerHeight;
    public int gap;
    public int span;
    public int textFlags;
    public int labelLines;

    public AxisModel(DocumentView app, int type) {
        this.disposed = false;
        this.workbook = app;
        this.chartType = type;
        this.visible = true;
        this.axisLine = new LineShape2(app, 4);
        this.tickLabels = new ChartFill(app, this, 2);
        this.seriesIndex = 1;
        this.axisCount = 1;
        this.crossMode = 0;
        this.majorLine = new LineShape2(app, 2);
        this.minorLine = new LineShape2(app, 3);
        this.minorLine.setMode(0);
        if (type == 4)
            this.visible = true;
        // Types 0, 2, 3 and 4 set the major line to mode 0. Type 1 and any other type keep the
        // mode LineShape2 starts with.
        if (type == 0) {
            this.majorLine.setMode(0);
        } else if (type == 2) {
            this.majorLine.setMode(0);
        } else if (type == 3) {
            this.majorLine.setMode(0);
        } else if (type == 4) {
            this.majorLine.setMode(0);
        }
        // plotFormat takes this.workbook, so workbook must already be assigned, as it is above.
        this.plotFormat = new ChartTitle(this.workbook, this, 9, 11);
        this.logScale = false;
        this.stacked = false;
        this.smooth = true;
        this.labelMode = 3;
        this.majorUnit = 0.0;
        this.markerSize = 1;
        this.maxValue = 0.0;
        this.titleMode = 2;
        this.minorUnit = 0.0;
        this.legendPos = 1;
        this.minValue = 0.0;
        this.labelPosition = 2;
        this.titleFormat = new FontSlot(this);
        this.maxPoints = 1;
        this.autoScale = true;
        this.tickCount = 1;
        this.autoMin = true;
        this.autoMax = true;
        this.autoMajor = true;
        this.autoMinor = true;
        this.values = new ArrayList<>();
        this.zOrder = 4;
        this.precision = 3;
        this.legendEntries = new AxisView(this.workbook, this);
        // Axes 2 and 3 (the secondary category and value axes) belong to the secondary group.
        this.orientation = (type == 2 || type == 3) ? 1 : 0;
    }

    /**
     * These overrides map by role, not by name: fill style is the minor line, border style the
     * major line, and layout the axis line.
     */
    @Override
    public ChartElement getFillStyle() {
        return this.minorLine;
    }

    @Override
    public ChartElement getBorderStyle() {
        return this.majorLine;
    }

    @Override
    public ChartElement getLayout() {
        return this.axisLine;
    }

    @Override
    public ChartTitle getWorkbook() {
        return this.plotFormat;
    }

    @Override
    public DocumentView getWorksheet() {
        return this.workbook;
    }

    @Override
    public EditableStyle getCategoryAxis() {
        return this.legendEntries;
    }

    @Override
    public void dispose() {
        this.release(true);
    }

    /**
     * The finalizer passes false, so only the disposed flag is set; owned parts are released only
     * through dispose().
     */
    @Override
    public void finalize() {
        this.release(false);
    }

    public DocumentView getWorkbook2() {
        return this.workbook;
    }

    public FontSlot getTitleFormat() {
        return this.titleFormat;
    }

    public ChartTitle getPlotFormat() {
        return this.plotFormat;
    }

    public AxisView getLegendEntries() {
        return this.legendEntries;
    }

    /**
     * Chart type 0 gives thirdTab, 1 firstTab, 2 fourthTab and 3 secondTab; any other type,
     * including 4, gives null.
     */
    public AxisModel getOwnerAxis() {
        return this.chartType == 0 ?
                this.workbook.thirdTab :
                this.chartType == 2 ?
                        this.workbook.fourthTab :
                        this.chartType == 1
                                ?
                                this.workbook.firstTab :
                                this.chartType == 3 ?
                                        this.workbook.secondTab :
                                        null;
    }


    @Override
    public LayoutNode getDataSource() {
        return this.titleFormat;
    }

    @Override
    public ChartStepper getPlotArea() {
        return this.tickLabels;
    }

    /**
     * Linear axes return the value unchanged; log axes take its logarithm in base logBase.
     */
    public double toScaled(double value) {
        if (!this.logScale) {
            return value;
        }
        return applyLogBase(value);
    }

    @Override
    public void setLogBase(double scale) {
        if (scale < 2.0 || scale > 1000.0) {
            throw new IllegalArgumentException(
                    "Logarithmic Scale Base must between 2 to 1000");
        }
        // With more than one digit the value is rounded to 2 digits. With more than two, the last
        // character of its formatted text is also dropped before it is parsed back.
        int countDigits = MathUtil.decimalPlaces(scale);
        if (countDigits > 1) {
            scale = OfficeMathUtil.roundToDigits(scale, 2);
            if (countDigits > 2) {
                String strVal = DocUtils.formatDouble(scale);
                strVal = strVal.substring(0, strVal.length() - 1 + 0);
                scale = androidx.activity.n_2.z(strVal);
            }
        }
        this.logBase = scale;
    }

    /**
     * Clamps to [getMinimum(), getMaximum()] in scaled units. The minimum check runs last, so when
     * min exceeds max the result is the minimum.
     */
    public double clampToRange(double value) {
        if (value > getMaximum()) {
            value = getMaximum();
        }
        if (value < getMinimum()) {
            value = getMinimum();
        }
        return value;
    }

    /**
     * The maximum, minimum and major unit each go through toScaled.
     */
    public double getMaximum() {
        return toScaled(this.maxValue);
    }

    public double getMinimum() {
        return toScaled(this.minValue);
    }

    public double getMajorUnit() {
        return toScaled(this.majorUnit);
    }

    /**
     * Negative inputs are raised to 0 before the logarithm is taken.
     */
    public double applyLogBase(double base) {
        if (base < 0.0) {
            base = 0.0;
        }
        return OfficeMathUtil.logBase(base, this.logBase);
    }

    /**
     * After the first call disposed is true, so repeat calls return at once. Only a manual release
     * touches titleFormat, plotFormat and legendEntries, each only if non-null.
     */
    public void release(boolean isManual) {
        if (this.disposed) {
            return;
        }
        if (isManual) {
            if (this.titleFormat != null) {
                this.titleFormat.release(true);
            }
            if (this.plotFormat != null) {
                this.plotFormat.release(true);
            }
            if (this.legendEntries != null) {
                this.legendEntries.release(true);
            }
        }
        this.disposed = true;
    }

    /**
     * Runs only while smooth is true. plotFormat refreshes only when renderable; the other parts
     * always update, and titleFormat's parent is set last from a grayscale form of its resolved
     * style.
     */
    public void updateLayout() {
        if (this.smooth) {
            ChartTitle sm = this.plotFormat;
            if (sm.isRenderable()) {
                sm.frame.update();
                sm.textRuns.normalizeAll();
            }
            this.tickLabels.update();
            this.axisLine.update();
            this.legendEntries.frame.update();
            this.majorLine.update();
            this.minorLine.update();
            FontSlot cst = this.titleFormat;
            Color2 parentStyle = SeriesLayout.toGrayscale(cst.resolveStyle());
            cst.setParent(parentStyle);
        }
    }

    /**
     * Undoes applyLogBase: raises logBase to the scaled value.
     */
    public double removeLogBase(double value) {
        return Math.pow(this.logBase, value);
    }

    /**
     * A maximum set by hand (autoMax cleared) fixes the axis end, and on a category axis the
     * number of categories.
     */
    public boolean hasMaxValue() {
        return !this.autoMax;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public int getLabelStep() {
        return this.labelInterval;
    }

    public void setLabelStep(int step) {
        this.labelInterval = step;
    }

    public boolean isAutoLabelStep() {
        return this.autoLabelStep;
    }

    /** The scatter clipping's name for toScaled. */
    public double scaleValue(double value) {
        return toScaled(value);
    }

    public void setAutoLabelStep(boolean auto) {
        this.autoLabelStep = auto;
    }

    /** Where the tick labels go: 0 next to the axis, 1 high, 2 low, 3 none (labelPosition). */
    public int getDisplayMode() {
        return this.labelPosition;
    }

    /** DocumentView's name for updateLayout. */
    public final void update() {
        updateLayout();
    }

    /* Set and read by AxisRenderer's label and tick layout. */
    /** The label box the layout measured: x its extent across the axis (text height), y along it (text width). */
    public int x;
    public int y;
    /** Minor ticks split each major span (on a log axis, the scaled maximum) into this many parts. */
    public int minorDivisions;
    /** How multi-level category entries are drawn; 2 leaves out the child boundary lines. */
    public int drawMode;

    /** A tick value of a log axis (held as its logarithm) as the value its label shows. */
    public double toDisplayValue(double value) {
        return removeLogBase(value);
    }

    /** True when the tick values are held converted (as logarithms, on a log axis). */
    public boolean isConverted() {
        return this.logScale;
    }

    /** The label measure's name for toDisplayValue. */
    public double convertValue(double value) {
        return toDisplayValue(value);
    }

    /** The measured width of the widest tick label. */
    public float getLabelExtent() {
        return this.labelWidth;
    }

    /**
     * The label spacing mode measureLayout tests: mode 2 pins one label per category with no
     * automatic step. Read as the axis kind (axisType: 0 automatic, 1 text, 2 date): a date axis
     * labels each base unit (weaker reading).
     */
    public int getLabelSpacingMode() {
        return this.axisType;
    }
}
