package app.pdf;

import app.shape.DateValue;
import java.nio.charset.StandardCharsets;

/**
 * The document information dictionary the trailer's /Info names: title, subject, keywords, creator, producer and
 * creation date, each written when set. version keeps the PDF version of the save settings.
 */
public final class Trailer extends PdfObject {
    public String title;
    public String subject;
    public String keywords;
    public String creator;
    public String producer;
    public DateValue creationDate;
    public String version;

    public Trailer(ContextHolder document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writeText(writer, "/Title", this.title);
        writeText(writer, "/Subject", this.subject);
        writeText(writer, "/Keywords", this.keywords);
        writeText(writer, "/Creator", this.creator);
        writeText(writer, "/Producer", this.producer);
        DateValue date = this.creationDate;
        if (date != null) {
            writeText(writer, "/CreationDate", String.format(java.util.Locale.ROOT, "D:%04d%02d%02d%02d%02d%02d",
                    date.get(0), date.get(2), date.get(3), date.getHour(), date.getMinute(), date.getSecond()));
        }
        writer.endDictionary();
        writer.writeObjectEnd();
    }

    // A text entry, skipped when empty: a literal string, or UTF-16BE hex with its byte order mark when the text
    // leaves Latin-1; in an encrypted document the string's bytes encrypted, as hex.
    private void writeText(PdfWriter writer, String key, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean latin1 = true;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 255) {
                latin1 = false;
                break;
            }
        }
        if (this.document.getSecurity().securityHandler != null) {
            byte[] bytes;
            if (latin1) {
                bytes = text.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
                bytes = new byte[utf16.length + 2];
                bytes[0] = (byte) 0xFE;
                bytes[1] = (byte) 0xFF;
                System.arraycopy(utf16, 0, bytes, 2, utf16.length);
            }
            writer.writeEntry(key, "<" + PdfOutputDocument.toHex(this.document.encrypt(this.objectNumber, bytes)) + ">");
            return;
        }
        if (latin1) {
            sb.append('(');
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '(' || c == ')' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c);
            }
            sb.append(')');
        } else {
            sb.append("<FEFF");
            for (byte b : text.getBytes(StandardCharsets.UTF_16BE)) {
                sb.append(String.format("%02X", b & 0xff));
            }
            sb.append('>');
        }
        writer.writeEntry(key, sb.toString());
    }
}
