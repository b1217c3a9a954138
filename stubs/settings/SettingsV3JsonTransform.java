/*
 * Reads cache_duration, features.collect_reports and expires_at, defaulting to an hour and
 * collection on.
 */
package settings;

import common.SettingsContext;
import org.json.JSONObject;

/* Stand-in for the crash reporter's version 3 settings parser: cache_duration and features.collect_reports, with their defaults. */
public final class SettingsV3JsonTransform implements SettingsJsonTransform {
    @Override
    public Settings parse(SettingsContext context, JSONObject json) {
        int cacheDuration = json.optInt("cache_duration", 3600);
        JSONObject features = json.optJSONObject("features");
        boolean collectReports = features == null || features.optBoolean("collect_reports", true);
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : context.currentTimeMillis() + cacheDuration * 1000L;
        return new Settings(expiresAt, cacheDuration, collectReports);
    }
}
