package app.util;

/** A provider of a value. */
public interface ValueSource {
    Object get();
}
