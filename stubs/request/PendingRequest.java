package request;

import app.chart3.Request;

/**
 * Stand-in for the ad SDK's built request (merged into the app): the target, the client that
 * sends it (or null) and the client's options, extras, settings and metadata. Nothing is sent.
 */
public final class PendingRequest extends Request {
    public final String target;
    public final RequestClient client;
    public final Object options;
    public final Object extras;
    public final Object settings;
    public final Object metadata;

    public PendingRequest(String target, RequestClient client, Object options, Object extras, Object settings, Object metadata) {
        this.target = target;
        this.client = client;
        this.options = options;
        this.extras = extras;
        this.settings = settings;
        this.metadata = metadata;
    }
}
