package app.util;

/* Stand-in for the dependency injector's value provider (not served under this name; written from its callers). */

/** A provider of a value. */
public interface ValueSource {
    Object get();
}
