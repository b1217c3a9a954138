package app.util;

/** Property values as text, as StringUtil2.asString gives them. */
public final class Values {
    public static String asString(Object value) {
        return StringUtil2.asString(value);
    }
}
