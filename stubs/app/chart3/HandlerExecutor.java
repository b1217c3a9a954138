package app.chart3;

/* Stand-in for the network library's handler-backed executor (not served under this name; written from its callers). */

import android.os.Handler;
import java.util.concurrent.Executor;

/** Runs each task on the handler's thread. */
public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
