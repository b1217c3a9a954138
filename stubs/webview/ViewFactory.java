package webview;

import android.content.Context;
import android.webkit.WebView;

/* Stand-in for the ad SDK's web view factory: a plain Android WebView with the given clients (no SDK bridge, the other SDK arguments are ignored). */
public class ViewFactory {
    public static WebViewHost create(Context context, ViewConfig config, String name, boolean transparent, boolean scrollable,
                                     WebClient webClient, Object tracker, ChromeClient chromeClient, Object bridge,
                                     Object owner, ViewOptions options, Object events, Object extras) {
        WebView view = new WebView(context);
        if (webClient != null) {
            view.setWebViewClient(webClient);
        }
        if (chromeClient != null) {
            view.setWebChromeClient(chromeClient);
        }
        return new WebViewHost(view);
    }
}
