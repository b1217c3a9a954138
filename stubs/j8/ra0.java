package j8;

/* Stand-in for an obfuscated ad SDK value: the parts it was built from. */
public final class ra0 extends FactoryValue {
    public final Object context;
    public final FactoryValue inner;
    public final Object first;
    public final Object second;
    public final ya0 component;
    public final wa0 callback;

    public ra0(Object context, FactoryValue inner, Object first, Object second, ya0 component, wa0 callback) {
        this.context = context;
        this.inner = inner;
        this.first = first;
        this.second = second;
        this.component = component;
        this.callback = callback;
    }
}
