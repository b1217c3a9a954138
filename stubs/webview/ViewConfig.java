package webview;

/* Stand-in for the ad SDK's web view size: width, height and a flag word (all 0 = match the parent). */
public class ViewConfig {
    public final int width;
    public final int height;
    public final int flags;

    public ViewConfig(int width, int height, int flags) {
        this.width = width;
        this.height = height;
        this.flags = flags;
    }
}
