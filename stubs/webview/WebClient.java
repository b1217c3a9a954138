package webview;

import android.webkit.WebViewClient;

/* Stand-in for the ad SDK's web view client: Android's plain WebViewClient behaviour. */
public class WebClient extends WebViewClient {
}
