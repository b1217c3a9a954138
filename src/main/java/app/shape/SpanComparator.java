package app.shape;

import java.util.Comparator;

/** Orders a series' data points (SheetObject) by their point index. */
public final class SpanComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Integer.compare(((SheetObject) first).getIndex(), ((SheetObject) second).getIndex());
    }
}
