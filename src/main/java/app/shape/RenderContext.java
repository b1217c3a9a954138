package app.shape;

/** The export context under the name ExcelHtmlWriter and SheetLayout use. */
public class RenderContext extends ExportContext {
    public RenderContext() {
    }

    public RenderContext(Workbook2 workbook, ExportOutput output, RenderOptions2 options) {
        super(workbook, output, options);
    }

    /** Calculates the formula cells the pages show. */
    public CellEvaluator evaluator;

    /** The workbook's regional settings (DocumentConfig.style) the pages' values are shown in. */
    public StyleHost locale;
}
