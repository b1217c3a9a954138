package ha;

import android.os.IBinder;

/* Stand-in for the app-store library's proxy of a remote asset module service: holds its binder. */
public class AssetModuleServiceProxy implements AssetModuleService {
    private final IBinder remote;

    public AssetModuleServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
