package app.shape;

/**
 * STAND-IN: the format 30 writer is not rebuilt (the tree holds none of it). FormulaTask.create hands
 * this sink such a save; FallbackSink refuses it with the code's own unsupported-format error.
 */
public final class Format30Sink extends FallbackSink {
    public Format30Sink(Workbook2 workbook) {
        super(workbook, 30);
    }
}
