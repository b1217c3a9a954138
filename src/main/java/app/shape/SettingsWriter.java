package app.shape;

/*
 * STAND-IN: the flat ODS writer of the part written before office:settings (ShapeXmlWriter mode 1
 * writes the settings; this one is not identified further) is not rebuilt; write refuses with the
 * code's unsupported-format error (see OdfExporter).
 */
public final class SettingsWriter {
    public final OdfSheetWriter writer;

    public SettingsWriter(OdfSheetWriter writer) {
        this.writer = writer;
    }

    public void write(XmlWriter xml) {
        throw OdfExporter.unsupported();
    }
}
