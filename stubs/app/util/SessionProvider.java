package app.util;

/* Stand-in for the Play asset delivery role that answers a session update (written from its callers). */
public interface SessionProvider {
    Object uiMode();
}
