/*
 * Listener with one method, onChange, that is handed a PageSize.
 */
package app.shape;

public interface Callback {
    void onChange(PageSize size);
}
