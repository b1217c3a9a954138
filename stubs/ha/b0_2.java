package ha;

import android.os.IBinder;

/* Stand-in for the app-store library's proxy of a remote asset module service: holds its binder. */
public class b0_2 implements d0_2 {
    private final IBinder remote;

    public b0_2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
