/*
 * Per-rule state for a conditional format rule: three effect colours created at construction and
 * three formulas. Two of the formulas are built on first access, owned by the host rule, with slot
 * numbers 1 and 2. hasCurrent reports whether the current formula exists and has been compiled.
 */
package app.shape;

public final class SeriesState {
    public final ConditionalFormatRule host;
    public CellFormula block2;
    public EffectColor rowRegions;
    public EffectColor colRegions;
    public EffectColor mergeRegions;
    public CellFormula current;
    public CellFormula block1;

    /**
     * The region colours resolve against the owning cell's document, so host.rule.engine.workbook
     * must be set.
     */
    public final Color2 getRowRange() {
        return this.rowRegions.resolveColor(this.host.rule.engine.workbook.book);
    }

    public final Color2 getColRange() {
        return this.colRegions.resolveColor(this.host.rule.engine.workbook.book);
    }

    public final Color2 getMergeRange() {
        return this.mergeRegions.resolveColor(this.host.rule.engine.workbook.book);
    }

    public SeriesState(ConditionalFormatRule owner) {
        this.block2 = null;
        this.current = null;
        this.block1 = null;
        this.host = owner;
        this.rowRegions = new EffectColor(false);
        this.colRegions = new EffectColor(false);
        this.mergeRegions = new EffectColor(false);
    }

    public final boolean hasCurrent() {
        // False when current is null or not yet compiled. Neither getter below ever creates
        // current.
        return this.current != null && this.current.compiled != null;
    }

    /**
     * Builds block1 once and returns the same instance on every later call; getBlock2 works the
     * same way with slot 2.
     */
    public final CellFormula getBlock1() {
        if (this.block1 == null) {
            this.block1 = new CellFormula(this.host, 1, null);
        }
        return this.block1;
    }

    public final CellFormula getBlock2() {
        if (this.block2 == null) {
            this.block2 = new CellFormula(this.host, 2, null);
        }
        return this.block2;
    }
}
