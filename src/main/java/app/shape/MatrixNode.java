/*
 * Lays child worksheets end to end along one linear axis, giving each a block of columns
 * positions, and iterates their cells as one sequence. The constructor nulls children whose
 * outline level is negative and derives combined bounds from the rest, all -1 when none is kept.
 * Iteration state is index and current: refresh or isMerged positions them, while isHidden and
 * advance step to the next non-null child reporting isHidden. getRowCount, getSelection,
 * getFirstRow and getLinearIndex read the current child, so they need a positioned iterator.
 * Positional calls split an axis value into a slot (value / columns) and an offset inside it
 * (value % columns).
 */
package app.shape;

public final class MatrixNode extends AbstractArrayView {
    /**
     * One entry per block of columns positions; the loops skip null entries.
     */
    public final Worksheet[] children;
    /**
     * Slot of the current child; equal to children.length before iteration starts and once it has
     * run out.
     */
    public int index;
    public final int columns;
    public final int rows;
    /**
     * firstValue2, maxIndex, minValue and maxValue hold the first start, last end, smallest print
     * area and largest column count over the kept children, each -1 when none is kept.
     */
    public final int firstValue2;
    public final int maxIndex;
    public final int minValue;
    public final int maxValue;
    /**
     * Overwritten as the constructor scans, so read it after refresh, advance or isMerged.
     */
    public Worksheet current;

    /**
     * The passed array itself becomes children, so the nulling also changes the caller's array.
     * With columns 4, a first kept child in slot 0 with zoom 0 and a last kept one in slot 2 with
     * outline level 3 give firstValue2 0 and maxIndex 2 * 4 + 3 = 11.
     */
    public MatrixNode(Worksheet[] children, int columns, int rows) {
        this.children = children;
        this.columns = columns;
        this.rows = rows;

        int lastOffset = rows - 1;
        int firstOffset = Integer.MAX_VALUE;
        int last = -1;
        int first = -1;
        int maxSize = -1;

        for (int i = 0; i < children.length; i++) {
            current = this.children[i];
            if (current != null) {
                int index = current.getOutlineLevel();
                if (index > -1) {
                    int base = i * columns;
                    last = base + index;
                    if (first < 0) {
                        first = base + current.getZoom();
                    }
                    // The minimum print area stops lowering once it reaches 0 or less, and the
                    // column count stops growing once it reaches rows - 1.
                    if (firstOffset > 0) {
                        firstOffset = Math.min(current.getPrintArea(), firstOffset);
                    }
                    if (maxSize < lastOffset) {
                        maxSize = Math.max(current.getColumnCount(), maxSize);
                    }
                } else {
                    this.children[i] = null;
                }
            }
        }

        if (last < 0) {
            maxIndex = -1;
            firstValue2 = -1;
            maxValue = -1;
            minValue = -1;
        } else {
            maxIndex = last;
            firstValue2 = first;
            maxValue = maxSize;
            minValue = firstOffset;
        }
        // Starting past the end makes isHidden return false until refresh positions the iterator.
        index = this.children.length;
    }

    /**
     * Children are rebound with withFormat and the derived bounds are copied. index starts past
     * the end and current stays null until refresh.
     */
    public MatrixNode(MatrixNode t, Traversal newRoot) {
        children = new Worksheet[t.children.length];

        for (int i = 0; i < children.length; i++) {
            Worksheet child = t.children[i];
            if (child != null) {
                children[i] = child.withFormat(newRoot);
            }
        }
        columns = t.columns;
        rows = t.rows;

        firstValue2 = t.firstValue2;
        maxIndex = t.maxIndex;
        minValue = t.minValue;
        maxValue = t.maxValue;
        index = children.length;
    }

    public final int getRowCount() {
        return current.getRowCount();
    }

    public final boolean hasMerged() {
        return true;
    }

    public final boolean isHidden() {
        // Stays on the current child while it is hidden, otherwise moves on through advance.
        if (index < children.length) {
            if (current.isHidden()) {
                return true;
            }
            return advance();
        }
        return false;
    }

    public final int getFirstRow() {
        int k = columns * index;

        return k + current.getFirstRow();
    }

    /**
     * Packs the global row and the row count into one value that isBold unpacks: columns 4, index
     * 2, first row 1, rows 3 and row count 2 give (8 + 1) * 3 + 2 = 29.
     */
    public final int getLinearIndex() {
        int k = columns * index;

        return (k + current.getFirstRow()) * rows + current.getRowCount();
    }

    public final boolean isLocked() {
        return false;
    }

    /**
     * Moves to the next non-null child and refreshes it, returning true once a child reports isHidden(), or false
     * when the end of the children is reached.
     */
    public final boolean advance() {
        for (; ; ) {
            ++index;

            if (index == children.length) {
                return false;
            }

            current = children[index];
            if (current != null) {
                current.refresh();

                if (current.isHidden()) {
                    return true;
                }
            }
        }
    }

    public final boolean isWrapped() {
        return false;
    }

    public final int getColumnCount() {
        return maxValue;
    }

