/*
 * Groups child worksheets along one axis of length size3, steps through them in order of their
 * linear index, and reports a lazily cached range of the children. The axis direction comes from
 * reversed. isHidden and isBold rescan the children, keeping pendingFlags and matchedFlags per
 * child. The scan points currentIndex at the first child holding the lowest linear index, so a
 * repeat isBold for that position takes a fast path. computeRange caches the children's bounds in
 * low and high, reported through getPrintArea and getColumnCount or through getZoom and
 * getOutlineLevel, by orientation. The copying methods collapse a resolved group with negative
 * high into a ConstantFillLayout, otherwise rebuilding a GroupNode that carries the cached range.
 */
package app.shape;

public final class GroupNode extends AlternationGroup {
    /**
     * Smallest non-negative fill index among the children, or a negative value when none has one;
     * set by computeRange and meaningful only while resolved is true.
     */
    public int low;
    /**
     * Largest getFirstColumn value among the children; a negative value after resolving makes the
     * copying methods return a ConstantFillLayout and getCell return this node unchanged.
     */
    public int high;
    /**
     * Orientation: when true getRowHeight is 1 and getAlignment is size3 and the range is reported
     * through getZoom and getOutlineLevel; when false the sizes swap and getPrintArea and
     * getColumnCount report it.
     */
    public final boolean reversed;
    /**
     * Axis length from the first child's column width; it is also the starting bound of the scans
     * in isHidden and isBold, so a child whose linear index exceeds it is not marked matched.
     */
    public final int size3;
    /**
     * Becomes true once computeRange has run; the getters that need low or high call computeRange
     * first while it is false.
     */
    public boolean resolved;

    /**
     * children must be non-empty, since the first child supplies both the orientation and size3.
     */
    public GroupNode(Worksheet[] children, MatchBuilder filter, Traversal rootCursor) {
        super(children, filter, rootCursor);
        reversed = children[0].isProtected();
        size3 = children[0].getColumnWidth();
        resolved = false;
    }

    public GroupNode(Worksheet[] children, MatchBuilder filter, Traversal rootCursor, Selectable firstResult) {
        super(children, filter, rootCursor);
        reversed = children[0].isProtected();
        size3 = children[0].getColumnWidth();
        resolved = false;
        this.firstResult = firstResult;
    }

    /**
     * Takes the orientation explicitly; copy and withFormat pass the current one and
     * getParentSheet passes its opposite.
     */
    public GroupNode(Worksheet[] children, MatchBuilder filter, Traversal rootCursor, Selectable firstResult,
                        boolean reversed) {
        super(children, filter, rootCursor);
        this.reversed = reversed;
        size3 = children[0].getColumnWidth();
        resolved = false;
        this.firstResult = firstResult;
    }

    @Override
    public final boolean hasMerged() {
        return resolved;
    }

    @Override
    public final boolean isHidden() {
        // A pending failIndex is consumed once: it is reset to -1 before isBold runs, so the next
        // call does the full rescan.
        if (failIndex > -1) {
            Worksheet child = children[failIndex];
            boolean merged = pendingFlags.get(failIndex);
            failIndex = -1;
            return merged && isBold(child.getLinearIndex());
        } else {
            // Rescan: state holds the lowest linear index seen so far, starting at size3, and
            // currentIndex ends on the first child with that minimum. With size3 10 and linear
            // indices 7, 4, 4, state drops to 7 and then 4, the match of child 0 is cleared and
            // currentIndex ends at 1.
            lastResult = null;
            int state = size3;
            currentIndex = 0;
            for (int i = 0; i < children.length; i++) {
                Worksheet child = children[i];

                if (matchedFlags.get(i)) {
                    // A matched child that is no longer hidden leaves both flag sets, and
                    // currentIndex moves past it if it was at the front.
                    if (!child.isHidden()) {
                        pendingFlags.set(i, false);
                        matchedFlags.set(i, false);
                        if (currentIndex == i) {
                            currentIndex++;
                        }
                    } else {
                        int result = child.getLinearIndex() - state;

                        if (result > 0) {
                            matchedFlags.set(i, false);
                        } else if (result < 0) {
                            state += result;
                            if (currentIndex < i) {
                                matchedFlags.setRange(currentIndex, i, false);
                                currentIndex = i;
                            }
                        }
                    }
                } else {
                    // An unmatched pending child is matched again when its linear index equals or
                    // lowers the current minimum.
                    if (pendingFlags.get(i)) {
                        int result = child.getLinearIndex() - state;

                        if (result == 0) {
                            matchedFlags.set(i, true);
                        } else if (result < 0) {
                            matchedFlags.set(i, true);
                            state += result;
                            if (currentIndex < i) {
                                matchedFlags.setRange(currentIndex, i, false);
                                currentIndex = i;
                            }
                        }

                    } else {
                        if (currentIndex == i) {
                            currentIndex++;
                        }
                    }
                }
            }
            return currentIndex < children.length;
        }
    }

