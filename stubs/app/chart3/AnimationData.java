package app.chart3;

import android.content.Context;

/* Stand-in for the ad SDK's offline ping database helper (written from its callers): the context it was made with. */
public final class AnimationData {
    public final Context context;

    public AnimationData(Context context) {
        this.context = context;
    }
}
