/*
 * Mutable holder grouping a property bag, entry reference and style callback.
 */
package app.shape;

public final class ClusterState {
    public PropertyBag bag;
    public EntryRef ref;
    public CallbackAdapter styleInfo;
}
