package app.shape;

/** The stream provider of a reading session: its handler opens and releases the streams. */
public final class ReaderSource {
    public SourceHandler handler;
}
