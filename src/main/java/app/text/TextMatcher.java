package app.text;

import java.text.Collator;

/**
 * Compares texts as the user's language orders them: a text filter's last test, after the plain
 * "contains" checks, counts texts that the collator sees as equal (other forms of the same letters).
 */
public final class TextMatcher {
    private TextMatcher() {
    }

    /** Below 0, 0 or above 0 as a sorts before, with or after b; ignoreCase drops case differences. */
    public static int compare(String a, String b, boolean ignoreCase) {
        Collator collator = Collator.getInstance();
        collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
        return collator.compare(a, b);
    }
}
