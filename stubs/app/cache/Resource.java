package app.cache;

/* Stand-in for the image loader's resource: the value it holds. */
public interface Resource<Z> {
    Z get();
}
