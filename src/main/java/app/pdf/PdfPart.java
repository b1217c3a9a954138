/*
 * Holds a named part with its content type, a byte stream buffer with initial size 2048, and a
 * Relationships set built from the same name. The name is passed to CommentShape.checkNotEmpty
 * under the label "partName" before it is stored.
 */
package app.pdf;

import app.io.ByteStream;

public final class PdfPart {
    public final String name;
    public String contentType;
    public ByteStream stream = new ByteStream(2048);
    public final Relationships rels;

    public PdfPart(String name, String title) {
        CommentShape.checkNotEmpty(name, "partName");
        this.name = name;
        this.contentType = title;
        this.rels = new Relationships(name);
    }
}
