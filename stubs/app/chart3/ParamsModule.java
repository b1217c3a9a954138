package app.chart3;

/** The request's parameters: the holder with the context and the built parameter. */
public final class ParamsModule {
    public final Object holder;

    public ParamsModule(Object holder) {
        this.holder = holder;
    }
}
