package app.odf;

import app.shape.OdfSheetWriter;
import app.shape.SheetStateException;
import app.shape.XmlWriter;

/*
 * STAND-IN: the flat ODS writer of office:automatic-styles (the cell, column and row styles the
 * sheets use) is not rebuilt; write refuses with the code's unsupported-format error (see
 * app.shape.OdfExporter).
 */
public final class AutomaticStyles {
    public final OdfSheetWriter writer;

    public AutomaticStyles(OdfSheetWriter writer) {
        this.writer = writer;
    }

    public void write(XmlWriter xml) {
        throw new SheetStateException(4, "Unsupport file format: "
                + app.shape.FormatUtil.getFormatName(59, "FODS"));
    }
}
