package app.chart3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/* Stand-in for the SDK's owner of opened resources: the settings it opens them with and the
 * resources it opened, held weakly. */
public class ResourceOwner {
    public final Config config;
    public final ArrayList<WeakReference<Resource>> resources = new ArrayList<>();

    public ResourceOwner(Config config) {
        this.config = config;
    }

    public static final class Config {
        public final Object options;
        public final Object policy;
        public final Object context;

        public Config(Object options, Object policy, Object context) {
            this.options = options;
            this.policy = policy;
            this.context = context;
        }
    }
}
