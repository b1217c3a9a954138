package webview;

/* Stand-in for the ad SDK's web view creation failure. */
public class ChartException extends Exception {
    public ChartException(String message) {
        super(message);
    }
}
