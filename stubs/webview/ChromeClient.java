package webview;

import android.webkit.WebChromeClient;

/* Stand-in for the ad SDK's chrome client: Android's plain WebChromeClient behaviour. */
public class ChromeClient extends WebChromeClient {
}
