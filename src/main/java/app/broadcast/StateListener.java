/*
 * Callback with a single no-argument change notification.
 */
package app.broadcast;

public interface StateListener<StateT> {

    void onChange();
}
