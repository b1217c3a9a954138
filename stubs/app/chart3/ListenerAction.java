package app.chart3;

import android.os.RemoteException;

/* Stand-in for the ad SDK's action run on a (possibly remote) listener. */
public interface ListenerAction {
    void invoke(Object listener) throws RemoteException;
}
