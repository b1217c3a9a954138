package app.pdf;

import java.util.ArrayList;

/**
 * The document catalog (the trailer's /Root) and its page tree: ContentWriter adds each page's reference to
 * pages, and PageState names pages as each page's /Parent. Writing the catalog writes the page tree after it, then the
 * document's registered resource objects (ResourceRegistry.writeAll).
 */
public final class ContentOptions extends PdfObject {
    /** The page tree: the pages' references in page order. */
    public static final class PageTree extends PdfObject {
        public final ArrayList<String> references = new ArrayList<>();

        public PageTree(ContextHolder document) {
            super(document);
        }

        @Override
        public void write(PdfWriter writer) {
            writer.writeObjectStart(this);
            writer.beginDictionary();
            writer.writeEntry("/Type", "/Pages");
            writer.writeEntry("/Kids", "[" + String.join(" ", this.references) + "]");
            writer.writeEntry(this.references.size(), "/Count");
            writer.endDictionary();
            writer.writeObjectEnd();
        }
    }

    public final PageTree pages;

    public ContentOptions(ContextHolder document) {
        super(document);
        this.pages = new PageTree(document);
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Catalog");
        writer.writeEntry("/Pages", this.pages.reference());
        writer.endDictionary();
        writer.writeObjectEnd();
        this.pages.write(writer);
        this.document.getResourceDict().writeAll(writer);
    }
}
