package signals;

/**
 * Stand-in for the ad SDK's app and device description: app id, app version and Play services
 * version. No Play services exist here, so the versions are unknown.
 */
public class DeviceInfo {
    public String getAppId() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public String getGmsVersion() {
        return null;
    }
}
