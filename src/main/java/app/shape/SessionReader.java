package app.shape;

/** A reading session's reader: its stream source and the culture's date conventions. */
public final class SessionReader {
    public final ReaderSource source;
    public final LocaleDateFormat config;

    public SessionReader(ReaderSource source, LocaleDateFormat config) {
        this.source = source;
        this.config = config;
    }
}
