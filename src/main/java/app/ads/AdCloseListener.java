/*
 * Callback run when an interstitial step ends: after the ad closes, fails to show, or is skipped.
 */
package app.ads;

public interface AdCloseListener {
    void onAdClosed();
}
