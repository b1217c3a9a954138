package app.shape;

import java.util.ArrayList;

/**
 * One axis of a chart: a category (type 0) or value (type 1) axis, primary or secondary. Holds
 * the scale, tick marks, labels, title and display units that the chart records read and write.
 */
public final class ShapeGroup {
    public int type;
    public Chart chart;
    public boolean primary;
    public boolean enabled;
    public int axisType;
    public Object minValue;
    public Object maxValue;
    public double majorUnit;
    public double minorUnit;
    public boolean autoMin = true;
    public boolean autoMax = true;
    public boolean autoMajor = true;
    public boolean autoMinor = true;
    public boolean logScale;
    public double logBase = 10.0;
    public boolean reversed;
    public int crossMode;
    public double crossValue;
    public boolean betweenCategories = true;
    public int labelInterval = 1;
    public boolean intervalLocked;
    public int markInterval = 1;
    public int labelPlacement;
    public int labelPosition;
    public int majorTickMark;
    public int minorTickMark = 2;
    public int alignment;
    public int rotation;
    public boolean smooth;
    public int displayUnit;
    public int unitType;
    public boolean showLabel;
    public DisplayUnitsLabel displayUnitLabel;
    public ParagraphHandler title;
    public boolean hasFormat;
    public boolean autoLabels = true;
    public ArrayList extraRecords;
    public ArrayList customData;
    public byte[] tagData;
    public RunProperties outline;
    public RunProperties fill;
    public RunProperties shadow;

    public ShapeGroup(int type, Chart chart, boolean primary) {
        this.type = type;
        this.chart = chart;
        this.primary = primary;
        // The secondary axes stay off until a chart type or series asks for them.
        this.enabled = primary;
    }

    /**
     * The axis line format, made on first use.
     */
    public final RunProperties getOrCreateLine() {
        if (this.outline == null) {
            this.outline = new RunProperties(this.chart, this);
        }
        return this.outline;
    }

    /**
     * The major gridline format, made on first use.
     */
    public final RunProperties getOrCreateFill() {
        if (this.fill == null) {
            this.fill = new RunProperties(this.chart, this);
        }
        return this.fill;
    }

    /**
     * The minor gridline format, made on first use.
     */
    public final RunProperties getOrCreateShadow() {
        if (this.shadow == null) {
            this.shadow = new RunProperties(this.chart, this);
        }
        return this.shadow;
    }

    /**
     * The display units label, made on first use.
     */
    public final DisplayUnitsLabel getDisplayUnitLabel() {
        if (this.displayUnitLabel == null) {
            this.displayUnitLabel = new DisplayUnitsLabel(this);
        }
        return this.displayUnitLabel;
    }

    /**
     * The axis title, made on first use.
     */
    public final ParagraphHandler getTitle() {
        if (this.title == null) {
            this.title = new ParagraphHandler(this);
        }
        return this.title;
    }

    /**
     * Takes over the scale, ticks, labels and formats of other (an axis of another chart). The
     * line and gridline formats are copied into this axis's own; title, display units label and
     * the kept records are shared with other.
     */
    public final void copyFrom(ShapeGroup other, SheetMapper mapper) {
        this.enabled = other.enabled;
        this.axisType = other.axisType;
        this.minValue = other.minValue;
        this.maxValue = other.maxValue;
        this.majorUnit = other.majorUnit;
        this.minorUnit = other.minorUnit;
        this.autoMin = other.autoMin;
        this.autoMax = other.autoMax;
        this.autoMajor = other.autoMajor;
        this.autoMinor = other.autoMinor;
        this.logScale = other.logScale;
        this.logBase = other.logBase;
        this.reversed = other.reversed;
        this.crossMode = other.crossMode;
        this.crossValue = other.crossValue;
        this.betweenCategories = other.betweenCategories;
        this.labelInterval = other.labelInterval;
        this.intervalLocked = other.intervalLocked;
        this.markInterval = other.markInterval;
        this.labelPlacement = other.labelPlacement;
        this.labelPosition = other.labelPosition;
        this.majorTickMark = other.majorTickMark;
        this.minorTickMark = other.minorTickMark;
        this.alignment = other.alignment;
        this.rotation = other.rotation;
        this.smooth = other.smooth;
        this.displayUnit = other.displayUnit;
        this.unitType = other.unitType;
        this.showLabel = other.showLabel;
        this.hasFormat = other.hasFormat;
        this.autoLabels = other.autoLabels;
        if (other.outline != null) {
            getOrCreateLine().copyFrom(other.outline);
        } else {
            this.outline = null;
        }
        if (other.fill != null) {
            getOrCreateFill().copyFrom(other.fill);
        } else {
            this.fill = null;
        }
        if (other.shadow != null) {
            getOrCreateShadow().copyFrom(other.shadow);
        } else {
            this.shadow = null;
        }
        this.title = other.title;
        this.displayUnitLabel = other.displayUnitLabel;
        this.extraRecords = other.extraRecords;
        this.customData = other.customData;
        this.tagData = other.tagData;
    }

