package app.pdf;

import pdf.SecurityHandler;

/**
 * The document's /Encrypt dictionary (PdfOutputDocument keeps it as pageTree, ContextHolder gives it as
 * getEncoding/getEncryptDict): the standard security handler, revision 3 with a 128-bit RC4 key,
 * its owner (O) and user (U) entries and permissions (P) from the SecurityHandler that made it.
 * ContentWriter writes it at the end of the file and names it in the trailer.
 */
public final class Annotations extends PdfObject {
    public final SecurityHandler handler;

    public Annotations(ContextHolder document, SecurityHandler handler) {
        super(document);
        this.handler = handler;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Filter", "/Standard");
        writer.writeEntry("/V", "2");
        writer.writeEntry("/R", "3");
        writer.writeEntry("/Length", Integer.toString(this.handler.encryptionKey.length * 8));
        writer.writeEntry("/O", "<" + PdfOutputDocument.toHex(this.handler.ownerEntry) + ">");
        writer.writeEntry("/U", "<" + PdfOutputDocument.toHex(this.handler.userEntry) + ">");
        writer.writeEntry("/P", Integer.toString(this.handler.permissions));
        writer.endDictionary();
        writer.writeObjectEnd();
    }
}
