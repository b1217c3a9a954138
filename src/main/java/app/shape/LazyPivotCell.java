/*
 * Keeps a chart element's font settings and creates them on first use. getSelection and
 * buildResult each create their object once and keep it. With cellIndex set, the font comes from
 * the workbook font table and the group bounds found for that index; otherwise it may get default
 * bounds.
 */
package app.shape;

public final class LazyPivotCell {
    public ThemeFontRun result;
    public RunProperties selection;
    public Chart owner;
    /**
     * -1 means no font table index, and both getCachedResult and buildResult test for it.
     */
    public int cellIndex = -1;
    public boolean autoComputed = true;
    public ViewNode formatter;
    public int mode = 0;
    public boolean showHeader = true;
    public boolean showTotals = true;
    public boolean enabled = true;
    public boolean visible = true;

    public LazyPivotCell(Chart owner) {
        this.owner = owner;
    }

    public final CellStyle getCachedResult() {
        // The table style is returned but not stored in result, so each call looks it up again,
        // using the index unshifted.
        if (this.result == null &&
                this.cellIndex != -1) {
            return owner.workbook.fontTable.getStyleAt(this.cellIndex);
        }
        return result;
    }

    public final RunProperties getSelection() {
        if (this.selection == null) {
            this.selection = new RunProperties(this.owner, this);
        }
        return this.selection;
    }

    public final CellStyle buildResult() {
        if (this.result == null) {
            CellStyle result;
            BoundsState bounds;
            this.result = new ThemeFontRun(this.owner.workbook, this.owner);
            this.result.setPrecision(10);
            if (this.cellIndex != -1) {
                // Indexes above 4 are moved down by one before the lookup: cellIndex 6 reads style
                // 5, while 4 reads style 4.
                CellStyle cellStyle = owner.workbook.fontTable.getStyle(this.cellIndex > 4 ? this.cellIndex - 1 : this.cellIndex);
                this.result.apply(cellStyle, null);
                this.result.resolve();
                // bounds gets a new BoundsState filled by copyFrom from the group found for this
                // index, rather than pointing at that group's object.
                BoundsState existing = this.owner.findGroupByIndex(this.cellIndex);
                if (existing != null) {
                    bounds = new BoundsState(0, existing.owner, false);
                    bounds.copyFrom(existing);
                    this.result.bounds = bounds;
                }
            } else if (this.autoComputed) {
                result = this.result;
                Chart chart = this.owner;
                bounds = new BoundsState(10, chart, true);
                this.result.bounds = bounds;
            }
        }
        return this.result;
    }

    /*
     * ChartConverter's names for the data table's own font (as set, or null), its line format and
     * its font made on first use.
     */
    public final CellStyle a() {
        return this.result;
    }

    public final RunProperties b() {
        return getSelection();
    }

    public final CellStyle c() {
        return buildResult();
    }
}
