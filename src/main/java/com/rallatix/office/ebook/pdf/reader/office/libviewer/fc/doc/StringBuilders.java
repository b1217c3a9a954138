/*
 * Static shortcuts that return a StringBuilder already holding its first text, with an optional
 * starting capacity.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc;

/**
 * Static helpers that start a StringBuilder with a first piece.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * capacity only sizes the starting buffer; a first piece longer than it still fits, because
     * the builder grows.
     */
    public static StringBuilder create(int capacity, String first) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(first);
        return builder;
    }

    public static StringBuilder startWith(char first) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        return builder;
    }

    public static StringBuilder of(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
