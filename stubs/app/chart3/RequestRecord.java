package app.chart3;

import java.util.List;
import java.util.Map;

/* Stand-in for the ad SDK's record of one ad request and its response (SeriesLayout.transformJson
 * writes it as JSON); no ad request is made, so nothing fills one. */
public final class RequestRecord {
    public final Request request;
    public final String signals;
    public final Response response;

    public RequestRecord(Request request, String signals, Response response) {
        this.request = request;
        this.signals = signals;
        this.response = response;
    }

    /** What was sent: the URL, the post body, the base URL and the request's flags. */
    public static final class Request {
        public String url;
        public String postBody;
        public String baseUrl;
        public String flags;
    }

    /** What came back: the body, the headers, the HTTP status and the latency in milliseconds. */
    public static final class Response {
        public String body;
        public Map<String, List<String>> headers;
        public int responseCode;
        public long latency;
    }
}
