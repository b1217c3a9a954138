package app.util;

/* Stand-in for Play asset delivery's download session of a pack. */
public final class PackSession {
    public final int sessionId;
    public final int appVersionCode;
    public final PackState state;

    public PackSession(int sessionId, int appVersionCode, PackState state) {
        this.sessionId = sessionId;
        this.appVersionCode = appVersionCode;
        this.state = state;
    }
}
