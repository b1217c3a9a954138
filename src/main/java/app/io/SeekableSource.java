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
}
