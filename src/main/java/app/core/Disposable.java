package app.core;

/** An object that can let go of what it holds; those with nothing to free keep the empty default. */
public interface Disposable {
    default void dispose() {
    }
}
