package app.util;

/* Stand-in for the app-update library's session failure: the message and the session id. */
public final class SessionException extends RuntimeException {
    public final int sessionId;

    public SessionException(String message, int sessionId) {
        super(message);
        this.sessionId = sessionId;
    }
}
