package app.util;

import android.util.SparseArray;

/* Stand-in for the app-update library's session manager: its sessions by id and their files. */
public final class SessionManager {
    public final SessionStorage storage;
    public final SparseArray<SessionRecord> sessions = new SparseArray<>();

    public SessionManager(SessionStorage storage) {
        this.storage = storage;
    }

    public SessionRecord getSession(int sessionId) {
        SessionRecord record = sessions.get(sessionId);
        if (record == null) {
            throw new SessionException("No session with id " + sessionId, sessionId);
        }
        return record;
    }
}
