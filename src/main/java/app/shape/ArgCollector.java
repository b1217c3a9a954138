package app.shape;

import android.support.v4.media.FormulaFunctions;

/**
 * Gathers the evaluated arguments of a function call (FunctionCall.getSpan, argsOnly). An argument
 * whose span is a single value (isLocked) is taken as that value into values. Arguments that
 * stay multi-cell make the call an array: finish then gives the view that evaluates a copy of the
 * call for each cell, one argument through CachedView, two through combineRanges, more through a
 * group of the argument views from the first to the last multi-cell one. finish gives null when
 * every argument was a single value; the caller then compares values with its arguments
 * (FunctionCall.rebuild).
 */
public final class ArgCollector {
    public final FunctionCall call;
    public final Traversal traversal;
    /** The value of each argument slot; a multi-cell slot holds the call's own argument. */
    public final Selectable[] values;
    /** The view of each multi-cell argument, null for single values. */
    public final Worksheet[] spans;
    /** The slot that addLiteral fills: the one after the last added. */
    public int next;
    public int first = -1;
    public int last = -1;
    public int count;

    public ArgCollector(FunctionCall call, Traversal traversal) {
        this.call = call;
        this.traversal = traversal;
        int length = call.args == null ? 0 : call.args.length;
        this.values = new Selectable[length];
        this.spans = new Worksheet[length];
    }

    public final void add(int index, Worksheet span) {
        this.next = index + 1;
        if (span.isLocked()) {
            span.setActive(true);
            this.values[index] = span.getCellRange(0, 0);
            return;
        }
        this.values[index] = this.call.args[index];
        this.spans[index] = span;
        if (this.first < 0) {
            this.first = index;
        }
        this.last = index;
        this.count++;
    }

    /** Takes an argument as it stands, without evaluating it, into the next slot. */
    public final void addLiteral(Selectable arg) {
        this.values[this.next++] = arg;
    }

    public final Worksheet finish() {
        if (this.count == 0) {
            return null;
        }
        Traversal t = this.traversal;
        if (this.count == 1) {
            return new CachedView(this.spans[this.first],
                    new ArrayRefNode(t, this.call, this.values, t.row, t.column, this.first), t);
        }
        if (this.count == 2) {
            return FormulaFunctions.combineRanges(t,
                    new CopyableArgsNode(t, this.call, this.values, t.row, t.column, this.first, this.last),
                    this.spans[this.first], this.spans[this.last]);
        }
        // The slots between the first and last multi-cell arguments join the group as one-cell
        // views, so child i of the group fills slot first + i.
        int length = this.last - this.first + 1;
        Worksheet[] children = new Worksheet[length];
        boolean rows = true;
        boolean columns = true;
        for (int i = 0; i < length; i++) {
            Worksheet span = this.spans[this.first + i];
            if (span == null) {
                span = new SingleNodeSpan(this.values[this.first + i]);
            } else {
                rows &= span.isWrapped();
                columns &= span.isProtected();
            }
            children[i] = span;
        }
        MatchBuilder builder = this.first == 0
                ? new ShiftedNode(t, this.call, this.values, t.row, t.column, length)
                : new RangeCopyFormula(t, this.call, this.values, t.row, t.column, this.first, length);
        return rows || columns ? new GroupNode(children, builder, t) : new BoundsGroup(children, builder, t);
    }
}
