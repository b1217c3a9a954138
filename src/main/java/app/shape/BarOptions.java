package app.shape;

/**
 * The settings of a data bar rule (ConditionalFormatRule.barOptions, rule type 3): the two values the bars are
 * scaled between (minValue, maxValue: CellFormula thresholds, compiled and shifted like the other
 * rule formulas), the shortest and longest bar in percent of the cell width, where the axis goes
 * (axisMode: 0 automatic, 1 cell middle, 2 none), the bar direction (0 as the sheet, 1 left to
 * right, 2 right to left) and the fill kind (fillType 0 gradient). BarRenderer draws a cell's bar
 * from them; the binary writers store them.
 */
public final class BarOptions {
    /** The rule these settings belong to. */
    public final ConditionalFormatRule cell;
    public CellFormula minValue;
    public CellFormula maxValue;
    public int minLength = 10;
    public int maxLength = 90;
    public int axisMode;
    public int direction;
    public int fillType;

    public BarOptions(ConditionalFormatRule cell) {
        this.cell = cell;
    }

    /** The value a bar of minLength stands for. */
    public CellFormula minBound() {
        return this.minValue;
    }

    /** The value a bar of maxLength stands for. */
    public CellFormula maxBound() {
        return this.maxValue;
    }
}
