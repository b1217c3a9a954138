package app.shape;

/**
 * A reference operand of a formula: an AreaRef with its token class (0x20 reference, 0x40 value,
 * 0x60 array). Its kind is the matching BIFF token: tRef (0x04) or tArea (0x05), tRef3d (0x1A) or
 * tArea3d (0x1B) for a reference that names its sheets, with the class bits.
 */
public final class ReferenceValue extends BaseValue {
    public final int flags;
    public AreaRef area;

    public ReferenceValue(int flags, AreaRef area) {
        this.flags = flags;
        this.area = area;
    }

    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder textBuilder) {
        this.area.appendTo(builder, textBuilder);
    }

    @Override
    public final Object getObject() {
        return this.area;
    }

    @Override
    public final int getType() {
        return 11;
    }

    @Override
    public final byte getKind() {
        boolean single = this.area.isSingleCell();
        int token = this.area.hasSheetRef() ? (single ? 0x1A : 0x1B) : (single ? 0x04 : 0x05);
        return (byte) (token | (this.flags & 0x60));
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    /** A reference is no plain value: functions walk its cells (FormulaFunctions.aggregateArguments). */
    @Override
    public final boolean isLiteral() {
        return false;
    }

    @Override
    public final int getDefaultFlags() {
        return this.flags;
    }

    /**
     * A single cell gives its value, read on its sheet (the formula's own sheet when it names none), as
     * CellEvaluator and BaseValue's conversions take it; an area stays the reference.
     */
    @Override
    public final Selectable resolve(Traversal traversal) {
        if (!this.area.isSingleCell()) {
            return this;
        }
        CellAddress sheets = this.area.resolveSheet(traversal);
        Worksheet2 sheet = sheets == null ? traversal.sheet : traversal.sheet.workbook.getSheet(sheets.firstSheet & 0xffff);
        return android.support.v4.media.FormulaFunctions.cellValue(sheet.cellData, this.area.firstRow, this.area.firstColumn & AreaRef.COLUMN_MASK, false, traversal);
    }

    /**
     * The area's column at position[0] (the column count comes out), its row (toRow) and its cell (toArray), as
     * MatrixValue takes them from the range of cells: INDEX's picks.
     */
    @Override
    public final Selectable toColumn(Traversal traversal, int[] position) {
        return new MatrixValue(getSpan(traversal, false)).toColumn(traversal, position);
    }

    @Override
    public final Selectable toRow(Traversal traversal, int[] position) {
        return new MatrixValue(getSpan(traversal, false)).toRow(traversal, position);
    }

    @Override
    public final Selectable toArray(int[] position, Traversal traversal, boolean strict) {
        return new MatrixValue(getSpan(traversal, false)).toArray(position, traversal, strict);
    }

    /** The referenced area as a range of cells. */
    @Override
    public final Worksheet getSpan(Traversal traversal, boolean strict) {
        return new SheetRegion(this.area);
    }

    /**
     * Whether a reference's sheets are gone: a deleted sheet (index 0xFFFF, shown as #REF!), or in
     * the evaluated workbook a sheet past its last one. No sheets (the formula's own sheet) and a
     * workbook-level reference (0xFFFE) are valid.
     */
    public static boolean isInvalid(CellAddress sheets, Traversal traversal) {
        if (sheets == null) {
            return false;
        }
        int first = sheets.firstSheet & 0xFFFF;
        int last = sheets.lastSheet & 0xFFFF;
        if (first == 0xFFFF || last == 0xFFFF) {
            return true;
        }
        if (first == 0xFFFE || !traversal.context.isLocalBook(sheets.bookIndex & 0xFFFF)) {
            return false;
        }
        int count = traversal.context.workbook.size();
        return first >= count || last >= count;
    }

    /**
     * The result cache, as PtgRef keeps one: RefPtg preloads adConfigs with the single cell a
     * table's this-row reference stands for, and callers read it through getResponse.
     */
    public AdResponse cache;

    /** Creates the result cache when absent, as PtgRef.initCache does. */
    public final void initCache(boolean threadSafe) {
        setMarked(threadSafe);
    }

    @Override
    public final void setMarked(boolean threadSafe) {
        if (this.cache == null) {
            this.cache = new AdResponse();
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

    /**
     * Drops the result cache: a reference that a function call hands on and keeps is read afresh
     * from its area, not from a cell preloaded for the call that made it.
     */
    public final void release() {
        this.cache = null;
    }

    /**
     * A search cursor over the referenced cells that a sheet-side lookup index answers for the
     * matcher (flags: 0x1, with 8/16 first match forward/backward, 32/64 last match); null when
     * there is none, and then the lookup functions scan the cells themselves. The workbook keeps no
     * such lookup index, so there is never one (the callers' full scan gives the same result).
     */
    public final Worksheet openCursor(Traversal traversal, ConditionRule matcher, int flags) {
        return null;
    }

    /**
     * A prepared view of the referenced cells meeting the criterion rule (mode 0 for a blank test,
     * else 1), as a sheet-side criteria index would give; null when there is none, and then
     * ExpressionChain builds the view itself (CachedView over ViewContext). No such index is kept,
     * so there is never one.
     */
    public final Worksheet createView(Traversal traversal, ConditionRule rule, int mode) {
        return null;
    }

    /** createView under the name the AVERAGEIF/SUMIF path uses. */
    public final Worksheet filterCells(Traversal traversal, ConditionRule rule, int mode) {
        return createView(traversal, rule, mode);
    }

    /**
     * createView under the name Comparison's range path uses (mode 5: the cells compared with the
     * rule's operand); null, as there is no sheet-side criteria index, and then Comparison builds
     * the view per cell.
     */
    public final Worksheet resolveWith(Traversal traversal, ConditionRule rule, int mode) {
        return createView(traversal, rule, mode);
    }
}
