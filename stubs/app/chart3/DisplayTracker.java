package app.chart3;

import android.view.Display;

/* Stand-in for the ad SDK's display tracker (not served; written from its callers): it keeps the display it was last given. */
public final class DisplayTracker {
    public Display display;
    public int rotation;

    public static void updateDisplay(DisplayTracker tracker, Display display) {
        tracker.display = display;
        tracker.rotation = display != null ? display.getRotation() : 0;
    }
}
