/*
 * Orders CellComment objects by ascending index and breaks ties with the difference of their
 * flags; arguments of any other type throw ClassCastException.
 */
package app.shape;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        CellComment left = (CellComment) first;
        CellComment right = (CellComment) second;
        int leftIndex = left.index;
        int rightIndex = right.index;
        if (leftIndex < rightIndex) {
            return -1;
        }

        if (leftIndex > rightIndex) {
            return 1;
        }

        return left.flags - right.flags;
    }
}
