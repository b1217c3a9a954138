package settings;

import common.SettingsContext;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the crash reporter's settings JSON parser role. */
public interface SettingsJsonTransform {
    Settings parse(SettingsContext context, JSONObject json) throws JSONException;
}
