package app.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** List helpers: add an item to a list, remove or cut a range, copy a list into an array. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ListUtil {
    public static boolean add(Object item, List list) {
        return list.add(item);
    }

    public static boolean append(Object item, List list) {
        return list.add(item);
    }

    public static boolean addTo(Object item, List list) {
        return list.add(item);
    }

    public static boolean addItem(Object item, List list) {
        return list.add(item);
    }

    public static boolean addAll(Object item, List list) {
        return list.add(item);
    }

    public static boolean push(Object item, List list) {
        return list.add(item);
    }

    /** Adds each of the items to the list. */
    public static void addPoints(List list, Object[] items) {
        for (Object item : items) {
            list.add(item);
        }
    }

    /** Removes {@code count} items from {@code start}. */
    public static void removeRange(List list, int start, int count) {
        list.subList(start, start + count).clear();
    }

    /** Keeps only the first {@code size} items. */
    public static void truncate(int size, List list) {
        if (size < list.size()) {
            list.subList(size, list.size()).clear();
        }
    }

    /** The items in an array of the given component type (a primitive type unboxes each item). */
    public static Object toTypedArray(List list, Class<?> type) {
        Object array = Array.newInstance(type, list.size());
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            if (type == float.class) {
                Array.setFloat(array, i, ((Number) item).floatValue());
            } else if (type == double.class) {
                Array.setDouble(array, i, ((Number) item).doubleValue());
            } else if (type == int.class) {
                Array.setInt(array, i, ((Number) item).intValue());
            } else {
                Array.set(array, i, item);
            }
        }
        return array;
    }

    public static Object toArray(List list, Class<?> type) {
        return toTypedArray(list, type);
    }

    /** Copies {@code count} bytes from source[sourceIndex] to target[targetIndex]. */
    public static void copyBytes(byte[] source, int sourceIndex, int targetIndex, byte[] target, int count) {
        System.arraycopy(source, sourceIndex, target, targetIndex, count);
    }

    /** The formula renderer's step after writing a function name: drops count argument positions from start. */
    public static void replaceArgs(List list, int start, int count) {
        removeRange(list, start, count);
    }

    /** Appends the item and gives its index. */
    public static int addAndGetIndex(Object item, List list) {
        list.add(item);
        return list.size() - 1;
    }

    /** Throws IllegalStateException when a required builder part was not set. */
    public static void checkRequirement(Object value, Class type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static boolean addEntry(Object item, List list) {
        return list.add(item);
    }

    public static boolean addValue(Object item, List list) {
        return list.add(item);
    }

    /** As addPoints: adds each of the items to the list. */
    public static void addAll(List list, Object[] items) {
        addPoints(list, items);
    }

    public static boolean addLast(Object item, List list) {
        return list.add(item);
    }

    /**
     * Literal values typed as text (a series name or values not given as a formula): an array
     * "{1,\"a\",2}" gives its elements (numbers as Double, quoted texts unquoted), any other text
     * is one String value.
     */
    public static void parseValues(String text, List out) {
        String t = text.trim();
        if (t.length() < 2 || t.charAt(0) != '{' || t.charAt(t.length() - 1) != '}') {
            out.add(text);
            return;
        }
        t = t.substring(1, t.length() - 1);
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i <= t.length(); i++) {
            char c = i < t.length() ? t.charAt(i) : ',';
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == ',' || c == ';')) {
                String part = t.substring(start, i).trim();
                start = i + 1;
                if (part.length() >= 2 && part.charAt(0) == '"' && part.charAt(part.length() - 1) == '"') {
                    out.add(part.substring(1, part.length() - 1).replace("\"\"", "\""));
                } else {
                    try {
                        out.add(Double.valueOf(part));
                    } catch (NumberFormatException e) {
                        out.add(part);
                    }
                }
            }
        }
    }
}
