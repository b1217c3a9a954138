package app.shape;

/**
 * A rule of a conditional format: its type (0 cell value, 1 expression, 2 colour scale, 3 data
 * bar, 4 icon set, 6 and up the text, date, top/bottom and average rules of the xlsx format),
 * the comparison operator and the one or two formulas it compares with, its priority, the
 * differential style it applies (styleIndex) and whether lower rules stop when it applies.
 * Colour scales, data bars and icon sets keep their settings in colorScale, barOptions and
 * tickMarks; timePeriod is the period of a date rule.
 */
public final class ConditionalFormatRule {
    /** The conditional format this rule belongs to. */
    public ConditionalFormats rule;
    public int type;
    public int operator;
    public int priority;
    public boolean stopIfTrue;
    public byte[] formula1;
    public byte[] formula2;
    public int styleIndex;
    public int timePeriod;
    public String text;
    public SeriesState colorScale;
    public BarOptions barOptions;
    public TickMarkManager tickMarks;

    public ConditionalFormatRule(ConditionalFormats parent) {
        this.rule = parent;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The average rule's settings, made on first use. */
    public AverageRule details;

    public AverageRule getDetails() {
        if (this.details == null) {
            this.details = new AverageRule();
        }
        return this.details;
    }

    public AverageRule aboveAverage() {
        return this.getDetails();
    }

    /**
     * The differential style itself, taken out of the workbook's style list (resolveStyle) while
     * that list is rebuilt for saving; the workbook then stores its new position in styleIndex.
     */
    public CellStyle2 style;

    public void setStyle(CellStyle2 style) {
        this.style = style;
    }

    /** The style at styleIndex in the workbook's differential style list; null when there is none. */
    public CellStyle2 resolveStyle() {
        ValueList styles = this.rule.engine.workbook.cellStyles;
        if (styles == null || this.styleIndex < 0 || this.styleIndex >= styles.size()) {
            return null;
        }
        return styles.getEntry(this.styleIndex);
    }

    /**
     * Takes over another rule's settings when a conditional format is copied or split (the
     * formulas were checked against the mapper by the caller). The formula bytes are copied; the
     * colour scale, data bar and icon set settings are shared, as the format copies share them.
     */
    public void copyFrom(ConditionalFormatRule source, SheetMapper mapper) {
        this.type = source.type;
        this.operator = source.operator;
        this.priority = source.priority;
        this.stopIfTrue = source.stopIfTrue;
        this.formula1 = source.formula1 == null ? null : source.formula1.clone();
        this.formula2 = source.formula2 == null ? null : source.formula2.clone();
        this.styleIndex = source.styleIndex;
        this.style = source.style;
        this.timePeriod = source.timePeriod;
        this.text = source.text;
        this.colorScale = source.colorScale;
        this.barOptions = source.barOptions;
        this.tickMarks = source.tickMarks;
        this.details = source.details;
        this.topRule = source.topRule;
        this.scaleSetting = source.scaleSetting;
    }

    /** The top/bottom details of a type 5 rule; null when the rule has none. */
    public TopRule topRule;

    /**
     * The top/bottom settings as the binary reader (CellStyleMapper, rule type 5) leaves them:
     * the rank (scale), percentMode, and fixedRange (flag 8 of the rule record, read here as the
     * bottom flag: weaker reading).
     */
    public ScaleSetting scaleSetting;

    /** The top/bottom details, taken from the reader's scaleSetting when none were set. */
    public TopRule extension() {
        if (this.topRule == null && this.scaleSetting != null) {
            this.topRule = new TopRule();
            this.topRule.rank = this.scaleSetting.scale;
            this.topRule.percent = this.scaleSetting.percentMode;
            this.topRule.bottom = this.scaleSetting.fixedRange;
        }
        return this.topRule;
    }

    /** A formula compiler for the sheet of the rule's conditional format (CellFormula's values). */
    public FormulaParser2 compiler() {
        return new FormulaParser2(this.rule.engine, 0, false);
    }

    /** The rule's own differential style, made for the format's workbook on first use (ODS reader). */
    public CellStyle2 getFormat() {
        if (this.style == null) {
            this.style = new CellStyle2(this.rule.engine.workbook);
        }
        return this.style;
    }

    /**
     * Whether the rule is of a kind the older conditional-format records cannot hold (anything
     * beyond a cell-value or expression comparison: colour scales, data bars, icon sets and the
     * text, date, top/bottom and average rules), so writers put it in the newer records and split
     * it from a block of older ones. What the flag further selects is not visible from the callers;
     * it does not change the answer here.
     */
    public final boolean matches(boolean extended) {
        return this.type >= 2;
    }

    /** matches under the name the block splitter uses. */
    public final boolean isMarked(boolean extended) {
        return matches(extended);
    }
}
