package app.chart3;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.Map;
import org.json.JSONObject;

/* Stand-in for the ad SDK's native ad view delegate (not rebuilt; written from its callers). */
public interface AdViewDelegate {
    void onTouch(View view, MotionEvent motionEvent);

    JSONObject getJson();

    JSONObject getJsonResult();

    Map getAssetViews();

    void onClick(ViewGroup container);
}
