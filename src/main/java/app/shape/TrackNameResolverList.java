/*
 * Gives typed index access to TrackNameResolver records in the inherited items list.
 */
package app.shape;

public final class TrackNameResolverList extends RecordList2 {
    public final TrackNameResolver getItem(int index) {
        return (TrackNameResolver) items.get(index);
    }
}
