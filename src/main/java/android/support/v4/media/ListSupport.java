package android.support.v4.media;

import java.util.List;

/** List steps the pivot lookup shares. */
public final class ListSupport {
    private ListSupport() {
    }

    /** Adds value to list and returns position moved on by step. */
    public static int addAndAdvance(int value, List list, int position, int step) {
        list.add(value);
        return position + step;
    }
}
