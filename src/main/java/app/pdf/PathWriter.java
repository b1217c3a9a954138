package app.pdf;

import app.io.ByteStream;
import java.nio.charset.StandardCharsets;

/**
 * A PDF stream object: its content (page or form operators, or font-file bytes) gathers in data,
 * and write() puts it out as one indirect object, the dictionary first (subclass entries, then
 * /Length), then the bytes between stream and endstream.
 */
public abstract class PathWriter extends PdfObject {
    /** The document context that created this stream (the same holder as document). */
    public ContextHolder context;
    /** The stream's bytes. */
    public ByteStream data = new ByteStream(1024);

    public PathWriter(ContextHolder context) {
        super(context);
        this.context = context;
    }

    /** One content-stream line, e.g. "q" or "1 0 0 RG", ended by a line break. */
    public void write(String line) {
        byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        data.write(bytes, 0, bytes.length);
    }

    /** A painting or clipping operator built by a caller; written as one content line. */
    public final void appendOperator(String operator) {
        write(operator);
    }

    /** Six numeric operands followed by an operator, e.g. "1 0 0 1 10 20 cm". */
    public final void writeOperator(float a, float b, float c, float d, float e, float f, String operator) {
        StringBuilder sb = new StringBuilder(64);
        float[] values = {a, b, c, d, e, f};
        for (float value : values) {
            StreamWriter.appendNumber(value, sb);
            sb.append(' ');
        }
        write(sb.append(operator).toString());
    }

    /** Entries a subclass adds to the stream dictionary (such as /Length1 of a font file). */
    public void writeEntries(PdfWriter writer) {
    }

    /** The type entries of an XObject stream (/Type, /Subtype, /BBox, /Resources). */
    public void writeForm(PdfWriter writer) {
    }

    @Override
    public void write(PdfWriter writer) {
        byte[] bytes = this.document.encrypt(this.objectNumber, data.toByteArray());
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writeForm(writer);
        writeEntries(writer);
        writer.writeEntry(bytes.length, "/Length");
        writer.endDictionary();
        writer.writeNewline();
        writer.writeText("stream");
        writer.writeNewline();
        writer.writeBytes(bytes, 0, bytes.length);
        writer.writeNewline();
        writer.writeText("endstream");
        writer.writeObjectEnd();
    }
}
