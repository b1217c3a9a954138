package app.chart3;

/* Stand-in for the ad SDK's service callback (not served under this name; written from its callers). */

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import support.ErrorParcel;

/** The client side of a service call that answers with a file or an error. */
public interface ServiceCallback {
    void onResult(ParcelFileDescriptor descriptor) throws RemoteException;

    void onError(ErrorParcel error) throws RemoteException;
}
