package app.shape;

import app.io.ByteSource;

/*
 * STAND-IN: the HTML pages of a web archive export (MHTML, format 17), which WebArchiveWriter then
 * packs as MIME parts, are not rebuilt (the HTML export is not, see ExportState): the constructor
 * refuses with the code's own unsupported-format error (SheetStateException 4, "Unsupport file
 * format: MHTML"), as FallbackSink. The members are those WebArchiveWriter uses.
 */
public final class SheetExporter implements FrameSink {
    public Workbook2 workbook;
    public HtmlSaveOptions options;
    /** Where the pages go: the archive writer (ExportTarget.writer). */
    public Object target;

    public SheetExporter(Workbook2 workbook, HtmlSaveOptions options) {
        this.workbook = workbook;
        this.options = options;
        throw new SheetStateException(4, "Unsupport file format: " + FormatUtil.getFormatName(17, "MHTML"));
    }

    @Override
    public void handleEvent(ByteSource source) {
        throw new SheetStateException(4, "Unsupport file format: " + FormatUtil.getFormatName(17, "MHTML"));
    }

    @Override
    public void flush() {
    }

    public void dispose() {
        this.target = null;
    }
}
