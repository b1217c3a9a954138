package app.shape;

import app.pdf.Handler2;

/*
 * STAND-IN: one sheet page of a framed HTML (format 12) export (sheetNNN.htm), not rebuilt for the
 * reason ExportState gives; the constructor refuses with the code's unsupported-format error. The
 * members are those ExcelHtmlWriter reads.
 */
public final class PageWriter {
    public RenderContext context;
    public int sheetIndex;
    public HtmlSaveOptions options;
    public Worksheet2 sheet;

    public PageWriter(RenderContext context, int sheetIndex, HtmlSaveOptions options) {
        this.context = context;
        this.sheetIndex = sheetIndex;
        this.options = options;
        throw ExportState.unsupported();
    }

    /** Whether the page's sheet is left out of the export (a hidden sheet). */
    public boolean isSkipped() {
        return this.sheet == null || !this.sheet.isVisible();
    }

    public void writeStyles(Handler2 handler) {
        throw ExportState.unsupported();
    }

    public void writeWorksheetOptions(Handler2 handler) {
        throw ExportState.unsupported();
    }

    public void writeWorksheetData(Handler2 handler) {
        throw ExportState.unsupported();
    }

    public void writeBody(Handler2 handler, HtmlSaveOptions options) {
        throw ExportState.unsupported();
    }
}
