package app.util;

/* Stand-in for the app-update library's state of an install session: status, module name and version. */
public final class SessionState {
    public int status;
    public String name;
    public long version;

    public SessionState(int status, String name, long version) {
        this.status = status;
        this.name = name;
        this.version = version;
    }
}
