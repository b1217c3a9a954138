package app.util;

/* Stand-in for the ad SDK's provider interface under this name: get() hands out the value. */
public interface ValueSupplier {
    Object get();
}
