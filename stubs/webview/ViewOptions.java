package webview;

/* Stand-in for the ad SDK's web view options (none are used without the SDK). */
public class ViewOptions {
}
