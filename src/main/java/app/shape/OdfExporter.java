package app.shape;

/*
 * STAND-IN: the flat ODS (FODS, format 59) workbook exporter that PairHolder drives is not
 * rebuilt. It keeps the workbook, the options and the writers PairHolder hands it, and refuses the
 * export with the code's own unsupported-format error (SheetStateException code 4), as
 * FormulaTask's other writers that are not rebuilt do.
 */
public final class OdfExporter implements app.core.Disposable {
    public final Workbook2 workbook;
    public final CopyableOptions options;
    public XmlWriter xmlWriter;
    public OdfSheetWriter sheetWriter;

    public OdfExporter(Workbook2 workbook, CopyableOptions options) {
        this.workbook = workbook;
        this.options = options;
    }

    /** Refuses: the document body is not written. */
    public void beginBody() {
        throw unsupported();
    }

    /** Refuses: the document body is not written. */
    public void endBody() {
        throw unsupported();
    }

    @Override
    public void dispose() {
        if (this.sheetWriter != null) {
            this.sheetWriter.dispose();
        }
    }

    /** The code's unsupported-format error, naming the format (FormatUtil's name for 59). */
    static SheetStateException unsupported() {
        return new SheetStateException(4, "Unsupport file format: " + FormatUtil.getFormatName(59, "FODS"));
    }
}
