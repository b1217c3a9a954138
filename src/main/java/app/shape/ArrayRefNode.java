package app.shape;

/**
 * Copy of a function call with one argument slot left open: CachedView puts each cell of the
 * view it wraps into that slot and shows the call's value for it. The other slots hold cells
 * fixed when the node was made, or are resolved from the call's own arguments by attach.
 */
public final class ArrayRefNode extends AbstractFormulaBase implements RangeProvider {
    public final int slot;

    public ArrayRefNode(Traversal traversal, FunctionCall call, Selectable[] values, int row, int column, int slot) {
        super(row, column, call, traversal, values);
        this.slot = slot;
    }

    /**
     * While flagged, each value is a new call over a copy of the slots, so later cells do not
     * change a value already handed out; otherwise the shared copy is given with its state
     * cleared.
     */
    @Override
    public final Selectable convert(Selectable cell) {
        this.values[this.slot] = cell;
        if (this.flagged) {
            return new FunctionCall(this.copy.flags, this.copy.descriptor, copyValues());
        }
        this.copy.state = null;
        return this.copy;
    }

    @Override
    public final Selectable createRange(Selectable cell, boolean aware) {
        this.values[this.slot] = cell;
        if (aware) {
            if (this.copy.hasDependencies(this.source, true)) {
                return null;
            }
        } else if (this.flagged && this.copy.hasDependencies(this.source, true)) {
            return new FunctionCall(this.copy.flags, this.copy.descriptor, copyValues());
        }
        this.copy.state = null;
        return this.copy.dereference(this.source);
    }

    public final Selectable[] copyValues() {
        Selectable[] copy = new Selectable[this.values.length];
        System.arraycopy(this.values, 0, copy, 0, copy.length);
        return copy;
    }

    /** The copy has slots of its own, so a cell put into one node never shows in the other. */
    @Override
    public final Chainable copyWith(Traversal traversal) {
        return new ArrayRefNode(traversal == null ? this.source : traversal, this.copy, copyValues(),
                this.rows, this.cols, this.slot);
    }

    /** The open slot is left alone; every other slot with an argument is resolved again. */
    @Override
    public final void attach(Traversal traversal) {
        super.attach(traversal);
        for (int i = 0; i < this.valuesA.length && i < this.values.length; i++) {
            if (i != this.slot && this.valuesA[i] != null) {
                this.values[i] = this.valuesA[i].resolve(traversal);
            }
        }
    }
}
