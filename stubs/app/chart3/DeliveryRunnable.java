package app.chart3;

/* Stand-in for the network library's response delivery step (not served under this name; written from its callers). */

/** Hands a request's outcome to the request on the delivery thread, then runs the hook. */
public final class DeliveryRunnable implements Runnable {
    public final int kind;
    public final NetworkRequest request;
    public final ResponseResult response;
    public final CompletionHook hook;

    public DeliveryRunnable(int kind, NetworkRequest request, ResponseResult response, CompletionHook hook) {
        this.kind = kind;
        this.request = request;
        this.response = response;
        this.hook = hook;
    }

    @Override
    public void run() {
        if (request.isCanceled()) {
            request.finish("canceled-at-delivery");
            return;
        }
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
        if (response.intermediate) {
            request.addMarker("intermediate-response");
        } else {
            request.finish("done");
        }
        if (hook != null) {
            hook.run();
        }
    }
}
