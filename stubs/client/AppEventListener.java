package client;

import android.os.IInterface;

/* Stand-in for the ad SDK's listener of an ad's app events (a binder interface, as AppEventParcel passes it). */
public interface AppEventListener extends IInterface {
    void onAppEvent();
}