    /*
     * CommentShape's names, where the rendered chart's frames are copied back into the axis: the
     * display units label (getLegendLabel), the title and the display units label as the elements
     * their run styles go to, and the axis line, major and minor gridline formats.
     */
    public final DisplayUnitsLabel getLegendLabel() {
        return getDisplayUnitLabel();
    }

    public final ParagraphHandler primaryState() {
        return getTitle();
    }

    public final DisplayUnitsLabel secondaryState() {
        return getDisplayUnitLabel();
    }

    public final RunProperties xState() {
        return getOrCreateLine();
    }

    public final RunProperties yAxisState() {
        return getOrCreateFill();
    }

    public final RunProperties zAxisState() {
        return getOrCreateShadow();
    }

    /*
     * ChartConverter's names: the axis line, major and minor gridline formats, the display units
     * label and the title.
     */
    public final RunProperties d() {
        return getOrCreateLine();
    }

    public final RunProperties f() {
        return getOrCreateFill();
    }

    public final RunProperties g() {
        return getOrCreateShadow();
    }

    public final DisplayUnitsLabel e() {
        return getDisplayUnitLabel();
    }

    public final ParagraphHandler i() {
        return getTitle();
    }

    /** ChartConverter's name for primary: the axis belongs to the primary axis group (matched against a series group's secondary flag). */
    public final boolean j() {
        return this.primary;
    }

    /** The axis's own area format (ViewNode kind 0's entity), made on first use. */
    public ColorStyle style;

    public final ColorStyle getOrCreateStyle() {
        if (this.style == null) {
            this.style = new ColorStyle(this.chart, this);
        }
        return this.style;
    }

    /** The custom display unit (the divisor used when the built-in unit is 11, custom); no reader sets it yet. */
    public double customDisplayUnit;

    /** ChartConverter's name for the axis area format (getOrCreateStyle). */
    public final ColorStyle c() {
        return getOrCreateStyle();
    }

    /**
     * Chart's name for setting the major tick mark kind (0 cross, 1 inside, 2 none, 3 outside);
     * the chart types 73 to 79 turn them off on their axes.
     */
    public final void o(int majorTickMark) {
        this.majorTickMark = majorTickMark;
    }

    /** The axis' tick label settings (offset, number format, font); null while none were read. */
    public AxisSettings settings;

    /** Sets the tick labels' number format to a built-in index (no longer linked to the source). */
    public final void n(int formatIndex) {
        if (settings == null) {
            settings = new AxisSettings();
        }
        settings.formatCode = null;
        settings.formatIndex = formatIndex;
        settings.sourceLinked = false;
    }

    /**
     * A category axis shows its labels as levels (a tree of the category range's columns or rows)
     * rather than one joined label per point: Excel's default (catAx noMultiLvlLbl 0, the CATLAB
     * record's fNoMultiLvlLbl clear); no reader turns it off yet.
     */
    public boolean multiLevelLabels = true;

    /*
     * A date axis' time units (BIFF AXCEXT; dateAx baseTimeUnit/majorTimeUnit/minorTimeUnit:
     * 0 days, 1 months, 2 years): P = the base unit chosen automatically, O = the base unit,
     * R and S = the units of the major and minor steps. ChartConverter hands them to the renderer
     * axis (1 days, 2 months, 3 years). No reader sets them yet.
     */
    public boolean P = true;
    public int O;
    public int R;
    public int S;
}
