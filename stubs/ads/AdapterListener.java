package ads;

import android.os.RemoteException;
import android.view.View;
import wrap.Wrapper;

/* Stand-in for the ad SDK's mediation adapter listener: told of a loaded view or a failure. */
public interface AdapterListener {
    void setView(Wrapper<View> view) throws RemoteException;

    void reportFailure(String message) throws RemoteException;

    void reportError(String details) throws RemoteException;
}
