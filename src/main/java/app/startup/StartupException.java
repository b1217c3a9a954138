/*
 * Unchecked exception for startup failures, such as wrapped reflection errors or cycles reported
 * by AppInitializer.
 */
package app.startup;

public final class StartupException extends RuntimeException {
    public StartupException() {
        super("Context cannot be null");
    }

    public StartupException(String message, Throwable th) {
        super(message, th);
    }

    public StartupException(Throwable th) {
        super(th);
    }
}
