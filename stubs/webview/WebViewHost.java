package webview;

import android.webkit.WebView;

/* Stand-in for the ad SDK's web view wrapper: the Android WebView and the callbacks told of its load. */
public class WebViewHost {
    public final WebView webView;
    private final Callbacks callbacks = new Callbacks();

    public WebViewHost(WebView webView) {
        this.webView = webView;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    /** The listener the host tells when a page load ends. */
    public static class Callbacks {
        public Object client;
    }
}
