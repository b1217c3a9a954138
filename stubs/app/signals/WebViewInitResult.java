package app.signals;

/* Stand-in for the ad SDK's result of setting up its web view. */
public final class WebViewInitResult {
}
