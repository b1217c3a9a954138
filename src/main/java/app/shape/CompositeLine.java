/*
 * Presents several inner Worksheet elements as one sequence laid end to end, so that a position
 * across the whole composite maps to one child and a position inside that child. The constructors
 * fill children and the cumulative offsets table, which later lookups scan to route a position to
 * its child. Iteration state lives in current and currentIndex. refresh or isBold positions it,
 * isHidden advances it across child boundaries, and getLinearIndex, getSelection and the row
 * getters read it. The first and last extents are computed lazily by computeExtents and cached in
 * minIndex and maxIndex.
 */
package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;

// Composite view wrapping multiple inner elements for sequential iteration
public final class CompositeLine extends AbstractArrayView {
    // Inner elements
    public final Worksheet[] children;
    // Cumulative sizes of the inner elements
    public final int[] offsets;
    // Element kind identifier
    public final int kind;
    /**
     * Set false by both building constructors and only carried over by the copy constructor;
     * paired getters such as getRowCount/getFirstRow, withIndent/withFont and
     * getRowHeight/getAlignment take opposite branches on it.
     */
    public final boolean flipped;
    // Cached extents; -2 means not yet computed
    public int maxIndex = -2;
    public int minIndex = -2;
    // Currently active inner element
    public Worksheet current;
    // Index of the currently active element, -1 when iteration is finished
    public int currentIndex = -1;

    // Builds a composite from a binary expression, flattening nested binary expressions
    public CompositeLine(BinaryExpression expr, Traversal db, boolean sp) {
        // Kind 13 marks a composite built from an expression tree and kind 11 one built from a
        // plain array; getStyleIndex reports this value.
        this.kind = 13;
        this.flipped = false;
        ArrayList glst = new ArrayList();

        // Leaves are gathered from the left subtree before the right, so child order follows the
        // expression's reading order: for (a, (b, c)) the list is a, b, c.
        CompositeLine.collectLeaves(expr.left, db, glst, sp);
        CompositeLine.collectLeaves(expr.right, db, glst, sp);

        int i = 0;
        this.children = new Worksheet[glst.size()];
        this.offsets = new int[this.children.length];
        int offset = 0;
        // offsets[i] is the running total of widths up to and including child i. Widths 2, 3, 4
        // give offsets 2, 5, 9, so child i covers positions offsets[i-1] to offsets[i]-1, and the
        // last entry is the total width.
        while (i < this.children.length) {
            this.children[i] = (Worksheet) glst.get(i);
            offset += this.children[i].getColumnWidth();
            this.offsets[i] = offset;
            ++i;
        }
    }

    /**
     * Walks nested kind-16 nodes depth first and appends the span of every other node. A null
     * branch is skipped, and a span of width 0 is dropped, so it never takes a slot in offsets.
     */
    public static void collectLeaves(Selectable exp, Traversal db, ArrayList glst, boolean sp) {
        if (exp == null) return;

        if (exp.getKind() == 16) {
            BinaryExpression be = (BinaryExpression) exp;
            CompositeLine.collectLeaves(be.left, db, glst, sp);
            CompositeLine.collectLeaves(be.right, db, glst, sp);
        } else {
            Worksheet ce = exp.getSpan(db, sp);
            if (ce.getColumnWidth() > 0) ListUtil.add(ce, glst);
        }
    }

