/*
 * Small static helpers for rounding, string building, arithmetic, and writing one XML element with
 * a single attribute.
 */
package android.support.v4.media;

import app.shape.XmlWriter;

public final class f_2 {
    public static int roundScaled(Float value, float scale) {
        // Unboxes value, so null throws NullPointerException; 1.25 times 2 is 2.5, which
        // Math.round turns into 3.
        return Math.round(value.floatValue() * scale);
    }
    public static String c(int first, int second, StringBuilder builder) {
        builder.append(first + second);
        return builder.toString();
    }
    public static void writeElementWithAttribute(XmlWriter writer, String prefix, String name, String key, String value) {
        writer.startElement(prefix, name);
        writer.attribute(key, value);
        writer.endElement();
    }
    public static double a(double value, double scale, double first, double second) {
        return value * scale + first + second;
    }
}
