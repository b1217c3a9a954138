package host;

/* Stand-in for the ad SDK's host callback, told when its dialog is answered. */
public interface HostCallback {
}
