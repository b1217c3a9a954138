/*
 * Holds rows as BinaryValueBuffer objects in ascending order of getLength, which acts as the row
 * key, and exposes those keys through IntSource. Lookups try the last row first, so rows visited
 * in increasing order cost one comparison, and otherwise fall back to a binary search.
 * getOrCreateRow inserts at the searched position so the order holds, and both lookups depend on
 * that order.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;

public final class RowStore implements IntSource {
    public boolean sorted = false;
    public PropertyList owner = null;
    public ArrayList rows = new ArrayList<>();

    @Override
    public final int count() {
        return this.rows.size();
    }

    @Override
    public final int elementAt(int index) {
        return ((BinaryValueBuffer) this.rows.get(index)).getLength();
    }

    public final CellValue2 findCell(int y, int x) {
        BinaryValueBuffer row = null;
        if (this.rows.size() != 0) {
            int toUse = this.rows.size() - 1;
            row = (BinaryValueBuffer) this.rows.get(toUse);
            if (row.getLength() != y) {
                // rows are kept sorted, so search them by halves
                BinaryValueBuffer match = null;
                // A y above the last key cannot be present, so no search runs, match stays null
                // and the method returns null.
                if (row.getLength() >= y) {
                    int min = 0;
                    int max = toUse;
                    while (true) {
                        if (min > max) {
                            break;
                        }
                        int sr = (min + max) / 2;
                        BinaryValueBuffer candidate = (BinaryValueBuffer) this.rows.get(sr);
                        if (candidate.getLength() == y) {
                            match = candidate;
                            break;
                        }
                        if (candidate.getLength() < y) {
                            min = sr + 1;
                        } else {
                            max = sr - 1;
                        }
                    }
                }
                row = match;
            }
        }
        if (row != null) {
            CellValue2 v2 = new CellValue2(x);
            // The cell is read and returned only when v2.code equals x after findEntry; any other
            // outcome, or a missing row, gives null.
            int result = row.findEntry(v2, -1, (short) -1, false, true);
            if (v2.code == x) {
                v2.code--;
                row.readAt(result, v2);
                return v2;
            }
            return null;
        }
        return null;
    }

    public final BinaryValueBuffer getRow(int idx) {
        return (BinaryValueBuffer) this.rows.get(idx);
    }

    public final BinaryValueBuffer getOrCreateRow(int y) {
        BinaryValueBuffer row;
        if (this.rows.size() != 0) {
            int toUse = this.rows.size() - 1;
            row = (BinaryValueBuffer) this.rows.get(toUse);
            if (row.getLength() == y) {
                return row;
            }
            if (row.getLength() >= y) {
                int min = 0;
                int max = toUse;
                int sr = 0;
                while (true) {
                    if (min > max) {
                        break;
                    }
                    sr = (min + max) / 2;
                    row = (BinaryValueBuffer) this.rows.get(sr);
                    if (row.getLength() == y) {
                        return row;
                    }
                    if (row.getLength() < y) {
                        min = sr + 1;
                    } else {
                        max = sr - 1;
                    }
                }
                BinaryValueBuffer created = new BinaryValueBuffer(y);
                // The search stops beside where y belongs. If that neighbour's key is below y, the
                // new row goes after it. For keys 2, 5, 9 and y = 4, the search ends at index 0
                // with key 2, so the row is inserted at index 1.
                if (row.getLength() < y) {
                    sr++;
                }
                this.rows.add(sr, created);
                return created;
            }
            // A y above the last key is appended at the end, which keeps the order; an empty store
            // takes the same path.
            row = new BinaryValueBuffer(y);
        } else {
            row = new BinaryValueBuffer(y);
        }
        ListUtil.addTo(row, this.rows);
        return row;
    }

    /** findCell under the name the external-reference reader uses. */
    public final CellValue2 getCell(int y, int x) {
        return findCell(y, x);
    }

    /**
     * The index of the cached sheet in its linked book (NameTable.cachedRows; the BIFF XCT
     * record's sheet index). Copied with the rows when a workbook copies its links.
     */
    public int index;
}
