/*
 * Orders SortEntry objects by their value field in mode 0, and for any other mode orders strings
 * shorter first, then case-insensitively by upper-case form, so "b" precedes "AA" and "ab"
 * precedes "AC".
 */
package app.shape;

import java.util.Comparator;

public final class MultiComparator implements Comparator {
    public final int mode;

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            default:
                String s1 = String.class.isInstance(o1) ? (String)o1 : null;
                String s2 = String.class.isInstance(o2) ? (String)o2 : null;
                int q = Integer.compare(s1.length(), s2.length());
                return q == 0 ? s1.toUpperCase().compareTo(s2.toUpperCase()) : q;
            case 0:
                SortEntry se1 = (SortEntry)o1;
                SortEntry se2 = (SortEntry)o2;
                return se1.value < se2.value ? -1 : (se1.value > se2.value ? 1 : 0);
        }
    }

    public MultiComparator(int mode) {
        this.mode = mode;
    }
}
