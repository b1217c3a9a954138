package app.chart3;

import android.view.MotionEvent;
import org.json.JSONObject;

/* Stand-in for the ad SDK's click handler role of a native ad view (written from its callers). */
public interface AdClickHandler {
    void onTouch2(MotionEvent motionEvent);

    JSONObject getJson();

    void dispatchClick();

    JSONObject getJsonResult();
}
