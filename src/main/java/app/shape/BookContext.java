package app.shape;

/**
 * A worksheet's cell comments (NameRecord2 notes, each with its SheetCellView shape), kept sorted by
 * row and then column (KeyComparator) when shapes are copied in. The list knows its sheet, which
 * each note reads for its cell table and the book's locale.
 */
public final class BookContext extends RecordList2<NameRecord2> {
    public final Worksheet2 sheet;

    public BookContext(Worksheet2 sheet) {
        this.sheet = sheet;
    }
}
