package app.chart3;

import android.content.Context;

/* Stand-in for the ad SDK's handler of an initialization result (SeriesLayout.onResult). */
public interface ResultHandler {
    void onResult(boolean success, Context context, Config config);
}
