package pdf;

import app.io.ByteSource;
import app.pdf.NodeVisitor;
import app.shape.CellType;
import app.shape.FontFallback;
import app.shape.SheetStateException;

/**
 * STAND-IN: the XPS page writer of DocumentExporter (output kind 20). The XPS writer
 * (app.pdf.XpsDocumentWriter) stays outside the build (its package, document state, font subset
 * and geometry writers are missing), so this writer refuses the save as FallbackSink refuses a
 * format without a writer: SheetStateException 4, "Unsupport file format: XPS".
 */
public final class StreamPageWriter extends NodeVisitor {
    /** The render mode the page is painted with (ExportOptions.renderMode). */
    public CellType paint;

    public StreamPageWriter(FontFallback fonts, ByteSource output) {
        super(fonts);
        throw refuse();
    }

    /** Ends the XPS document (refused with the writer). */
    public void finish() {
        throw refuse();
    }

    private static SheetStateException refuse() {
        return new SheetStateException(4, "Unsupport file format: XPS");
    }
}
