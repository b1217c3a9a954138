package com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record;

import java.util.List;

/**
 * Static helpers the record writers and layout code share: reading a list from its end and
 * sizing the UTF-16 strings that records store.
 */
public final class RecordUtil {
    private RecordUtil() {
    }

    /** The k-th element from the end: 1 gives the last. */
    public static Object fromEnd(List list, int k) {
        return list.get(list.size() - k);
    }

    /** Removes and returns the k-th element from the end: 1 removes the last. */
    public static Object removeLast(List list, int k) {
        return list.remove(list.size() - k);
    }

    public static void append(Object item, List list) {
        list.add(item);
    }

    /**
     * The offset after a string of text.length() characters of bytesPerChar bytes each, written
     * at offset: "ab", 2, 4 gives 8.
     */
    public static int stringSize(String text, int bytesPerChar, int offset) {
        return text.length() * bytesPerChar + offset;
    }
}
