package client;

/* Stand-in for the ad SDK's listener of an ad's app events. */
public interface AppEventListener {
    void onAppEvent();
}
