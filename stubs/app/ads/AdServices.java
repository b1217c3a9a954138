package app.ads;

import app.ads.util.ViewList;

/* Stand-in for the ad SDK's service registry (not rebuilt): the one instance and the services the code reads from it. */
public final class AdServices {
    public static final AdServices INSTANCE = new AdServices();

    public final ViewList viewList = new ViewList();

    private AdServices() {
    }

    public final overlay.AdLauncher launcher = new overlay.AdLauncher();
}
