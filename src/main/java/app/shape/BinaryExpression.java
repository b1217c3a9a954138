/*
 * Implements formula nodes that take two operands, along with their concrete operators: range
 * intersection (space), range union (colon), the arithmetic operators + - * / ^, text join (&) and
 * argument list (,). Each subclass computes its value in resolve. When a cache object exists,
 * dereference stores that result in the cache's adConfigs slot, and the containsCell methods clear
 * it when an operand reports a change. getSpan turns the node into a Worksheet view: a rebuilt
 * scalar node when both operand spans are locked, a fill or cursor-backed view when one side is
 * locked, and FormulaFunctions.combineRanges otherwise. The range operators first dereference to a
 * value and pass most queries on to it.
 */
package app.shape;

import android.support.v4.media.a_2;
import app.chart3.PendingResult;
import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.g_2;
import app.util.TextUtil;
import java.util.ArrayList;
import app.util.ListUtil;

/**
 * Subclasses supply resolve, createEmpty, getKind and the operator text; the shared methods here
 * walk both operands and rebuild a node of the same operator when a reduced tree is needed.
 */
public abstract class BinaryExpression extends BaseOperand {
    /**
     * Most shared methods call left and right without a null check; only the list, numeric and
     * concat subclasses test for a missing operand.
     */
    public Selectable left;
    public Selectable right;
    /**
     * Null means this node is not caching. `adConfigs` holds the resolved Selectable and `pending`
     * holds a PendingResult.
     */
    public AdResponse cache;

    /**
     * Consults the cache first when context.pending is set: a memoized value is turned into a span
     * directly, and a pending cursor that yields a sheet is returned formatted. Only when neither
     * applies are the operand spans built and combined. The result is then passed through the
     * cache rule.
     */
    @Override
    public Worksheet getSpan(Traversal context, boolean directOutputIntent) {
        // The mode is saved before any work so raiseMode can be called with it after the cache
        // rule has been applied.
        int position = context.mode;
        AdResponse cached;
        if (context.pending) {
            cached = this.cache;
            if (cached == null) {
                // List nodes never receive a cache here, so a comma list is rebuilt on every call.
                if (!(this instanceof ListOperator)) {
                    cached = new AdResponse();
                    this.cache = cached;
                    context.updateKind();
                }
            } else {
                // A value already memoized by dereference skips all operand work.
                Selectable value = (Selectable) cached.adConfigs;
                if (value != null) {
                    return value.getSpan(context, directOutputIntent);
                }
                Object pending = cached.settings;
                // No pending entry recorded yet: updateKind is called and the span is computed
                // normally, with the cache kept for the rule at the end.
                if (pending == null) {
                    context.updateKind();
                } else if (pending != chart.render2.ChartUtils.SHARED_INSTANCE) {
                    Worksheet sheet = ((CellCursor) pending).getCell(context);
                    // A cursor that returns no sheet falls through to a full recompute.
                    if (sheet != null) {
                        // An inactive sheet is replaced by its withFormat result before
                        // applyFormat, so the caller always receives a formatted sheet.
                        if (!sheet.isActive()) {
                            sheet = sheet.withFormat(context);
                        }
                        sheet.applyFormat(context);
                        return sheet;
                    }
                } else {
                    cached = null;
                }
            }
        } else {
            cached = null;
        }
        Selectable left = this.left;
        Worksheet sheetLeft;
        // When the context is not ready, an operand whose default flags differ from 96 is wrapped
        // as a single-node span instead of being expanded through its own getSpan.
        if (!context.ready && left.getDefaultFlags() != 96) {
            sheetLeft = new SingleNodeSpan(left);
        } else {
            sheetLeft = left.getSpan(context, false);
        }
        Selectable right = this.right;
        Worksheet sheetRight;
        if (!context.ready && right.getDefaultFlags() != 96) {
            sheetRight = new SingleNodeSpan(right);
        } else {
            sheetRight = right.getSpan(context, false);
        }
        Worksheet result;
        // A locked span is read as one value at cell (0, 0); marking it active commits to that
        // reading.
        if (sheetLeft.isLocked()) {
            sheetLeft.setActive(true);
            if (sheetRight.isLocked()) {
                // Both operands are single values: build a scalar expression
                sheetRight.setActive(true);
                Selectable valueLeft = sheetLeft.getCellRange(0, 0);
                // An error operand becomes the whole result, so the other side is not read after a
                // left error.
                if (valueLeft.isError()) {
                    return new SingleNodeSpan(13, valueLeft);
                }
                Selectable valueRight = sheetRight.getCellRange(0, 0);
                if (valueRight.isError()) {
                    return new SingleNodeSpan(13, valueRight);
                }
                // When the resolved cells are the very operand objects, this node is reused
                // instead of copied. setMarked(false) only ensures this node's own cache exists
                // and leaves the operands alone.
                if (valueLeft == this.left && valueRight == this.right) {
                    setMarked(false);
                    return new SingleNodeSpan(this);
                }
                // A fresh node of the same operator carries the resolved values; setMarked(false)
                // gives it an empty cache without touching its operands.
                BinaryExpression expr = createEmpty();
                expr.left = valueLeft;
                expr.right = valueRight;
                expr.setMarked(false);
                return new SingleNodeSpan(expr);
            }
            // Style index 4 on the locked side gives a ConstantFillLayout that repeats that single
            // value over the other span's alignment and row height. Any other style gives a
            // CachedView that walks the unlocked span with a cursor holding the fixed left value.
            if (sheetLeft.getStyleIndex() == 4) {
                result = new ConstantFillLayout(sheetLeft.getCellRange(0, 0), 13, sheetRight.getAlignment(), sheetRight.getRowHeight());
            } else {
                result = new CachedView(sheetRight, new LineBreakCursor(context, this, context.row, context.column, sheetLeft.getCellRange(0, 0)), context);
            }
        } else if (sheetRight.isLocked()) {
            sheetRight.setActive(true);
            if (sheetRight.getStyleIndex() == 4) {
                result = new ConstantFillLayout(sheetRight.getCellRange(0, 0), 13, sheetLeft.getAlignment(), sheetLeft.getRowHeight());
            } else {
                result = new CachedView(sheetLeft, new RightValueCursor(context, this, context.row, context.column, sheetRight.getCellRange(0, 0)), context);
            }
        } else {
            // Neither side is a single value, so both spans are paired cell by cell through
            // combineRanges using a NodeRef to this node.
            result = FormulaFunctions.combineRanges(context, new NodeRef(context, this, context.row, context.column), sheetLeft, sheetRight);
        }
        // The rule is applied only when a cache was kept above, so the sentinel and non-pending
        // paths return the raw result.
        if (context.pending && cached != null) {
            result = cached.applyRule(context, result);
            context.raiseMode(position);
        }
        return result;
    }

