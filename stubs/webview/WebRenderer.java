package webview;

import app.chart3.Renderer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/* Stand-in for the ad SDK's pending web view load: completes with its host when the load's callback sets it. */
public class WebRenderer extends CompletableFuture implements Renderer {
    public final WebViewHost host;

    public WebRenderer(WebViewHost host) {
        this.host = host;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenCompleteAsync((value, error) -> listener.run(), executor);
    }
}
