package app.chart2;

/** Edits of StringBuilder text in place. */
public final class StringBuilderUtil {

    /** Replaces every occurrence of target in builder by replacement. */
    public static void replaceAllInBuilder(String target, String replacement, StringBuilder builder) {
        if (target.isEmpty()) {
            return;
        }
        int index = builder.indexOf(target);
        while (index >= 0) {
            builder.replace(index, index + target.length(), replacement);
            index = builder.indexOf(target, index + replacement.length());
        }
    }
}
