package app.chart3;

/* Stand-in for the futures library's chainable future (Guava's FluentFuture), over CompletableFuture (not served under this name; written from its callers). */

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A pending result over a CompletableFuture, so steps can be chained on it (FutureUtil). */
public class ChainedFuture implements Renderer {
    public final CompletableFuture<Object> future;

    public ChainedFuture(CompletableFuture<Object> future) {
        this.future = future;
    }

    /** The pending result as a ChainedFuture: itself if it is one, else one completed when it is. */
    public static ChainedFuture from(Renderer source) {
        if (source instanceof ChainedFuture) {
            return (ChainedFuture) source;
        }
        CompletableFuture<Object> future = new CompletableFuture<>();
        source.addListener(() -> {
            try {
                future.complete(source.get());
            } catch (ExecutionException e) {
                future.completeExceptionally(e.getCause());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        }, Runnable::run);
        return new ChainedFuture(future);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        future.whenCompleteAsync((value, error) -> listener.run(), executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
