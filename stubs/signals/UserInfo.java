package signals;

/** Stand-in for the ad SDK's user-preference signal; no preference is known here. */
public class UserInfo {
    public Object value;
}
