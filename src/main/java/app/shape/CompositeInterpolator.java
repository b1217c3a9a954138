/*
 * Merges two Worksheet sources into one ordered sequence, in the manner of a two-way merge of
 * sorted streams. isHidden steps the current source, or both sources on a tie, while isMerged and
 * isBold seek both sources to a position. Each of these ends in resolveDirection, which sets
 * useFirst and secondActive from the ready flags and the sources' positions. Position getters then
 * read from whichever source useFirst names, and range and format operations build a new composite
 * over transformed children through withChildren. The horizontal flag, fixed from the primary at
 * construction, decides whether positions are compared by linear index or by first row and row
 * count.
 */
package app.shape;

public final class CompositeInterpolator extends BaseInterpolator {

    /**
     * True when the primary is wrapped or protected. In that case resolveDirection orders by
     * getLinearIndex and a pending re-sync uses isBold; otherwise ordering is by getFirstRow then
     * getRowCount, with isMerged. getCell also uses it to choose CellIterator over IndexMap.
     */
    public final boolean horizontal;

    public CompositeInterpolator(Worksheet primary, Worksheet secondary, PairCombiner chain, Traversal engine,
                          Selectable range) {
        super(engine, chain, primary, secondary);
        this.horizontal = primary.isWrapped() || primary.isProtected();
        // Only this constructor assigns selectable; the four-argument one leaves the inherited
        // value, and withChildren passes the current selectable on.
        this.selectable = range;
    }

    public CompositeInterpolator(Traversal engine, PairCombiner chain, Worksheet primary, Worksheet secondary) {
        super(engine, chain, primary, secondary);
        this.horizontal = primary.isWrapped() || primary.isProtected();
    }

    @Override
    public final boolean isProtected() {
        return this.first.isProtected();
    }

    @Override
    public final int getRowCount() {
        // Row count, first row and linear index come from the source that resolveDirection last
        // selected, so they follow the most recent seek or step.
        return (this.useFirst ? this.first : this.second).getRowCount();
    }

    @Override
    public final boolean isWrapped() {
        return this.first.isWrapped();
    }

    @Override
    public final int getFirstRow() {
        return (this.useFirst ? this.first : this.second).getFirstRow();
    }

    @Override
    public final int getLinearIndex() {
        return (this.useFirst ? this.first : this.second).getLinearIndex();
    }

    @Override
    public final boolean isRotated() {
        // Rotated only when both sources are.
        return this.first.isRotated() && this.second.isRotated();
    }

    @Override
    public final int getAlignment() {
        return this.first.getAlignment();
    }

    @Override
    public final int getRowHeight() {
        return this.first.getRowHeight();
    }

    @Override
    public final int getZoom() {
        // Returns the smaller non-negative zoom, where a negative value marks a source with none.
        // First 5 and second 3 give 3; first 5 and second -1 give 5; first -1 returns second's
        // value even if it is negative. getPrintArea and getFillIndex use the same rule.
        int f1Start = this.first.getZoom();
        if (f1Start < 0) {
            return this.second.getZoom();
        }
        int f2Start = this.second.getZoom();
        if (f2Start >= 0 && f2Start <= f1Start) {
            return f2Start;
        }
        return f1Start;
    }

    @Override
    public final int getColumnCount() {
        // Column count, outline level and first column each take the larger of the two sources'
        // values.
        return Math.max(this.first.getColumnCount(), this.second.getColumnCount());
    }

    @Override
    public final int getPrintArea() {
        int f1Start = this.first.getPrintArea();
        if (f1Start < 0) {
            return this.second.getPrintArea();
        }
        int f2Start = this.second.getPrintArea();
        if (f2Start >= 0 && f2Start <= f1Start) {
            return f2Start;
        }
        return f1Start;
    }

    @Override
    public final int getFillIndex() {
        int f1End = this.first.getFillIndex();
        if (f1End < 0) {
            return this.second.getFillIndex();
        }
        int f2End = this.second.getFillIndex();
        if (f2End >= 0 && f2End <= f1End) {
            return f2End;
        }
        return f1End;
    }

