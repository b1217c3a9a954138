package app.io;

import java.io.InputStream;

/** A stream that can be positioned and duplicated. */
public interface SeekableSource {
    boolean isSeekable();

    long position();

    void seek(long position);

    byte[] toBytes();

    InputStream asInputStream();

    SeekableSource duplicate();

    void close();

    /** Whether the source still holds an open resource (a file); in-memory sources are always open. */
    default boolean isOpen() {
        return true;
    }

    /** A source over the same bytes, positioned at the start. */
    default SeekableSource reopen() {
        SeekableSource copy = duplicate();
        copy.seek(0L);
        return copy;
    }
}
