package ads.internal.client;

/* Stand-in for the ad SDK's app-event listener stub class, of which AppEventParcel reads a marker field. */
public final class AppEventListenerHolder {
    public static int marker;
}
