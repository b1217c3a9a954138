/*
 * Matches values whose text ends with a pattern. Because the constructor fixes caseSensitive to
 * false, the suffix test ignores case. When a collator is set, a whole-string StringUtil.compare
 * equal to 0 also counts as a match. compareString and compareText turn a match into 0 and
 * anything else into 1.
 */
package app.shape;

import androidx.lifecycle.s_2;
import app.util.StringUtil;

public final class NameSuffixFilter implements CriterionMatcher {
    public final s_2 collator;
    public final boolean caseSensitive;
    public final String pattern;

    public NameSuffixFilter(String string, s_2 s_22) {
        this.pattern = string;
        this.caseSensitive = false;
        this.collator = s_22;
    }

    @Override
    public final boolean matchesText(TextValue value) {
        if (this.caseSensitive) {
            if (value.text.endsWith(this.pattern)) {
                return true;
            }
        } else {
            String string = value.text;
            String string2 = this.pattern;
            int n = string2.length();
            int n2 = string.length();
            // The length check keeps the region start at 0 or above. Example: "Total" with pattern
            // "TAL" compares from index 2 and matches.
            if (n2 >= n && string.regionMatches(true, n2 - n, string2, 0, n)) {
                return true;
            }
        }
        // The collator only gates this fallback and is not passed to compare. Without it, a failed
        // suffix test returns false.
        if (this.collator != null) {
            String string = this.pattern;
            String string3 = value.text;
            boolean bl = !this.caseSensitive;
            return StringUtil.compare(string, string3, bl) == 0;
        }
        return false;
    }

    @Override
    public final boolean matchesString(String string) {
        if (this.caseSensitive) {
            if (string.endsWith(this.pattern)) {
                return true;
            }
        } else {
            String string2 = this.pattern;
            int n = string2.length();
            int n2 = string.length();
            if (n2 >= n && string.regionMatches(true, n2 - n, string2, 0, n)) {
                return true;
            }
        }
        return this.collator != null && StringUtil.compare(this.pattern, string, !this.caseSensitive) == 0;
    }

    @Override
    public final boolean isWildcard() {
        return true;
    }

    @Override
    public final String getPattern() {
        return this.pattern;
    }

    @Override
    public final int compareString(String object) {
        // Gives 0 for a match and 1 otherwise, never a negative value, so this is an equality test
        // rather than an ordering.
        return !this.matchesString(object) ? 1 : 0;
    }

    @Override
    public final int compareText(TextValue object) {
        return !this.matchesText(object) ? 1 : 0;
    }
}
