package binding;

/* Stand-in for the dependency injector's provider interface (not served under this name; written from its callers). */

/**
 * A provider of an object (what a dependency injector hands out). Implementors name the method
 * get or create; each of the two calls the other, so an implementor overrides one.
 */
public interface Bindable {
    default Object get() {
        return create();
    }

    default Object create() {
        return get();
    }
}
