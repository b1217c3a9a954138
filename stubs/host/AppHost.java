package host;

import webview.ViewFactory;

/* Stand-in for the ad SDK's process-wide service holder: only the web view factory is used. */
public final class AppHost {
    public static final AppHost INSTANCE = new AppHost();
    public final ViewFactory viewFactory = new ViewFactory();

    private AppHost() {
    }
}
