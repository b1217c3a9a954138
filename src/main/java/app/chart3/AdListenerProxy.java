package app.chart3;

import android.os.RemoteException;

/**
 * Ad stand-in: the listener an ad adapter reports its load result and events to
 * (DelegatingHandler.reportEvent and wrapResult). No ad is loaded here, so nothing implements it.
 */
public interface AdListenerProxy {
    void onEvent(Object payload) throws RemoteException;

    void onSuccess(Object response) throws RemoteException;

    void onFailure(String message) throws RemoteException;
}
