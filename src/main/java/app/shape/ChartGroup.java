package app.shape;

/**
 * One chart group of a chart: the series drawn with one chart type on the primary or secondary
 * axes. The chart keeps its groups in elementList.
 */
public final class ChartGroup {
    public ListModel owner;
    public int typeCode;
    public boolean secondary;
    /** The style the group's series start from and fall back on. */
    public NodeState defaultStyle;
    /** The data label format the group's series start from and fall back on. */
    public CellFormat4 format;
    /** The group default of the series flag that ChartSeries.hasOwnFlag reads. */
    public boolean defaultFlag;

    public ChartGroup(ListModel owner, int typeCode, boolean secondary) {
        this.owner = owner;
        this.typeCode = typeCode;
        this.secondary = secondary;
    }

    public final void setType(int typeCode) {
        this.typeCode = typeCode;
    }

    public final void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /**
     * The group's position in its chart's group list.
     */
    public final int getId() {
        return this.owner.items.indexOf(this);
    }

    /**
     * 0 for the primary axes, 1 for the secondary ones.
     */
    public final int getAxisIndex() {
        return this.secondary ? 1 : 0;
    }

    /** A primary group of no type yet in owner; copyFrom gives it its type. */
    public ChartGroup(ListModel owner) {
        this(owner, 0, false);
    }

    /** Takes over the type, axes and defaults of other (a group of another chart); the default style and format are shared. */
    public final void copyFrom(ChartGroup other, SheetMapper mapper) {
        this.typeCode = other.typeCode;
        this.secondary = other.secondary;
        this.defaultStyle = other.defaultStyle;
        this.format = other.format;
        this.defaultFlag = other.defaultFlag;
    }

    /** The number of the chart's series drawn in this group. */
    public final int getSeriesCount() {
        int count = 0;
        SeriesList series = this.owner.chart.seriesList;
        for (int i = 0; i < series.getCount(); i++) {
            if (series.getSeries(i).currentType == this) {
                count++;
            }
        }
        return count;
    }

    /**
     * The group's place in the drawing order (ListModel keeps its groups sorted by it): pies and
     * doughnuts first, then areas and filled radars, bars, columns, lines, scatters, radars,
     * bubbles, the 3-D shapes, stock and surface charts, and any other type last.
     */
    public final float getValue() {
        switch (this.typeCode) {
            case 35: case 36: case 44: case 45: case 46: case 47: case 48: case 49:
                return 1;
            case 0: case 1: case 2: case 3: case 4: case 5:
                return 2;
            case 59:
                return 3;
            case 6: case 7: case 8: case 9: case 10: case 11:
                return 4;
            case 14: case 15: case 16: case 17: case 18: case 19: case 20:
                return 5;
            case 37: case 38: case 39: case 40: case 41: case 42: case 43:
                return 6;
            case 60: case 61: case 62: case 63: case 64:
                return 7;
            case 57: case 58:
                return 8;
            case 12: case 13:
                return 9;
            default:
                if (this.typeCode >= 21 && this.typeCode <= 34 || this.typeCode >= 50 && this.typeCode <= 56
                        || this.typeCode >= 65 && this.typeCode <= 72) {
                    return 10;
                }
                return 100;
        }
    }

    /** The group's default line format (ChartConverter's p), or null without a default style. */
    public final RunProperties p() {
        return this.defaultStyle == null ? null : this.defaultStyle.styleState;
    }

    /** The group's default fill format (ChartConverter's q), or null without a default style. */
    public final ColorStyle q() {
        return this.defaultStyle == null ? null : this.defaultStyle.layoutState;
    }

    /*
     * The lines drawn across the group's series (line and stock groups): drop lines, high-low
     * lines and series lines; null when the group has none.
     */
    public RunProperties dropLines;
    public RunProperties highLowLines;
    public RunProperties seriesLines;

    /** Whether the group has drop lines (ChartConverter's y). */
    public final boolean y() {
        return this.dropLines != null;
    }

    /** The drop lines' format (ChartConverter's z). */
    public final RunProperties z() {
        return this.dropLines;
    }

    /** Whether the group has high-low lines (ChartConverter's u). */
    public final boolean u() {
        return this.highLowLines != null;
    }

    /** The high-low lines' format (ChartConverter's v). */
    public final RunProperties v() {
        return this.highLowLines;
    }

