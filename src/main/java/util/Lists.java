package util;

import java.util.List;

/** List helper for the 3-D chart builders (k_2's cylinder/cone faces append copied corner points). */
public final class Lists {
    private Lists() {
    }

    /** Appends item at the end of list (the list grows; nothing is replaced). */
    @SuppressWarnings("unchecked")
    public static void append(Object item, List list) {
        list.add(item);
    }
}