    // Copies an existing composite, deep-copying its child elements
    public CompositeLine(CompositeLine item8, Traversal db) {
        // Children are rebuilt through withFormat with the given db. The offsets array is shared
        // by reference, and no method here writes to it after construction.
        this.children = new Worksheet[item8.children.length];
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i] = item8.children[i].withFormat(db);
        }
        this.offsets = item8.offsets;
        this.kind = item8.kind;
        this.flipped = item8.flipped;
        this.maxIndex = item8.maxIndex;
        this.minIndex = item8.minIndex;
        this.currentIndex = item8.currentIndex;
    }

    // Builds a composite from an array of inner elements
    public CompositeLine(Worksheet[] data) {
        this.children = data;
        this.offsets = new int[this.children.length];
        this.kind = 11;
        this.flipped = false;
        int offset = 0;
        for (int i = 0; i < this.children.length; ++i) {
            offset += this.children[i].getColumnWidth();
            this.offsets[i] = offset;
        }
    }

    @Override
    public final int getRowCount() {
        // Returns -1 when not iterating; otherwise, while flipped is false, it gives the same
        // global position as getLinearIndex.
        if (this.currentIndex < 0) return -1;
        if (this.flipped) return 0;
        return this.currentIndex > 0 ? this.offsets[this.currentIndex - 1] + this.current.getLinearIndex() : this.current.getLinearIndex();
    }

    @Override
    public final boolean hasMerged() {
        // True once computeExtents has run, since that leaves maxIndex at -1 or higher.
        return this.maxIndex > -2;
    }

    // Advances to the next position, moving on to the following elements when the current one is exhausted
    @Override
    public final boolean isHidden() {
        // The current child is asked to advance first. When it is exhausted, each following child
        // is restarted with refresh and asked to advance, and the first that does returns true.
        // Running past the last child sets currentIndex to -1, and later calls return false until
        // refresh or isBold repositions.
        if (this.currentIndex < 0) return false;
        if (this.current.isHidden()) return true;
        this.currentIndex += 1;
        if (this.currentIndex >= this.children.length) {
            this.currentIndex = -1;
            return false;
        }
        this.current = this.children[this.currentIndex];
        this.current.refresh();
        if (this.current.isHidden()) return true;
        ++this.currentIndex;
        while (this.currentIndex < this.children.length) {
            this.current = this.children[this.currentIndex];
            this.current.refresh();
            if (this.current.isHidden()) return true;
            ++this.currentIndex;
        }
        this.currentIndex = -1;
        return false;
    }

    @Override
    public final int getFirstRow() {
        if (this.currentIndex < 0) return -1;
        if (!this.flipped) return 0;
        return this.currentIndex > 0 ? this.offsets[this.currentIndex - 1] + this.current.getLinearIndex() : this.current.getLinearIndex();
    }

    // Position of the current element across all children
    @Override
    public final int getLinearIndex() {
        if (this.currentIndex < 0) return -1;
        // Example: offsets 2, 5, 9, currentIndex 2 and the child at local position 1 give 5 + 1 =
        // 6; the first child needs no shift.
        return this.currentIndex > 0 ? this.offsets[this.currentIndex - 1] + this.current.getLinearIndex() : this.current.getLinearIndex();
    }

    @Override
    public final boolean isLocked() {
        // True when the total width is 0 or 1, that is, at most one position.
        return this.offsets[this.offsets.length - 1] < 2;
    }

    @Override
    public final int getFirstColumn() {
        // The cache is filled on first use; later calls read maxIndex directly.
        if (this.maxIndex < -1) this.computeExtents();
        return this.maxIndex;
    }

    // Finds the first and last positions of the children, shifted by the preceding offsets
    public final void computeExtents() {
        // minIndex comes from the first child whose getFillIndex is above -1, shifted by the
        // widths before it. maxIndex comes from the last later child whose getFirstColumn is above
        // -1, also shifted, or else from the same child's getFirstColumn. Example: offsets 2, 5,
        // 9, child 0 fill -1, child 1 fill 0, child 2 first column 3 give minIndex 2 and maxIndex
        // 5 + 3 = 8. With no qualifying child, both become -1.
        for (int i = 0; i < this.children.length; ++i) {
            this.minIndex = this.children[i].getFillIndex();
            if (this.minIndex <= -1) continue;
            if (i > 0) this.minIndex += this.offsets[i - 1];
            if (i < this.children.length - 1) {
                for (int j = this.children.length - 1; j > i; --j) {
                    this.maxIndex = this.children[j].getFirstColumn();
                    if (this.maxIndex <= -1) continue;
                    this.maxIndex += this.offsets[j - 1];
                    return;
                }
            }
            this.maxIndex = this.children[i].getFirstColumn();
            // The first child has no preceding offset, so its value is kept unshifted.
            if (i <= 0) return;
            this.maxIndex += this.offsets[i - 1];
            return;
        }
        this.maxIndex = -1;
        this.minIndex = -1;
    }

    @Override
    public final boolean isWrapped() {
        // With flipped false this is always true; otherwise it matches isLocked.
        return this.flipped ? this.offsets[this.offsets.length - 1] < 2 : true;
    }

    @Override
    public final int getColumnCount() {
        if (this.maxIndex < -1) this.computeExtents();
        // Only tells whether a last position exists: 0 if maxIndex is non-negative, else -1.
        return this.maxIndex >= 0 ? 0 : -1;
    }

    @Override
    public final Selectable getSelection() {
        if (this.currentIndex < 0) return null;
        return this.current.getSelection();
    }

    @Override
    public final Selectable getCell(int indent) {
        // A composite of a single child of width 1 hands out that child's only cell through
        // getCellRange(0, 0) instead of getCell.
        if (this.offsets.length == 1 && this.offsets[0] == 1) return this.children[0].getCellRange(0, 0);
        if (indent < this.offsets[0]) return this.children[0].getCell(indent);
        // Picks the first child whose cumulative offset exceeds indent and passes it the local
        // position. Example: offsets 2, 5, 9 and indent 6 pick child 2 with local position 6 - 5 =
        // 1. An indent of 9 or more finds no child and yields null.
        for (int i = 1; i < this.offsets.length; ++i) {
            if (indent >= this.offsets[i]) continue;
            return this.children[i].getCell(indent - this.offsets[i - 1]);
        }
        return null;
    }

    @Override
    public final int getStyleIndex() {
        return this.kind;
    }

    @Override
    public final Worksheet withIndent(int indent) {
        // With flipped false, withIndent keeps the whole composite while withFont narrows to the
        // single node at that position; flipped swaps these roles.
        if (!this.flipped) return this;
        return new SingleNodeSpan(this.getCell(indent));
    }

    @Override
    public final Worksheet reset() {
        return null;
    }

    @Override
    public final Worksheet withFont(int row) {
        if (this.flipped) return this;
        return new SingleNodeSpan(this.getCell(row));
    }

    @Override
    public final Selectable getCellRange(int row, int indent) {
        int i;
        if (this.offsets.length == 1 && this.offsets[0] == 1) return this.children[0].getCellRange(0, 0);
        // After the child is picked by cumulative offset, the local position is split by that
        // child's row height into a row and a column. Example: offsets 2, 8, row 5 and child 1
        // with row height 2 give local position 3, hence getCellRange(1, 1).
        for (i = 0; i < this.offsets.length; ++i) {
            if (row >= this.offsets[i]) continue;
            if (i > 0) row -= this.offsets[i - 1];
            int rc = this.children[i].getRowHeight();
            return this.children[i].getCellRange(row / rc, row % rc);
        }
        return null;
    }

    @Override
    public final int getRowHeight() {
        // With flipped false, the total width is reported as the row height, while getAlignment
        // reports 1.
        return !this.flipped ? this.offsets[this.offsets.length - 1] : 1;
    }

    // Returns a deep copy
    @Override
    public final Worksheet withFormat(Traversal db) {
        return new CompositeLine(this, db);
    }

    // Total size of all children
    @Override
    public final int getColumnWidth() {
        return this.offsets[this.offsets.length - 1];
    }

    @Override
    public final boolean isMerged(int compact, int localIndex) {
        // A positive localIndex moves one position past compact before positioning through isBold.
        return this.isBold(localIndex > 0 ? compact + 1 : compact);
    }

    @Override
    public final int getOutlineLevel() {
        if (this.maxIndex < -1) this.computeExtents();
        return this.maxIndex;
    }

    @Override
    public final void setActive(boolean fontSize) {
        // Passed on to every child in order.
        for (int i = 0; i < this.children.length; ++i) this.children[i].setActive(fontSize);
    }

    @Override
    public final boolean isBold(int indent) {
        // This moves current to the child holding indent. If that child fails, it tries each later
        // child until one advances. currentIndex follows current, and is -1 when none advances.
        boolean mb = false;
        // Example: offsets 2, 5, 9 and indent 3 skip child 0 and position child 1 at local 1
        // through isBold. If that fails, child 2 is restarted and asked to advance through
        // isHidden rather than isBold. An indent of 9 or more matches no child and leaves
        // currentIndex at -1.
        if (indent < this.offsets[0]) {
            this.currentIndex = 0;
            this.current = this.children[0];
            this.current.refresh();
            if (this.current.isBold(indent)) return true;
            mb = true;
        }
        for (int i = 1; i < this.offsets.length; ++i) {
            if (mb) {
                this.currentIndex = i;
                this.current = this.children[i];
                this.current.refresh();
                if (this.current.isHidden()) return true;
            } else if (indent < this.offsets[i]) {
                this.currentIndex = i;
                this.current = this.children[i];
                this.current.refresh();
                if (this.current.isBold(indent - this.offsets[i - 1])) return true;
                mb = true;
            }
        }
        this.currentIndex = -1;
        return false;
    }

    @Override
    public final int getPrintArea() {
        if (this.maxIndex < -1) this.computeExtents();
        return this.maxIndex >= 0 ? 0 : -1;
    }

    @Override
    public final int getFillIndex() {
        if (this.minIndex < -1) this.computeExtents();
        return this.minIndex;
    }

    @Override
    public final boolean isProtected() {
        return !this.flipped ? this.offsets[this.offsets.length - 1] < 2 : true;
    }

    @Override
    public final int getZoom() {
        if (this.minIndex < -1) this.computeExtents();
        return this.minIndex;
    }

    // Restarts iteration at the first child
    @Override
    public final void refresh() {
        // Needs at least one child, since children[0] is read without a check.
        this.currentIndex = 0;
        this.current = this.children[0];
        this.current.refresh();
    }

    @Override
    public final boolean isActive() {
        // True only when every child is active, and also true when there are no children.
        for (int i = 0; i < this.children.length; ++i) {
            if (this.children[i].isActive()) continue;
            return false;
        }
        return true;
    }

    @Override
    public final int getAlignment() {
        return this.flipped ? this.offsets[this.offsets.length - 1] : 1;
    }
}
