package app.shape;

/**
 * The workbook's sheet-reference table (EXTERNSHEET): CellAddress entries, each a book of the
 * external-link table with a first and last sheet. Formulas refer to these entries by index.
 */
public final class SheetTable extends RecordList2<CellAddress> {

    /** The index of the entry for book and sheets first to last, or -1. */
    public int find(int book, int first, int last) {
        for (int i = 0; i < this.items.size(); i++) {
            CellAddress ref = (CellAddress) this.items.get(i);
            if ((ref.bookIndex & 0xFFFF) == (book & 0xFFFF) && (ref.firstSheet & 0xFFFF) == (first & 0xFFFF)
                    && (ref.lastSheet & 0xFFFF) == (last & 0xFFFF)) {
                return i;
            }
        }
        return -1;
    }

    /** Appends an entry and returns its index. */
    public int add(int book, int first, int last) {
        this.items.add(new CellAddress(book & 0xFFFF, first & 0xFFFF, last & 0xFFFF));
        return this.items.size() - 1;
    }

    /** The index of the entry, added first when missing and add is true (else -1). */
    public int getOrAddRef(int book, int first, int last, boolean add) {
        int index = this.find(book, first, last);
        if (index == -1 && add) {
            index = this.add(book, first, last);
        }
        return index;
    }

    public int getOrAddRef(int book, int first, int last) {
        return this.getOrAddRef(book, first, last, true);
    }

    /** The index of the entry for one sheet of book, added when missing. */
    public int getSheetRef(int book, int sheet) {
        return this.getOrAddRef(book, sheet, sheet, true);
    }

    /** The indexes of the entries of book that refer to exactly the one sheet. */
    public int[] getRefsForSheet(int book, int sheet) {
        int count = 0;
        int[] found = new int[this.items.size()];
        for (int i = 0; i < this.items.size(); i++) {
            CellAddress ref = (CellAddress) this.items.get(i);
            if ((ref.bookIndex & 0xFFFF) == (book & 0xFFFF) && (ref.firstSheet & 0xFFFF) == (sheet & 0xFFFF)
                    && (ref.lastSheet & 0xFFFF) == (sheet & 0xFFFF)) {
                found[count++] = i;
            }
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    /** The book index of entry ref, or -1 when there is no such entry. */
    public int getBookIndex(int ref) {
        return ref >= 0 && ref < this.items.size() ? ((CellAddress) this.items.get(ref)).bookIndex & 0xFFFF : -1;
    }

    /** The first sheet of entry ref, or -1 when there is no such entry. */
    public int getSheetIndex(int ref) {
        return ref >= 0 && ref < this.items.size() ? ((CellAddress) this.items.get(ref)).firstSheet & 0xFFFF : -1;
    }

    /** The entry at index, or null when there is none. */
    public CellAddress getRecord(int index) {
        return index >= 0 && index < this.items.size() ? (CellAddress) this.items.get(index) : null;
    }

    public CellAddress getEntry(int index) {
        return this.getRecord(index);
    }

    public CellAddress getRef(int index) {
        return this.getRecord(index);
    }

    public int findRef(int book, int first, int last) {
        return this.find(book, first, last);
    }

    /** The index of the entry, added when missing. */
    public int addRef(int book, int first, int last) {
        return this.getOrAddRef(book, first, last, true);
    }

    public int findOrAddRef(int book, int first, int last, boolean add) {
        return this.getOrAddRef(book, first, last, add);
    }

    public int addExternRef(int book, int first, int last, boolean add) {
        return this.getOrAddRef(book, first, last, add);
    }

    public int findLinkRef(int book, int first, int last) {
        return this.getOrAddRef(book, first, last, true);
    }

    /** The entry that refers to book as a whole (sheets 0xFFFE), added when missing. */
    public int getRefForSheet(int book) {
        return this.getOrAddRef(book, 0xFFFE, 0xFFFE, true);
    }

    public int refIndexOf(int book) {
        return this.getRefForSheet(book);
    }

    public int linkIndexOf(int book) {
        return this.getRefForSheet(book);
    }

    /**
     * The entry for a deleted sheet of book (sheets 0xFFFF), which #REF! references share; added
     * when missing and add is true, else -1.
     */
    public int getDefaultRef(int book, boolean add) {
        return this.getOrAddRef(book, 0xFFFF, 0xFFFF, add);
    }

    public int lookupSupBookIndex(int book, boolean add) {
        return this.getDefaultRef(book, add);
    }


    /** The index of the reference into book's deleted sheet (sheets 0xFFFF, shown as #REF!), added when add is set. */
    public int lookupIndex(int book, boolean add) {
        return findOrAddRef(book, 0xFFFF, 0xFFFF, add);
    }

    /**
     * The first sheet of entry ref when the entry refers to book (a workbook's own sheets, given its
     * own book index); -1 for another book's entry or no entry.
     */
    public int resolveSheetIndex(int ref, int book) {
        return getBookIndex(ref) == (book & 0xFFFF) ? getSheetIndex(ref) : -1;
    }
}
