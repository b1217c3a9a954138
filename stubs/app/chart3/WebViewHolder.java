package app.chart3;

/* Stand-in for the ad SDK's holder of its current web view. */
public final class WebViewHolder {
    public ManagedWebView webView;
}
