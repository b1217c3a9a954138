package app.chart3;

/* Stand-in for the network library's request error (not served under this name; written from its callers). */

/** Why a network request failed. */
public class RequestError extends Exception {
    public RequestError(String message) {
        super(message);
    }
}
