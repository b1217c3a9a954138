package lists;

import java.util.ArrayList;

/** Small list and text steps that the shrinker pulled out of the formula text renderer. */
public final class StackUtil {
    private StackUtil() {
    }

    public static StringBuilder builderOf(String first) {
        return new StringBuilder(first);
    }

    /** Drops the last count entries. */
    public static void removeLast(ArrayList stack, int count) {
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
    }
}
