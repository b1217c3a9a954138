package app.chart3;

import android.os.RemoteException;

/* Stand-in for the ad SDK's listener across the binder: events, success, failure. */
public interface AdListenerProxy {
    void onEvent(String payload) throws RemoteException;

    void onSuccess(AdResponseWrapper response) throws RemoteException;

    void onFailure(String message) throws RemoteException;
}
