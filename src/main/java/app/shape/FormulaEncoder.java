package app.shape;

/**
 * FormulaCompiler's token writers for one workbook: the workbook's book (whose isExtendedFormat
 * picks the writer), the 32-bit-row writer and the 16-bit-row writer.
 */
public final class FormulaEncoder {
    public Object contextProvider;
    public Object settingsProvider;
    public Object configProvider;

    public FormulaEncoder(Workbook3 workbook) {
        contextProvider = workbook.book;
        settingsProvider = new ExtendedFormulaWriter(workbook);
        configProvider = new BasicFormulaWriter(workbook);
    }
}