    @Override
    public final int getFirstColumn() {
        return high;
    }

    /**
     * Takes the minimum of the non-negative fill indices and the maximum of getFirstColumn over
     * all children. Fill indices -1, 5, 3 give low -1, then 5, then 3; a negative low is replaced
     * by the next child's value whatever it is.
     */
    public final void computeRange() {
        resolved = true;
        Worksheet first = children[0];

        low = first.getFillIndex();
        high = first.getFirstColumn();

        for (int i = 1; i < children.length; i++) {
            Worksheet child = children[i];

            if (low < 0) {
                low = child.getFillIndex();
            } else {
                int childIndex = child.getFillIndex();
                if (childIndex > -1 && childIndex < low) {
                    low = childIndex;
                }
            }
            high = Math.max(high, child.getFirstColumn());
        }
    }

    @Override
    public final boolean isWrapped() {
        return !reversed;
    }

    @Override
    public final int getColumnCount() {
        // The reversed orientation returns 0 here and exposes high through getOutlineLevel
        // instead.
        if (reversed) {
            return 0;
        }
        if (!resolved) {
            computeRange();
        }
        return high;
    }

    @Override
    public final Worksheet copy() {
        // A resolved group with negative high has no child extent, so it becomes a
        // ConstantFillLayout sized from size3 and 1 by orientation.
        if (resolved && high < 0) {
            Selectable cursor = getActiveCell();
            int p = getStyleIndex();
            boolean protec = reversed;

            return new ConstantFillLayout(p, (protec ? size3 : 1), (protec ? 1 : size3), cursor, isItalic());
        } else {
            // Children are copied and the orientation kept; the copy's range is derived from this
            // one's instead of being recomputed.
            Worksheet[] fixedChildren = copyChildren();

            GroupNode copy =
                    new GroupNode(fixedChildren, (MatchBuilder) context.copyWith(rootCursor), rootCursor, firstResult,
                            reversed);
            copy.resolved = resolved;

            // The range is mirrored inside size3: size3 10, low 2 and high 6 give the copy low 3
            // and high 7.
            if (resolved) {
                copy.low = size3 - 1 - high;
                copy.high = size3 - 1 - low;
            }

            return copy;
        }
    }

    @Override
    public final Worksheet withIndent(int align) {
        // Only the reversed orientation narrows to a SingleNodeSpan at this offset; withFont does
        // the same for the other orientation.
        if (reversed) {
            Selectable cursor = getCellRange(align, 0);
            int settingsMask = context.getCount();

            return new SingleNodeSpan(settingsMask, cursor);
        }
        return this;
    }

    @Override
    public final Worksheet withFont(int type) {
        if (reversed) {
            return this;
        } else {
            Selectable cursor = getCellRange(0, type);
            int settingsMask = context.getCount();

            return new SingleNodeSpan(settingsMask, cursor);
        }
    }

    @Override
    public final int getRowHeight() {
        return reversed ? 1 : size3;
    }

