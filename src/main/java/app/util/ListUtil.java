/*
 * Static helpers over raw lists and arrays, with no state of their own besides the operator token
 * constants. Most methods are one-line forwards: adders that call List.add, adders that read
 * size() after the add to give the new item's index, range removal through a subList view's clear,
 * and a reflective copy into a typed, possibly primitive, array. parseValues turns a braced array
 * literal into Double and String elements, and the numbered pivotStyle methods map an index to a
 * preset style name. findOrAppend and binarySearch give positions, the latter as
 * Arrays.binarySearch reports them.
 */
package app.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** List helpers: add an item to a list, remove or cut a range, copy a list into an array. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class ListUtil {
    // Returns whatever the list's add reports; append, addTo, addAll(Object, List), push,
    // addEntry, addValue and addLast below do exactly the same.
    public static boolean add(Object item, List list) {
        return list.add(item);
    }

    public static boolean append(Object item, List list) {
        return list.add(item);
    }

    public static boolean addTo(Object item, List list) {
        return list.add(item);
    }

    /** Appends item and gives its index (SheetNameTable's new external name). */
    public static int addItem(Object item, List list) {
        list.add(item);
        // List.add puts the item at the end, so its index is the new size less one: a list of 3
        // grows to 4 and 3 is returned.
        return list.size() - 1;
    }

    // Adds item as one element, not its contents; the addAll(List, Object[]) overload further down
    // is the one that spreads an array, and the argument order picks which runs.
    public static boolean addAll(Object item, List list) {
        return list.add(item);
    }

    // Appends at the end like the other adders, so a caller using this as a stack treats the
    // list's last item as the top.
    public static boolean push(Object item, List list) {
        return list.add(item);
    }

    /** Adds each of the items to the list. */
    public static void addPoints(List list, Object[] items) {
        // Items go in array order; a null array throws NullPointerException before anything is
        // added, while null elements are added as they are.
        for (Object item : items) {
            list.add(item);
        }
    }

    /** Removes {@code count} items from {@code start}. */
    public static void removeRange(List list, int start, int count) {
        // Clearing the subList view removes the items from the backing list itself, e.g. [a, b, c,
        // d] with start 1 and count 2 leaves [a, d]. A count of 0 changes nothing; start + count
        // beyond the size, or a negative start, throws IndexOutOfBoundsException.
        list.subList(start, start + count).clear();
    }

    /** Keeps only the first {@code size} items. */
    public static void truncate(int size, List list) {
        // The guard keeps subList from throwing when the list is already no longer than size, e.g.
        // truncate(3) on five items drops indices 3 and 4, but on two items does nothing. A
        // negative size still reaches subList and throws.
        if (size < list.size()) {
            list.subList(size, list.size()).clear();
        }
    }

    /** The items in an array of the given component type (a primitive type unboxes each item). */
    public static Object toTypedArray(List list, Class<?> type) {
        // Array.newInstance builds a primitive array for float.class, double.class or int.class,
        // which is why the result is an Object and not an Object[].
        Object array = Array.newInstance(type, list.size());
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            // The three primitive branches convert through Number, so a Double 2.5 can fill a
            // float array and an Integer a double array. Array.set alone would refuse these
            // because it only unwraps and widens. A null item in these branches throws
            // NullPointerException.
            if (type == float.class) {
                Array.setFloat(array, i, ((Number) item).floatValue());
            } else if (type == double.class) {
                Array.setDouble(array, i, ((Number) item).doubleValue());
            } else if (type == int.class) {
                Array.setInt(array, i, ((Number) item).intValue());
            } else {
                // Other component types, including other primitives such as long, rely on
                // Array.set, which throws IllegalArgumentException when an item is not of the type
                // or cannot be widened to it.
                Array.set(array, i, item);
            }
        }
        return array;
    }

    // Same conversion rules as toTypedArray; the caller casts the result to the array type it
    // asked for.
    public static Object toArray(List list, Class<?> type) {
        return toTypedArray(list, type);
    }

    /** Copies {@code count} bytes from source[sourceIndex] to target[targetIndex]. */
    public static void copyBytes(byte[] source, int sourceIndex, int targetIndex, byte[] target, int count) {
        // The target index comes before the target array here, unlike System.arraycopy's own
        // order. Overlapping ranges in one array copy as if through a temporary buffer, and
        // out-of-range bounds throw IndexOutOfBoundsException.
        System.arraycopy(source, sourceIndex, target, targetIndex, count);
    }

    /** The formula renderer's step after writing a function name: drops count argument positions from start. */
    public static void replaceArgs(List list, int start, int count) {
        // Inherits removeRange's bounds rules: start + count must not pass the list's size.
        removeRange(list, start, count);
    }

    /** Appends the item and gives its index. */
    public static int addAndGetIndex(Object item, List list) {
        // Same as addItem: the returned index is the new size less one.
        list.add(item);
        return list.size() - 1;
    }

    /** Throws IllegalStateException when a required builder part was not set. */
    public static void checkRequirement(Object value, Class type) {
        // The check only looks at value; a null type is touched only when value is null.
        // getCanonicalName gives null for local and anonymous classes, and the message then reads
        // "null must be set".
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
        // Calls with the List first resolve to this overload, and calls with the item first
        // resolve to the single-item addAll above.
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
        // A null text throws NullPointerException here. The trimmed copy is used only to test and
        // cut the braces.
        String t = text.trim();
        if (t.length() < 2 || t.charAt(0) != '{' || t.charAt(t.length() - 1) != '}') {
            // The untrimmed original is added, so surrounding spaces survive in a non-array value;
            // "abc" gives the one String "abc".
            out.add(text);
            return;
        }
        // Only the outer braces go, so "{1,2}" leaves "1,2" to split.
        t = t.substring(1, t.length() - 1);
        boolean quoted = false;
        int start = 0;
        // The loop runs one step past the end and reads a comma there, so the last element is
        // flushed by the same branch as the others.
        for (int i = 0; i <= t.length(); i++) {
            char c = i < t.length() ? t.charAt(i) : ',';
            // A doubled quote inside a quoted text flips the flag twice and stays quoted, so a
            // comma inside "a,""b" does not split it.
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == ',' || c == ';')) {
                String part = t.substring(start, i).trim();
                start = i + 1;
                // A part wrapped in quotes loses them and each doubled quote becomes one, so
                // "a""b" yields a"b.
                if (part.length() >= 2 && part.charAt(0) == '"' && part.charAt(part.length() - 1) == '"') {
                    out.add(part.substring(1, part.length() - 1).replace("\"\"", "\""));
                } else {
                    try {
                        // Double.valueOf also accepts forms such as "1e3", "NaN" and "2d". Trace
                        // of {1,"a",2}: the comma at index 1 yields 1.0, the next comma yields
                        // "a", and the sentinel yields 2.0.
                        out.add(Double.valueOf(part));
                    } catch (NumberFormatException e) {
                        // Unparsed parts stay as trimmed text, e.g. TRUE stays the String "TRUE";
                        // an empty part, as in {1,,2} or {}, becomes the empty String.
                        out.add(part);
                    }
                }
            }
        }
    }

    // The built-in pivot styles by StyleCatalog.buildPivotStyle index: 1 to 28 PivotStyleLight1
    // to 28, 29 to 56 PivotStyleMedium1 to 28, 57 to 84 PivotStyleDark1 to 28.
    public static <S> S pivotStyle6(PresetStyleSource<S> workbook) {
        // S is whatever style type the PresetStyleSource produces; the name lookup, and what an
        // unknown name gives, rest with its presetStyle.
        return workbook.presetStyle("PivotStyleLight6");
    }
    public static <S> S pivotStyle7(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight7");
    }
    public static <S> S pivotStyle8(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight8");
    }
    public static <S> S pivotStyle9(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight9");
    }
    public static <S> S pivotStyle10(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight10");
    }
    public static <S> S pivotStyle11(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight11");
    }
    public static <S> S pivotStyle12(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight12");
    }
    public static <S> S pivotStyle13(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight13");
    }
    public static <S> S pivotStyle14(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight14");
    }
    public static <S> S pivotStyle15(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight15");
    }
    public static <S> S pivotStyle16(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight16");
    }
    public static <S> S pivotStyle17(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight17");
    }
    public static <S> S pivotStyle18(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight18");
    }
    public static <S> S pivotStyle19(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight19");
    }
    public static <S> S pivotStyle20(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight20");
    }
    public static <S> S pivotStyle21(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight21");
    }
    public static <S> S pivotStyle22(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight22");
    }
    public static <S> S pivotStyle24(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight24");
    }
    public static <S> S pivotStyle25(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight25");
    }
    public static <S> S pivotStyle26(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight26");
    }
    public static <S> S pivotStyle27(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight27");
    }
    public static <S> S pivotStyle28(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleLight28");
    }
    // From here the Medium number is the index less 28, e.g. pivotStyle30 gives 30 - 28 =
    // PivotStyleMedium2.
    public static <S> S pivotStyle29(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium1");
    }
    public static <S> S pivotStyle30(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium2");
    }
    public static <S> S pivotStyle31(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium3");
    }
    public static <S> S pivotStyle32(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium4");
    }
    public static <S> S pivotStyle33(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium5");
    }
    public static <S> S pivotStyle34(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium6");
    }
    public static <S> S pivotStyle35(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium7");
    }
    public static <S> S pivotStyle36(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium8");
    }
    public static <S> S pivotStyle37(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium9");
    }
    public static <S> S pivotStyle38(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium10");
    }
    public static <S> S pivotStyle39(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium11");
    }
    public static <S> S pivotStyle40(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium12");
    }
    public static <S> S pivotStyle41(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium13");
    }
    public static <S> S pivotStyle42(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium14");
    }
    public static <S> S pivotStyle43(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium15");
    }
    public static <S> S pivotStyle44(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium16");
    }
    public static <S> S pivotStyle45(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium17");
    }
    public static <S> S pivotStyle46(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium18");
    }
    public static <S> S pivotStyle47(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium19");
    }
    public static <S> S pivotStyle48(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium20");
    }
    public static <S> S pivotStyle49(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium21");
    }
    public static <S> S pivotStyle50(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium22");
    }
    public static <S> S pivotStyle51(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium23");
    }
    public static <S> S pivotStyle52(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium24");
    }
    public static <S> S pivotStyle53(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium25");
    }
    public static <S> S pivotStyle54(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium26");
    }
    public static <S> S pivotStyle55(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium27");
    }
    public static <S> S pivotStyle56(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleMedium28");
    }
    // From here the Dark number is the index less 56, e.g. pivotStyle61 gives 61 - 56 =
    // PivotStyleDark5.
    public static <S> S pivotStyle57(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark1");
    }
    public static <S> S pivotStyle58(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark2");
    }
    public static <S> S pivotStyle59(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark3");
    }
    public static <S> S pivotStyle60(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark4");
    }
    public static <S> S pivotStyle61(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark5");
    }
    public static <S> S pivotStyle62(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark6");
    }
    public static <S> S pivotStyle63(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark7");
    }
    public static <S> S pivotStyle64(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark8");
    }
    public static <S> S pivotStyle65(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark9");
    }
    public static <S> S pivotStyle66(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark10");
    }
    public static <S> S pivotStyle67(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark11");
    }
    public static <S> S pivotStyle68(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark12");
    }
    public static <S> S pivotStyle69(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark13");
    }
    public static <S> S pivotStyle70(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark14");
    }
    public static <S> S pivotStyle71(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark15");
    }
    public static <S> S pivotStyle72(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark16");
    }
    public static <S> S pivotStyle73(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark17");
    }
    public static <S> S pivotStyle74(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark18");
    }
    public static <S> S pivotStyle75(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark19");
    }
    public static <S> S pivotStyle76(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark20");
    }
    public static <S> S pivotStyle77(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark21");
    }
    public static <S> S pivotStyle78(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark22");
    }
    public static <S> S pivotStyle79(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark23");
    }
    public static <S> S pivotStyle80(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark24");
    }
    public static <S> S pivotStyle81(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark25");
    }
    public static <S> S pivotStyle82(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark26");
    }
    public static <S> S pivotStyle83(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark27");
    }
    public static <S> S pivotStyle84(PresetStyleSource<S> workbook) {
        return workbook.presetStyle("PivotStyleDark28");
    }

    // The binary operators' formula tokens (FormulaCompiler.parseFormula).
    public static final byte[] MULTIPLY = {0x05};
    // Each constant is a one-byte array; the codes rise by one in the listed order, from
    // MULTIPLY's 0x05 to NOT_EQUAL's 0x0E.
    public static final byte[] DIVIDE = {0x06};
    public static final byte[] POWER = {0x07};
    public static final byte[] CONCAT = {0x08};
    public static final byte[] LESS = {0x09};
    public static final byte[] LESS_EQUAL = {0x0A};
    public static final byte[] EQUAL = {0x0B};
    public static final byte[] GREATER_EQUAL = {0x0C};
    public static final byte[] GREATER = {0x0D};
    public static final byte[] NOT_EQUAL = {0x0E};

    /** Appends the points of a path, in order (PieChartRenderer collects its slices' outlines). */
    public static void collectPoints(app.paint.Path2 path, List points) {
        // Points are appended in the path's order without clearing the list, so calls for several
        // slices accumulate in one list.
        for (app.chart.geom.FloatPoint point : path.points()) {
            points.add(point);
        }
    }

    /** The position of item in list (the same object), appended first when it is not there. */
    public static int findOrAppend(Object item, java.util.ArrayList list) {
        // The test is identity (==), not equals, so two equal but distinct objects get separate
        // slots. A null item matches the first null entry. The scan is linear: with [a, b], b
        // gives 1, and a new c is appended and gives 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        list.add(item);
        return list.size() - 1;
    }

    /** The index of value among the first size keys (ascending), or -(insertion point) - 1 (SparseArray's search). */
    public static int binarySearch(int size, int[] keys, int value) {
        // Keys 0 to size - 1 must be ascending, and keys past size are ignored. With keys {2, 5,
        // 9}, size 3 and value 6, the insertion point is 2, so -3 is returned. Which index comes
        // back among duplicate keys is unspecified, and a size over keys.length throws
        // ArrayIndexOutOfBoundsException.
        return java.util.Arrays.binarySearch(keys, 0, size, value);
    }
}
