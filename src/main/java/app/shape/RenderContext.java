package app.shape;

/** The export context under the name ExcelHtmlWriter and SheetLayout use. */
public class RenderContext extends ExportContext {
    public RenderContext() {
    }

    public RenderContext(Workbook2 workbook, ExportOutput output, HtmlSaveOptions options) {
        super(workbook, output, options);
    }

    /** Calculates the formula cells the pages show. */
    public CellEvaluator evaluator;

    /** The workbook's regional settings (DocumentConfig.style) the pages' values are shown in. */
    public StyleHost locale;

    /**
     * Opens the export's shared style sheet, stylesheet.css, for writing (as the tab strip page is
     * opened): request takes its path, the file is listed under its name, and the returned writer
     * writes UTF-8 text to it; the caller closes request through outputs.
     */
    public final app.pdf.Handler2 openStylesheet(LoadRequest request) {
        request.path = resolvePath("stylesheet.css");
        this.outputs.open(request);
        app.io.ByteSource stream = request.openStream();
        app.pdf.Handler2 handler = new app.pdf.Handler2(stream, CharsetCodec.utf8());
        this.fileNames.put("stylesheet.css", hrefOf(request));
        return handler;
    }
}
