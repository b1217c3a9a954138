package app.chart3;

/* Stand-in for the ad SDK's request builder (not served under this name; written from its callers). */

/** Collects a request's modules; build gives the request to load. */
public final class RequestBuilder {
    public ParamsModule module;
    public Object params;

    public Request build() {
        return new Request(module, params);
    }

    /** A request ready to load. No ad service runs here, so loading fails at once. */
    public static final class Request {
        public final ParamsModule module;
        public final Object params;

        Request(ParamsModule module, Object params) {
            this.module = module;
            this.params = params;
        }

        public Renderer load() {
            java.util.concurrent.CompletableFuture<Object> future = new java.util.concurrent.CompletableFuture<>();
            future.completeExceptionally(new IllegalStateException("No ad service"));
            return new ChainedFuture(future);
        }
    }
}
