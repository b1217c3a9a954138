package app.sheet;

import app.util.FloatingShape;

/* Stand-in for Play asset delivery's cleanup of an ended session: it drops the session. */
public final class SessionCleanup implements Runnable {
    private final FloatingShape keeper;
    private final int sessionId;

    public SessionCleanup(FloatingShape keeper, int sessionId) {
        this.keeper = keeper;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        this.keeper.sessions.remove(this.sessionId);
    }
}
