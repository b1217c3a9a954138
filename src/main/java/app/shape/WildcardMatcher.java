/*
 * Matches text against a spreadsheet-style pattern: '?' takes any one character, '*' any run of
 * characters including none, and '~' makes the next wildcard or tilde literal. match returns 0 on
 * a match; otherwise the sign of the first differing character, 1 when the text runs out first, or
 * -1 when text is left over. The public methods all start at the beginning of both arrays, and
 * compareText and compareString pass that result on.
 */
package app.shape;

public final class WildcardMatcher implements CriterionMatcher {
    public final char[] pattern;
    /**
     * Always false here, so text characters are upper-cased before comparing; the pattern is
     * compared as stored, so it must already be upper case to match without regard to case.
     */
    public final boolean caseSensitive;

    public WildcardMatcher(char[] pattern) { this.pattern = pattern; caseSensitive = false; }

    /**
     * pi and ti are the current positions in the pattern and the text; the call recurses only at
     * '*'.
     */
    public final int match(char[] text, int pi, int ti) {
        while (pi < this.pattern.length) {
            char c;
            if (ti >= text.length) {
                // Text used up: only a single trailing '*' still matches, e.g. pattern "A*"
                // against "A" gives 0, while "A*B" against "A" gives 1.
                return (this.pattern[pi] == '*' && pi + 1 == this.pattern.length) ? 0 : 1;
            }
            switch (this.pattern[pi]) {
                case '?':
                    break;
                case '*':
                    // Tries the rest of the pattern at each text position from ti onward; the
                    // first success returns 0, otherwise the result from ti itself is returned.
                    int pi2 = pi + 1;
                    if (pi2 == this.pattern.length) return 0;
                    int a = match(text, pi2, ti);
                    if (a == 0) return 0;
                    int ti2 = ti + 1;
                    if (ti2 == text.length) return a;
                    do {
                        if (match(text, pi2, ti2) == 0) return 0;
                    } while (++ti2 != text.length);
                    return a;
                // When '~' is not followed by '*', '?' or '~', the tilde itself is compared as an
                // ordinary character.
                case '~':
                    // '~' escapes a following wildcard character
                    if (pi + 1 < this.pattern.length && (this.pattern[pi + 1] == '*' || this.pattern[pi + 1] == '?' || this.pattern[pi + 1] == '~'))
                        pi++;
                    c = this.caseSensitive ? text[ti] : Character.toUpperCase(text[ti]);
                    if (this.pattern[pi] > c) return 1;
                    if (this.pattern[pi] < c) return -1;
                    break;
                default:
                    c = this.caseSensitive ? text[ti] : Character.toUpperCase(text[ti]);
                    if (this.pattern[pi] > c) return 1;
                    if (this.pattern[pi] < c) return -1;
                    break;
            }
            pi++;
            ti++;
        }
        // Pattern used up: leftover text gives -1, e.g. pattern "AB" against "ABC".
        return ti < text.length ? -1 : 0;
    }

    @Override
    public final String getPattern() { return new String(this.pattern); }

    @Override
    public final boolean isWildcard() { return true; }

    @Override
    public final boolean matchesString(String value) { return match(value.toCharArray(), 0, 0) == 0; }

    @Override
    public final boolean matchesText(TextValue value) { return match(value.text.toCharArray(), 0, 0) == 0; }

    @Override
    public final int compareText(TextValue value) { return match(value.text.toCharArray(), 0, 0); }

    @Override
    public final int compareString(String value) { return match(value.toCharArray(), 0, 0); }
}
