package app.util;

import android.os.Bundle;
import android.util.Log;
import java.util.HashMap;
import java.util.List;

/*
 * Stand-in for Play asset delivery's session state keeper (not rebuilt): the sessions by id, the
 * pack store and the delivery service connection. No delivery service is bound here, so the
 * service calls only log.
 */
public final class FloatingShape {
    public static final Logger LOG = new Logger();

    public final HashMap<Integer, PackSession> sessions = new HashMap<>();
    public final PackStore packStore = new PackStore();
    public final ServiceProvider serviceProvider = new ServiceProvider();

    public PackSession getSession(int sessionId) {
        return this.sessions.get(sessionId);
    }

    /** Runs the action while holding this keeper's lock. */
    public void runLocked(Runnable action) {
        synchronized (this) {
            action.run();
        }
    }

    /** The pack a session update is for: the first name in its "pack_names" list. */
    public static String packNameOf(Bundle extras) {
        List<String> names = extras.getStringArrayList("pack_names");
        if (names == null || names.isEmpty()) {
            throw new IllegalStateException("Session without pack received.");
        }
        return names.get(0);
    }

    /** Logs under the asset delivery tag. */
    public static final class Logger {
        public void info(String format, Object... args) {
            Log.i("AssetPackStorage", String.format(format, args));
        }
    }

    /** The packs' stored data. */
    public static final class PackStore {
        public final HashMap<String, Object> packs = new HashMap<>();

        public void clear(String packName) {
            this.packs.remove(packName);
        }
    }

    /** The connection to the delivery service. */
    public static final class ServiceProvider {
        public Service service() {
            return new Service();
        }
    }

    /** Delivery service calls; with no service bound they are logged. */
    public static final class Service {
        public void notifyPackCompleted(int sessionId, String packName) {
            LOG.info("notifyModuleCompleted(%s, %s) without a service", sessionId, packName);
        }

        public void notifySessionFailed(int sessionId) {
            LOG.info("notifySessionFailed(%s) without a service", sessionId);
        }

        public void removePacks(List<String> packNames) {
            LOG.info("removePack(%s) without a service", packNames);
        }
    }
}
