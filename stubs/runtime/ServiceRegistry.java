package runtime;

import android.os.Looper;
import java.util.function.Supplier;

/* Stand-in for the ad SDK's service registry: the looper its service connections run on, the
 * main looper. */
public final class ServiceRegistry {
    public static final ServiceRegistry instance = new ServiceRegistry();

    public final Supplier<Looper> looperProvider = Looper::getMainLooper;

    private ServiceRegistry() {
    }
}
