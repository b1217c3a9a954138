package app.chart3;

/* Stand-in for the network library's response (not served under this name; written from its callers). */

/** The outcome of a network request: a parsed value, or the error that stopped it. */
public final class ResponseResult {
    public final Object result;
    public final RequestError error;
    public boolean intermediate;

    public ResponseResult(Object result) {
        this.result = result;
        this.error = null;
    }

    public ResponseResult(RequestError error) {
        this.result = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
