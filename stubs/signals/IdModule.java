package signals;

/** The request's id parameters. */
public final class IdModule {
    public final Object params;

    public IdModule(Object params) {
        this.params = params;
    }
}
