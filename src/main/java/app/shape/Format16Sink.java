package app.shape;

/**
 * STAND-IN: the XLSB (format 16) writer is not rebuilt (the tree holds none of it). FormulaTask.create hands
 * this sink such a save; FallbackSink refuses it with the code's own unsupported-format error.
 */
public final class Format16Sink extends FallbackSink {
    public Format16Sink(Workbook2 workbook, boolean busy, CopyableOptions options) {
        super(workbook, options);
    }
}
