package app.ads;

import android.util.Log;
import java.util.Map;
import org.json.JSONObject;

/* Stand-in for the ad SDK's runtime (its service locator): its error reporter, which writes to the
 * Android log, and its JSON helper. */
public final class AdsRuntime {
    public static final AdsRuntime instance = new AdsRuntime();

    public final ErrorReporter errorReporter = new ErrorReporter();
    public final JsonHelper jsonHelper = new JsonHelper();

    public static final class ErrorReporter {
        public void report(String where, Throwable error) {
            Log.e("Ads", where, error);
        }
    }

    public static final class JsonHelper {
        /** A map (e.g. response headers) as a JSON object of its entries. */
        public JSONObject toJson(Map<String, ?> map) {
            return map == null ? new JSONObject() : new JSONObject(map);
        }
    }
}
