/*
 * Combines several child worksheets into one view whose answers come from a shared MatchBuilder.
 * Each lookup offers each child's result to the builder in child order, and the first offer the
 * builder accepts ends the scan through finishMatch. getUsedRange and getActiveCell share the
 * cache firstResult, so whichever runs first fixes the answer for both, while getSelection caches
 * in lastResult. applyFormat copies the caller's position into rootCursor and pushes that one
 * cursor to the children and the builder.
 */
package app.shape;

public abstract class AlternationGroup extends AbstractArrayView {
    /**
     * Must hold at least one element, since tryReadFrom, tryFillInto, isUnderlined and isVisible
     * read children[0] directly.
     */
    public final Worksheet[] children;
    public final MatchBuilder context;
    public final Traversal rootCursor;
    /**
     * Bit i decides in getSelection whether child i is asked for its selection (set) or its active
     * cell (clear); refresh sets every bit.
     */
    public BitVector matchedFlags;
    public BitVector pendingFlags;
    /**
     * Index of the child that getRowCount, getFirstRow and getLinearIndex delegate to; the
     * constructor and refresh set it to children.length, one past the end, so it must hold a valid
     * index before those calls or the array access throws ArrayIndexOutOfBoundsException.
     */
    public int currentIndex;
    /**
     * Set to -1 by refresh, and set to a child index by getSelection when that child's active cell
     * is accepted while the builder already reports a match.
     */
    public int failIndex;
    public Selectable firstResult;
    public Selectable lastResult;

    public AlternationGroup(Worksheet[] children, MatchBuilder context, Traversal rootCursor) {
        this.children = children;
        this.context = context;
        this.rootCursor = rootCursor;
        matchedFlags = BitVector.create(children.length);
        pendingFlags = BitVector.create(children.length);
        currentIndex = children.length;
    }

    // Active only when every child is active.
    @Override
    public final boolean isActive() {
        for (int i = 0; i < children.length; i++) {
            if (!children[i].isActive()) return false;
        }
        return true;
    }

    @Override
    public final void setActive(boolean active) {
        for (int i = 0; i < children.length; i++) {
            children[i].setActive(active);
        }
    }

    @Override
    public final boolean isDirty() {
        return true;
    }

    @Override
    public int getRowCount() {
        return children[currentIndex].getRowCount();
    }

    @Override
    public final Selectable getUsedRange() {
        // A result cached by getActiveCell is returned here as is, without consulting the
        // children.
        if (firstResult == null) {
            MatchBuilder ctx = context;
            ctx.begin();
            Worksheet[] c = children;
            int i = 0;
            while (i < c.length) {
                Worksheet child = c[i];
                Selectable range = child.getUsedRange();
                // A child with no used range ends the scan with null and leaves firstResult unset,
                // so the next call scans again from the start.
                if (range == null) {
                    return null;
                }
                if (ctx.offer(i, range)) {
                    firstResult = ctx.finishMatch();
                    firstResult.setMarked(false);
                    return firstResult;
                }
                i++;
            }
            // With no accepted offer the builder's fallback becomes the result; a null fallback
            // also leaves the cache empty.
            firstResult = ctx.fallback(true);
            if (firstResult != null) {
                firstResult.setMarked(false);
            }
        }
        return firstResult;
    }

    @Override
    public final Selectable getSelection() {
        if (lastResult != null) return lastResult;

        MatchBuilder ctx = context;
        ctx.begin();
        Worksheet[] c = children;
        Selectable result;
        int length = c.length;
        int i = 0;
        while (i < length) {
            if (matchedFlags.getBit(i)) {
                Worksheet child = c[i];
                Selectable range = child.getSelection();
                if (ctx.offer(i, range)) {
                    result = ctx.finishMatch();
                    lastResult = result;
                    return result;
                }
            }
            else {
                Worksheet child = c[i];
                Selectable mergedRange = child.getActiveCell();
                if (ctx.offer(i, mergedRange)) {
                    // Records the index of the unmatched child whose active cell was accepted.
                    if (ctx.hasMatch()) {
                        failIndex = i;
                    }
                    result = ctx.finishMatch();
                    lastResult = result;
                    return result;
                }
            }
            i++;
        }
        // The no-match result is cached too, so later calls return it without rescanning.
        result = ctx.noMatch();
        lastResult = result;
        return result;
    }

    @Override
    public int getFirstRow() {
        return children[currentIndex].getFirstRow();
    }

    @Override
    public int getLinearIndex() {
        return children[currentIndex].getLinearIndex();
    }

    @Override
    public void refresh() {
        for (Worksheet child : children) {
            child.refresh();
        }
        matchedFlags.setRange(0, children.length, true);
        pendingFlags.setRange(0, children.length, true);
        failIndex = -1;
        currentIndex = children.length;
    }

    @Override
    public final Selectable getCell(int col) {
        boolean createNew = true;
        for (int i = 0; i < children.length; i++) {
            Worksheet parent = children[i];
            Selectable candidate = parent.getCell(col);
            // While no earlier child has differed, a child that recognises its own candidate
            // through containsRange is skipped; for a nested group that means its candidate is its
            // cached firstResult.
            if (createNew && parent.containsRange(candidate)) continue;

            if (createNew) {
                // At the first differing child the builder starts fresh and replays the skipped
                // children's active cells in order. With three children where only child 1
                // differs, it offers child 0's active cell, then child 1's candidate, then child
                // 2's candidate.
                context.begin();
                if (i > 0) {
                    for (int j = 0; j < i; ++j) {
                        if (context.offer(j, children[j].getActiveCell())) return context.finishMatch();
                    }
                }
                createNew = false;
            }
            if (context.offer(i, candidate)) {
                return context.finishMatch();
            }
        }
        // Every child returned its own cached result, so the group's cached active cell is the
        // answer.
        if (createNew) {
            return getActiveCell();
        }
        return context.noMatch();
    }

