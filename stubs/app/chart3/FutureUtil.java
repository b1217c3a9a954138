package app.chart3;

/* Stand-in for the futures library's helpers (Guava's Futures), over CompletableFuture (not served under this name; written from its callers). */

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Steps chained on a pending result: a time limit, a mapping, a fallback for a failure. */
public final class FutureUtil {
    private FutureUtil() {
    }

    /** Fails the result with a TimeoutException when it is not done within timeout. */
    public static Renderer withTimeout(ChainedFuture source, Long timeout, TimeUnit unit, ScheduledExecutorService scheduler) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        scheduler.schedule(() -> future.completeExceptionally(new TimeoutException()), timeout.longValue(), unit);
        source.future.whenComplete((value, error) -> {
            if (error != null) {
                future.completeExceptionally(unwrap(error));
            } else {
                future.complete(value);
            }
        });
        return new ChainedFuture(future);
    }

    public static Renderer transform(ChainedFuture source, ResultMapper mapper, Executor executor) {
        return new ChainedFuture(source.future.thenApplyAsync(mapper::apply, executor));
    }

    /** A failure of the given type becomes the fallback's value; other failures stay. */
    public static Renderer catching(Renderer source, Class<? extends Throwable> type, ErrorFallback fallback, Executor executor) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        ChainedFuture.from(source).future.whenCompleteAsync((value, error) -> {
            if (error == null) {
                future.complete(value);
                return;
            }
            Throwable cause = unwrap(error);
            if (type.isInstance(cause)) {
                future.complete(fallback.apply(cause));
            } else {
                future.completeExceptionally(cause);
            }
        }, executor);
        return new ChainedFuture(future);
    }

    private static Throwable unwrap(Throwable error) {
        return error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
    }
}
