package app.ads.util;

import android.os.RemoteException;
import wrap.Wrapper;

/* Stand-in for the ad SDK's offline ping scheduler service (not rebuilt; written from its callers). */
public interface PingScheduler {
    void schedule(Wrapper<?> context) throws RemoteException;
}
