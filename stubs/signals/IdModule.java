package signals;

/* Stand-in for the ad SDK's id module (not served under this name; written from its callers). */

/** The request's id parameters. */
public final class IdModule {
    public final Object params;

    public IdModule(Object params) {
        this.params = params;
    }
}
