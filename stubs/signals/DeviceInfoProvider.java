package signals;

/** Stand-in for the ad SDK's device-info source; it answers as DeviceInfo does. */
public class DeviceInfoProvider extends DeviceInfo {
}
