package app.shape;

/**
 * Holds the reference as given; it may be null.
 */
public final class SourceWrapper {
    public ExternalRef2 source;

    public SourceWrapper(ExternalRef2 source) {
        this.source = source;
    }
}