    public final boolean isVisible() {
        for (int i = 0; i < children.length; i++) {
            Worksheet child = children[i];

            if (child != null && !child.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each non-null child is replaced by its offsetRange result and the new matrix has rows 1; its
     * bounds are recomputed, so children whose new outline level is negative are dropped.
     */
    public final Worksheet subRange(int startAxis, int endAxis, int index, int rows) {
        Worksheet[] newChildren = new Worksheet[children.length];

        for (int i = 0; i < newChildren.length; i++) {
            Worksheet child = children[i];
            if (child != null) {
                newChildren[i] = child.offsetRange(startAxis, endAxis, index);
            }
        }

        return new MatrixNode(newChildren, columns, 1);
    }

    public final Worksheet mergeRange(int startAxis, int endAxis, int index, int rows) {
        // Delegates to the child covering startAxis at its local offset: columns 4 and startAxis 9
        // pick slot 2 at offset 1. An empty slot yields a ConstantFillLayout built from rows and
        // index.
        Worksheet child = children[startAxis / columns];

        if (child == null) {
            return new ConstantFillLayout(null, rows, 1, index);
        } else {
            return child.mergeRange(startAxis % columns, endAxis, index, rows);
        }
    }

    public final Selectable getSelection() {
        return current.getSelection();
    }

    public final int getStyleIndex() {
        return 11;
    }

    /**
     * Same slot lookup as mergeRange, with a ConstantFillLayout for an empty slot.
     */
    public final Worksheet withIndent(int startAxis) {
        Worksheet child = children[startAxis / columns];

        if (child == null) {
            return new ConstantFillLayout(null, 11, 1, rows);
        } else {
            return child.withIndent(startAxis % columns);
        }
    }

    public final Worksheet reset() {
        return null;
    }

    public final Worksheet withFont(int length) {
        Worksheet[] newChildren = new Worksheet[children.length];

        for (int i = 0; i < newChildren.length; i++) {
            Worksheet child = children[i];
            if (child != null) {
                newChildren[i] = child.withFont(length);
            }
        }

        return new MatrixNode(newChildren, columns, 1);
    }

    public final Selectable getCellRange(int startAxis, int endAxis) {
        Worksheet child = children[startAxis / columns];

        return (child == null) ? null : child.getCellRange(startAxis % columns, endAxis);
    }

    public final int getRowHeight() {
        return rows;
    }

    public final Worksheet withFormat(Traversal newRoot) {
        return new MatrixNode(this, newRoot);
    }

    public final int getColumnWidth() {
        // Total axis length times rows: 3 children, columns 4 and rows 2 give 24.
        return getAlignment() * rows;
    }

    public final boolean isMerged(int startAxis, int endAxis) {
        // Moves the iterator to the slot holding startAxis; if that slot is empty or its child
        // does not match at the local offset, advance continues from the next slot.
        int axis = index = startAxis / columns;
        current = children[axis];
        if (current != null && current.isMerged(startAxis % columns, endAxis)) {
            return true;
        }
        return advance();
    }

    public final int getOutlineLevel() {
        return maxIndex;
    }

    public final void setActive(boolean doselect) {
        for (int i = 0; i < children.length; i++) {
            Activatable child = children[i];

            if (child != null) {
                child.setActive(doselect);
            }
        }
    }

    public final boolean isBold(int anchorMajor) {
        // Unpacks a value built like getLinearIndex: 29 with rows 3 becomes isMerged(9, 2), which
        // picks slot 2 at offset 1 when columns is 4.
        return isMerged(anchorMajor / rows, anchorMajor % rows);
    }

    public final int getPrintArea() {
        return minValue;
    }

    public final boolean isItalic() {
        for (int i = 0; i < children.length; i++) {
            Worksheet child = children[i];

            if (child != null && child.isItalic()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isProtected() {
        // A single-row matrix counts as protected, which includes every matrix built by subRange
        // and withFont.
        return rows < 2;
    }

    /**
     * Returns true as soon as one non-null child reports isUnderlined false; isVisible follows the
     * same rule.
     */
    public final boolean isUnderlined() {
        for (int i = 0; i < children.length; i++) {
            Worksheet child = children[i];

            if (child != null && !child.isUnderlined()) {
                return true;
            }
        }
        return false;
    }

    public final int getZoom() {
        return firstValue2;
    }

    public final void refresh() {
        // For an empty matrix we may jump out here
        if (maxIndex < 0) {
            return;
        }
        // Positions on the first non-null slot and refreshes that child without checking isHidden,
        // unlike advance; isHidden does that check on its next call.
        index = 0;
        current = children[index];
        if (current != null) {
            current.refresh();
        } else {
            do {
                ++index;

                if (index == children.length) {
                    return;
                }

                current = children[index];
            } while (current == null);

            current.refresh();
        }
    }

    public final Worksheet getCell(Traversal newRoot) {
        // Children are asked in order; while each returns itself nothing is allocated and this is
        // returned. From the first one that changes, earlier entries are copied as they are and
        // each later non-null child is replaced by its getCell result.
        for (int i = 0; i < children.length; i++) {
            CellCursor child = children[i];

            if (child != null) {
                Worksheet newChild = child.getCell(newRoot);
                if (newChild != children[i]) {
                    Worksheet[] newChildren = new Worksheet[children.length];
                    System.arraycopy(children, 0, newChildren, 0, i);
                    newChildren[i] = newChild;

                    for (++i; i < children.length; i++) {
                        child = children[i];

                        if (child != null) {
                            newChildren[i] = child.getCell(newRoot);
                        }
                    }

                    // A child changed, so a new node is built from the rebuilt children.
                    return new MatrixNode(newChildren, columns, rows);
                }
            }
        }

        return this;
    }

    public final boolean isActive() {
        // Every non-null child must be active; an array holding only nulls counts as active.
        for (int i = 0; i < children.length; i++) {
            Activatable child = children[i];

            if (child != null && !child.isActive()) {
                return false;
            }
        }

        return true;
    }

    public final int getAlignment() {
        // Total number of positions along the axis, one block of columns per slot.
        return children.length * columns;
    }
}
