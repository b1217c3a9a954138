package app.text;

/** An outlined step of the formula parser (FormulaPtgUtil): a builder started with some text. */
public final class BuilderUtil {
    private BuilderUtil() {
    }

    public static StringBuilder create(String first) {
        return new StringBuilder(first);
    }

    /** A builder started with two pieces of text, one after the other. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
