/*
 * Wraps a Worksheet around one lazily built range, cachedRange, which the RangeProvider makes and
 * which stands for the active cell, the used range and any cell the delegate reports as contained;
 * other cell values go through provider.convert. Every CachedView this one creates is handed the
 * same cachedRange, and cachedValue memoises the converted selection until isHidden, isBold or
 * isMerged clears it. reset, wrap and withFormat give the new view a provider copy from copyWith,
 * while subRange, mergeRange, withFont and withIndent share this provider.
 */
package app.shape;

public final class CachedView extends BaseCursor {
    /**
     * Created once and unmarked, then reused; containsRange recognises a range only by identity
     * with this object.
     */
    public Selectable cachedRange;
    /**
     * Memoised provider.convert of the delegate selection; isHidden, isBold and isMerged set it
     * back to null so the next getSelection converts afresh.
     */
    public Selectable cachedValue;
    public final Traversal anchor;
    public final RangeProvider provider;

    public CachedView(Worksheet delegate, RangeProvider provider, Traversal anchor) {
        super(1, delegate);
        this.anchor = anchor;
        this.provider = provider;
    }

    public CachedView(Worksheet delegate, RangeProvider provider, Traversal anchor, Selectable idx) {
        super(1, delegate);
        this.anchor = anchor;
        this.provider = provider;
        this.cachedRange = idx;
    }

    @Override
    public final Selectable getActiveCell() {
        if (cachedRange == null) {
            cachedRange = provider.createRange(delegate.getActiveCell(), false);
            cachedRange.setMarked(false);
        }
        return cachedRange;
    }

    @Override
    public final Selectable getUsedRange() {
        // An existing cachedRange wins over the delegate's used range; when the delegate has none,
        // null is returned and nothing is cached, so a later call asks again.
        if (cachedRange != null) {
            return cachedRange;
        } else {
            Selectable idx = delegate.getUsedRange();
            if (idx == null) {
                return null;
            }
            // Unlike the other lazy paths, this passes true to createRange and tolerates a null
            // result, leaving cachedRange null.
            cachedRange = provider.createRange(idx, true);
            if (cachedRange != null) {
                cachedRange.setMarked(false);
            }
            return cachedRange;
        }
    }

    @Override
    public final boolean isHidden() {
        cachedValue = null;
        return delegate.isHidden();
    }

    @Override
    public final int getStyleIndex() {
        return provider.getCount();
    }

    @Override
    public final void clearContents() {
        provider.reset();
        delegate.clearContents();
    }

    @Override
    public final boolean isDirty() {
        return true;
    }

    @Override
    public final Worksheet reset() {
        return new CachedView(delegate.withFormat(anchor), (RangeProvider) provider.copyWith(anchor), anchor, cachedRange);
    }

    @Override
    public final Worksheet wrap(Worksheet wb) {
        return new CachedView(wb, (RangeProvider) provider.copyWith(anchor), anchor, cachedRange);
    }

    @Override
    public final Worksheet subRange(int r, int c, int nr, int nc) {
        // Returns this view unchanged when the delegate is protected, c is 0 and nr equals the
        // delegate's getAlignment().
        if (delegate.isProtected() && (c == 0 && nr == delegate.getAlignment())) {
            return this;
        }
        // For a wrapped delegate the slice is a SingleNodeSpan over getCellRange(0, r) read
        // through this view, so it yields cachedRange or a converted value; the new view shares
        // this provider.
        Worksheet nd = delegate.isWrapped() ?
                new SingleNodeSpan(provider.getCount(), getCellRange(0, r)) :
                delegate.offsetRange(r, c, nr);
        return new CachedView(nd, provider, anchor, cachedRange);
    }

