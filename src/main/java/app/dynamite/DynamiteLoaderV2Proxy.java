/*
 * Follows the same pattern for the second loader interface. Both methods write a wrapper, a
 * string, an int and a second wrapper in identical order and differ only in code 2 or 3, so the
 * code alone separates the calls.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderV2Proxy extends n8.a_2 {

    public DynamiteLoaderV2Proxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    public final h8.a_2 getModuleVersionV2(h8.b_2 wrapper, String str, int i, h8.b_2 secondWrapper) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        n8.c_2.c(data, secondWrapper);
        return b2.e_2.g(J(data, 2));
    }

    public final h8.a_2 loadModuleWithFallbackV2(h8.b_2 wrapper, String str, int i, h8.b_2 secondWrapper) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        n8.c_2.c(data, secondWrapper);
        return b2.e_2.g(J(data, 3));
    }
}
