/*
 * Builds a jagged Object[][] from a stream of events. emitInt must come first to allocate the
 * outer array, and emitIntPair opens a new row that later cell events write into. emitValue and
 * emitTriple fill single cells of that row and emitOffset fills a span with the blank value.
 * emitRepeat and emitTripleWide make whole rows point at one shared row of blanks. result returns
 * the outer array as built.
 */
package app.shape;

import java.util.Arrays;

public final class SharedArrayWriter implements EventSink
{
    public Object[][] rows;
    public Object[] currentRow;
    /**
     * Computed at most once from the context's blank value for key, then reused by every
     * blank-filling event.
     */
    public Object defaultValue;
    /**
     * One array shared by every repeated blank row; the rows alias it, so a write through any one
     * of them shows in all of them. Its width is fixed by whichever call creates it first.
     */
    public Object[] sharedRow;
    public final CellArray context;
    public final Traversal key;

    public SharedArrayWriter(CellArray context, Traversal key)
    {
        this.context = context;
        this.key = key;
    }

    @Override
    public final void emitTripleWide(int startRow, int endRow, int width)
    {
        if (this.sharedRow == null)
        {
            if (this.defaultValue == null)
            {
                this.defaultValue = this.context.blankValue().valueFor(this.key);
            }

            Object[] row = new Object[width];
            this.sharedRow = row;
            Arrays.fill(row, 0, row.length, this.defaultValue);
        }

        // Fills rows startRow inclusive through endRow exclusive, all with the same shared array.
        Arrays.fill(this.rows, startRow, endRow, this.sharedRow);
    }

    @Override
    public final void emitValue(int index, Selectable selectable)
    {
        this.currentRow[index] = selectable.valueFor(this.key);
    }

    @Override
    public final Object result()
    {
        return this.rows;
    }

    @Override
    public final void emitInt(int count)
    {
        // Allocates only the outer array; each slot stays null until a row event assigns it.
        this.rows = new Object[count][];
    }

    @Override
    public final void emitOffset(int from, int to)
    {
        if (this.defaultValue == null)
        {
            this.defaultValue = this.context.blankValue().valueFor(this.key);
        }

        // Covers currentRow from index from up to but not including to, so a row must already be
        // open.
        Arrays.fill(this.currentRow, from, to, this.defaultValue);
    }

    @Override
    public final void emitRepeat(int rowIndex, int width)
    {
        if (this.sharedRow == null)
        {
            if (this.defaultValue == null)
            {
                this.defaultValue = this.context.blankValue().valueFor(this.key);
            }

            Object[] row = new Object[width];
            this.sharedRow = row;
            Arrays.fill(row, 0, row.length, this.defaultValue);
        }

        // Only the reference is stored, so no per-row copy is made.
        this.rows[rowIndex] = this.sharedRow;
    }

    @Override
    public final void emitIntPair(int rowIndex, int width)
    {
        // Becomes the target for the following emitValue, emitTriple and emitOffset calls until
        // the next row is opened.
        Object[] row = this.currentRow = new Object[width];
        this.rows[rowIndex] = row;
    }

    @Override
    public final void emitTriple(int index, int value, int stride)
    {
        // The cell value is looked up from the context using value and stride, then converted for
        // key.
        this.currentRow[index] = this.context.valueAt(value, stride, this.key);
    }
}
