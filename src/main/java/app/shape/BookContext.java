package app.shape;

import java.util.Collections;
import java.util.Comparator;

/**
 * The comments (notes) of a sheet, Worksheet2.comments: NameRecord2 entries kept in cell order
 * (row, then column; KeyComparator), each with its SheetCellView shape.
 */
public final class BookContext extends RecordList2<NameRecord2> {
    /** The cell order of the list (a KeyComparator), made on first use and shared. */
    public static Comparator comparator;

    public final Worksheet2 sheet;

    public BookContext(Worksheet2 sheet) {
        this.sheet = sheet;
    }

    /**
     * The position of the comment at the cell; a comment is made there (hidden, as a new note is)
     * when the cell has none.
     */
    public final int indexAt(int row, int column) {
        NameRecord2 key = new NameRecord2();
        key.index = row;
        key.flags = (short) column;
        if (comparator == null) {
            comparator = new KeyComparator();
        }
        int found = Collections.binarySearch(this.items, key, comparator);
        if (found >= 0) {
            return found;
        }
        int at = -found - 1;
        this.items.add(at, new NameRecord2(this, row, column));
        return at;
    }

    /** The comment at a position of the list. */
    public final NameRecord2 recordAt(int index) {
        return get(index);
    }
}
