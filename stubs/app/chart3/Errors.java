package app.chart3;

/* Stand-in for the ad SDK's error mapping (not served under this name; written from its callers). */

import client.ErrorInfo;

/** Maps a failure to an error code and message (code 0 is an internal error). */
public final class Errors {
    private Errors() {
    }

    public static ErrorInfo toErrorInfo(Throwable error) {
        return new ErrorInfo(0, error == null || error.getMessage() == null ? "Internal error." : error.getMessage());
    }
}
