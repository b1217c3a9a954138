package app.chart3;

/* Stand-in for the ad SDK's request-parameter module (not served under this name; written from its callers). */

/** The request's parameters: the holder with the context and the built parameter. */
public final class ParamsModule {
    public final Object holder;

    public ParamsModule(Object holder) {
        this.holder = holder;
    }
}
