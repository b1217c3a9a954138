package holder;

import android.content.Context;

/* Stand-in for the ad SDK's pair of a context and the settings it runs with. */
public final class ContextHolder {
    public final Context context;
    public final HolderConfig config;

    public ContextHolder(Context context, HolderConfig config) {
        this.context = context;
        this.config = config;
    }
}
