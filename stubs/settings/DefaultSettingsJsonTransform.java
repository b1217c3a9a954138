package settings;

import common.SettingsContext;
import org.json.JSONObject;

/* Stand-in for the crash reporter's default settings: an hour's cache, reports collected. */
public final class DefaultSettingsJsonTransform implements SettingsJsonTransform {
    @Override
    public Settings parse(SettingsContext context, JSONObject json) {
        return new Settings(context.currentTimeMillis() + 3600 * 1000L, 3600, true);
    }
}
