package app.chart3;

/* Stand-in for the ad SDK's consumer of a request and its response (written from its callers). */
public interface ResponseConsumer {
    void accept(RequestData request, ResponseData response);
}