    @Override
    public final int getColumnWidth() {
        return this.first.getColumnWidth();
    }

    @Override
    public final int getOutlineLevel() {
        return Math.max(this.first.getOutlineLevel(), this.second.getOutlineLevel());
    }

    @Override
    public final Worksheet withFormat(Traversal engine) {
        return withChildren(engine, this.first.withFormat(engine), this.second.withFormat(engine));
    }

    @Override
    public final Worksheet getCell(Traversal engine) {
        // When neither source has an outline level (both negative), no cursor is needed and the
        // composite is returned as is. Otherwise it is wrapped in a CachedCursor whose cache
        // follows the horizontal ordering.
        if (this.first.getOutlineLevel() < 0 && this.second.getOutlineLevel() < 0) {
            return this;
        }
        CellCache adapter = horizontal
                ? new CellIterator(this, this.selectable)
                : new IndexMap(this, this.selectable);
        return new CachedCursor(this, adapter, engine);
    }

    @Override
    public final Worksheet mergeRange(int f, int s, int j, int g) {
        // A wrapped primary with s == 0 and j equal to its row height already covers the range, so
        // nothing changes. A protected primary collapses to a single-node span built from
        // rangeAt(f, 0) and the combiner's count. Otherwise both children are shifted and
        // recombined.
        if (this.first.isWrapped() && s == 0 && j == this.first.getRowHeight()) {
            return this;
        }
        if (this.first.isProtected()) {
            Selectable r = rangeAt(f, 0);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.shiftRange(f, s, j),
                this.second.shiftRange(f, s, j));
    }

    @Override
    public final Worksheet withIndent(int f) {
        // Counterpart of mergeRange for indent: a protected primary is returned unchanged, and a
        // wrapped one collapses to a single-node span built from rangeAt(0, f).
        if (this.first.isProtected()) {
            return this;
        }
        if (this.first.isWrapped()) {
            Selectable r = rangeAt(0, f);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.withIndent(f), this.second.withIndent(f));
    }

    @Override
    public final Worksheet subRange(int f, int s, int j, int g) {
        // A protected primary with s == 0 and j equal to its alignment needs no change. A wrapped
        // primary collapses to a single-node span built from rangeAt(0, f); otherwise both
        // children are offset.
        if (this.first.isProtected() && s == 0 && j == this.first.getAlignment()) {
            return this;
        }
        if (this.first.isWrapped()) {
            Selectable r = rangeAt(0, f);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.offsetRange(f, s, j),
                this.second.offsetRange(f, s, j));
    }

    @Override
    public final Worksheet withFont(int f) {
        // A wrapped primary ignores the font change, and a protected one collapses to a span built
        // from rangeAt(f, 0).
        if (this.first.isWrapped()) {
            return this;
        }
        if (this.first.isProtected()) {
            Selectable r = rangeAt(f, 0);
            int c = this.chain.getCount();
            return new SingleNodeSpan(c, r);
        }
        return withChildren(this.traversal, this.first.withFont(f), this.second.withFont(f));
    }

    @Override
    public final Worksheet copy() {
        return withChildren(this.traversal, this.first.copy(), this.second.copy());
    }

    @Override
    public final Worksheet getParentSheet() {
        return withChildren(this.traversal, this.first.getParentSheet(), this.second.getParentSheet());
    }

    public final CompositeInterpolator withChildren(Traversal engine, Worksheet primary, Worksheet secondary) {
        // Builds a fresh composite over the given children, with a copy of the combiner bound to
        // engine and the same selectable; horizontal is recomputed from the new primary.
        CompositeInterpolator copy = new CompositeInterpolator(primary, secondary,
                (PairCombiner) this.chain.copyWith(engine), engine, this.selectable);
        return copy;
    }

    @Override
    public final boolean isMerged(int f, int s) {
        // A cached position lets a repeated seek to where the current source already sits return
        // true without moving either source. Any other target drops the cache and seeks both
        // sources.
        if (this.cached != null) {
            if (this.useFirst) {
                if (f == this.first.getFirstRow() && s == this.first.getRowCount()) {
                    return true;
                }
            } else if (this.secondActive && f == this.second.getFirstRow() && s == this.second.getRowCount()) {
                return true;
            }
            this.cached = null;
        }
        // Both sources are sought so that resolveDirection can pick the one that lands first. For
        // example, if first lands on row 4 and second on row 2, second becomes current.
        this.firstReady = this.first.isMerged(f, s);
        this.secondReady = this.second.isMerged(f, s);
        return resolveDirection();
    }

