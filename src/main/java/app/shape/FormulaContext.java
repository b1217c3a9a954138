package app.shape;

/**
 * What ExternalNameEncoder.decodeValue reads a name's single 3-D token against: the workbook
 * (its EXTERNSHEET table), the base cell for relative parts, and the kind of reading (type 3
 * keeps the resolved sheets instead of the EXTERNSHEET index).
 */
public final class FormulaContext {
    public final Workbook3 workbook;
    public int baseRow;
    public int baseColumn;
    public int type;

    public FormulaContext(Workbook3 workbook, int baseRow, int baseColumn, int type) {
        this.workbook = workbook;
        this.baseRow = baseRow;
        this.baseColumn = baseColumn;
        this.type = type;
    }

    public Workbook3 getWorkbook() {
        return this.workbook;
    }

    public int getType() {
        return this.type;
    }

    /** BIFF formulas carry a 2-byte length, XLSB ones (Workbook2.isExtendedFormat) a 4-byte one. */
    public boolean hasShortHeader() {
        return !this.workbook.book.isExtendedFormat();
    }
}
