package app.math;

import java.util.ArrayList;

/**
 * Steps that the shrinker pulled out of the formula renderers, which keep a stack of the text
 * positions where the operands written so far begin.
 */
public final class AngleRounding {
    private AngleRounding() {
    }

    /**
     * Writes the function name at start, in front of its first argument; returns the index from
     * which the positions of the other count arguments are to be removed.
     */
    public static int wrapCall(StringBuilder text, int start, String name, ArrayList stack, int count) {
        text.insert(start, name);
        return stack.size() - count;
    }

    /**
     * An operand token at offset begins a new operand at the end of the text; returns the offset of
     * the token's data, size bytes on.
     */
    public static int appendRefUnary(StringBuilder text, ArrayList stack, int offset, int size) {
        stack.add(Integer.valueOf(text.length()));
        return offset + size;
    }

    /** As appendRefUnary: an operand token at offset begins a new operand; gives offset + size. */
    public static int markAndSkip(StringBuilder text, ArrayList stack, int offset, int size) {
        return appendRefUnary(text, stack, offset, size);
    }

    /** prefix, number and suffix joined, e.g. "slideLayout" 2 ".xml". */
    public static String numberedName(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
}
