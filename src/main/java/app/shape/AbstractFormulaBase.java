/*
 * Holds the pieces of one formula node: a source position, a new FunctionCall built from a base
 * call's flags and descriptor with fresh operands, the base call's own args, and a row and column
 * count. attach copies a position onto the source, and reset sets a flag that isEmpty then
 * reports.
 */
package app.shape;

public abstract class AbstractFormulaBase implements Chainable {
    public final Traversal source;
    public final FunctionCall copy;
    public final Selectable[] valuesA;
    public final Selectable[] values;
    public final int rows;
    public final int cols;
    public boolean flagged;

    public AbstractFormulaBase(int rows, int cols, FunctionCall baseCall, Traversal source, Selectable[] operands) {
        this.source = source;
        // The copy takes its flags and descriptor from baseCall but uses the new operands, while
        // valuesA keeps baseCall's original args.
        this.copy = new FunctionCall(baseCall.flags, baseCall.descriptor, operands);
        this.valuesA = baseCall.args;
        this.values = operands;
        this.rows = rows;
        this.cols = cols;
        this.flagged = false;
    }

    @Override
    public void attach(Traversal associated) {
        // The cast fails with ClassCastException if source is not a FormulaToken2.
        FormulaToken2 q = (FormulaToken2) this.source;
        // The identity check skips copying when the source is the traversal passed in.
        if (associated != q) {
            q.row = associated.row;
            q.column = associated.column;
        }
    }

    @Override
    public final int getCount() {
        return 15;
    }

    @Override
    public void reset() {
        // reset does not clear any values; it only sets flagged, so isEmpty returns true from then
        // on.
        this.flagged = true;
    }

    @Override
    public boolean isEmpty() {
        return this.flagged;
    }
}
