package app.chart3;

/* Stand-in for the ad SDK's error listener (not served under this name; written from its callers). */

import client.ErrorInfo;

public interface ErrorListener {
    void onError(ErrorInfo info);
}
