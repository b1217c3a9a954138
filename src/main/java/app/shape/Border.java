package app.shape;

/**
 * The tables of a web query connection (PropertyHolder.getBorder): each an OptionalValue, a table
 * name or index, or a present flag for an empty entry.
 */
public final class Border extends RecordList2<OptionalValue> {
}
