package app.util;

/* Stand-in for the app-update library's task run on its background thread. */
public interface SessionTask {
    Object execute();
}
