package app.util;

/* Stand-in for Play asset delivery's chunk of a slice: whether it was received. */
public final class SliceChunk {
    public boolean received;

    public SliceChunk(boolean received) {
        this.received = received;
    }
}
