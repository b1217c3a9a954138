package app.regex;

import java.util.regex.Matcher;

/* Stand-in for the Kotlin runtime's match result over a java.util.regex matcher (written from its callers). */
public final class RegexMatch {
    public final Matcher matcher;
    /** Whether the last find or match succeeded. */
    public final boolean matched;

    public RegexMatch(Matcher matcher, boolean matched) {
        this.matcher = matcher;
        this.matched = matched;
    }
}
