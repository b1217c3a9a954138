package app.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream over one entry of an archive, with the entry's length (-1 when unknown).
 */
public final class StreamInput extends InputStream {
    public final InputStream stream;
    public final long length;

    public StreamInput(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return stream.read(buffer, offset, count);
    }

    @Override
    public long skip(long count) throws IOException {
        return stream.skip(count);
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    /** Closes the entry's stream; a failure to close comes as an unchecked error (readers close it in finally). */
    @Override
    public void close() {
        try {
            stream.close();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
