package app.chart3;

import client.ErrorInfo;

public interface ErrorListener {
    void onError(ErrorInfo info);
}
