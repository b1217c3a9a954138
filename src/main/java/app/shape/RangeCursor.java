/*
 * Copies the row and column bounds of a source object into one cursor and records the source along
 * with a mode number set per constructor. The modes are 1 for a hyperlink, 4 for a cell position,
 * 5 for a StyleSink, 6 for a placement, caller-chosen for the String source, and 0 for a bare
 * CellArea or the no-argument form. Single-cell sources repeat their row in origin and begin and
 * their column in anchor and stop.
 */
package app.shape;

public final class RangeCursor {
    public int origin;
    public int begin;
    public int anchor;
    public int stop;
    public int index;
    public int pivot;
    public boolean reversed;
    public int mode;
    public Object source;

    public RangeCursor() {}

    public RangeCursor(HyperlinkInfo link) {
        CellArea ref = link.cellRef;
        this.origin = ref.startRow;
        this.begin = ref.startRow;
        this.anchor = ref.startColumn;
        this.stop = ref.startColumn;
        this.source = link;
        this.mode = 1;
        this.pivot = ref.startColumn;
        this.reversed = true;
    }

    public RangeCursor(CellArea rw, int mode, String source) {
        this.origin = rw.startRow;
        this.begin = rw.endRow;
        this.anchor = rw.startColumn;
        this.stop = rw.endColumn;
        this.pivot = anchor;
        this.source = source;
        this.mode = mode;
        this.reversed = false;
    }

    public RangeCursor(CellPosition range) {
        this.origin = range.rowIndex;
        this.begin = range.rowIndex;
        this.anchor = range.columnIndex;
        this.stop = range.columnIndex;
        this.source = range;
        this.mode = 4;
        this.pivot = anchor;
        this.reversed = true;
    }

    public RangeCursor(StyleSink cfRule) {
        CellArea ref = cfRule.area;
        this.origin = ref.startRow;
        this.begin = ref.endRow;
        this.anchor = ref.startColumn;
        this.stop = ref.endColumn;
        this.pivot = anchor;
        this.source = cfRule;
        this.mode = 5;
        this.reversed = true;
    }

    /**
     * The only constructor that sets index, to startRow; it leaves mode at 0, the combination
     * matches looks for.
     */
    public RangeCursor(CellArea info) {
        this.origin = info.startRow;
        this.begin = info.endRow;
        this.anchor = info.startColumn;
        this.stop = info.endColumn;
        this.index = info.startRow;
        this.pivot = anchor;
        this.reversed = false;
        this.source = info;
    }

    public RangeCursor(Placement placement) {
        this.origin = placement.pageIndex;
        this.begin = placement.pageIndex;
        this.anchor = placement.lineIndex;
        this.stop = placement.lineIndex;
        this.source = placement;
        this.mode = 6;
        this.pivot = placement.lineIndex;
        this.reversed = true;
    }

    /**
     * Every constructor starts pivot equal to anchor, so the last test fails only if pivot has
     * been moved since.
     */
    public final boolean matches(int row) {
        return mode == 0 && index == row && pivot == anchor;
    }
}
