/*
 * Implements spreadsheet lookups of three kinds. One returns a match position. One reads from a
 * line of a table given its first row or column. One maps a value found in one array to the cell
 * at the same index of a return array. Positions come from ReferenceValue.openCursor, which
 * signals -2 when it gives no cursor, or from walking a Worksheet cursor with findFirstIndex,
 * findNearestIndex or searchIndex; computeMatchIndex chooses among the walks by match kind and
 * direction. The walks treat positions skipped between the entries of the
 * isHidden()/getLinearIndex() iteration as holding the cursor's getActiveCell() value. An array of
 * lookup values yields a MatrixValue over ReverseLookupView or CachedLookupView, each resolving
 * one element at a time through RangeView.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;

public final class LookupFunctions {
    /**
     * Returns a 0-based position in cursor, or -1. mode picks the match kind: 0 exact, 1 and -1
     * nearest, 2 pattern. matchMode picks the direction: 1 is a forward walk, -1 is a walk over a
     * cursor the caller has already reversed, and 2 and -2 are binary searches. Other values of
     * either give -1. Results from a reversed cursor are mapped back: with width 5, a hit at
     * reversed position 1 becomes 5 - 1 - 1 = 3.
     */
    public static int computeMatchIndex(ConditionRule matcher, Worksheet cursor, int mode, int matchMode, Traversal context) {
        if (mode != -1) {
            if (mode == 0) {
                if (matchMode != -2) {
                    if (matchMode == -1) {
                        // n counts positions in the reversed order, so it is converted back with
                        // width - n - 1.
                        int n = findFirstIndex(matcher, cursor, context);
                        if (n < 0) {
                            return -1;
                        }
                        int columnWidth = cursor.getColumnWidth();
                        return columnWidth - n - 1;
                    }
                    if (matchMode == 1) {
                        return findFirstIndex(matcher, cursor, context);
                    }
                    if (matchMode != 2) {
                        return -1;
                    }
                }
                // searchIndex returns index + 1 on a hit and -last on a miss, so subtracting 1
                // gives the 0-based hit or a negative miss. The search runs forward only for 2,
                // and only -2 extends an equal hit over the run that follows it.
                return searchIndex(matcher, cursor, context, (matchMode == 2), true, matchMode != 2) - 1;
            }
            if (mode != 1) {
                if (mode != 2) {
                    return -1;
                }
                // Only a type-2 matcher whose inner matcher is a wildcard pattern is searched
                // linearly here; every other mode-2 lookup goes through the exact-match path as
                // mode 0.
                if (matcher.getPriority() == 2 && ((WildcardFilter) matcher).matcher.isWildcard()) {
                    return findFirstIndex(matcher, cursor, context);
                }
                return computeMatchIndex(matcher, cursor, 0, matchMode, context);
            }
        }
        // mode 1 or -1: nearest larger or smaller entry
        if (matchMode != -2) {
            if (matchMode == -1) {
                // findNearestIndex encodes its answer three ways: position + 1 for an equal entry,
                // -(best) - 1 for the closest qualifying entry, and 0 when nothing qualifies. Here
                // reverse is true for mode 1.
                int n = findNearestIndex(matcher, cursor, context, mode == 1);
                if (n == 0) {
                    return -1;
                }
                int columnWidth = cursor.getColumnWidth();
                if (n < 0) {
                    // Both encodings map back from the reversed order. With width 6, n = -3 (best
                    // at reversed 2) gives 3, and n = 3 (equal at reversed 2) gives 6 - 3 = 3.
                    return columnWidth + n;
                }
                return columnWidth - n;
            }
            if (matchMode == 1) {
                int n = findNearestIndex(matcher, cursor, context, mode == 1);
                if (n == 0) {
                    return -1;
                }
                // Decodes either encoding to the plain position, so n = -3 and n = 3 both give 2.
                return ((n < 0) ? -n : n) - 1;
            }
            if (matchMode != 2) {
                return -1;
            }
        }
        // mode -1 asks searchIndex for the strict variant. A 0 result, meaning no hit and nothing
        // recorded, becomes -1.
        int n = searchIndex(matcher, cursor, context, (matchMode == 2), (mode == -1), matchMode != 2);
        return (n == 0) ? -1 : ((n < 0) ? -n : n) - 1;
    }

    /**
     * Per-element lookup against a lookup array held as a Worksheet cursor. Each element of the
     * delegate is matched through computeMatchIndex on rangeCursor, and RangeView turns the
     * position into a cell of the return cursor or the fallback.
     */
    public static final class ReverseLookupView extends RangeView {
        public final Worksheet rangeCursor;
        public final int matchMode;

        public ReverseLookupView(Worksheet delegate, Worksheet rangeCursor, Worksheet cursor,
                                 Selectable naValue, int mode, int matchMode, Traversal context) {
            // For a reverse walk (matchMode -1), the lookup-value cursor is stored as a copy
            // rather than the one given.
            super(matchMode == -1 ? delegate.copy() : delegate, cursor, naValue, mode, context);
            this.rangeCursor = rangeCursor;
            this.matchMode = matchMode;
        }

        /**
         * Copy used by wrap. It shares rangeCursor and the mode pair with other, and through
         * RangeView also the return cursor, fallback and matcher factory.
         */
        public ReverseLookupView(ReverseLookupView other, Worksheet delegate) {
            super(other, delegate);
            this.matchMode = other.matchMode;
            this.rangeCursor = other.rangeCursor;
        }

        @Override
        public final Worksheet wrap(Worksheet delegate) {
            return new ReverseLookupView(this, delegate);
        }

        @Override
        public final int computeIndex(Selectable selectable) {
            // The binder builds a kind-11 matcher for this element. RangeView.resolveValue turns
            // the resulting position, or -1, into a cell or the fallback.
            return computeMatchIndex(
                    this.binder.create((byte) 11, selectable, this.context),
                    this.rangeCursor, this.mode, this.matchMode, this.context
            );
        }

        @Override
        public final Worksheet getRange() {
            return rangeCursor;
        }

        @Override
        public final Worksheet reset() {
            // reset and withFormat rebuild all three cursors, so the constructor's copy rule for
            // matchMode -1 applies again to the new delegate.
            return new ReverseLookupView(delegate.reset(), rangeCursor.reset(), cursor.reset(), fallback, mode, matchMode, context);
        }

        @Override
        public final Worksheet withFormat(Traversal format) {
            return new ReverseLookupView(delegate.withFormat(format), rangeCursor.withFormat(format), cursor.withFormat(format), fallback, mode, matchMode, context);
        }

        @Override
        public final void setActive(boolean active) {
            // All three cursors are switched together, so none stays in another state after the
            // view is released.
            delegate.setActive(active);
            rangeCursor.setActive(active);
            cursor.setActive(active);
        }

        @Override
        public final boolean isItalic() {
            return delegate.isItalic() || rangeCursor.isItalic() || cursor.isItalic();
        }

        @Override
        public final boolean isActive() {
            // Only the lookup-value and lookup-array cursors decide this answer; the return cursor
            // is not consulted.
            return (delegate.isActive() && rangeCursor.isActive());
        }
    }

    /**
     * Per-element lookup against a lookup array given as a ReferenceValue. Each element is first
     * tried through the reference's openCursor. Once that returns null, the view stops trying
     * (usable turns false) and scans a span cursor built once and kept in cachedCursor.
     */
    public static final class CachedLookupView extends RangeView {
        public final ReferenceValue range;
        public final int searchFlags;
        public final boolean reverse;
        /**
         * Turned off for good after the first null from openCursor. Instances built by reset or
         * withFormat start as true again.
         */
        public boolean usable = true;
        /**
         * Span of range, replaced by its copy() when reverse is set. It is built lazily on the
         * first fallback scan.
         */
        public Worksheet cachedCursor;

        public CachedLookupView(Worksheet delegate, ReferenceValue range, Worksheet cursor,
                                Selectable naValue, int mode, boolean reverse, Traversal context) {
            super(reverse ? delegate.copy() : delegate, cursor, naValue, mode, context);
            this.range = range;
            this.reverse = reverse;
            // The values carry the same 32, 64, 16 and 8 bits that findLastMatch (forward true or
            // false) and findFirstMatch (reverse true or false) pass to openCursor. They have 3 in
            // the low bits where those methods pass 1. Mode 2 shares mode 0's value.
            searchFlags = (mode == 1) ? 35 : ((mode == -1) ? 67 : (reverse ? 19 : 11));
        }

        public CachedLookupView(CachedLookupView other, Worksheet delegate) {
            super(other, delegate);
            this.range = other.range;
            this.searchFlags = other.searchFlags;
            this.reverse = other.reverse;
            this.usable = other.usable;
            // The cached span is re-formatted for this view's context rather than reused as is.
            if (other.cachedCursor != null)
                this.cachedCursor = other.cachedCursor.withFormat(this.context);
        }

        @Override
        public final Worksheet wrap(Worksheet delegate) {
            return new CachedLookupView(this, delegate);
        }

        @Override
        public final int computeIndex(Selectable selectable) {
            // Tries openCursor first. Its result is either decided directly or decoded from the
            // cursor's first entry.
            ConditionRule matcher = this.binder.create((byte) 11, selectable, this.context);
            if (this.usable) {
                Worksheet constraintCursor = this.range.openCursor(this.context, matcher, this.searchFlags);
                if (constraintCursor != null) {
                    // A negative first column makes the answer depend only on the cursor's active
                    // value: 0 when its type equals the matcher's priority, -1 otherwise.
                    if (constraintCursor.getFirstColumn() < 0) {
                        if (constraintCursor.getActiveCell().getType() == matcher.getPriority()) {
                            constraintCursor.setActive(true);
                            return 0;
                        }
                        constraintCursor.setActive(true);
                        return -1;
                    }
                    // For reverse nearest lookups, the first entry of a copied cursor is taken and
                    // its position mapped back: width 8 and linear index 2 give 8 - 2 - 1 = 5.
                    if (this.reverse && (this.mode == 1 || this.mode == -1)) {
                        Worksheet copiedCursor = constraintCursor.copy();
                        copiedCursor.refresh();
                        if (copiedCursor.isHidden() && copiedCursor.getSelection().getType() == matcher.getPriority()) {
                            constraintCursor.setActive(true);
                            copiedCursor.setActive(true);
                            return copiedCursor.getColumnWidth() - copiedCursor.getLinearIndex() - 1;
                        }
                        constraintCursor.setActive(true);
                        copiedCursor.setActive(true);
                        return -1;
                    }
                    // Otherwise the first entry the cursor yields is the answer, provided its type
                    // matches. No includesNode check is made here.
                    constraintCursor.refresh();
                    if (constraintCursor.isHidden() && constraintCursor
                            .getSelection().getType() == matcher.getPriority()) {
                        constraintCursor.setActive(true);
                        return constraintCursor.getLinearIndex();
                    }
                    constraintCursor.setActive(true);
                    return -1;
                }
                // openCursor gave null, so later elements skip straight to the scan below.
                this.usable = false;
            }
            if (this.cachedCursor == null) {
                Worksheet rangeCursor = this.cachedCursor = this.range.getSpan(this.context, false);
                if (this.reverse)
                    this.cachedCursor = rangeCursor.copy();
            }
            // The span is walked with matchMode 1, or with -1 over the copy when reverse is set.
            return computeMatchIndex(matcher, this.cachedCursor, this.mode, !this.reverse ? 1 : -1, this.context);
        }

        @Override
        public final Worksheet getRange() {
            // A new span is built on each call. resolveValue calls this only once, for the first
            // empty lookup element.
            return this.range.getSpan(this.context, false);
        }

        @Override
        public final Worksheet reset() {
            // range is passed on unchanged, while usable and cachedCursor are not carried over and
            // start fresh.
            return new CachedLookupView(this.delegate.reset(), this.range, this.cursor.reset(), this.fallback, this.mode, this.reverse, this.context);
        }

        @Override
        public final Worksheet withFormat(Traversal format) {
            return new CachedLookupView(this.delegate.withFormat(format), this.range, this.cursor.withFormat(format), this.fallback, this.mode, this.reverse, this.context);
        }

        @Override
        public final void setActive(boolean active) {
            // range is a reference, not a cursor, so only the span built by computeIndex needs
            // switching besides the two cursors.
            this.delegate.setActive(active);
            this.cursor.setActive(active);
            if (this.cachedCursor != null)
                this.cachedCursor.setActive(active);
        }

        @Override
        public final boolean isItalic() {
            return (this.delegate.isItalic() || this.cursor.isItalic());
        }

        @Override
        public final boolean isActive() {
            return this.delegate.isActive();
        }
    }

    /**
     * Base for the per-element lookup views. Each element of the delegate (the lookup values) is
     * resolved, and error elements pass through. An empty element maps to the first empty entry of
     * getRange(), and any other element goes through computeIndex to a cell of cursor or to
     * fallback.
     */
    public abstract static class RangeView extends BaseCursor {
        /**
         * Answer for an empty lookup element. It is computed once and shared by every empty
         * element.
         */
        public Selectable cachedFirst;
        /**
         * Cache for getSelection, dropped by refresh().
         */
        public Selectable cachedCurrent;
        /**
         * Answer for the delegate's active value. Whichever of getActiveCell, containsRange or
         * resolveOrDefault runs first fills it.
         */
        public Selectable cachedResult;
        public final Worksheet cursor;
        public final Selectable fallback;
        public final Traversal context;
        public final int mode;
        public final MatcherFactory binder;

        public RangeView(Worksheet delegate, Worksheet cursor, Selectable fallback, int mode, Traversal context) {
            super(1, delegate);
            this.cursor = cursor;
            this.fallback = fallback;
            this.context = context;
            this.mode = mode;
            this.binder = new FragmentFactory((mode != 2) ? 0 : 2);
        }

        /**
         * Wrap copy: takes everything but the delegate and the caches from other, so a wrapped
         * view recomputes its caches.
         */
        public RangeView(RangeView other, Worksheet delegate) {
            super(1, delegate);
            this.cursor = other.cursor;
            this.fallback = other.fallback;
            this.context = other.context;
            this.mode = other.mode;
            this.binder = other.binder;
        }

        /**
         * Returns a 0-based index into cursor, or any negative value for not found.
         */
        public abstract int computeIndex(Selectable selectable);

        @Override
        public final Selectable getUsedRange() {
            return cachedResult;
        }

        public abstract Worksheet getRange();

        /**
         * Turns one resolved lookup element into its result.
         */
        public final Selectable resolveValue(Selectable selectable) {
            if (selectable.isEmpty()) {
                if (this.cachedFirst == null) {
                    Worksheet range = getRange();
                    range.refresh();
                    // The walk follows findFirstIndex. Positions skipped between entries hold the
                    // active value, and only the first such gap is tested, since checkGap turns
                    // off after it.
                    boolean checkGap = true;
                    int row = 0;
                    while (true) {
                        if (!range.isHidden()) {
                            // Entries ran out with no empty value found, so the fallback is used.
                            row = -1;
                            break;
                        }
                        if (checkGap) {
                            if (range.getLinearIndex() > row) {
                                if (range.getActiveCell().resolve(this.context).isEmpty()) {
                                    // The gap at position row holds an empty active value, so row
                                    // is the answer.
                                    break;
                                }
                                checkGap = false;
                            } else {
                                row++;
                            }
                        }
                        if (range.getSelection().resolve(this.context).isEmpty()) {
                            row = range.getLinearIndex();
                            break;
                        }
                    }
                    // Example: entries at 0 and 1 are non-empty, and the next entry is at 4 with
                    // an empty active value. Row 2 is then found as a gap, and cursor.getCell(2)
                    // is cached.
                    this.cachedFirst = (row < 0) ? this.fallback : this.cursor.getCell(row);
                }
                return this.cachedFirst;
            }
            // Any negative index means not found.
            int i = computeIndex(selectable);
            if (i < 0) {
                return this.fallback;
            }
            return this.cursor.getCell(i);
        }

        public final Selectable resolveOrDefault(Selectable selectable) {
            // Error elements are returned unchanged and never searched.
            if (selectable.isError())
                return selectable;
            // Elements matching the delegate's active value share cachedResult instead of
            // repeating the search.
            if (this.delegate.containsRange(selectable)) {
                if (this.cachedResult == null)
                    this.cachedResult = resolveValue(selectable);
                return this.cachedResult;
            }
            return resolveValue(selectable);
        }

        @Override
        public final Selectable getSelection() {
            if (this.cachedCurrent == null)
                this.cachedCurrent = resolveOrDefault(this.delegate.getSelection().resolve(this.context));
            return this.cachedCurrent;
        }

        @Override
        public final Selectable getCell(int row) {
            return resolveOrDefault(this.delegate.getCell(row).resolve(this.context));
        }

        @Override
        public final int getStyleIndex() {
            return 0;
        }

        @Override
        public final Selectable getActiveCell() {
            if (this.cachedResult == null)
                this.cachedResult = resolveValue(this.delegate.getActiveCell().resolve(this.context));
            return this.cachedResult;
        }

        @Override
        public final Selectable getCellRange(int row, int offset) {
            return resolveOrDefault(this.delegate.getCellRange(row, offset).resolve(this.context));
        }

        @Override
        public final boolean isDirty() {
            return true;
        }

        /**
         * Fills cachedResult on demand, then compares selectable with it.
         */
        @Override
        public final boolean containsRange(Selectable selectable) {
            if (this.cachedResult == null)
                this.cachedResult = resolveValue(this.delegate.getActiveCell().resolve(this.context));
            return AbstractArrayView.containsOrEqual(selectable, this.cachedResult);
        }

        @Override
        public final void refresh() {
            super.refresh();
            this.cachedCurrent = null;
        }

        /**
         * A negative outline level returns this view itself. Otherwise the view is wrapped in a
         * CachedCursor seeded with cachedResult, using CellIterator when the delegate is neither
         * wrapped nor protected and IndexMap otherwise.
         */
        @Override
        public final Worksheet getCell(Traversal format) {
            if (this.delegate.getOutlineLevel() < 0) {
                return this;
            }
            if (!this.delegate.isWrapped() && !this.delegate.isProtected()) {
                return new CachedCursor(this, new CellIterator(this, this.cachedResult), this.context);
            }
            return new CachedCursor(this, new IndexMap(this, this.cachedResult), this.context);
        }
    }

    /**
     * Reduces a reference to its first row or column. Values of type 14 are unwrapped first, and
     * so are type-15 calls of kind 32 while context.ready is false. With more columns than rows
     * and more than one row, the first row is kept; otherwise, unless the area is a single column,
     * the first column is kept. If lastLine is given, it receives the matching last row or column.
     * Examples: 3x5 gives the first row; 5x3 and 3x3 give the first column; 1x5 and 5x1 stay
     * unchanged and leave lastLine untouched.
     */
    public static Selectable trimArray(Selectable selectable, Selectable[] lastLine, Traversal context) {
        switch (selectable.getType()) {
            case 15:
                FunctionCall functionCall = (FunctionCall) selectable;
                if (!context.ready && functionCall.descriptor.type.getKind() == 32)
                    return trimArray(functionCall.dereference(context), lastLine, context);
                return selectable;
            case 14:
                return trimArray(selectable.dereference(context), lastLine, context);
            case 11:
                break;
            default:
                // Other value types are returned as they are.
                return selectable;
        }
        ReferenceValue referenceValue = (ReferenceValue) selectable;
        AreaRef areaRef = referenceValue.area;
        ReferenceValue firstLineValue = referenceValue;
        if (areaRef.columnCount() > areaRef.rowCount()) {
            if (areaRef.rowCount() != 1) {
                int firstRow = areaRef.firstRow;
                AreaRef firstLine = areaRef.withBounds(firstRow, areaRef
                        .firstColumn & 0x3FFF, firstRow, areaRef.getLastColumn());
                firstLineValue = new ReferenceValue(referenceValue.getKind(), firstLine);
                if (lastLine != null) {
                    int lastRow = areaRef.getLastRow();
                    AreaRef lastArea = areaRef.withBounds(lastRow, areaRef
                            .firstColumn & 0x3FFF, lastRow, areaRef.getLastColumn());
                    lastLine[0] = new ReferenceValue(referenceValue.getKind(),
                            lastArea);
                }
            }
        } else if (!areaRef.isSingleColumn() && !areaRef.isSingleColumn()) {
            int firstColumn = areaRef.firstColumn & 0x3FFF;
            AreaRef firstLine = areaRef.withBounds(areaRef.firstRow, firstColumn, areaRef
                    .getLastRow(), firstColumn);
            firstLineValue = new ReferenceValue(referenceValue.getKind(), firstLine);
            if (lastLine != null) {
                int lastColumn = areaRef.getLastColumn();
                AreaRef lastArea = areaRef.withBounds(areaRef.firstRow, lastColumn, areaRef
                        .getLastRow(), lastColumn);
                lastLine[0] = new ReferenceValue(referenceValue.getKind(),
                        lastArea);
            }
        }
        return firstLineValue;
    }

    /**
     * Returns selectable itself when cursor is locked, after calling setActive(true) on it.
     * Otherwise the result takes the shape of the lookup-value array: each element is its own
     * error if it has one, else selectable.
     */
    public static Selectable wrapResult(Worksheet cursor, Selectable selectable, Traversal context) {
        if (cursor.isLocked()) {
            cursor.setActive(true);
            return selectable;
        }
        return new MatrixValue(new FallbackResultView(cursor, selectable, context));
    }

    /**
     * Position lookup returning a 1-based NumberValue or an error. args[1] is the range. The
     * optional args[2] has a sign that picks the nearest search (positive, also the default),
     * exact match (zero) or the descending walk (negative).
     */
    public static Selectable matchFunction(Selectable[] args, Traversal context) {
        Selectable lookupValue = args[0].resolve(context);
        if (lookupValue.isError())
            return lookupValue;
        // Text lookup values longer than 255 characters are rejected with VALUE.
        if (lookupValue.isText() && ((TextValue) lookupValue).text.length() > 255)
            return ErrorValue.VALUE;
        // An empty lookup value is looked up as zero.
        if (lookupValue == EmptyValue.INSTANCE)
            lookupValue = NumberValue.ZERO;
        Selectable range = unwrapReference(context, args[1]);
        if (range == EmptyValue.INSTANCE)
            return ErrorValue.NA;
        if (range.isError())
            return range;
        ConditionRule matcher = null;
        int index = -1;
        ErrorValue typeError;
        int matchType;
        if (args.length > 2) {
            double[] numbers = new double[1];
            // A failed read is kept in typeError and returned only after the range checks below,
            // so range errors take precedence.
            typeError = FormulaFunctions.readNumbers(args, context, 2, numbers, 7);
            if (typeError != null) {
                matchType = -2;
            } else {
                double value = numbers[0];
                if (value > 0.0) {
                    matchType = 1;
                } else if (value < 0.0) {
                    matchType = -1;
                } else {
                    matchType = 0;
                }
            }
        } else {
            matchType = 1;
            typeError = null;
        }
        // Fast exact path for references. Two-dimensional areas give NA. findFirstMatch returns -2
        // when it could not open a cursor, and then the span scan below runs with the same
        // matcher.
        if (matchType == 0 && range.isRange()) {
            ReferenceValue referenceValue = (ReferenceValue) range;
            if (!referenceValue.area.isSingleRow() && !referenceValue.area.isSingleColumn())
                return ErrorValue.NA;
            matcher = (new FragmentFactory(2)).create((byte) 11, lookupValue, context);
            int found = findFirstMatch(referenceValue, matcher, context, false);
            if (found != -2) {
                if (found < 0)
                    return ErrorValue.NA;
                // Position 0 is reported as 1.
                return new NumberValue(found + 1);
            }
        }
        Worksheet rangeCursor = range.getSpan(context, false);
        if (rangeCursor.isLocked()) {
            // A locked cursor with style index 4 yields its first cell as the whole result.
            if (rangeCursor.getStyleIndex() == 4) {
                rangeCursor.setActive(true);
                return rangeCursor.getCellRange(0, 0);
            }
            if (range.getKind() == 64) {
                rangeCursor.setActive(true);
                return ErrorValue.NA;
            }
        }
        // The range cursor must be wrapped or protected here, else the result is NA.
        if (!rangeCursor.isWrapped() && !rangeCursor.isProtected()) {
            rangeCursor.setActive(true);
            return ErrorValue.NA;
        }
        if (matchType == -2) {
            rangeCursor.setActive(true);
            return typeError;
        }
        search: {
            if (matchType == 0) {
                // Reuses the exact matcher from the fast path if one was built.
                index = findFirstIndex(matcher == null ? (new FragmentFactory(2)).create((byte) 11, lookupValue, context) : matcher, rangeCursor, context);
            } else {
                ConditionRule orderMatcher = (new FragmentFactory(0)).create((byte) 11, lookupValue, context);
                if (matchType < 0) {
                    // descending order: find the smallest entry not below the lookup value
                    int type = orderMatcher.getPriority();
                    // first is the value at positions between entries. position tracks the next
                    // unvisited position, and lastAbove the last position whose value ranked
                    // positive.
                    Selectable first = rangeCursor.getActiveCell();
                    rangeCursor.refresh();
                    if (first.getType() == type) {
                        int firstOrder = orderMatcher.rankNode(first);
                        int position = 0;
                        int lastAbove = -1;
                        while (true) {
                            if (rangeCursor.isHidden()) {
                                index = rangeCursor.getLinearIndex();
                                // There is a gap before this entry, and its value decides. A rank
                                // of 0 is an exact hit at position, a negative rank stops the
                                // walk, and a positive rank counts the whole gap up to index - 1.
                                if (index > position) {
                                    if (firstOrder == 0) {
                                        index = position;
                                        break search;
                                    }
                                    if (firstOrder < 0)
                                        break;
                                    lastAbove = index - 1;
                                    position = index + 1;
                                } else {
                                    position++;
                                }
                                // The entry itself is weighed only if it has the matcher's type.
                                Selectable value = rangeCursor.getSelection().resolve(context);
                                if (value.getType() == type) {
                                    int order = orderMatcher.rankNode(value);
                                    if (order == 0)
                                        break search;
                                    if (order < 0)
                                        break;
                                    // A positive rank remembers this entry and keeps walking.
                                    lastAbove = rangeCursor.getLinearIndex();
                                }
                                continue;
                            }
                            // Entries ran out; trailing positions exist only while position is
                            // below the width. Their gap value then decides: an exact hit at
                            // position, or, when it ranks positive, the last position width - 1.
                            if (position >= rangeCursor.getColumnWidth())
                                break;
                            if (firstOrder == 0) {
                                index = position;
                                break search;
                            }
                            if (firstOrder > 0) {
                                index = rangeCursor.getColumnWidth() - 1;
                                break search;
                            }
                            break;
                        }
                        // The walk was stopped by a negative rank or by the end, so the answer is
                        // the last positive position, or -1 if none. Example: entries at 0, 1 and
                        // 2 ranking +, + and - give lastAbove 1 and the result 2.
                        index = lastAbove;
                    } else {
                        // The gap value has another type, so only entries are weighed. Entries of
                        // other types are skipped, and the last positive entry before a negative
                        // rank is kept.
                        while (rangeCursor.isHidden()) {
                            Selectable value = rangeCursor.getSelection().resolve(context);
                            if (value.getType() != type)
                                continue;
                            int order = orderMatcher.rankNode(value);
                            if (order == 0) {
                                index = rangeCursor.getLinearIndex();
                                break;
                            }
                            if (order < 0)
                                break;
                            index = rangeCursor.getLinearIndex();
                        }
                    }
                } else {
                    // Forward strict search that extends an equal hit over its run. found = -3
                    // gives index 2, found = 5 gives 4, and found = 0 leaves -1, which becomes NA.
                    int found = searchIndex(orderMatcher, rangeCursor, context, true, true, true);
                    if (found < 0) {
                        index = -found - 1;
                    } else if (found != 0) {
                        index = found - 1;
                    }
                }
            }
        }
        // The 0-based index is returned as a 1-based position.
        rangeCursor.setActive(true);
        if (index < 0)
            return ErrorValue.NA;
        return new NumberValue(index + 1);
    }

    /**
     * Looks up args[0] in the one-line array args[1] and returns the element at the same index of
     * args[2]. args[3] gives the not-found value (NA by default). args[4] is the match kind: 0
     * exact, 1 and -1 nearest, 2 pattern. args[5] is the search mode: 1 forward, -1 backward, 2
     * and -2 binary. A locked lookup cursor is answered here as one value; otherwise a MatrixValue
     * over a per-element view is returned. Errors from args[1] and args[2] take the lookup value's
     * shape through wrapResult.
     */
    public static Selectable evalIndexFunction(Selectable[] args, Traversal context) {
        Worksheet lookupCursor = args[0].getSpan(context, false);
        if (lookupCursor.isLocked() && lookupCursor.getStyleIndex() == 4) {
            lookupCursor.setActive(true);
            return lookupCursor.getCellRange(0, 0);
        }
        Selectable lookupArray = FormulaFunctions.resolveReferenceChain(context, args[1]);
        if (lookupArray.isError())
            return wrapResult(lookupCursor, lookupArray, context);
        Worksheet arrayCursor = null;
        ReferenceValue arrayReference;
        int length;
        int vertical;
        // vertical is 1 for a multi-row reference, which must then be a single column; otherwise
        // the column count is the length. A length of -1 marks a two-dimensional array, which is
        // rejected below.
        if (lookupArray.isRange()) {
            arrayReference = (ReferenceValue) lookupArray;
            length = arrayReference.area.getRowCount();
            if (length > 1) {
                if (!arrayReference.area.isSingleColumn())
                    length = -1;
                vertical = 1;
            } else {
                length = arrayReference.area.getColumnCount();
                vertical = 0;
            }
        } else {
            // Same shape test for a non-reference array, using getAlignment(), isProtected() and
            // getRowHeight() in the roles rowCount, isSingleColumn and columnCount play above.
            arrayCursor = lookupArray.getSpan(context, false);
            if (arrayCursor.isLocked() && arrayCursor.getStyleIndex() == 4) {
                arrayCursor.setActive(true);
                return wrapResult(lookupCursor, arrayCursor.getCellRange(0, 0), context);
            }
            length = arrayCursor.getAlignment();
            if (length > 1) {
                if (!arrayCursor.isProtected())
                    length = -1;
                vertical = 1;
            } else {
                length = arrayCursor.getRowHeight();
                vertical = 0;
            }
            arrayReference = null;
        }
        Worksheet returnCursor = args[2].getSpan(context, false);
        if (returnCursor.isLocked() && returnCursor.getStyleIndex() == 4) {
            if (arrayCursor != null)
                arrayCursor.setActive(true);
            returnCursor.setActive(true);
            return wrapResult(lookupCursor, returnCursor.getCellRange(0, 0), context);
        }
        // The return array must have the lookup array's length in the same direction. For a
        // vertical lookup array of 5 entries, a return array whose getAlignment() is not 5 gives
        // VALUE.
        if (length < 0 || (vertical != 0 && returnCursor.getAlignment() != length) || (vertical == 0 && returnCursor.getRowHeight() != length)) {
            if (arrayCursor != null)
                arrayCursor.setActive(true);
            returnCursor.setActive(true);
            return wrapResult(lookupCursor, ErrorValue.VALUE, context);
        }
        // These are the same withFont(0) and withIndent(0) calls lookupRange uses to pick a
        // table's first line. Here they apply to the return array before getCell(index) reads from
        // it.
        if (vertical != 0) {
            if (!returnCursor.isProtected())
                returnCursor = returnCursor.withFont(0);
        } else if (!returnCursor.isWrapped()) {
            returnCursor = returnCursor.withIndent(0);
        }
        Selectable notFound;
        int searchMode;
        int matchMode;
        if (args.length > 3) {
            Worksheet notFoundCursor = args[3].getSpan(context, false);
            // An unlocked not-found argument with style index 11 is replaced by VALUE; otherwise
            // its first cell is the not-found value.
            if (!notFoundCursor.isLocked() && notFoundCursor.getStyleIndex() == 11) {
                notFound = ErrorValue.VALUE;
            } else {
                notFound = notFoundCursor.getCellRange(0, 0);
            }
            notFoundCursor.setActive(true);
            if (args.length > 4) {
                // At most two numbers are read: the match kind and, if present, the search mode.
                int count = Math.min(2, args.length - 4);
                double[] numbers = new double[count];
                ErrorValue error = FormulaFunctions.readNumbers(args, context, 4, numbers, 7);
                if (error != null) {
                    lookupCursor.setActive(true);
                    if (arrayCursor != null)
                        arrayCursor.setActive(true);
                    returnCursor.setActive(true);
                    return error;
                }
                int[] modes = new int[count];
                for (int k = 0; k < count; k++) {
                    double number = numbers[k];
                    // Values near zero count as 0. Other values are truncated, and negative
                    // non-integers are moved down one more, so 1.7 gives 1 and -1.5 gives -2.
                    if (NumberFormatUtil.isNearZero(number)) {
                        modes[k] = 0;
                    } else {
                        int truncated = (int) number;
                        modes[k] = truncated;
                        // round negative values toward negative infinity
                        if (number < 0.0 && truncated > number) {
                            truncated--;
                            modes[k] = truncated;
                        }
                    }
                }
                matchMode = modes[0];
                if (count > 1) {
                    searchMode = modes[1];
                } else {
                    searchMode = 1;
                }
                // Valid values are -1 to 2 for the match kind and -2, -1, 1 or 2 for the search
                // mode; anything else gives VALUE.
                if (matchMode < -1 || matchMode > 2 || searchMode > 2 || searchMode < -2 || searchMode == 0) {
                    lookupCursor.setActive(true);
                    if (arrayCursor != null)
                        arrayCursor.setActive(true);
                    returnCursor.setActive(true);
                    return ErrorValue.VALUE;
                }
                // For binary search modes a reference array is opened as a span here. That sends
                // it through the cursor paths below, including ReverseLookupView for array
                // lookups.
                if (searchMode != 1 && searchMode != -1 && arrayCursor == null)
                    arrayCursor = arrayReference.getSpan(context, false);
            } else {
                matchMode = 0;
                searchMode = 1;
            }
        } else {
            notFound = ErrorValue.NA;
            searchMode = 1;
            matchMode = 0;
        }
        // A locked lookup cursor is treated as one value: its first cell is what is looked up.
        if (lookupCursor.isLocked()) {
            Selectable value = lookupCursor.getCellRange(0, 0).resolve(context);
            lookupCursor.setActive(true);
            int index;
            if (arrayCursor != null) {
                if (matchMode == 0) {
                    // Exact match builds its matcher with FragmentFactory(0), while the pattern
                    // kind below uses FragmentFactory(2).
                    ConditionRule matcher = (new FragmentFactory(0)).create((byte) 11, value, context);
                    if (searchMode == -1) {
                        // Backward search walks a copy and maps the position back: width 10 and
                        // found 3 give 10 - 3 - 1 = 6.
                        int found = findFirstIndex(matcher, arrayCursor.copy(), context);
                        if (found < 0) {
                            index = -1;
                        } else {
                            int columnWidth = arrayCursor.getColumnWidth();
                            index = columnWidth - found - 1;
                        }
                    } else if (searchMode == 1) {
                        index = findFirstIndex(matcher, arrayCursor, context);
                    } else if (searchMode == 2 || searchMode == -2) {
                        // Non-strict binary search. The equal run is extended only for -2.
                        index = searchIndex(matcher, arrayCursor, context, searchMode == 2, false, searchMode != 2) - 1;
                    } else {
                        index = -1;
                    }
                } else if (matchMode == 2) {
                    ConditionRule matcher = (new FragmentFactory(2)).create((byte) 11, value, context);
                    // Kind-2 matchers that are not wildcard patterns take the exact path with the
                    // same search mode.
                    if (matcher.getPriority() != 2 || !((WildcardFilter) matcher).matcher.isWildcard()) {
                        index = computeMatchIndex(matcher, arrayCursor, 0, searchMode, context);
                    } else {
                        index = findFirstIndex(matcher, arrayCursor, context);
                    }
                } else if (matchMode == 1 || matchMode == -1) {
                    ConditionRule matcher = (new FragmentFactory(0)).create((byte) 11, value, context);
                    if (searchMode == -1) {
                        // The position from the copy is mapped back as in computeMatchIndex: width
                        // 6 and found -3 give 3.
                        int found = findNearestIndex(matcher, arrayCursor.copy(), context, matchMode == 1);
                        if (found == 0) {
                            index = -1;
                        } else {
                            int columnWidth = arrayCursor.getColumnWidth();
                            index = (found < 0) ? (columnWidth + found) : (columnWidth - found);
                        }
                    } else if (searchMode == 1) {
                        int found = findNearestIndex(matcher, arrayCursor, context, matchMode == 1);
                        // A found of 0 (nothing qualified) gives -0 - 1 = -1.
                        index = ((found <= 0) ? -found : found) - 1;
                    } else if (searchMode == 2 || searchMode == -2) {
                        int found = searchIndex(matcher, arrayCursor, context, searchMode == 2, matchMode == -1, searchMode != 2);
                        index = (found == 0) ? -1 : ((found < 0) ? -found : found) - 1;
                    } else {
                        index = -1;
                    }
                } else {
                    index = -1;
                }
                arrayCursor.setActive(true);
            } else {
                // Reference arrays try the openCursor-based searches first; -2 from them means no
                // cursor was opened.
                ConditionRule matcher;
                if (matchMode == 2) {
                    matcher = (new FragmentFactory(2)).create((byte) 11, value, context);
                    index = findFirstMatch(arrayReference, matcher, context, searchMode == -1);
                } else {
                    matcher = (new FragmentFactory(0)).create((byte) 11, value, context);
                    if (matchMode == 1) {
                        index = findLastMatch(arrayReference, matcher, context, true, (searchMode == -1));
                    } else if (matchMode == -1) {
                        index = findLastMatch(arrayReference, matcher, context, false, (searchMode == -1));
                    } else {
                        index = findFirstMatch(arrayReference, matcher, context, searchMode == -1);
                    }
                }
                // Only -2 falls back to a span scan; -1 is a definite miss and is kept.
                if (index < -1) {
                    Worksheet referenceCursor = arrayReference.getSpan(context, false);
                    if (searchMode == -1)
                        referenceCursor = referenceCursor.copy();
                    index = computeMatchIndex(matcher, referenceCursor, matchMode, searchMode, context);
                    referenceCursor.setActive(true);
                }
            }
            Selectable result = (index >= 0) ? returnCursor.getCell(index) : notFound;
            returnCursor.setActive(true);
            return result;
        }
        // For an array of lookup values, each element is resolved lazily by a view over the lookup
        // cursor. It uses the cursor when one exists, else the reference.
        if (arrayCursor != null)
            return new MatrixValue(new ReverseLookupView(lookupCursor, arrayCursor, returnCursor, notFound, matchMode, searchMode, context));
        return new MatrixValue(new CachedLookupView(lookupCursor, arrayReference, returnCursor, notFound, matchMode, (searchMode == -1), context));
    }

    /**
     * Returns the 0-based position of the first entry in the cursor that openCursor builds for
     * matcher, -1 when none, or -2 when openCursor returns null. Only types are compared here, not
     * includesNode. When the value between entries has the matcher's type, the first gap also
     * counts: an entry at 0 of another type and the next entry at 3 give 1.
     */
    public static int findFirstMatch(ReferenceValue referenceValue, ConditionRule matcher, Traversal context, boolean reverse) {
        Worksheet cursor = referenceValue.openCursor(context, matcher, (reverse ? 16 : 8) | 0x1);
        if (cursor == null)
            return -2;
        cursor.refresh();
        if (matcher.getPriority() == cursor.getActiveCell().getType()) {
            int row = 0;
            while (cursor.isHidden()) {
                if (row < cursor.getLinearIndex() || matcher.getPriority() == cursor.getSelection().getType()) {
                    cursor.setActive(true);
                    return row;
                }
                row++;
            }
            cursor.setActive(true);
            return -1;
        }
        while (cursor.isHidden()) {
            if (matcher.getPriority() == cursor.getSelection().getType()) {
                cursor.setActive(true);
                return cursor.getLinearIndex();
            }
        }
        cursor.setActive(true);
        return -1;
    }

    /**
     * Same walk as findFirstMatch over a cursor opened with flag 32 when forward and 64 otherwise.
     * With reverse, the walk runs on a copy and positions map back as width - pos - 1, so position
     * 0 of 6 becomes 5.
     */
    public static int findLastMatch(ReferenceValue referenceValue, ConditionRule matcher, Traversal context, boolean forward, boolean reverse) {
        Worksheet cursor = referenceValue.openCursor(context, matcher, (forward ? 32 : 64) | 0x1);
        if (cursor == null)
            return -2;
        if (reverse)
            cursor = cursor.copy();
        cursor.refresh();
        if (matcher.getPriority() == cursor.getActiveCell().getType()) {
            int row = 0;
            while (cursor.isHidden()) {
                if (row < cursor.getLinearIndex() || matcher.getPriority() == cursor.getSelection().getType()) {
                    cursor.setActive(true);
                    return reverse ? (cursor.getColumnWidth() - row - 1) : row;
                }
                row++;
            }
            cursor.setActive(true);
            return -1;
        }
        while (cursor.isHidden()) {
            if (matcher.getPriority() == cursor.getSelection().getType()) {
                cursor.setActive(true);
                return reverse ? (cursor.getColumnWidth() - cursor.getLinearIndex() - 1) : cursor.getLinearIndex();
            }
        }
        cursor.setActive(true);
        return -1;
    }

    /**
     * Linear search for the first position whose value has the matcher's type and passes
     * includesNode, or -1. When the value between entries passes, the first gap wins. With width 5
     * and entries at 0 and 3, a failing entry 0 gives 1. If entries at 0 to 2 all fail, the
     * trailing position 3 is returned through row < count.
     */
    public static int findFirstIndex(ConditionRule matcher, Worksheet cursor, Traversal context) {
        int type = matcher.getPriority();
        Selectable first = cursor.getActiveCell();
        cursor.refresh();
        if (first.getType() == type && matcher.includesNode(first)) {
            int count = cursor.getColumnWidth();
            int row = 0;
            while (cursor.isHidden()) {
                int position = cursor.getLinearIndex();
                if (position > row) {
                    return row;
                }
                row++;
                Selectable value = cursor.getSelection().resolve(context);
                if (value.getType() == type && matcher.includesNode(value)) {
                    return position;
                }
            }
            if (row < count) {
                return row;
            }
            return -1;
        }
        while (cursor.isHidden()) {
            Selectable value = cursor.getSelection().resolve(context);
            if (value.getType() == type && matcher.includesNode(value)) {
                return cursor.getLinearIndex();
            }
        }
        return -1;
    }

    /**
     * Returns position + 1 for the first entry whose rankNode is 0, -(best) - 1 for the best
     * qualifying entry, or 0 when none qualifies. An entry qualifies when its rank is positive
     * with reverse true, or negative with reverse false. Among qualifying entries, compareValues
     * keeps the smaller for reverse and otherwise the larger. Earlier entries win ties with
     * reverse, later ones without.
     */
    public static int findNearestIndex(ConditionRule matcher, Worksheet cursor, Traversal context, boolean reverse) {
        int type = matcher.getPriority();
        cursor.refresh();
        Selectable first = cursor.getActiveCell();
        Selectable best = null;
        int bestRow = -1;
        if (first.getType() == type) {
            int firstOrder = matcher.rankNode(first);
            // The between-entries value is weighed only when it ranks 0 or qualifies, and only the
            // first gap is checked, through checkGap.
            if (firstOrder == 0 || (firstOrder > 0) == reverse) {
                int count = cursor.getColumnWidth();
                int row = 0;
                boolean checkGap = true;
                while (cursor.isHidden()) {
                    int position = cursor.getLinearIndex();
                    if (checkGap) {
                        if (position > row) {
                            if (firstOrder == 0)
                                return row + 1;
                            // A qualifying gap value replaces the best only if it beats the
                            // current best, under the same comparison as entries.
                            if (bestRow >= 0 && (matcher.compareValues(first, best) < 0) != reverse) {
                                checkGap = false;
                            } else {
                                best = first;
                                checkGap = false;
                                bestRow = row;
                            }
                        } else {
                            row++;
                        }
                    }
                    Selectable value = cursor.getSelection().resolve(context);
                    if (value.getType() == type) {
                        int order = matcher.rankNode(value);
                        if (order == 0)
                            return position + 1;
                        if ((order > 0) == reverse && (bestRow < 0 || (matcher.compareValues(value, best) < 0) == reverse)) {
                            bestRow = position;
                            best = value;
                        }
                    }
                }
                // A gap after the last entry is still a candidate when no earlier gap was checked.
                if (checkGap && row < count) {
                    if (firstOrder == 0)
                        return row + 1;
                    if (bestRow < 0 || (matcher.compareValues(first, best) < 0) == reverse)
                        bestRow = row;
                }
            }
        } else {
            while (cursor.isHidden()) {
                Selectable value = cursor.getSelection().resolve(context);
                if (value.getType() != type)
                    continue;
                int order = matcher.rankNode(value);
                if (order == 0)
                    return cursor.getLinearIndex() + 1;
                if ((order > 0) == reverse && (best == null || (matcher.compareValues(value, best) < 0) == reverse)) {
                    bestRow = cursor.getLinearIndex();
                    best = value;
                }
            }
        }
        // bestRow -1 yields 0, the nothing-found result; bestRow 3 yields -4.
        return -bestRow - 1;
    }

    /**
     * Binary search over positions 0 to width-1 for values of the matcher's type, ordered by
     * rankNode. An equal entry returns index + 1, or with wantNext the last position + 1 of the
     * matching run that follows. Otherwise it returns -last, where last is the 1-based position of
     * the last entry kept on the side chosen by strict and forward, or 0 if none.
     */
    public static int searchIndex(ConditionRule matcher, Worksheet cursor, Traversal context, boolean forward, boolean strict, boolean wantNext) {
        int max = cursor.getColumnWidth() - 1;
        int type = matcher.getPriority();
        int min = 0;
        int guess = (max + min) / 2;
        int last = 0;
        while (min <= max) {
            Selectable value = null;
            int index = -1;
            boolean resolved = false;
            // The entry read is at getLinearIndex(), which may lie past guess, so it is checked
            // against max.
            if (cursor.isBold(guess)) {
                index = cursor.getLinearIndex();
                if (index <= max) {
                    value = cursor.getSelection().resolve(context);
                    resolved = value.getType() == type;
                    // skip entries of another type within the search range
                    if (!resolved && index < max) {
                        while (cursor.isHidden()) {
                            index = cursor.getLinearIndex();
                            if (index > max)
                                break;
                            value = cursor.getSelection().resolve(context);
                            if (value.getType() == type) {
                                resolved = true;
                                break;
                            }
                        }
                    }
                }
            }

            // No value of the right type was found between guess and max, so that upper part is
            // discarded.
            if (!resolved) {
                max = guess - 1;
                guess = (min + max) / 2;
                continue;
            }
            int order = matcher.rankNode(value);
            if (order == 0) {
                if (!wantNext)
                    return index + 1;
                // extend the hit over the run of following matching entries
                int next = index + 1;
                Selectable first = cursor.getActiveCell();
                int runType = matcher.getPriority();
                // firstMatches says whether the value between entries also matches, which lets
                // gaps extend the run.
                boolean firstMatches = (first.getType() == runType && matcher.includesNode(first));

                int end = -1;
                while (true) {
                    if (!cursor.isHidden()) {
                        if (firstMatches && next < cursor.getColumnWidth()) {
                            // Entries ran out, and a matching gap value extends the run to the
                            // last position.
                            end = cursor.getColumnWidth() - 1;
                        }
                        break;
                    }
                    int position = cursor.getLinearIndex();
                    if (position > next) {
                        if (!firstMatches)
                            break;
                        // The gap before this entry joins the run when the gap value matches.
                        end = position - 1;
                        next = position + 1;
                    } else {
                        next++;
                    }
                    Selectable entry = cursor.getSelection().resolve(context);
                    if (entry.getType() != runType || !matcher.includesNode(entry))
                        break;
                    end = position;
                }
                // Example: a hit at index 4 with entries 5 and 6 matching and 7 not returns 7.
                return Math.max(index, end) + 1;
            }
            // A rank on the forward side moves min past index. last records index + 1 when strict
            // equals forward.
            if ((order < 0) == forward) {
                if (strict == forward)
                    last = index + 1;
                min = index + 1;
                guess = (min + max) / 2;
                continue;
            }
            if (strict != forward)
                last = index + 1;
            max = guess - 1;
            // When the probed entry lay past guess, the next guess is taken between min and that
            // entry instead of the plain midpoint.
            if (index > guess && (index + min) / 2 <= max) {
                guess = (index + min) / 2;
            } else {
                guess = (min + max) / 2;
            }
        }
        // A miss returns -last, which is 0 when nothing was recorded; callers turn -3 into index
        // 2.
        return -last;
    }

    /**
     * Recursively follows type-14 values and kind-32 calls to what they refer to. Such calls are
     * followed while context.ready is false, or at any time for descriptor codes 78 and 576.
     * Everything else is returned unchanged.
     */
    public static Selectable unwrapReference(Traversal context, Selectable selectable) {
        switch (selectable.getType()) {
            case 14:
                return unwrapReference(context, selectable.dereference(context));
            case 15:
                if (((FunctionCall) selectable).descriptor.type
                        .getKind() == 32 && (!context.ready || ((FunctionCall) selectable).descriptor.getCode() == 78 || ((FunctionCall) selectable)
                        .descriptor.getCode() == 576))
                    return unwrapReference(context, selectable.dereference(context));
                break;
        }
        return selectable;
    }

    /**
     * Table lookup. It finds params[0] in the table's first line: toColumn or withIndent(0), or
     * toRow or withFont(0) with reverse. It then returns the value at that position in the 1-based
     * line params[2]. A false params[3] forces exact search; otherwise the search is binary,
     * except for text lookup values when the settings ask for exact text lookup. Errors follow a
     * fixed order: NA for no match, then VALUE for a bad line, then REF for a line outside the
     * table.
     */
    public static Selectable lookupRange(Traversal context, boolean reverse, Selectable[] params) {
        Selectable lookupValue = params[0].resolve(context);
        if (lookupValue.isError())
            return lookupValue;
        if (lookupValue.isText() && ((TextValue) lookupValue).text.length() > 255)
            return ErrorValue.VALUE;
        if (lookupValue == EmptyValue.INSTANCE)
            lookupValue = NumberValue.ZERO;
        Selectable table = params[1];
        if (table.isEmpty())
            return ErrorValue.NA;
        if (table.isError())
            return table;
        if (!context.ready)
            table = FormulaFunctions.resolveReferenceChain(context, table);
        if (table.isError())
            return table;
        if (table.getKind() == 64)
            return ErrorValue.NA;
        boolean useBinary;
        if (lookupValue.isText() && context.context.settings.isExactTextLookup()) {
            useBinary = false;
        } else {
            useBinary = true;
        }
        double[] numbers = new double[1];
        ErrorValue indexError = FormulaFunctions.readNumbers(params, context, 2, numbers, 7);
        int lineIndex;
        if (indexError == null) {
            // Line numbers are 1-based, so 1 becomes 0. A value of 0 or less gives VALUE, reported
            // only after a match is found.
            lineIndex = (int) numbers[0] - 1;
            if (lineIndex < 0) {
                indexError = ErrorValue.VALUE;
                lineIndex = -1;
            }
        } else {
            lineIndex = -1;
        }
        ConditionRule matcher = null;
        ErrorValue flagError = null;
        if (params.length > 3) {
            boolean[] flags = new boolean[1];
            flagError = FormulaFunctions.readBooleans(params, context, 3, flags);
            // A readable false turns on exact search. A read error is returned later, after the
            // locked-cursor checks.
            if (flagError == null && !flags[0])
                useBinary = false;
        }
        if (!useBinary && table.isRange()) {
            ReferenceValue referenceValue = (ReferenceValue) table;
            matcher = (new FragmentFactory(2)).create((byte) 11, lookupValue, context);
            int[] offsets = new int[1];
            // Exact search on a reference goes through openCursor via findFirstMatch. A -2 means
            // no cursor, so the span path below repeats the search with the same matcher.
            int found = findFirstMatch((ReferenceValue) (reverse ? referenceValue.toRow(context, offsets) : referenceValue.toColumn(context, offsets)), matcher, context, false);
            if (found != -2) {
                if (found < 0)
                    return ErrorValue.NA;
                if (lineIndex < 0)
                    return indexError;
                if (reverse) {
                    // With reverse, found is the first toArray index and lineIndex the second,
                    // bounded by the column count. Otherwise the order is swapped and the bound is
                    // the row count.
                    if (lineIndex < referenceValue.area.getColumnCount()) {
                        return referenceValue.toArray(new int[]{found, lineIndex}, context, false);
                    }
                    return ErrorValue.REF;
                }
                if (lineIndex < referenceValue.area.getRowCount()) {
                    return referenceValue.toArray(new int[]{lineIndex, found}, context, false);
                }
                return ErrorValue.REF;
            }
        }
        Worksheet tableCursor = table.getSpan(context, false);
        if (tableCursor.isLocked()) {
            if (tableCursor.getStyleIndex() == 4) {
                tableCursor.setActive(true);
                return tableCursor.getCellRange(0, 0);
            }
            if (table.getKind() == 64) {
                tableCursor.setActive(true);
                return ErrorValue.NA;
            }
        }
        if (flagError != null) {
            tableCursor.setActive(true);
            return flagError;
        }
        Worksheet firstLine = reverse ? tableCursor.withFont(0) : tableCursor.withIndent(0);
        int position;
        if (useBinary) {
            // Same forward, strict, run-extending search as matchFunction: found -3 gives position
            // 2, and found 0 gives -1.
            int found = searchIndex((new FragmentFactory(0)).create((byte) 11, lookupValue, context), firstLine, context, true, true, true);
            if (found < 0) {
                position = -found - 1;
            } else {
                position = (found != 0) ? (found - 1) : -1;
            }
        } else {
            position = findFirstIndex((matcher != null) ? matcher : (new FragmentFactory(2)).create((byte) 11, lookupValue, context), firstLine, context);
        }
        // Both the table cursor and its first-line view are switched before any of the returns
        // below.
        tableCursor.setActive(true);
        firstLine.setActive(true);
        if (position < 0)
            return ErrorValue.NA;
        if (lineIndex < 0)
            return indexError;
        if (reverse) {
            // The line index is bounded by getRowHeight() with reverse and by getAlignment()
            // otherwise. The cell is read with the position and line index swapped between the two
            // cases.
            if (lineIndex < tableCursor.getRowHeight()) {
                return tableCursor.getCellRange(position, lineIndex);
            }
            return ErrorValue.REF;
        }
        if (lineIndex < tableCursor.getAlignment()) {
            return tableCursor.getCellRange(lineIndex, position);
        }
        return ErrorValue.REF;
    }

    /**
     * Array view used by wrapResult. Each delegate element that is an error stays that error, and
     * each other element becomes fallbackValue. A single result thus keeps the lookup-value
     * array's shape and its per-element errors.
     */
    public static final class FallbackResultView extends BaseCursor {
        public final Selectable fallbackValue;
        public final Traversal context;
        /**
         * Shared by getActiveCell, containsRange and getUsedRange, and whichever runs first fills
         * it. getActiveCell and containsRange store the unresolved active cell; getUsedRange
         * stores the delegate's getUsedRange().
         */
        public Selectable cachedPrimary;
        /**
         * Resolved selection, cleared by refresh().
         */
        public Selectable cachedSecondary;

        public FallbackResultView(Worksheet delegate, Selectable fallbackValue, Traversal context) {
            super(1, delegate);
            this.fallbackValue = fallbackValue;
            this.context = context;
        }

        @Override
        public final Worksheet wrap(Worksheet delegate) {
            return new FallbackResultView(delegate, this.fallbackValue, this.context);
        }

        @Override
        public final Selectable getSelection() {
            if (this.cachedSecondary == null)
                this.cachedSecondary = this.delegate.getSelection().resolve(this.context);
            return this.cachedSecondary.isError() ? this.cachedSecondary : this.fallbackValue;
        }

        @Override
        public final Selectable getCell(int row) {
            Selectable val = this.delegate.getCell(row).resolve(this.context);
            return val.isError() ? val : this.fallbackValue;
        }

        @Override
        public final int getStyleIndex() {
            return 0;
        }

        @Override
        public final Selectable getActiveCell() {
            if (this.cachedPrimary == null)
                this.cachedPrimary = this.delegate.getActiveCell();
            return this.cachedPrimary.isError() ? this.cachedPrimary : this.fallbackValue;
        }

        @Override
        public final Selectable getCellRange(int row, int offset) {
            Selectable val = this.delegate.getCellRange(row, offset).resolve(this.context);
            return val.isError() ? val : this.fallbackValue;
        }

        @Override
        public final Selectable getUsedRange() {
            // A null from the delegate is passed on as null and leaves the cache empty, so the
            // next call asks again.
            if (this.cachedPrimary == null && (this.cachedPrimary = this.delegate.getUsedRange()) == null)
                return null;
            return this.cachedPrimary.isError() ? this.cachedPrimary : this.fallbackValue;
        }

        @Override
        public final boolean containsRange(Selectable selectable) {
            if (this.cachedPrimary == null)
                this.cachedPrimary = this.delegate.getActiveCell();
            return AbstractArrayView.containsOrEqual(selectable, this.cachedPrimary.isError() ? this.cachedPrimary : this.fallbackValue);
        }

        @Override
        public final void refresh() {
            super.refresh();
            this.cachedSecondary = null;
        }
    }
}
