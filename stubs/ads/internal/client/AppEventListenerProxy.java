package ads.internal.client;

import android.os.IBinder;

import client.AppEventListener;

/* Stand-in for the ad SDK's proxy of a remote app-event listener: it holds the binder; no ad sends events here. */
public final class AppEventListenerProxy implements AppEventListener {
    private final IBinder remote;

    public AppEventListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onAppEvent() {
    }
}
