package app.chart3;

/* Stand-in for the ad SDK's task run on its ping database: it gets the database and may return a result. */
public interface SqlTask {
    Object insertOfflinePing(Object db);
}
