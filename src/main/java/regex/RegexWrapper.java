package regex;

import java.util.regex.Pattern;

/** A regular expression compiled with java.util.regex flags (Pattern.DOTALL and the like). */
public final class RegexWrapper {
    public final Pattern pattern;

    public RegexWrapper(String expression, int flags) {
        this.pattern = Pattern.compile(expression, flags);
    }
}
