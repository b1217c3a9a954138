package app.chart3;

/* Stand-in for the database library's connection provider: what opens the connection, the lock
 * its invalidation notices go through, and what refreshes the observed tables. */
public interface ServiceProvider {
    Opener getOpener();

    SyncLock getSyncLock();

    Refresher getRefresher();

    interface Opener {
        void open();
    }

    interface Refresher {
        void refresh();
    }
}
