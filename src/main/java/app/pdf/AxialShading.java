package app.pdf;

import app.shape.Color2;

/**
 * The shading of a two-colour linear gradient (CurveSegment): an axial shading (type 2) from its
 * start to its end point in DeviceRGB, the colours blended by an exponential function (N 1) and
 * extended past both ends. A page paints it with sh inside the path it clips to.
 */
public final class AxialShading extends PdfObject {
    public final CurveSegment gradient;

    public AxialShading(ContextHolder document, CurveSegment gradient) {
        super(document);
        this.gradient = gradient;
    }

    @Override
    public int getResourceType() {
        return 5;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/ShadingType", "2");
        writer.writeEntry("/ColorSpace", "/DeviceRGB");
        StringBuilder sb = new StringBuilder(48);
        sb.append('[');
        StreamWriter.appendPoint(this.gradient.start, sb);
        sb.append(' ');
        StreamWriter.appendPoint(this.gradient.end, sb);
        sb.append(']');
        writer.writeEntry("/Coords", sb.toString());
        writer.writeEntry("/Function", "<< /FunctionType 2 /Domain [0 1] /C0 " + rgb(this.gradient.startHandle)
                + " /C1 " + rgb(this.gradient.endHandle) + " /N 1 >>");
        writer.writeEntry("/Extend", "[true true]");
        writer.endDictionary();
        writer.writeObjectEnd();
    }

    private static String rgb(Color2 color) {
        StringBuilder sb = new StringBuilder(24);
        sb.append('[');
        StreamWriter.appendNumber((color.argb >> 16 & 255) / 255.0f, sb);
        sb.append(' ');
        StreamWriter.appendNumber((color.argb >> 8 & 255) / 255.0f, sb);
        sb.append(' ');
        StreamWriter.appendNumber((color.argb & 255) / 255.0f, sb);
        return sb.append(']').toString();
    }
}
