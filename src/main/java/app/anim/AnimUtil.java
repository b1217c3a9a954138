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

    /** Appends number and then suffix to builder and gives the text, e.g. "Image" 3 ".png". */
    public static String appendNumbered(StringBuilder builder, int number, String suffix) {
        return builder.append(number).append(suffix).toString();
    }

    /**
     * The length in attributes under key (an SVG length such as "12pt" or "2em"), resolved by
     * resolver for the named attribute of element.
     */
    public static float lengthOf(java.util.HashMap attributes, String key, app.shape.LengthResolver resolver, String attribute, app.shape.SvgElement element) {
        return resolver.parseLength(app.util.StringUtil2.asString(attributes.get(key)), attribute, element);
    }

    public static float readLength(java.util.HashMap attributes, String key, app.shape.LengthResolver resolver, String attribute, app.shape.SvgElement element) {
        return lengthOf(attributes, key, resolver, attribute, element);
    }

    public static float resolve(java.util.HashMap attributes, String key, app.shape.LengthResolver resolver, String attribute, app.shape.SvgElement element) {
        return lengthOf(attributes, key, resolver, attribute, element);
    }

    /**
     * The SVG attribute key of element read as a length, through resolver; attribute names the
     * dimension a percentage refers to.
     */
    public static float resolveLength(java.util.HashMap attributes, String key, app.shape.LengthResolver resolver, String attribute, app.shape.SvgElement element) {
        return resolver.parseLength((String) attributes.get(key), attribute, element);
    }

    /** (to - from) * t + base: with base equal to from, the value a fraction t of the way from from to to. */
    public static float lerp(float to, float from, float t, float base) {
        return (to - from) * t + base;
    }

    /** Adjust value index of the shape in cell (a fraction) times scale. */
    public static float computeStep(app.shape.ReportCell cell, int index, float scale) {
        return scale * androidx.activity.n_2.f(cell.getSheet().getColumn(index).getWidth());
    }

    /**
     * base + (value - origin) * scale: a bar's start moved scale slots on, each slot value - origin
     * wide (the bar width less the overlap). d_2.b moves it back the same way for reversed axes.
     */
    public static float advance(float value, float origin, float scale, float base) {
        return base + (value - origin) * scale;
    }
}
