package app.chart3;

/* Stand-in for the database library's unit value, the notification a SyncLock hands on. */
public final class Objects2 {
    public static final Objects2 INSTANCE = new Objects2();

    private Objects2() {
    }
}
