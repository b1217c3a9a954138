package ha;

/* Stand-in for the app-store library's asset module service constants. */
public final class AssetModuleServiceConstants {
    /** The service's interface version. */
    public static int version = 1;

    private AssetModuleServiceConstants() {
    }
}
