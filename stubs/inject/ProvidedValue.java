package inject;

/* Stand-in for the component container's provider type (not served under this name; written from its callers). */

/** Supplies an object on request. */
public interface ProvidedValue {
    Object get();
}
