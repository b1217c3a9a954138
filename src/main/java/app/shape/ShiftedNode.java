/*
 * ArrayCopyNode variant whose attach recomputes the entries of values from index fixedStart onward
 * by evaluating the matching valuesA inputs against the route. Earlier entries and null inputs
 * stay as super.attach left them, and copyWith keeps fixedStart.
 */
package app.shape;

public final class ShiftedNode extends ArrayCopyNode
{
    public final int fixedStart;

    public ShiftedNode(final Traversal context, final FunctionCall function, final Selectable[] array, final int row, final int col, final int fixedStart) {
        super(row, col, function, context, array);
        this.fixedStart = fixedStart;
    }

    @Override
    public final boolean offer(final int index, final Selectable point) {
        this.points[index] = point;
        return false;
    }

    @Override
    public final Chainable copyWith(final Traversal route) {
        final Selectable[] array = new Selectable[this.valuesA.length];
        // values must be at least as long as valuesA, since arraycopy reads that many entries from
        // it.
        System.arraycopy(this.values, 0, array, 0, array.length);
        return new ShiftedNode((route == null) ? this.source : route, this.copy, array, this.rows, this.cols, this.fixedStart);
    }

    @Override
    public final void attach(final Traversal route) {
        super.attach(route);
        if (this.valuesA.length > this.fixedStart) {
            for (int i = this.fixedStart; i < this.valuesA.length; ++i) {
                final Selectable input = this.valuesA[i];
                if (input != null) {
                    this.values[i] = input.evaluate(route);
                }
            }
        }
    }
}
