/*
 * Orders DrawingProperty objects ascending by the low 14 bits of kind; the subtraction cannot
 * overflow.
 */
package app.shape;

import java.util.Comparator;

public final class ElementIdComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        int a = ((DrawingProperty) o1).kind & 65535 & 16383;
        int b = ((DrawingProperty) o2).kind & 65535 & 16383;

        return a - b;
    }
}
