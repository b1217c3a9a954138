package app.chart3;

import java.util.concurrent.CompletableFuture;

/* Stand-in for the ad SDK's already-failed result. */
public final class FailedFuture extends ChainedFuture {
    public FailedFuture(Throwable error) {
        super(failed(error));
    }

    private static CompletableFuture<Object> failed(Throwable error) {
        CompletableFuture<Object> future = new CompletableFuture<>();
        future.completeExceptionally(error);
        return future;
    }
}
