package platform;

/**
 * Stand-in for the Kotlin runtime's platform implementations (merged into the app): the
 * current platform's way to record a suppressed exception.
 */
public class PlatformSupport {
    public static final PlatformSupport implementation = new PlatformSupport();

    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
