/*
 * Serves two roles, chosen by the constructor. Given a SessionManager, execute deletes the working
 * directory of a session in status 4, 5 or 6, and for statuses 5 and 6 also its output directory.
 * Given a string, nextToken splits it at dots and reuses sessionId as the read position.
 */
package app.shape;

import app.util.SessionException;
import app.util.SessionManager;
import app.util.SessionRecord;
import app.util.SessionState;
import app.util.SessionStorage;
import app.util.SessionTask;

public final class SessionCleanupTask implements SessionTask {
    /**
     * Either a SessionManager or a String, depending on the constructor; each method casts it to
     * the type it needs.
     */
    public Object source;
    /**
     * A session id for execute, or the position of the next token for nextToken.
     */
    public int sessionId;

    public SessionCleanupTask() {
        this.source = new EffectColor(false);
    }

    public SessionCleanupTask(SessionManager manager, int sessionId) {
        this.source = manager;
        this.sessionId = sessionId;
    }

    public SessionCleanupTask(String source) {
        this.source = source;
        this.sessionId = 0;
    }

    @Override
    public final Object execute() {
        SessionManager manager = (SessionManager) this.source;
        int id = this.sessionId;
        SessionRecord record = manager.getSession(id);
        SessionState state = record.state;
        int status = state.status;
        // only sessions in a terminal state may be deleted
        if (status != 5 && status != 6 && status != 4) {
            // The exception carries the session id, and nothing is deleted in that case.
            throw new SessionException(String.format("Could not safely delete session %d because it is not in a terminal state.",
                    Integer.valueOf(id)), id);
        }
        SessionStorage storage = manager.storage;
        String name = state.name;
        int recordId = record.sessionId;
        long version = state.version;
        if (storage.getSessionDirectory(recordId, version, name).exists()) {
            SessionStorage.deleteRecursively(storage.getSessionDirectory(recordId, version, name));
        }
        // The state is read again from the record before deciding on the output directory. Status
        // 4 passes the check above but keeps its output directory.
        SessionState currentState = record.state;
        int currentStatus = currentState.status;
        if (currentStatus == 5 || currentStatus == 6) {
            SessionStorage outputStorage = manager.storage;
            String outputName = currentState.name;
            int outputId = record.sessionId;
            long outputVersion = currentState.version;
            if (outputStorage.getOutputDirectory(outputId, outputVersion, outputName).exists()) {
                SessionStorage.deleteRecursively(outputStorage.getOutputDirectory(outputId, outputVersion, outputName));
            }
        }
        return null;
    }

    public final String nextToken() {
        // A position of -1 marks the end. For "a.b.c" the calls return "a", "b", "c" and then
        // null. A trailing dot, as in "a.", yields a final empty token before null.
        int position = this.sessionId;
        if (position == -1) {
            return null;
        }
        int indexOf = ((String) this.source).indexOf('.', position);
        if (indexOf == -1) {
            String substring = ((String) this.source).substring(this.sessionId);
            this.sessionId = -1;
            return substring;
        }
        String token = ((String) this.source).substring(this.sessionId, indexOf);
        this.sessionId = indexOf + 1;
        return token;
    }
}
