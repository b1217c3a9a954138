package common;

/* Stand-in for the crash reporter's settings context: the time source of the settings' expiry. */
public final class SettingsContext {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
