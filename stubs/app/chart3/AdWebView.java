package app.chart3;

import android.webkit.WebView;

/* Stand-in for the ad SDK's web view over an Android WebView. */
public final class AdWebView implements ManagedWebView {
    public final WebView view;
    public boolean attached;

    public AdWebView(WebView view) {
        this.view = view;
    }

    @Override
    public void attach() {
        attached = true;
    }

    @Override
    public void destroy() {
        attached = false;
        view.destroy();
    }
}
