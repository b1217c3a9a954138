package flags;

/**
 * Stand-in for the merged SDK's settings-source role: a setting by key, with the caller's default.
 */
public interface SettingSource {
    String getSetting(String key, String defaultValue);
}
