package binding;

/* Stand-in for the dependency injector's provider interface (not served under this name; written from its callers). */

/** A provider of an object (what a dependency injector hands out), through get. */
public interface Bindable {
    Object get();
}
