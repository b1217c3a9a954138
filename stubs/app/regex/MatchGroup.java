package app.regex;

/* Stand-in for the Kotlin runtime's match group (written from its callers): the group's text and whether it took part in the match. */
public final class MatchGroup {
    public static final MatchGroup EMPTY = new MatchGroup("", false);

    public final String value;
    public final boolean matched;

    public MatchGroup(String value, boolean matched) {
        this.value = value;
        this.matched = matched;
    }
}
