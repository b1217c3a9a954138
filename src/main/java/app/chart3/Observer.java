package app.chart3;

/**
 * Observes a task: it is handed one object at a time. Implementors name the method accept,
 * onAccept, update, applyTo, onResponse or observe. Each name hands on to the next in that ring,
 * so a call under any name reaches the one the implementor overrides.
 */
public interface Observer {
    default void accept(Object obj) {
        onAccept(obj);
    }

    default void onAccept(Object obj) {
        update(obj);
    }

    default void update(Object obj) {
        applyTo(obj);
    }

    default void applyTo(Object obj) {
        onResponse(obj);
    }

    default void onResponse(Object obj) {
        observe(obj);
    }

    default void observe(Object obj) {
        accept(obj);
    }
}
