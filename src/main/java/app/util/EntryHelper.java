package app.util;

import java.util.List;

/** The list step of the chart path builders: a point added at the end of the point list. */
public final class EntryHelper {
    private EntryHelper() {
    }

    public static boolean addPoint(Object point, List list) {
        return ListUtil.add(point, list);
    }
}
