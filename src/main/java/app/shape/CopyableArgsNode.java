/*
 * Wraps a function call in which two argument positions, leftSlot and rightSlot, are filled from
 * outside. contains writes into the left slot and overlaps into the right; attach resolves the
 * remaining arguments against a traversal. getAnchor and getRange return either the shared call
 * object, with its state cleared, or, when flagged, a new FunctionCall over a copy of the current
 * argument array, which later slot writes do not reach.
 */
package app.shape;

public final class CopyableArgsNode extends AbstractFormulaBase implements PairCombiner {
    public final int leftSlot;
    public final int rightSlot;

    @Override
    public final Selectable getAnchor() {
        if (this.flagged) {
            Selectable[] src = this.values;
            int len = src.length;
            Selectable[] clone = new Selectable[len];
            System.arraycopy(src, 0, clone, 0, len);
            FunctionCall fc2 = this.copy;
            return new FunctionCall(fc2.flags, fc2.descriptor, clone);
        }
        this.copy.state = null;
        return this.copy;
    }

    @Override
    public final Selectable getRange(boolean b) {
        if (b) {
            if (this.copy.hasDependencies(this.source, true)) {
                return null;
            }
        } else if (this.flagged && this.copy.hasDependencies(this.source, true)) {
            Selectable[] src = this.values;
            int len = src.length;
            Selectable[] clone = new Selectable[len];
            System.arraycopy(src, 0, clone, 0, len);
            FunctionCall fc2 = this.copy;
            return new FunctionCall(fc2.flags, fc2.descriptor, clone);
        }
        this.copy.state = null;
        return this.copy.dereference(this.source);
    }

    public CopyableArgsNode(Traversal fc, FunctionCall fc2, Selectable[] row, int functionIndex, int flags,
            int left, int right) {
        super(functionIndex, flags, fc2, fc, row);
        this.leftSlot = left;
        this.rightSlot = right;
    }

    @Override
    public final boolean isEmpty2() {
        return false;
    }

    @Override
    public final Chainable copyWith(Traversal fc) {
        int len = this.valuesA.length;
        Selectable[] src = new Selectable[len];
        System.arraycopy(this.values, 0, src, 0, len);
        return new CopyableArgsNode(fc == null ? this.source : fc, this.copy, src, this.rows, this.cols,
                this.leftSlot, this.rightSlot);
    }

    @Override
    public final Selectable getLast() {
        return null;
    }

    @Override
    public final boolean contains(Selectable s) {
        this.values[this.leftSlot] = s;
        return false;
    }

    @Override
    public final boolean overlaps(Selectable s) {
        this.values[this.rightSlot] = s;
        return false;
    }

    @Override
    public final void attach(Traversal fc) {
        super.attach(fc);
        if (this.valuesA.length > 2) {
            for (int i = 0; i < this.valuesA.length; i++) {
                if (i != this.leftSlot && i != this.rightSlot && this.valuesA[i] != null) {
                    this.values[i] = this.valuesA[i].resolve(fc);
                }
            }
        }
    }
}