    /**
     * Numeric only when both operands are numeric; the right side is not asked if the left fails.
     */
    @Override
    public boolean isNumeric(Traversal context) {
        return this.left.isNumeric(context) && this.right.isNumeric(context);
    }

    /**
     * Each operand's packed size is merged by BaseValue.combineRanges; the range operators
     * override this with their dereferenced value's size.
     */
    @Override
    public long getPackedSize(Traversal context) {
        return BaseValue.combineRanges(this.left.getPackedSize(context), this.right.getPackedSize(context));
    }

    @Override
    public boolean isScalar(Traversal context) {
        return this.left.isScalar(context) && this.right.isScalar(context);
    }

    @Override
    public boolean isEmptySafe(Traversal context) {
        return this.left.isEmptySafe(context) && this.right.isEmptySafe(context);
    }

    /**
     * No binary expression counts as defined, and subclasses cannot change that.
     */
    @Override
    public final boolean isDefined() {
        return false;
    }

    /**
     * Short-circuits: the right operand is queried only when the left reports no dependencies.
     */
    @Override
    public boolean hasDependencies(Traversal context, boolean withErrorCheck) {
        if (this.left.hasDependencies(context, withErrorCheck)) {
            return true;
        }
        return this.right.hasDependencies(context, withErrorCheck);
    }

    /**
     * Bitwise AND keeps only the kind bits shared by both sides; for example, left 3 and right 1
     * give 1.
     */
    @Override
    public int getResultKind(Traversal context, boolean forResolved) {
        int flags = this.left.getResultKind(context, forResolved);
        return this.right.getResultKind(context, forResolved) & flags;
    }

    /**
     * coord is read and written. Both operands start from the caller's dimensions, and the final
     * dimensions are the larger of each side. For example, with a start of (1, 1), left giving (3,
     * 1) and right giving (1, 4) leave coord at (3, 4).
     */
    @Override
    public Selectable toArray(int[] coord, Traversal context, boolean strict) {
        int rows = coord[0];
        int columns = coord[1];
        Selectable reducedLeft = this.left.toArray(coord, context, strict);
        int rowsLeft = coord[0];
        int columnsLeft = coord[1];
        // The incoming dimensions are restored before the right operand runs, so it does not see
        // the left's result.
        coord[0] = rows;
        coord[1] = columns;
        Selectable reducedRight = this.right.toArray(coord, context, strict);
        if (rowsLeft > coord[0]) {
            coord[0] = rowsLeft;
        }
        if (columnsLeft > coord[1]) {
            coord[1] = columnsLeft;
        }
        // When the left operand reported 1 by 1, this node is returned unchanged and the reduced
        // operands are discarded.
        if (rowsLeft == 1 && columnsLeft == 1) {
            return this;
        }
        BinaryExpression expr = createEmpty();
        expr.left = reducedLeft;
        expr.right = reducedRight;
        return expr;
    }

