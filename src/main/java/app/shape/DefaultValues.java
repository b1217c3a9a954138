package app.shape;

/**
 * Values a formula falls back to: FALLBACK, the #REF! error, is what ViewCommandHandler compiles
 * for a stored formula text that no longer compiles (weaker reading: the error kind is not pinned
 * by any reader).
 */
public final class DefaultValues {
    public static final Selectable FALLBACK = ErrorValue.REF;

    private DefaultValues() {
    }
}
