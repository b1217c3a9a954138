package app.shape;

import app.io.ByteSource;

/**
 * STAND-IN: the whole-workbook XPS (FormulaTask format 20) and TIFF (format 21) writers are not
 * rebuilt (the tree's XpsDocumentWriter lies outside the engine and would pull its own gaps in).
 * writeTo refuses the save with the code's own unsupported-format error (SheetStateException 4),
 * so the save fails as a format without a writer does.
 */
public final class Binder2 {
    public final Workbook2 workbook;
    public final ExportOptions options;

    public Binder2(Workbook2 workbook, ExportOptions options) {
        this.workbook = workbook;
        this.options = options;
    }

    public void writeTo(ByteSource out) {
        throw new SheetStateException(4, "Unsupport file format.");
    }
}
