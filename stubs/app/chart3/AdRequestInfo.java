package app.chart3;

/* Stand-in for the ad SDK's request data: the query info and the request as JSON. */
public final class AdRequestInfo {
    public final String queryInfo;
    public final String requestJson;

    public AdRequestInfo(String queryInfo, String requestJson) {
        this.queryInfo = queryInfo;
        this.requestJson = requestJson;
    }
}
