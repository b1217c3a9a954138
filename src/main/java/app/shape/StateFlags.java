/*
 * Declares five boolean state queries; implementers decide what each reports.
 */
package app.shape;

public interface StateFlags {
    boolean isReady();
    boolean isBusy();
    boolean isClosed();
    boolean isValid();
    boolean isActive();
}
