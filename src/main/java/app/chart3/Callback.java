package app.chart3;

/**
 * Hands a listener the event this object holds. Implementors name the method onStart, dispatch,
 * d, writeTo or touch. Each name hands on to the next in that ring, so a call under any name
 * reaches the one the implementor overrides.
 */
public interface Callback {
    default void onStart(Object value) {
        dispatch(value);
    }

    default void dispatch(Object value) {
        d(value);
    }

    default void d(Object value) {
        writeTo(value);
    }

    default void writeTo(Object value) {
        touch(value);
    }

    default void touch(Object value) {
        onStart(value);
    }
}
