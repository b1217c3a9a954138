package app.shape;

/**
 * A book as ExternalNameEncoder sees it when it encodes a defined name's reference for another
 * book's external name (SheetMapper and FrameRewriter copying names): the book's own SUPBOOK
 * index, its SUPBOOK links, its reference table and sheets (parent), and the stored token layout.
 */
public final class NodeView {
    /** The parts of the book the encoding reads. */
    public static final class Book {
        public final Workbook3 book;
        /** The book's own SUPBOOK index (Workbook3.activeSheetId, as DefinedName.getReferencedSheet reads it). */
        public final int ownBookIndex;
        public final SupBookTable books;
        public final SheetTable refTable;

        public Book(Workbook3 book) {
            this.book = book;
            this.ownBookIndex = book.activeSheetId;
            this.books = book.externalSheets;
            this.refTable = book.refTable;
        }

        public Worksheet2 getSheet(int index) {
            return this.book.getSheet(index);
        }
    }

    public final Book parent;

    public NodeView(Workbook3 book) {
        this.parent = new Book(book);
    }

    /** A 2-byte length in front of the tokens with 2-byte rows (BIFF); the extended format has 4-byte ones. */
    public boolean isShortHeader() {
        return !this.parent.book.book.isExtendedFormat();
    }
}
