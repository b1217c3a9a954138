/*
 * Orders WeightedRef objects by ascending weight, returning -1, 1 or 0; any other argument type
 * fails the cast.
 */
package app.shape;

import java.util.Comparator;

public final class ByFloatKeyComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        final WeightedRef ed= (WeightedRef) o1;
        final WeightedRef seg= (WeightedRef) o2;
        return ((ed).weight<seg.weight ? -1 : ((ed).weight>seg.weight ? 1 : 0));
    }
}
