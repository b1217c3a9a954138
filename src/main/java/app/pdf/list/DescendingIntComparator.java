/*
 * Orders Integer values largest first by subtracting the first argument from the second.
 */
package app.pdf.list;

import java.util.Comparator;

public final class DescendingIntComparator implements Comparator {
    @Override
    public int compare(final Object arg0, final Object arg1) {
        final Integer val1 = (Integer) arg0;
        final Integer val2 = (Integer) arg1;
        return val2 - val1;
    }
}
