package app.util;

/* Stand-in for the app-update library's install session: its id and current state. */
public final class SessionRecord {
    public final int sessionId;
    public SessionState state;

    public SessionRecord(int sessionId, SessionState state) {
        this.sessionId = sessionId;
        this.state = state;
    }
}
