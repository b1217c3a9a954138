package app.chart3;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A pending result that runs listeners once it is done. */
public interface Renderer extends Future {
    void addListener(Runnable listener, Executor executor);
}
