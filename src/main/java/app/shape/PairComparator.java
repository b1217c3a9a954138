package app.shape;

import java.util.Comparator;

/**
 * Orders IndexRange2 values by index ascending, then by start ascending.
 */
public final class PairComparator implements Comparator {
    @Override  // java.util.Comparator
    public final int compare(Object pair1, Object pair2) {
        IndexRange2 r1 = (IndexRange2) pair1;
        IndexRange2 r2 = (IndexRange2) pair2;
        if (r1.index > r2.index) {
            return 1;
        }
        if (r1.index == r2.index) {
            if (r1.start > r2.start) {
                return 1;
            }
            return -1;
        }
        return -1;
    }
}
