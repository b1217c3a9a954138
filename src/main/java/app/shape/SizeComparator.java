/*
 * Orders EntryConfigPair objects by ascending entry.height, treating equal heights, and any
 * comparison with NaN, as ties.
 */
package app.shape;

import java.util.Comparator;

public final class SizeComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        double firstHeight = ((EntryConfigPair) first).entry.height;
        double secondHeight = ((EntryConfigPair) second).entry.height;
        return firstHeight > secondHeight ? 1 : (firstHeight < secondHeight ? -1 : 0);
    }
}
