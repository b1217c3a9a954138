package com.itextpdf.text.pdf;

import java.util.ArrayList;

/**
 * The project's own outlined arithmetic and text helpers (an R8-merged class that only shares its
 * name with the iText package).
 */
public final class a_2 {

    private a_2() {
    }

    /** sin(angle) times length, plus offset. */
    public static double offsetSine(double angle, double length, double offset) {
        return Math.sin(angle) * length + offset;
    }

    /** Entry index of a list of shape adjust values as a fraction of divisor (e.g. 50000 of 100000 gives 0.5). */
    public static float b(ArrayList values, int index, float divisor) {
        Object value = values.get(index);
        float number = value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        return number / divisor;
    }

    /** count times size, plus two further amounts: the length of count records of size bytes after a header. */
    public static int c(int count, int size, int extra, int base) {
        return count * size + extra + base;
    }

    /** The five texts joined. */
    public static String concat(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** Appends two texts to a builder and returns all of its text. */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
