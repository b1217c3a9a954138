package app.shape;

/**
 * The reading side of a defined name's formula copied into another book (FrameRewriter, SheetMapper):
 * the source workbook its 3-D references are read against. References keep their EXTERNSHEET
 * index (size 2, as FormulaTextBuilder reads them); AreaRef.resolveSheets resolves it here.
 */
public final class NodeView extends FormulaToken2 {
    public final Workbook3 parent;

    public NodeView(Workbook3 parent) {
        this.parent = parent;
    }

    @Override
    public Workbook3 getSheetLookup() {
        return this.parent;
    }

    @Override
    public boolean isVolatile() {
        return false;
    }

    @Override
    public int size() {
        return 2;
    }

    @Override
    public Workbook2 getFormulaContext() {
        return this.parent.book;
    }

    /** BIFF formulas carry a 2-byte length, XLSB ones (Workbook2.isExtendedFormat) a 4-byte one. */
    public boolean isShortHeader() {
        return !this.parent.book.isExtendedFormat();
    }
}