    @Override
    public final boolean isBold(int f) {
        if (this.cached != null) {
            if (this.useFirst) {
                if (f == this.first.getLinearIndex()) {
                    return true;
                }
            } else if (this.secondActive && f == this.second.getLinearIndex()) {
                return true;
            }
            this.cached = null;
        }
        this.firstReady = this.first.isBold(f);
        this.secondReady = this.second.isBold(f);
        return resolveDirection();
    }

    @Override
    public final int getFirstColumn() {
        return Math.max(this.first.getFirstColumn(), this.second.getFirstColumn());
    }

    @Override
    public final boolean isHidden() {
        // When a re-sync is pending, nothing is stepped. Instead the current source is sought to
        // the other source's position, by linear index when horizontal and otherwise by first row
        // and row count, and the two are then ordered again. If the other source is not ready
        // there is nothing to catch up to, so false is returned.
        if (this.advancePending) {
            this.advancePending = false;
            this.cached = null;
            if (this.useFirst) {
                if (this.secondReady) {
                    if (this.horizontal) {
                        this.firstReady = this.first.isBold(this.second.getLinearIndex());
                    } else {
                        this.firstReady = this.first.isMerged(this.second.getFirstRow(), this.second.getRowCount());
                    }
                    return resolveDirection();
                }
            } else if (this.firstReady) {
                if (this.horizontal) {
                    this.secondReady = this.second.isBold(this.first.getLinearIndex());
                } else {
                    this.secondReady = this.second.isMerged(this.first.getFirstRow(), this.first.getRowCount());
                }
                return resolveDirection();
            }
            return false;
        }
        // A plain step advances the current source. On a tie (useFirst with secondActive) the
        // second source advances as well, so both leave the shared position. A source that is not
        // stepped keeps its ready flag and its position.
        this.cached = null;
        if (this.useFirst) {
            this.firstReady = this.first.isHidden();
            if (this.secondActive) {
                this.secondReady = this.second.isHidden();
            }
            return resolveDirection();
        }
        if (this.secondActive) {
            this.secondReady = this.second.isHidden();
            return resolveDirection();
        }
        // No active source to step, so the merged sequence reports no next element.
        return false;
    }

    /**
     * Selects the source (first or second) whose current position comes first.
     *
     * <p>When both sources are ready, their positions are compared; on a tie the
     * first source is selected and secondActive is set so both advance together.
     * When only one source is ready, that source is selected.</p>
     *
     * @return true if a selection was made, false if neither source is ready
     */
    public final boolean resolveDirection() {
        boolean useFirstResult = false;
        if (this.firstReady && this.secondReady) {
            // Vertical example: first at row 3 with count 2 and second at row 3 with count 5 give
            // gap 3 - 3 = 0, then 2 - 5 = -3. So first becomes current and secondActive is false.
            int gap;
            if (this.horizontal) {
                gap = this.first.getLinearIndex() - this.second.getLinearIndex();
            } else {
                gap = this.first.getFirstRow() - this.second.getFirstRow();
                if (gap == 0) {
                    gap = this.first.getRowCount() - this.second.getRowCount();
                }
            }
            // A positive gap means second is behind, so second becomes current. secondActive ends
            // up true whenever second is current or tied.
            if (gap > 0) {
                useFirst = false;
                useFirstResult = true;
            } else {
                useFirst = true;
                if (gap == 0) {
                    useFirstResult = true;
                }
            }
            this.secondActive = useFirstResult;
            return true;
        } else if (this.firstReady) {
            useFirst = true;
            this.secondActive = useFirstResult;
            return true;
        } else if (this.secondReady) {
            useFirst = false;
            this.secondActive = true;
            return true;
        } else {
            return false;
        }
    }

}