    /** Whether the group has series lines (ChartConverter's w). */
    public final boolean w() {
        return this.seriesLines != null;
    }

    /** The series lines' format (ChartConverter's x). */
    public final RunProperties x() {
        return this.seriesLines;
    }

    /** A bubble group's bubble size, in percent of the default size (0 to 300). */
    public int bubbleScale = 100;

    /** A series lets go of this group: the group leaves its chart once no series is drawn in it. */
    public final void release() {
        if (getSeriesCount() == 0) {
            this.owner.items.remove(this);
        }
    }

    /*
     * The group's layout values (BAR, PIE and BOPPOP records; barChart/doughnutChart/ofPieChart):
     * gap width and overlap of bars, the first slice angle and hole size of pies and doughnuts,
     * the size of a pie-of-pie's second plot. ChartConverter hands them to the series group
     * (Session setLimit, setRotation, setSize, setColor, setWidth); no reader sets them yet.
     */
    public int gapWidth = 150;
    public int overlap;
    public int firstSliceAngle;
    public int holeSize = 50;
    public int secondPieSize = 75;

    /** Chart's name for setting the gap width (the default groups of chart types 68 and 73 to 79). */
    public final void l(int gapWidth) {
        this.gapWidth = gapWidth;
    }

    /*
     * How a pie-of-pie or bar-of-pie splits its points into the second plot (BOPPOP record;
     * ofPieChart splitType/splitPos/custSplit): 0 by position, 1 by value, 2 by percent,
     * 3 the listed points (customSplit), 4 automatic; splitValue is the position, value or
     * percent. ChartConverter hands them to the series group (PieChartRenderer reads them as the
     * Sprite's costumeIndex, brightness and penColors).
     */
    public int splitType = 4;
    public double splitValue;
    public int[] customSplit;

    /*
     * Stock groups (chart types 65 to 68 build their line group with m()): the high-low lines are
     * drawn, and open-high-low-close types also show up/down bars (Chart sets m; ChartConverter's
     * A() reads it). Weaker reading: no reader sets these for a loaded chart yet.
     */
    public boolean m;

    public final void m() {
        if (this.highLowLines == null) {
            this.highLowLines = new RunProperties(this.owner.chart, this);
        }
    }

    public final boolean A() {
        return this.m;
    }

    /** A radar group's category labels shown (the radar record's axis-label flag; on by default). */
    public boolean showRadarLabels = true;

    /*
     * A bubble group's settings (BIFF SCATTER record; bubbleChart): z = negative bubbles shown,
     * y = what the bubble size gives (0 the area, else the width). No reader sets them yet.
     */
    public boolean z;
    public int y;

    /** A group flag ChartConverter hands to each of its series (Session.v; weaker reading, no reader sets it yet). */
    public boolean p;

    /*
     * The up bars and down bars of a stock group showing them (A()): fill and line, made on first
     * use (ChartConverter's B() and C()).
     */
    public ProcessorHolder upBars;
    public ProcessorHolder downBars;

    public final ProcessorHolder B() {
        if (this.upBars == null) {
            this.upBars = new ProcessorHolder(this.owner.chart);
        }
        return this.upBars;
    }

    public final ProcessorHolder C() {
        if (this.downBars == null) {
            this.downBars = new ProcessorHolder(this.owner.chart);
        }
        return this.downBars;
    }

    /** The leader lines' format (the group's fourth line kind, BIFF CHARTLINE 3); null = automatic. */
    public RunProperties leaderLines;

    /** The leader lines' format (ChartConverter's a). */
    public final RunProperties a() {
        return this.leaderLines;
    }

    /**
     * The group's default line format (the style its series start from, p()), made on first use
     * together with the default style, which a NodeState owned by the group supports (ViewNode
     * kind 16).
     */
    public final RunProperties getCurrentFormat() {
        if (this.defaultStyle == null) {
            this.defaultStyle = new NodeState(this);
        }
        this.defaultStyle.ensureStyleState();
        return this.defaultStyle.styleState;
    }

    /** The group's plot casts a shadow (the PIE and RADAR records' fHasShadow); no reader sets it yet. */
    public boolean hasShadow;
    /** A pie group's leader lines are drawn (the PIE record's fShowLdrLines); no reader sets it yet. */
    public boolean showLeaderLines = true;
}
