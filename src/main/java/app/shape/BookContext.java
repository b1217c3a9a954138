package app.shape;

import java.util.Collections;

/**
 * A worksheet's cell comments (CellComment notes, each with its SheetCellView shape), kept sorted by
 * row and then column (KeyComparator, shared through CoordinateChecker.comparator). The list knows
 * its sheet, which each note reads for its cell table and the book's locale.
 */
public final class BookContext extends RecordList2<CellComment> {
    public final Worksheet2 sheet;

    public BookContext(Worksheet2 sheet) {
        this.sheet = sheet;
    }

    /**
     * The position of the comment at the cell; a comment is made there (hidden, as a new note is)
     * when the cell has none.
     */
    public final int indexAt(int row, int column) {
        CellComment key = new CellComment();
        key.index = row;
        key.flags = (short) column;
        if (CoordinateChecker.comparator == null) {
            CoordinateChecker.comparator = new KeyComparator();
        }
        int found = Collections.binarySearch(this.items, key, CoordinateChecker.comparator);
        if (found >= 0) {
            return found;
        }
        int at = -found - 1;
        this.items.add(at, new CellComment(this, row, column));
        return at;
    }

    /** The comment at a position of the list. */
    public final CellComment recordAt(int index) {
        return get(index);
    }
}
