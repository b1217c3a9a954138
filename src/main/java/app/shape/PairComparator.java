/*
 * Ranges with equal rowNumber and firstCol compare as 0, whatever their other fields hold.
 */
package app.shape;

import java.util.Comparator;

/**
 * Orders IndexRange2 values by row ascending, then by first column ascending.
 */
public final class PairComparator implements Comparator {
    @Override  // java.util.Comparator
    public final int compare(Object pair1, Object pair2) {
        IndexRange2 r1 = (IndexRange2) pair1;
        IndexRange2 r2 = (IndexRange2) pair2;
        // Against (row 2, col 3), (row 2, col 5) ties on row and gives 1 because 5 > 3; against
        // (row 3, col 0) it gives -1.
        if (r1.rowNumber > r2.rowNumber) {
            return 1;
        }
        if (r1.rowNumber == r2.rowNumber) {
            if (r1.firstCol > r2.firstCol) {
                return 1;
            }
            if (r1.firstCol == r2.firstCol) {
                return 0;
            }
            return -1;
        }
        return -1;
    }
}
