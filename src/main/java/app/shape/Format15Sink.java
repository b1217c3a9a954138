package app.shape;

/**
 * STAND-IN: the SpreadsheetML 2003 (format 15) writer is not rebuilt (the tree holds none of it). FormulaTask.create hands
 * this sink such a save; FallbackSink refuses it with the code's own unsupported-format error.
 */
public final class Format15Sink extends FallbackSink {
    public Format15Sink(Workbook2 workbook, CopyableOptions options) {
        super(workbook, options);
    }
}
