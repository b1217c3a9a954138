package app.shape;

import app.util.StringUtil;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders a pivot field's item values for SheetPaginator.sortKeys: numbers and dates first, then
 * text, then booleans (FALSE before TRUE), then anything else (errors). Day and month names found
 * in calendarOrder sort by their calendar position, ahead of other text; other text compares
 * without case. descending reverses the whole order.
 */
public final class MixedValueComparator implements Comparator {
    public final Map calendarOrder;
    public final boolean descending;

    public MixedValueComparator(Map calendarOrder, boolean descending) {
        this.calendarOrder = calendarOrder;
        this.descending = descending;
    }

    private static int rank(Object value) {
        if (value instanceof Number || value instanceof DateValue) {
            return 0;
        }
        if (value instanceof String) {
            return 1;
        }
        return value instanceof Boolean ? 2 : 3;
    }

    private static double number(Object value) {
        return value instanceof DateValue ? ((DateValue) value).toDouble() : ((Number) value).doubleValue();
    }

    private int compareAscending(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        switch (rankA) {
            case 0:
                return Double.compare(number(a), number(b));
            case 1: {
                Integer posA = calendarOrder == null ? null : (Integer) calendarOrder.get(a);
                Integer posB = calendarOrder == null ? null : (Integer) calendarOrder.get(b);
                if (posA != null && posB != null) {
                    return posA.compareTo(posB);
                }
                if (posA != null || posB != null) {
                    return posA != null ? -1 : 1;
                }
                return StringUtil.compare((String) a, (String) b, true);
            }
            case 2:
                return ((Boolean) a).compareTo((Boolean) b);
            default:
                // Errors and other values: by their text (weaker reading).
                return StringUtil.compare(String.valueOf(a), String.valueOf(b), true);
        }
    }

    @Override
    public int compare(Object a, Object b) {
        int result = compareAscending(a, b);
        return descending ? -result : result;
    }
}
