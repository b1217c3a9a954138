/*
 * Client-side Binder proxy for the loader interface named in the constructor. Each method writes
 * the wrapper, the string and the remaining arguments into the Parcel from o0(), passes it to J
 * with a fixed code (4, 7, 2 or 8), and hands J's result to b2.e_2.g. The write order and the
 * codes must match the service side of that interface.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends n8.a_2 {

    public DynamiteLoaderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    public final h8.a_2 loadModule(h8.b_2 wrapper, String str, int i) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        return b2.e_2.g(J(data, 4));
    }

    public final h8.a_2 loadModuleWithFlags(h8.b_2 wrapper, String str, boolean flag, long value) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        // The boolean is written as an int, 1 for true and 0 for false.
        data.writeInt(flag ? 1 : 0);
        data.writeLong(value);
        return b2.e_2.g(J(data, 7));
    }

    public final h8.a_2 getModuleVersion(h8.b_2 wrapper, String str, int i) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        return b2.e_2.g(J(data, 2));
    }

    public final h8.a_2 loadModuleWithFallback(h8.b_2 wrapper, String str, int i, h8.b_2 secondWrapper) throws RemoteException {
        Parcel data = o0();
        n8.c_2.c(data, wrapper);
        data.writeString(str);
        data.writeInt(i);
        n8.c_2.c(data, secondWrapper);
        return b2.e_2.g(J(data, 8));
    }
}
