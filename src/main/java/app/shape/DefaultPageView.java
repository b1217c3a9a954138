package app.shape;

/**
 * Concrete {@link RecordList2} with no behaviour of its own.
 */
public final class DefaultPageView extends RecordList2 {
}
