package app.shape;

/**
 * STAND-IN: the OpenDocument spreadsheet (FormulaTask format 14, StarOffice Calc 60) writer is not rebuilt (the tree holds none of it). FormulaTask.create hands
 * this sink such a save; FallbackSink refuses it with the code's own unsupported-format error.
 */
public final class Format14Sink extends FallbackSink {
    public Format14Sink(Workbook2 workbook, CopyableOptions options) {
        super(workbook, options);
    }
}
