package app.shape;

/**
 * A text criterion of a condition: a literal text or a pattern with wildcards, compared without
 * regard to case. The compare methods give the order of the criterion against the text, 0 for a
 * match.
 */
public interface CriterionMatcher {
    /** The criterion's text. */
    String getPattern();

    /** True for a pattern, false for a literal text. */
    boolean isWildcard();

    boolean matchesText(TextValue value);

    int compareText(TextValue value);

    boolean matchesString(String value);

    int compareString(String value);

    /**
     * isWildcard under the name the duplicate-values rule uses: only a pattern can match other
     * texts, so only a pattern's matcher is kept to test the texts that follow.
     */
    default boolean isSimple() {
        return isWildcard();
    }
}
