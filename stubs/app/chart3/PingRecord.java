package app.chart3;

/* Stand-in for the ad SDK's buffered ping: its send mode (1 now, 2 kept), time, request id and URL. */
public final class PingRecord {
    public final int mode;
    public final long timestamp;
    public final String requestId;
    public final String url;

    public PingRecord(int mode, long timestamp, String requestId, String url) {
        this.mode = mode;
        this.timestamp = timestamp;
        this.requestId = requestId;
        this.url = url;
    }
}
