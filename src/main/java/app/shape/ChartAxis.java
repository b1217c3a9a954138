package app.shape;

/**
 * The scale of a chart axis as the AXCEXT record (PropertyBlock, 0x1062) writes it, taken from
 * the axis (ShapeGroup): axis type (0 automatic, 1 text, 2 date), the date base unit and the
 * major/minor step units (0 days, 1 months, 2 years; ShapeGroup's P/O/R/S), the steps, bounds
 * (Double or DateValue), the crossing (mode 3 at crossesAt; mode 0 automatic) and the book's
 * 1904 date system.
 */
public final class ChartAxis {
    public final int axisType;
    public final boolean autoBaseUnit;
    public final int baseUnit;
    public final boolean autoMajorUnit;
    public final int majorUnitScale;
    public final double majorUnit;
    public final boolean autoMinorUnit;
    public final int minorUnitScale;
    public final double minorUnit;
    public final boolean autoMinimum;
    public final Object minimum;
    public final boolean autoMaximum;
    public final Object maximum;
    public final int crossesMode;
    public final double crossesAt;
    public final boolean autoCrosses;
    public final boolean date1904;

    public ChartAxis(ShapeGroup axis) {
        this.axisType = axis.axisType;
        this.autoBaseUnit = axis.P;
        this.baseUnit = axis.O;
        this.autoMajorUnit = axis.autoMajor;
        this.majorUnitScale = axis.R;
        this.majorUnit = axis.majorUnit;
        this.autoMinorUnit = axis.autoMinor;
        this.minorUnitScale = axis.S;
        this.minorUnit = axis.minorUnit;
        this.autoMinimum = axis.autoMin;
        this.minimum = axis.minValue;
        this.autoMaximum = axis.autoMax;
        this.maximum = axis.maxValue;
        this.crossesMode = axis.crossMode;
        this.crossesAt = axis.crossValue;
        this.autoCrosses = axis.crossMode == 0;
        this.date1904 = axis.chart.workbook.book.isDate1904();
    }
}
