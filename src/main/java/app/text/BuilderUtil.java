package app.text;

/** An outlined step of the formula parser (FormulaPtgUtil): a builder started with some text. */
public final class BuilderUtil {
    private BuilderUtil() {
    }

    public static StringBuilder create(String first) {
        return new StringBuilder(first);
    }
}
