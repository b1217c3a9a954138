package androidx.appcompat.widget;

/** Small arithmetic and text helpers that the drawing and formula code call under this (shrunk) name. */
public final class a_2 {
    private a_2() {
    }

    /** A fraction of a length plus two offsets: length * fraction + offset + origin. */
    public static float a(float length, float fraction, float offset, float origin) {
        return length * fraction + offset + origin;
    }

    /** The start that centres an inner length in an outer one: (outer - inner) / divisor + origin. */
    public static float centredStart(float outer, float inner, float divisor, float origin) {
        return (outer - inner) / divisor + origin;
    }

    /** The same in whole pixels (integer division), as the legend frame is placed. */
    public static int centredStart(int outer, int inner, int divisor, int origin) {
        return (outer - inner) / divisor + origin;
    }

    /**
     * A formula renderer step: writes the separator in front of the last argument (at position)
     * and gives the start of the first of the count arguments on the stack.
     */
    public static Object d(StringBuilder text, int position, char separator, java.util.ArrayList stack, int count) {
        text.insert(position, separator);
        return stack.get(stack.size() - count);
    }

}
