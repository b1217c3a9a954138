package measurement;

import android.view.View;
import java.lang.ref.WeakReference;

/* Stand-in for the ad measurement SDK's ad session: the ad view it measures, weakly held. */
public final class TrackedSession {
    public final WeakReference<View> viewReference;

    public TrackedSession(View view) {
        this.viewReference = new WeakReference<>(view);
    }
}
