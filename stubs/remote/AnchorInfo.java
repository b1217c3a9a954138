package remote;

import android.os.IBinder;
import android.os.IInterface;

/* Stand-in for a remote service interface of the SDK (an AIDL binder interface): fromBinder
 * gives the local object behind a binder, or a proxy that holds a remote one. */
public interface AnchorInfo extends IInterface {
    String DESCRIPTOR = "remote.AnchorInfo";

    final class BinderStub {
        private BinderStub() {
        }

        public static AnchorInfo fromBinder(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AnchorInfo) {
                return (AnchorInfo) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements AnchorInfo {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
