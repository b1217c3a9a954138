package app.shape;

/*
 * STAND-IN: the flat ODS writer of the office:body part (the sheets' tables) is not rebuilt; write refuses with the
 * code's unsupported-format error (see OdfExporter).
 */
public final class SeriesWrapper {
    public final OdfSheetWriter writer;

    public SeriesWrapper(OdfSheetWriter writer) {
        this.writer = writer;
    }

    public void write(XmlWriter xml) {
        throw OdfExporter.unsupported();
    }
}
