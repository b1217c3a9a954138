package k7;

import android.os.RemoteException;

/* Stand-in for the ad SDK's remote interface whose b() gives a string across the binder. */
public interface h1 {
    String b() throws RemoteException;
}