    @Override
    public final Selectable getCellRange(int row, int col) {
        // Same scan as getCell, with each child asked for getCellRange(row, col).
        boolean createNew = true;
        for (int i = 0; i < children.length; i++) {
            Worksheet parent = children[i];
            Selectable candidate = parent.getCellRange(row, col);
            if (createNew && parent.containsRange(candidate)) continue;

            if (createNew) {
                context.begin();
                if (i > 0) {
                    for (int j = 0; j < i; ++j) {
                        if (context.offer(j, children[j].getActiveCell())) return context.finishMatch();
                    }

                }
                createNew = false;
            }
            if (context.offer(i, candidate)) {
                return context.finishMatch();
            }
        }

        if (createNew) {
            return getActiveCell();
        }
        return context.noMatch();
    }

    @Override
    public final Selectable getActiveCell() {
        // Unlike getUsedRange, this scan never stops early on a null child result; every value,
        // null included, is offered.
        if (firstResult == null) {
            MatchBuilder ctx = context;
            ctx.begin();
            Worksheet[] c = children;
            int length = c.length;
            int i = 0;
            while (i < length) {
                Selectable activeCell = c[i].getActiveCell();
                if (ctx.offer(i, activeCell)) {
                    firstResult = ctx.finishMatch();
                    firstResult.setMarked(false);
                    return firstResult;
                }
                i++;
            }
            firstResult = ctx.fallback(false);
            firstResult.setMarked(false);
        }
        return firstResult;
    }

    @Override
    public final int getStyleIndex() {
        return context.getCount();
    }


    @Override
    public final void clearContents() {
        context.reset();
        for (int i = 0; i < children.length; i++) {
            children[i].clearContents();
        }
    }

    @Override
    public final boolean containsRange(Selectable result) {
        // Identity test only, which lets a parent group's getCell and getCellRange skip this group
        // when its candidate is the same cached object.
        return result == firstResult;
    }

    // Combines the first child's bounds with those of each later child.
    @Override
    public final boolean tryReadFrom(Traversal format, int[] bu) {
        // The first child's four values are kept in locals; after each later child writes into bu,
        // slots 0 and 1 take the smaller of that value and the first child's, and slots 2 and 3
        // the larger. First 2,3,10,12 and later 1,5,8,15 give 1,3,10,15. Child return values are
        // ignored and true is returned.
        children[0].tryReadFrom(format, bu);
        final int ta = bu[0];
        final int tb = bu[1];
        final int tc = bu[2];
        final int td = bu[3];
        for (int i = 1; i < children.length; i++) {
            children[i].tryReadFrom(format, bu);
            if (ta < bu[0]) bu[0] = ta;
            if (tb < bu[1]) bu[1] = tb;
            if (tc > bu[2]) bu[2] = tc;
            if (td > bu[3]) bu[3] = td;
        }
        return true;
    }

    @Override
    public final void applyFormat(Traversal format) {
        // Children and the builder receive rootCursor, not format; when they are different objects
        // only row and column are copied across.
        if (rootCursor != format) {
            rootCursor.row = format.row;
            rootCursor.column=format.column;
        }

        for (int i = 0; i < children.length; i++) {
            children[i].applyFormat(rootCursor);
        }
        context.attach(rootCursor);
    }

    // Combines the first child's range with that of each later child.
    @Override
    public final boolean tryFillInto(Traversal format, int[] bu) {
        // Two-slot form of tryReadFrom: slot 0 keeps the minimum and slot 1 the maximum against
        // the first child's values, so first 4,9 and later 6,12 give 4,12.
        children[0].tryFillInto(format, bu);
        final int ta = bu[0];
        final int tb = bu[1];
        for (int i = 1; i < children.length; i++) {
            children[i].tryFillInto(format, bu);
            if (ta < bu[0]) bu[0] = ta;
            if (tb > bu[1]) bu[1] = tb;
        }
        return true;
    }

    @Override
    public final boolean isRotated() {
        // A non-empty builder makes the group unrotated whatever the children report.
        if (!context.isEmpty()) {
            return false;
        }
        for (int i = 0; i < children.length; i++) {
            if (!children[i].isRotated()) return false;
        }
        return true;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final boolean isUnderlined() {
        // Underline and visibility follow the first child alone, whereas italic holds if any child
        // is italic.
        return children[0].isUnderlined();
    }

    @Override
    public final boolean isVisible() {
        return children[0].isVisible();
    }

    @Override
    public final boolean isItalic() {
        for (Worksheet child : children) {
            if (child.isItalic()) return true;
        }
        return false;
    }

    public final Worksheet[] copyChildrenAt(Traversal format) {
        Worksheet[] items = children;
        Worksheet[] outItems = new Worksheet[items.length];
        for (int i = 0; i < items.length; i++) {
            // Builds a new array of rebuilt children; the group's own array is left as it was.
            outItems[i] = items[i].withFormat(format);
        }
        return outItems;
    }

    public final Worksheet[] copyParents() {
        final int length = children.length;
        Worksheet[] outItems = new Worksheet[length];
        for (int i = 0; i < length; i++) {
            outItems[i] = children[i].getParentSheet();
        }
        return outItems;
    }

    public final Worksheet[] copyChildren() {
        final int length = children.length;
        Worksheet[] outItems = new Worksheet[length];
        for (int i = 0; i < length; i++) {
            outItems[i] = children[i].copy();
        }
        return outItems;
    }

    @Override
    public final Worksheet reset() {
        // Rebuilds through withFormat using the group's own root cursor rather than a caller's.
        return withFormat(rootCursor);
    }
}
