package app.shape;

public final class FormulaRef extends FillState {
    public Workbook2 sheetName;
    public FillHolder sheetRef;
    public int kind;
    public EffectColor rowRefs;
    public EffectColor colRefs;
    public byte[] rawBytes;

    public FormulaRef(FillHolder owner, Workbook2 workbook2) {
        this.sheetRef = owner;
        this.sheetName = workbook2;
        this.rowRefs = new EffectColor(true);
        this.colRefs = new EffectColor(true);
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final void copyFrom(FillState r, SheetMapper mapper) {
        FormulaRef fr = (FormulaRef)r;
        this.kind = fr.kind;
        // A type-3 reference from another workbook is not copied. It is resolved against its own
        // workbook and stored as a type-2 value.
        if (fr.rowRefs.getType() != 3 || fr.sheetName == this.sheetName) {
            this.rowRefs.copyFrom(fr.rowRefs);
        } else {
            this.rowRefs.setValue(2, fr.rowRefs.getRgb(fr.sheetName));
        }

        if (fr.colRefs.getType() != 3 || fr.sheetName == this.sheetName) {
            this.colRefs.copyFrom(fr.colRefs);
        } else {
            this.colRefs.setValue(2, fr.colRefs.getRgb(fr.sheetName));
        }

    }

    public final Object getTarget() {
        // No owner means no target.
        return this.sheetRef == null ? null : this.sheetRef.owner.parent;
    }

    public final Chart resolveTarget() {
        Object target = this.getTarget();
        if (target == null) {
            return null;
        } else if (target instanceof ColorStyle) {
            return ((ColorStyle)target).chart;
        } else if (target instanceof SheetShape) {
            SheetShape shape = (SheetShape)target;
            // A shape yields a chart only when it is inside one; the chart is the parent of its
            // container.
            return shape.isInChart() ? (Chart)shape.container.owner : null;
        } else {
            return null;
        }
    }

    public final Color2 resolveRowRange() {
        return this.colRefs.resolveWith(this.sheetName, this.resolveTarget());
    }

    public final Color2 resolveRange() {
        // Kind 1 resolves through colRefs; every other kind uses rowRefs.
        return this.kind == 1 ? this.resolveRowRange() : this.rowRefs.resolveWith(this.sheetName, this.resolveTarget());
    }

    /* ChartConverter's names for the pattern's two colours: colRefs (f) and rowRefs (e), resolved. */
    public final Color2 f() {
        return resolveRowRange();
    }

    public final Color2 e() {
        return this.rowRefs.resolveWith(this.sheetName, this.resolveTarget());
    }
}
