package ha;

import android.os.IBinder;

/* Stand-in for the app-store library's converter of a service binder into its interface. */
public interface ServiceBinderConverter {
    Object asInterface(IBinder binder);
}
