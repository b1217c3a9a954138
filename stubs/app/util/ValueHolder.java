package app.util;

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
