/*
 * Orders hyperlink entries by the top-left corner of their cell area, row first and then column.
 * Example: (2, 9) sorts before (3, 0), and equal corners compare as 0.
 */
package app.shape;

import java.util.Comparator;

public final class SortKeyComparator
implements Comparator {
    @Override
    public final int compare(Object object, Object object2) {
        // Both arguments must be HyperlinkInfo, or the cast fails.
        CellArea first = ((HyperlinkInfo)object).cellRef;
        CellArea second = ((HyperlinkInfo)object2).cellRef;
        int n2 = first.startRow;
        int n3 = second.startRow;
        if (n2 > n3) {
            return 1;
        }
        if (n2 < n3) {
            return -1;
        }
        int n = first.startColumn;
        int n4 = second.startColumn;
        if (n > n4) {
            return 1;
        }
        if (n < n4) {
            return -1;
        }
        return 0;
    }
}
