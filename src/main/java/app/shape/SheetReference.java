/*
 * Stands for one cell, given by range, on the sheet at sheetIndex. Most evaluations go through
 * resolve. When autoRecalc is on and the cell is dirty, resolve first recalculates it in a new
 * Traversal attached to that sheet. It then turns the cell's kind and payload into a plain value,
 * which the method in use queries further.
 */
package app.shape;

public final class SheetReference extends BaseValue
{
    public int sheetIndex;
    public BoxedValue range;
    
	public SheetReference(int sheetIndex,  BoxedValue range)
	{
		this.range = range;
		this.sheetIndex = sheetIndex;
	}
	
	@Override
    public final int getType() {
        return 22;
    }
	
	@Override
    public final byte getKind() {
        return -1;
    }
	
	@Override
    public final Worksheet getSpan(final Traversal traversal, final boolean b) {
        // The span wraps just the resolved value, not the reference.
        return new SingleNodeSpan(this.resolve(traversal));
    }
	
	@Override
    public final Object getObject() {
        return this.range;
    }
	
	@Override
    public final Selectable dereference(final Traversal traversal) {
        return this.resolve(traversal);
    }
	
	@Override
	public final NumberValue copyFor(final int n, final Traversal traversal) {
        return this.resolve(traversal).copyFor(n, traversal);
    }
	
	@Override
    public final Object evaluateObject(final Traversal traversal) {
        return this.resolve(traversal).evaluateObject(traversal);
    }
	
	@Override
    public final TextValue evaluate(final Traversal traversal) {
        return this.resolve(traversal).evaluate(traversal);
    }
	
	@Override
	public final int getDefaultFlags() {
        return 32;
    }
	
	@Override
    public final boolean isEmpty(final Traversal traversal, final boolean b) {
        // Reads the stored kind directly, without resolving or recalculating the cell first.
        return this.range.kind == 0;
    }
	
	@Override
    public final BoolValue truthValue(final Traversal traversal) {
        return this.resolve(traversal).truthValue(traversal);
    }
	
	@Override
    public final Selectable toArray(final int[] array, final Traversal traversal, final boolean b) {
        // Reports a one-by-one shape in the first two slots; the caller's array must hold at least
        // two entries.
        array[0] = 1;
        array[1] = 1;
        return this.resolve(traversal);
    }
	
	@Override
    public final Selectable resolve(final Traversal traversal) {
        if (traversal.context.settings.autoRecalc && this.range.isDirty(this.sheetIndex, traversal)) {
            // Recalculation runs in a new Traversal built from the caller's, so the caller's own
            // traversal is not re-attached.
            final Traversal traversal2 = new Traversal(traversal);
            // The target sheet is attached only when depth differs from sheetIndex.
            if (traversal2.depth != this.sheetIndex) {
                traversal2.attach(traversal.context.workbook.getSheet(this.sheetIndex));
            }
            this.range.recalculate(traversal2);
        }
        // Reads kind and payload after any recalculation, so a dirty cell yields its fresh value.
        return android.support.v4.media.FormulaFunctions.toPlainValue(this.range.kind, this.range.payload);
    }
	
	@Override
    public final void appendTo(final StringBuilder sb, final FormulaTextBuilder formulaTextBuilder) {
        // With a builder the sheet's name is written, such as "Totals!B3". Without one the index
        // is used, such as "Sheet[2]!B3".
        if (formulaTextBuilder != null) {
            sb.append(formulaTextBuilder.workbook.getSheet(this.sheetIndex).name);
            sb.append("!");
        }
        else {
            sb.append("Sheet[");
            sb.append(Integer.toString(this.sheetIndex));
            sb.append("]!");
        }
        CellNames.appendCellName(this.range.row, this.range.column, sb);
    }
}
