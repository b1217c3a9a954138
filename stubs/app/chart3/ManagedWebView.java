package app.chart3;

/* Stand-in for the ad SDK's web view: attached to its holder, destroyed when replaced. */
public interface ManagedWebView {
    void attach();

    void destroy();
}
