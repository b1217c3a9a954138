package app.pdf;

/**
 * A graphics-state parameter dictionary holding the constant alphas of a translucent color:
 * /CA for stroking, /ca for filling. GraphicsWriter registers one in resource group 3 and selects
 * it with "/Name gs".
 */
public final class ExtGState extends PdfObject {
    public float strokeAlpha = 1.0f;
    public float fillAlpha = 1.0f;

    public ExtGState(ContextHolder document) {
        super(document);
    }

    @Override
    public int getResourceType() {
        return 3;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/ExtGState");
        StringBuilder sb = new StringBuilder(8);
        StreamWriter.appendNumber(strokeAlpha, sb);
        writer.writeEntry("/CA", sb.toString());
        sb.setLength(0);
        StreamWriter.appendNumber(fillAlpha, sb);
        writer.writeEntry("/ca", sb.toString());
        writer.endDictionary();
        writer.writeObjectEnd();
    }
}
