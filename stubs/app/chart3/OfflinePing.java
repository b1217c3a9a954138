package app.chart3;

/* Stand-in for the ad SDK's buffered offline ping (written from its callers). */
public final class OfflinePing {
    public final long timestamp;
    public final String queryId;
    public final String url;
    public final int eventState;

    public OfflinePing(long timestamp, String queryId, String url, int eventState) {
        this.timestamp = timestamp;
        this.queryId = queryId;
        this.url = url;
        this.eventState = eventState;
    }
}