    /**
     * Ensures this node has a cache, so later dereference calls memoize. With all set, both
     * operands are marked as well; with all clear, only this node is affected.
     */
    @Override
    public void setMarked(boolean all) {
        if (this.cache == null) {
            this.cache = new AdResponse();
        }
        if (all) {
            this.left.setMarked(true);
            this.right.setMarked(true);
        }
    }

    @Override
    public boolean isEvaluable() {
        return !(this instanceof ListOperator);
    }

    /**
     * Writes infix text as left, operator symbol, right; no parentheses are added here.
     */
    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder format) {
        this.left.appendTo(builder, format);
        appendName(builder);
        this.right.appendTo(builder, format);
    }

    /**
     * Returns a node of the same operator with no operands and no cache; toArray, toRow, toColumn,
     * getSpan and copy fill it in.
     */
    public abstract BinaryExpression createEmpty();

    @Override
    public final void reset() {
        if (this.cache != null) {
            this.cache.lock();
        }
    }

    @Override
    public final AdResponse getResponse() {
        return this.cache;
    }

    @Override
    public final void setResponse(AdResponse cache) {
        this.cache = cache;
    }

    @Override
    public final boolean isDirty(Traversal context) {
        return this.left.isDirty(context) || this.right.isDirty(context);
    }

    /**
     * A 96 from either operand wins; otherwise every binary expression reports 64. Range operators
     * override this with 32.
     */
    @Override
    public int getFlags(Traversal context) {
        if (this.left.getFlags(context) == 96) {
            return 96;
        }
        if (this.right.getFlags(context) == 96) {
            return 96;
        }
        return 64;
    }

    @Override
    public boolean containsCell(int row, int column, Traversal context, boolean countOnly) {
        boolean changed = this.left.containsCell(row, column, context, false);
        boolean changed2 = this.right.containsCell(row, column, context, false) | changed;
        if (changed2) {
            if (this.cache != null) {
                this.cache.adConfigs = null;
                this.cache.applyAll(context);
            }
        }
        return changed2;
    }

    /**
     * Same scheme as toArray, tracking only the row count in coord[0]; the larger of the two sides
     * is kept.
     */
    @Override
    public Selectable toRow(Traversal context, int[] coord) {
        int rows = coord[0];
        Selectable reducedLeft = this.left.toRow(context, coord);
        int rowsLeft = coord[0];
        coord[0] = rows;
        Selectable reducedRight = this.right.toRow(context, coord);
        if (rowsLeft > coord[0]) {
            coord[0] = rowsLeft;
        }
        if (rowsLeft == 1) {
            return this;
        }
        BinaryExpression expr = createEmpty();
        expr.left = reducedLeft;
        expr.right = reducedRight;
        return expr;
    }

    /**
     * Same as toRow, including that only coord[0] is restored and widened, so the column slot is
     * left as the right operand set it.
     */
    @Override
    public Selectable toColumn(Traversal context, int[] coord) {
        int rows = coord[0];
        Selectable reducedLeft = this.left.toColumn(context, coord);
        int rowsLeft = coord[0];
        coord[0] = rows;
        Selectable reducedRight = this.right.toColumn(context, coord);
        if (rowsLeft > coord[0]) {
            coord[0] = rowsLeft;
        }
        if (rowsLeft == 1) {
            return this;
        }
        BinaryExpression expr = createEmpty();
        expr.left = reducedLeft;
        expr.right = reducedRight;
        return expr;
    }

    /**
     * A 96 on the left wins. Otherwise any right value other than 64 wins, and the left value is
     * used only when the right is 64. For example, left 32 and right 64 give 32; left 64 and right
     * 32 give 32; left 32 and right 96 give 96.
     */
    @Override
    public int getDefaultFlags() {
        int lengthLeft = this.left.getDefaultFlags();
        if (lengthLeft == 96) {
            return lengthLeft;
        }
        int lengthRight = this.right.getDefaultFlags();
        if (lengthRight != 64) {
            return lengthRight;
        }
        return lengthLeft;
    }

    /**
     * Space operator: yields the intersection of two areas.
     */
    public static final class SpaceOperator extends RangeOperator {
        public SpaceOperator() {
        }

        /**
         * The int argument is not used; this builds the same empty node as the no-argument
         * constructor.
         */
        public SpaceOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 15;
        }

        @Override
        public final Selectable combineRanges(AreaRef refLeft, AreaRef refRight, CellAddress baseAddress) {
            // An anchor spanning more than one sheet gives #VALUE before any bounds are compared.
            if (baseAddress != null && baseAddress.firstSheet != baseAddress.lastSheet) {
                return ErrorValue.VALUE;
            }
            // The intersection takes the larger first row and column and the smaller last row and
            // column. For example, rows 0-4 and columns 0-2 against rows 2-8 and columns 1-3 give
            // rows 2-4 and columns 1-2.
            int firstRow = Math.max(refLeft.firstRow, refRight.firstRow);
            int lastRow = Math.min(refLeft.getLastRow(), refRight.getLastRow());
            if (firstRow <= lastRow) {
                // The 16383 mask keeps only the low 14 bits of each first column before comparing;
                // the last columns come from getLastColumn unmasked.
                int firstColumn = Math.max(refLeft.firstColumn & 16383, refRight.firstColumn & 16383);
                int lastColumn = Math.min(refLeft.getLastColumn(), refRight.getLastColumn());
                // A one-cell overlap is built as a single-cell AreaRef, or an anchored one when a
                // base address is given.
                if (firstColumn == lastColumn && firstRow == lastRow) {
                    if (baseAddress == null) {
                        return new ReferenceValue(32, new AreaRef(firstRow, firstColumn));
                    }
                    return new ReferenceValue(32, new AreaRef.AnchoredArea(baseAddress, firstRow, firstColumn));
                }
                if (firstColumn <= lastColumn) {
                    if (baseAddress == null) {
                        return new ReferenceValue(32, new AreaRef.Area(firstRow, firstColumn, lastRow, lastColumn));
                    }
                    return new ReferenceValue(32, AreaRef.createBounded(baseAddress, firstRow, firstColumn, lastRow, lastColumn));
                }
                // Rows overlap but columns do not, so the areas are disjoint and the result is
                // #NULL, the same as when the rows fail to overlap.
                return ErrorValue.NULL;
            }
            return ErrorValue.NULL;
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append(" ");
        }

        @Override
        public final String getText() {
            return " ";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new SpaceOperator();
        }
    }

    /**
     * Colon operator: yields the smallest area covering both operands; unlike the space operator,
     * it never returns an error.
     */
    public static final class ColonOperator extends RangeOperator {
        public ColonOperator() {
        }

        public ColonOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 17;
        }

        @Override
        public final Selectable combineRanges(AreaRef refLeft, AreaRef refRight, CellAddress baseAddress) {
            AreaRef combinedRef;
            // Takes the smaller firsts and larger lasts. For example, a single cell at row 0,
            // column 0 with one at row 2, column 2 gives rows 0-2 and columns 0-2.
            int firstRow2 = Math.min(refLeft.firstRow, refRight.firstRow);
            int firstColumn2 = Math.min(refLeft.firstColumn & 16383, refRight.firstColumn & 16383);
            int lastRow2 = Math.max(refLeft.getLastRow(), refRight.getLastRow());
            int lastColumn2 = Math.max(refLeft.getLastColumn(), refRight.getLastColumn());
            // A result that collapses to one cell uses the single-cell form, anchored when a base
            // address is given.
            if (firstRow2 == lastRow2 && firstColumn2 == lastColumn2) {
                if (baseAddress == null) {
                    combinedRef = new AreaRef(firstRow2, firstColumn2);
                } else {
                    combinedRef = new AreaRef.AnchoredArea(baseAddress, firstRow2, firstColumn2);
                }
            } else if (baseAddress == null) {
                combinedRef = new AreaRef.Area(firstRow2, firstColumn2, lastRow2, lastColumn2);
            } else {
                combinedRef = AreaRef.createBounded(baseAddress, firstRow2, firstColumn2, lastRow2, lastColumn2);
            }
            return new ReferenceValue(32, combinedRef);
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append(":");
        }

        @Override
        public final String getText() {
            return ":";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new ColonOperator();
        }
    }

    /**
     * Combines two reference operands into one area; nearly every query first dereferences to the
     * resulting value and delegates to it.
     */
    public abstract static class RangeOperator extends BinaryExpression {
        public abstract Selectable combineRanges(AreaRef areaRef, AreaRef areaRef2, CellAddress cellAddress);

        @Override
        public final int getFlags(Traversal context) {
            return 32;
        }

        /**
         * Both operands are dereferenced with context.active switched off, and the old flag is
         * restored on every return path.
         */
        @Override
        public final Selectable resolve(Traversal context) {
            boolean old = context.active;
            context.active = false;
            Selectable left = this.left.dereference(context);
            if (left.isError()) {
                context.active = old;
                return left;
            }
            Selectable right = this.right.dereference(context);
            context.active = old;
            if (right.isError()) {
                return right;
            }
            // An empty left yields the right side when that side is empty or scalar, and #REF when
            // it is not; an empty right is handled the same way against the left.
            if (left == EmptyValue.INSTANCE) {
                if (right == EmptyValue.INSTANCE || right.isScalar(context)) {
                    return right;
                }
                return ErrorValue.REF;
            }
            if (right == EmptyValue.INSTANCE) {
                if (left.isScalar(context)) {
                    return left;
                }
                return ErrorValue.REF;
            }
            // Only two references, both of type 11, are combined; any other pairing falls to #REF
            // at the end.
            if (left.getType() == 11 && right.getType() == 11) {
                AreaRef refLeft = ((ReferenceValue) left).area;
                AreaRef refRight = ((ReferenceValue) right).area;
                CellAddress baseAddress = refLeft.getAddress();
                // Left has no address. A right address must belong to a book the context accepts
                // and sit on the sheet equal to context.depth, or the result is #VALUE. Even when
                // it passes, the base is reset to null, so the area is built unanchored.
                if (baseAddress == null) {
                    baseAddress = refRight.getAddress();
                    if (baseAddress != null && (!context.context.isInRange(65535 & baseAddress.bookIndex) || (baseAddress.firstSheet & 65535) != context.depth)) {
                        return ErrorValue.VALUE;
                    }
                    baseAddress = null;
                } else if (refRight.getAddress() != null) {
                    if (baseAddress.bookIndex != refRight.getAddress().bookIndex || baseAddress.firstSheet != refRight.getAddress().firstSheet) {
                        return ErrorValue.VALUE;
                    }
                } else if (!context.context.isInRange(65535 & baseAddress.bookIndex) || (65535 & baseAddress.firstSheet) != context.depth) {
                    return ErrorValue.VALUE;
                }
                return combineRanges(refLeft, refRight, baseAddress);
            }
            return ErrorValue.REF;
        }

        /**
         * The queries below go through dereference, so with a cache the operands are combined once
         * and reused until containsCell clears the value.
         */
        @Override
        public final boolean isNumeric(Traversal context) {
            return dereference(context).isNumeric(context);
        }

        @Override
        public final boolean isEmptySafe(Traversal context) {
            return dereference(context).isEmptySafe(context);
        }

        @Override
        public final long getPackedSize(Traversal context) {
            return dereference(context).getPackedSize(context);
        }

        @Override
        public final boolean isScalar(Traversal context) {
            return dereference(context).isScalar(context);
        }

        @Override
        public final Worksheet getSpan(Traversal context, boolean directOutputIntent) {
            return dereference(context).getSpan(context, directOutputIntent);
        }

        @Override
        public final Selectable toArray(int[] coord, Traversal context, boolean strict) {
            return dereference(context).toArray(coord, context, strict);
        }

        @Override
        public final Selectable toRow(Traversal context, int[] coord) {
            return dereference(context).toRow(context, coord);
        }

        @Override
        public final Selectable toColumn(Traversal context, int[] coord) {
            return dereference(context).toColumn(context, coord);
        }

        @Override
        public final int getDefaultFlags() {
            return 32;
        }

        /**
         * Starts from the AND of both operands' kinds. When forResolved is false and a memoized
         * value exists, that value's kind is ANDed in too.
         */
        @Override
        public final int getResultKind(Traversal context, boolean forResolved) {
            int frl = this.left.getResultKind(context, forResolved) & this.right.getResultKind(context, forResolved);
            if (forResolved) {
                return frl;
            }
            if (this.cache == null) {
                return frl;
            }
            Selectable value = (Selectable) this.cache.adConfigs;
            if (value == null) {
                return frl;
            }
            int f = value.getResultKind(context, forResolved);
            return f & frl;
        }

        /**
         * Range results depend on their operands even when the operands themselves report none.
         */
        @Override
        public final boolean hasDependencies(Traversal context, boolean withErrorCheck) {
            return true;
        }

        /**
         * Unlike the base version, countOnly is passed to the operands. A reported change clears
         * the memoized value and returns true.
         */
        @Override
        public final boolean containsCell(int row, int column, Traversal context, boolean countOnly) {
            boolean l = this.left.containsCell(row, column, context, countOnly);
            boolean r = this.right.containsCell(row, column, context, countOnly);
            boolean changed = r | l;
            if (changed) {
                if (this.cache != null) {
                    this.cache.adConfigs = null;
                    this.cache.applyAll(context);
                }
                return true;
            }
            // In count-only mode, an unchanged pair reports false without looking at the memoized
            // value.
            if (countOnly) {
                return false;
            }
            // With no cache or no memoized value, the node is reported as affected.
            if (this.cache == null) {
                return true;
            }
            Selectable value = (Selectable) this.cache.adConfigs;
            if (value == null) {
                return true;
            }
            // The memoized value's kind decides the remaining cases. When both row and column
            // differ from the context, only kind 3 gives false. When only the row differs, bit 1
            // of the kind gives false. When only the column differs, bit 2 gives false, and the
            // context's own cell gives false.
            if (context.row != row) {
                if (context.column != column) {
                    return value.getResultKind(context, countOnly) != 3;
                }
                int f = value.getResultKind(context, countOnly);
                return (f & 1) == 0;
            }
            if (context.column != column) {
                int f2 = value.getResultKind(context, countOnly);
                return (f2 & 2) == 0;
            }
            return false;
        }
    }

    protected BinaryExpression() {
    }

    @Override
    public final void prepare() {
        this.left.prepare();
        this.right.prepare();
    }

    @Override
    public final Selectable copy() {
        BinaryExpression copy = createEmpty();
        copy.left = this.left.copy();
        copy.right = this.right.copy();
        if (this.cache != null) {
            copy.cache = this.cache.copy();
        }
        return copy;
    }

    public static final class MultiplyOperator extends NumericOperator {
        public MultiplyOperator() {
        }

        public MultiplyOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 5;
        }

        /**
         * Plain double product; failIfNan is not used.
         */
        @Override
        public final Selectable combineNumbers(double numberLeft, double numberRight, boolean failIfNan) {
            return new NumberValue(numberLeft * numberRight);
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("*");
        }

        @Override
        public final String getText() {
            return "*";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new MultiplyOperator();
        }
    }

    public static final class DivideOperator extends NumericOperator {
        public DivideOperator() {
        }

        public DivideOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 6;
        }

        /**
         * A zero divisor gives #DIV/0 before dividing; -0.0 also compares equal to 0.0 and takes
         * the same path.
         */
        @Override
        public final Selectable combineNumbers(double numberLeft, double numberRight, boolean failIfNan) {
            if (numberRight == 0.0d) {
                return ErrorValue.DIV0;
            }
            return new NumberValue(numberLeft / numberRight);
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("/");
        }

        @Override
        public final String getText() {
            return "/";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new DivideOperator();
        }
    }

    public static final class PowerOperator extends NumericOperator {
        public PowerOperator() {
        }

        public PowerOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 7;
        }

        /**
         * The result, which may be an error value, comes from TextUtil.power rather than being
         * wrapped here.
         */
        @Override
        public final Selectable combineNumbers(double numberLeft, double numberRight, boolean failIfNan) {
            return TextUtil.power(numberLeft, numberRight);
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("^");
        }

        @Override
        public final String getText() {
            return "^";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new PowerOperator();
        }
    }

    public static final class SubtractOperator extends NumericOperator {
        public SubtractOperator() {
        }

        public SubtractOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 4;
        }

        /**
         * Subtraction is done as addition of the negated right value through g_2.addSafe, which
         * also receives failIfNan.
         */
        @Override
        public final Selectable combineNumbers(double numberLeft, double numberRight, boolean failIfNan) {
            return new NumberValue(g_2.addSafe(numberLeft, -numberRight, failIfNan));
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("-");
        }

        @Override
        public final String getText() {
            return "-";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new SubtractOperator();
        }
    }

    public static final class AddOperator extends NumericOperator {
        public AddOperator() {
        }

        public AddOperator(int ignored) {
        }

        @Override
        public final byte getKind() {
            return 3;
        }

        /**
         * Goes through g_2.addSafe with failIfNan, like subtraction.
         */
        @Override
        public final Selectable combineNumbers(double numberLeft, double numberRight, boolean failIfNan) {
            return new NumberValue(g_2.addSafe(numberLeft, numberRight, failIfNan));
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("+");
        }

        @Override
        public final String getText() {
            return "+";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new AddOperator();
        }
    }

    /**
     * Arithmetic operators: resolve reduces both operands to doubles and combineNumbers applies
     * the operator.
     */
    public abstract static class NumericOperator extends BinaryExpression {
        public abstract Selectable combineNumbers(double d, double d2, boolean z);

        /**
         * Each present operand is dereferenced, errors are returned unchanged, and the value is
         * coerced with kind 7. A failed coercion gives #VALUE, and a missing operand counts as
         * 0.0. The context.active value seen on entry becomes failIfNan. For example, subtraction
         * with no left and a right of 5 gives addSafe(0.0, -5.0).
         */
        @Override
        public final Selectable resolve(Traversal context) {
            double fright;
            double fleft;
            Selectable left = this.left;
            Selectable right = this.right;
            boolean old = context.active;
            // Operands are dereferenced with active switched off; every exit restores the saved
            // flag.
            context.active = false;
            if (left != null) {
                Selectable fvleft = left.dereference(context);
                if (fvleft.isError()) {
                    context.active = old;
                    return fvleft;
                }
                NumberValue fvleft2 = fvleft.coerce(7, context);
                if (fvleft2 == null) {
                    context.active = old;
                    return ErrorValue.VALUE;
                }
                fleft = fvleft2.value;
            } else {
                fleft = 0.0d;
            }
            if (right != null) {
                Selectable fvright2 = right.dereference(context);
                if (fvright2.isError()) {
                    context.active = old;
                    return fvright2;
                }
                NumberValue fvright3 = fvright2.coerce(7, context);
                if (fvright3 == null) {
                    context.active = old;
                    return ErrorValue.VALUE;
                }
                fright = fvright3.value;
            } else {
                fright = 0.0d;
            }
            context.active = old;
            return combineNumbers(fleft, fright, old);
        }
    }

    public static final class ConcatOperator extends BinaryExpression {
        @Override
        public final byte getKind() {
            return 8;
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append("&");
        }

        /**
         * Each operand that dereferences to a value must convert through asText, or the result is
         * #VALUE; error values pass through unchanged. A missing operand or null dereference adds
         * no text, and with both missing the result is TextValue.EMPTY. Two texts are combined by
         * a_2.g.
         */
        @Override
        public final Selectable resolve(Traversal context) {
            Selectable left = this.left;
            Selectable right = this.right;
            boolean old = context.active;
            context.active = false;
            String sleft = null;
            String sright = null;
            if (left != null) {
                Selectable fvleft = left.dereference(context);
                if (fvleft != null) {
                    if (fvleft.isError()) {
                        context.active = old;
                        return fvleft;
                    }
                    TextValue fvleftt = fvleft.asText(context);
                    if (fvleftt == null) {
                        context.active = old;
                        return ErrorValue.VALUE;
                    }
                    sleft = fvleftt.text;
                }
            }
            if (right != null) {
                Selectable fvright = right.dereference(context);
                if (fvright != null) {
                    if (fvright.isError()) {
                        context.active = old;
                        return fvright;
                    }
                    TextValue fvrightt = fvright.asText(context);
                    if (fvrightt == null) {
                        context.active = old;
                        return ErrorValue.VALUE;
                    }
                    sright = fvrightt.text;
                }
            }
            context.active = old;
            if (sleft == null) {
                return sright == null ? TextValue.EMPTY : new TextValue(sright);
            }
            if (sright != null) {
                return new TextValue(a_2.g(sleft, sright));
            }
            return new TextValue(sleft);
        }

        @Override
        public final String getText() {
            return "&";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new ConcatOperator();
        }
    }

    /**
     * Comma list: holds function arguments and stays unevaluated, because resolve and dereference
     * return the node itself.
     */
    public static final class ListOperator extends BinaryExpression {
        // Flattens nested list operators into a single list of item values
        public static void collectItems(Traversal context, Selectable expr, ArrayList<Object> items) {
            // A missing operand still adds a null entry, so the number of items matches the number
            // of list positions.
            if (expr == null) {
                ListUtil.addItem(null, items);
                return;
            }
            // Kind 16 marks another comma list, which is walked left then right. This keeps
            // written order, so (a,b),c flattens to a, b, c.
            if (expr.getKind() != 16) {
                ListUtil.addItem(expr.evaluateObject(context), items);
                return;
            }
            ListOperator bexpr = (ListOperator) expr;
            collectItems(context, bexpr.left, items);
            collectItems(context, bexpr.right, items);
        }

        @Override
        public final byte getKind() {
            return 16;
        }

        /**
         * The incoming rdim values select the cell read from the CompositeLine; rdim is then
         * overwritten with one row and the line's column width.
         */
        @Override
        public final Selectable toArray(int[] rdim, Traversal context, boolean byRect) {
            CompositeLine output = new CompositeLine(this, context, byRect);
            Selectable result = output.getCellRange(rdim[0], rdim[1]);
            rdim[0] = 1;
            rdim[1] = output.getColumnWidth();
            return result;
        }

        @Override
        public final void appendName(StringBuilder builder) {
            builder.append(',');
        }

        /**
         * Unlike the base version, this never creates a cache, which matches getSpan skipping
         * caches for lists. With all set, both operands are still marked.
         */
        @Override
        public final void setMarked(boolean all) {
            if (all) {
                this.left.setMarked(true);
                this.right.setMarked(true);
            }
        }

        @Override
        public final Worksheet getSpan(Traversal context, boolean directOutputIntent) {
            return new CompositeLine(this, context, directOutputIntent);
        }

        /**
         * A list does not stand for a single target, so it reports #VALUE.
         */
        @Override
        public final Selectable getTarget(Traversal context) {
            return ErrorValue.VALUE;
        }

        @Override
        public final Selectable resolve(Traversal context) {
            return this;
        }

        /**
         * Flattens both sides into an Object array in written order; each non-list item is
         * evaluated through evaluateObject.
         */
        @Override
        public final Object evaluateObject(Traversal context) {
            ArrayList<Object> items = new ArrayList<>(4);
            collectItems(context, this.left, items);
            collectItems(context, this.right, items);
            Object[] rowItems = new Object[items.size()];
            for (int i = 0; i < rowItems.length; i++) {
                rowItems[i] = items.get(i);
            }
            return rowItems;
        }

        /**
         * Missing operands count as numeric; only a present operand that is not numeric makes the
         * list non-numeric.
         */
        @Override
        public final boolean isNumeric(Traversal context) {
            if (this.left != null && !this.left.isNumeric(context)) {
                return false;
            }
            if (this.right == null || this.right.isNumeric(context)) {
                return true;
            }
            return false;
        }

        /**
         * A list is never scalar, whatever its items.
         */
        @Override
        public final boolean isScalar(Traversal context) {
            return false;
        }

        /**
         * Same null rule as isNumeric, applied to empty safety.
         */
        @Override
        public final boolean isEmptySafe(Traversal context) {
            if (this.left != null && !this.left.isEmptySafe(context)) {
                return false;
            }
            if (this.right == null || this.right.isEmptySafe(context)) {
                return true;
            }
            return false;
        }

        @Override
        public final Selectable dereference(Traversal context) {
            return this;
        }

        @Override
        public final String getText() {
            return ",";
        }

        @Override
        public final BinaryExpression createEmpty() {
            return new ListOperator();
        }
    }

    /**
     * Structural equality requires type 13, the same operator kind, and operands that are equal
     * pairwise and recursively.
     */
    @Override
    public final boolean isEqualTo(Selectable other) {
        if (other.getType() != 13) {
            return false;
        }
        if (((BaseOperand) other).getKind() != getKind()) {
            return false;
        }
        BinaryExpression b = (BinaryExpression) other;
        return this.left.isEqualTo(b.left) && this.right.isEqualTo(b.right);
    }

    /**
     * A left result of 4 or more is returned as is, without visiting the right operand. Otherwise
     * the two results are ORed, so left 1 and right 2 give 3.
     */
    @Override
    public final int getOffset(int startDepth, Traversal context) {
        int flags = this.left.getOffset(startDepth, context);
        if (flags >= 4) {
            return flags;
        }
        return this.right.getOffset(startDepth, context) | flags;
    }

    @Override
    public final void clearAll() {
        if (this.cache != null) {
            this.cache.clear();
        }
        this.left.clearAll();
        this.right.clearAll();
    }

    /**
     * Computes this node's value from its operands on every call; dereference adds the
     * memoization.
     */
    public abstract Selectable resolve(Traversal context);

    /** What a binary expression stands for is its result. */
    @Override
    public Selectable getTarget(Traversal context) {
        return resolve(context);
    }

    /**
     * With a cache, resolve runs only while adConfigs is empty, and later calls return the stored
     * value until containsCell clears it. Without a cache, every call resolves again.
     */
    @Override
    public Selectable dereference(Traversal context) {
        if (this.cache != null) {
            if (this.cache.adConfigs == null) {
                this.cache.adConfigs = resolve(context);
            }
            return (Selectable) this.cache.adConfigs;
        }
        return resolve(context);
    }

    /**
     * Searches this node, then the left subtree, then the right subtree for a structurally equal
     * expression, returning the first match or null.
     */
    @Override
    public final Selectable sameValueOrNull(Selectable expr) {
        if (isEqualTo(expr)) {
            return this;
        }
        Selectable e = this.left.sameValueOrNull(expr);
        if (e != null) {
            return e;
        }
        return this.right.sameValueOrNull(expr);
    }
}
