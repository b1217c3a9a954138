package app.chart3;

/*
 * Stand-in for the media library's timestamp search result (written from its callers): the
 * timestamp to narrow the search with, the kind of result (0 target found, -1 the target lies
 * before, -2 after, -3 no timestamp) and the byte position to continue from.
 */
public final class SearchResult {
    public static final SearchResult NO_TIMESTAMP = new SearchResult(-9223372036854775807L, -3, -1L);

    public final long timestamp;
    public final int type;
    public final long position;

    public SearchResult(long timestamp, int type, long position) {
        this.timestamp = timestamp;
        this.type = type;
        this.position = position;
    }

    /** The target timestamp lies at this byte position. */
    public static SearchResult targetAt(long position) {
        return new SearchResult(-9223372036854775807L, 0, position);
    }
}