    @Override
    public final Worksheet withFormat(Traversal newRoot) {
        // Same collapse rule as copy, but children are rebound to newRoot and low and high are
        // copied unchanged, not mirrored.
        if (resolved && high < 0) {
            Selectable cursor = getActiveCell();
            int p = getStyleIndex();
            boolean protec = reversed;

            return new ConstantFillLayout(p, (protec ? size3 : 1), (protec ? 1 : size3), cursor, isItalic());
        } else {
            Worksheet[] fixedChildren = copyChildrenAt(newRoot);

            GroupNode builder =
                    new GroupNode(fixedChildren, (MatchBuilder) context.copyWith(newRoot), newRoot, firstResult, reversed);
            builder.resolved = resolved;

            if (resolved) {
                builder.low = low;
                builder.high = high;
            }

            return builder;
        }
    }

    @Override
    public final int getColumnWidth() {
        return size3;
    }

    @Override
    public final boolean isMerged(int row, int col) {
        // Picks the coordinate along the group's axis: the row when reversed, the column
        // otherwise.
        return isBold(reversed ? row : col);
    }

    @Override
    public final int getOutlineLevel() {
        if (reversed) {
            if (resolved) {
                return high;
            } else {
                computeRange();
                return high;
            }
        } else {
            return 0;
        }
    }

    @Override
    public final boolean isBold(int axisIndex) {
        // Fast path: if the child at currentIndex already sits at axisIndex, no rescan runs and
        // the flags stay as they are.
        if (currentIndex < children.length && axisIndex == children[currentIndex].getLinearIndex()) {
            return true;
        } else {
            lastResult = null;
            int state = size3;
            currentIndex = 0;
            for (int i = 0; i < children.length; i++) {
                Worksheet child = children[i];

                if (child.isBold(axisIndex)) {
                    pendingFlags.set(i, true);

                    int result = child.getLinearIndex() - state;

                    // A bold child beyond the current minimum stays pending but unmatched, so a
                    // later isHidden rescan can match it.
                    if (result > 0) {
                        matchedFlags.set(i, false);
                    } else {
                        matchedFlags.set(i, true);
                        if (result < 0) {
                            state += result;
                            if (currentIndex < i) {
                                matchedFlags.setRange(currentIndex, i, false);
                                currentIndex = i;
                            }
                        }
                    }
                } else {
                    pendingFlags.set(i, false);
                    matchedFlags.set(i, false);

                    if (currentIndex == i) {
                        currentIndex++;
                    }
                }
            }

            return currentIndex < children.length;
        }
    }

    @Override
    public final int getPrintArea() {
        if (reversed) {
            return 0;
        } else {
            if (resolved) {
                return low;
            } else {
                computeRange();
                return low;
            }
        }
    }

    @Override
    public final int getFillIndex() {
        return low;
    }

    @Override
    public final boolean isProtected() {
        return reversed;
    }

    @Override
    public final int getZoom() {
        if (reversed) {
            if (resolved) {
                return low;
            } else {
                computeRange();
                return low;
            }
        } else {
            return 0;
        }
    }

    @Override
    public final Worksheet getCell(Traversal newRoot) {
        if (!resolved) {
            computeRange();
        }
        // Otherwise the group is wrapped in a CachedCursor over a CellIterator that starts from
        // firstResult.
        if (high < 0) {
            return this;
        } else {
            return new CachedCursor(this, new CellIterator(this, firstResult), newRoot);
        }
    }

    @Override
    public final Worksheet getParentSheet() {
        // Transposed form: the ConstantFillLayout sizes are swapped relative to copy, and the
        // rebuilt GroupNode gets the opposite orientation while keeping low and high.
        if (resolved && high < 0) {
            Selectable cursor = getActiveCell();
            int p = getStyleIndex();
            boolean protec = reversed;

            return new ConstantFillLayout(p, (protec ? 1 : size3), (protec ? size3 : 1), cursor, isItalic());
        } else {
            Worksheet[] fixedChildren = copyParents();

            GroupNode builder = new GroupNode(fixedChildren, (MatchBuilder) context.copyWith(rootCursor), rootCursor,
                    firstResult, !reversed);
            builder.resolved = resolved;

            if (resolved) {
                builder.low = low;
                builder.high = high;
            }

            return builder;
        }
    }

    @Override
    public final int getAlignment() {
        // Pairs with getRowHeight: one of the two returns size3 and the other 1, chosen by
        // orientation.
        return reversed ? size3 : 1;
    }
}
