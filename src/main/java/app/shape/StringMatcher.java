/*
 * Matches and compares plain strings or TextValue texts against one fixed pattern. Equality uses
 * UtilityHelper.equalsIgnoreCase or String.equals depending on ignoreCase, ordering uses
 * StringUtil.compare, and isWildcard always reports false.
 */
package app.shape;

import ads.util.UtilityHelper;
import app.locale.Locale2;
import app.util.StringUtil;

public final class StringMatcher implements CriterionMatcher {
    /**
     * All three constructors set this to false. So both match methods take the
     * UtilityHelper.equalsIgnoreCase path, and both compare methods pass true to
     * StringUtil.compare.
     */
    public final boolean ignoreCase;
    public final String pattern;

    public StringMatcher(TextValue paramTextValue) {
        this.pattern = paramTextValue.text;
        this.ignoreCase = false;
    }

    public StringMatcher(String pattern) {
        this.pattern = pattern;
        this.ignoreCase = false;
    }

    public StringMatcher(String pattern, int kind) {
        this.pattern = pattern;
        this.ignoreCase = false;
    }

    @Override
    public final boolean matchesString(String paramString) {
        if (this.ignoreCase) {
            return this.pattern.equals(paramString);
        }
        return UtilityHelper.equalsIgnoreCase(this.pattern, paramString);
    }

    @Override
    public final int compareString(String paramString) {
        String str1 = this.pattern;
        // ignoreCase ^ true is simply !ignoreCase.
        boolean bool = this.ignoreCase ^ true;
        Locale2 localLocale = Locale2.DEFAULT;
        return StringUtil.compare(str1, paramString, bool);
    }

    @Override
    public final boolean isWildcard() {
        return false;
    }

    @Override
    public final boolean matchesText(TextValue paramTextValue) {
        if (this.ignoreCase) {
            return this.pattern.equals(paramTextValue.text);
        }
        return UtilityHelper.equalsIgnoreCase(this.pattern, paramTextValue.text);
    }

    @Override
    public final String getPattern() {
        return this.pattern;
    }

    @Override
    public final int compareText(TextValue paramTextValue) {
        String str1 = this.pattern;
        String str2 = paramTextValue.text;
        boolean bool = this.ignoreCase ^ true;
        Locale2 localLocale = Locale2.DEFAULT;
        return StringUtil.compare(str1, str2, bool);
    }
}
