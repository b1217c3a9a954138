package app.anim;

import java.util.ArrayList;

/**
 * Steps that the shrinker pulled out of the formula renderers. The renderers keep a stack of the
 * text positions where the operands written so far begin.
 */
public final class AnimUtil {
    private AnimUtil() {
    }

    /** A new operand begins at the end of the text: its position goes on the stack. */
    public static void openFunction(StringBuilder text, ArrayList stack) {
        stack.add(Integer.valueOf(text.length()));
    }

    /**
     * Writes the function name in front of its first argument at start and drops the positions of
     * the other count arguments; returns how many positions are left.
     */
    public static int wrapFunction(StringBuilder text, int start, String name, ArrayList stack, int count) {
        text.insert(start, name);
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
        return stack.size();
    }

    /** (to - from) * t + base: with base equal to from, the value a fraction t of the way from from to to. */
    public static float lerp(float to, float from, float t, float base) {
        return (to - from) * t + base;
    }
}
