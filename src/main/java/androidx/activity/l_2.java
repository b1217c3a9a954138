package androidx.activity;

import java.util.List;

/**
 * Small arithmetic and list helpers that the code calls under this (shrunk) name: a stacked
 * segment's end fraction, an adjust value scaled to a length, a span count times a size, and an
 * element counted from the end of a list.
 */
public final class l_2 {
    private l_2() {
    }

    /** The fraction of range left after value and amount: (range - value - amount) / divisor. */
    public static double b(double value, double amount, double range, double divisor) {
        return (range - value - amount) / divisor;
    }

    /** Adjust value index of values (numbers) scaled to length: value * length / unit. */
    public static float c(Object values, int index, float length, float unit) {
        Object value = ((List) values).get(index);
        return ((Number) value).floatValue() * length / unit;
    }

    /** The number of items from start to end, inclusive of add, times size: (end - start + add) * size. */
    public static int d(int end, int start, int add, int size) {
        return (end - start + add) * size;
    }

    /** The element at offset from the end of list (-1 is the last one). */
    public static Object fromEnd(List list, int offset) {
        return list.get(list.size() + offset);
    }
}
