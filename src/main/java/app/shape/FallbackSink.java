package app.shape;

import app.io.ByteSource;

/**
 * STAND-IN: the default (XLS, format 5, and any other format FormulaTask.create has no branch for) writer is not rebuilt (the tree holds none of it). FormulaTask.create hands
 * this sink such a save; it refuses it with the code's own unsupported-format error
 * (SheetStateException 4, "Unsupport file format: <name>"), so the save fails as a format without
 * a writer does.
 */
public class FallbackSink implements FrameSink {
    public final Workbook2 workbook;
    public final int format;

    public FallbackSink(Workbook2 workbook, CopyableOptions options) {
        this(workbook, options.count);
    }

    protected FallbackSink(Workbook2 workbook, int format) {
        this.workbook = workbook;
        this.format = format;
    }

    @Override
    public void handleEvent(ByteSource source) {
        String name = FormatUtil.getFormatName(this.format, null);
        throw new SheetStateException(4, name == null ? "Unsupport file format." : "Unsupport file format: " + name);
    }

    @Override
    public void flush() {
    }
}
