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

    @Override
    public final int getDefaultFlags() {
        return this.flags;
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
}
