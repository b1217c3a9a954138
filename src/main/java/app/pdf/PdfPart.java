package app.pdf;

import app.io.ByteStream;

public final class PdfPart {
    public final String name;
    public String title;
    public ByteStream buffer = new ByteStream(2048);
    public final Relationships resources;

    public PdfPart(String name, String title) {
        CommentShape.checkNotEmpty(name, "partName");
        this.name = name;
        this.title = title;
        // The relationships are built from the same part name, which must be non-empty.
        this.resources = new Relationships(name);
    }
}
