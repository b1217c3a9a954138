package app.shape;

import app.pdf.Handler2;

/*
 * STAND-IN: the state of an HTML (format 12) export, which ExcelHtmlWriter.writeHtml builds first,
 * is not rebuilt: the sheet pages it hands on (PageWriter) need the HTML sheet writer (SheetLayout,
 * HtmlTableWriter), which stays outside the engine's build. The constructor refuses the export with
 * the code's own unsupported-format error (SheetStateException 4, "Unsupport file format: HTML"),
 * as FallbackSink does for formats without a writer; the members are those writeHtml reads.
 */
public final class ExportState {
    public RenderContext context;
    public HtmlSaveOptions options;
    public boolean noSheets;
    public PageWriter sheetWriter;
    public Workbook2 workbook;
    public Worksheet2 sheet;
    public int sheetCount;
    public int activeSheet;

    public ExportState(RenderContext context, HtmlSaveOptions options) {
        this.context = context;
        this.options = options;
        throw unsupported();
    }

    /** Refuses: the head's links are not written. */
    public void writeHeadLinks(Handler2 handler) {
        throw unsupported();
    }

    static SheetStateException unsupported() {
        return new SheetStateException(4, "Unsupport file format: " + FormatUtil.getFormatName(12, "HTML"));
    }
}
