package overlay;

import android.content.Context;

/* Stand-in for the ad SDK's launcher of an ad's target screen (not rebuilt): with no ad there is
 * nothing to open, so launching does nothing. */
public final class AdLauncher {
    public static void launch(Context context, ClientConfig config, Object listener, Object launchData) {
    }
}