    @Override
    public final Worksheet mergeRange(int r, int c, int nr, int nc) {
        // Mirrors subRange with the tests swapped: wrapped plus getRowHeight decides the no-op,
        // and protected decides the SingleNodeSpan built from getCellRange(r, 0).
        if (delegate.isWrapped() && (c == 0 && nr == delegate.getRowHeight())) {
            return this;
        }
        Worksheet nd = delegate.isProtected() ?
                new SingleNodeSpan(provider.getCount(), getCellRange(r, 0)) :
                delegate.shiftRange(r, c, nr);
        return new CachedView(nd, provider, anchor, cachedRange);
    }

    @Override
    public final boolean isRotated() {
        // Any non-empty provider makes the view report false whatever the delegate says.
        if (!provider.isEmpty()) {
            return false;
        }
        return delegate.isRotated();
    }

    @Override
    public final boolean containsRange(Selectable range) {
        return range == cachedRange;
    }

    @Override
    public final Selectable getCell(int c) {
        // A value the delegate contains is replaced by the shared cachedRange, created on the
        // first such hit; any other value goes through provider.convert.
        Selectable idx = delegate.getCell(c);
        if (delegate.containsRange(idx)) {
            if (cachedRange == null) {
                cachedRange = provider.createRange(idx, false);
                cachedRange.setMarked(false);
            }
            return cachedRange;
        }
        return provider.convert(idx);
    }

    @Override
    public final Selectable getCellRange(int r, int c) {
        Selectable idx = delegate.getCellRange(r, c);
        if (delegate.containsRange(idx)) {
            if (cachedRange == null) {
                cachedRange = provider.createRange(idx, false);
                cachedRange.setMarked(false);
            }
            return cachedRange;
        }
        return provider.convert(idx);
    }

    @Override
    public final Selectable getSelection() {
        if (cachedValue == null) {
            cachedValue = provider.convert(delegate.getSelection());
        }
        return cachedValue;
    }

    @Override
    public final boolean isBold(int threshold) {
        cachedValue = null;
        return delegate.isBold(threshold);
    }

    @Override
    public final Worksheet getCell(Traversal tt) {
        // Stays on this view when the delegate is locked or its outline level is negative;
        // otherwise a reformatted copy goes into a CachedCursor with a CellIterator for wrapped or
        // protected delegates and an IndexMap otherwise, both given cachedRange.
        return delegate.isLocked() || delegate.getOutlineLevel() < 0 ?
                this :
                new CachedCursor(withFormat(tt),
                        (delegate.isWrapped() || delegate.isProtected()) ?
                                new CellIterator(this, cachedRange) :
                                new IndexMap(this, cachedRange),
                        tt);
    }

    @Override
    public final boolean isMerged(int level, int r) {
        cachedValue = null;
        return delegate.isMerged(level, r);
    }

    @Override
    public final void applyFormat(Traversal tt) {
        super.applyFormat(tt);
        // Attaches the view's stored anchor to the provider, not the tt just applied.
        provider.attach(anchor);
    }

    @Override
    public final Worksheet withFormat(Traversal tt) {
        return new CachedView(delegate.withFormat(tt), (RangeProvider) provider.copyWith(tt), tt, cachedRange);
    }

    @Override
    public final Worksheet withFont(int threshold) {
        // A wrapped delegate makes this a no-op and a protected one gets a SingleNodeSpan from
        // getCellRange(threshold, 0); withIndent below swaps these two roles.
        if (delegate.isWrapped()) {
            return this;
        }
        Worksheet nd = delegate.isProtected() ?
                new SingleNodeSpan(provider.getCount(), getCellRange(threshold, 0)) :
                delegate.withFont(threshold);
        return new CachedView(nd, provider, anchor, cachedRange);
    }

    @Override
    public final Worksheet withIndent(int threshold) {
        if (delegate.isProtected()) {
            return this;
        }
        Worksheet nd = delegate.isWrapped() ?
                new SingleNodeSpan(provider.getCount(), getCellRange(0, threshold)) :
                delegate.withIndent(threshold);
        return new CachedView(nd, provider, anchor, cachedRange);
    }
}
