package app.chart3;

/* Stand-in for the futures library's listenable future (not served under this name; written from its callers). */

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A pending result that runs listeners once it is done. */
public interface Renderer extends Future {
    void addListener(Runnable listener, Executor executor);
}
