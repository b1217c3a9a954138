package app.util;

/* Stand-in for the dependency injector's value holder (not served under this name; written from its callers). */

/** Holds the value source a provider produced, for the code that reads it later. */
public final class ValueHolder {
    public final ValueSource source;

    public ValueHolder(ValueSource source) {
        this.source = source;
    }

    public Object get() {
        return source.get();
    }
}
