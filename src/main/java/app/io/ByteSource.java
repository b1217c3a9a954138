package app.io;

/** A readable, writable, seekable byte stream (seek origins: 0 begin, 1 current, 2 end). */
public interface ByteSource {
    boolean canSeek();

    long length();

    long getPosition();

    long position();

    void setPosition(long position);

    void seek(long position);

    long seek(int origin, long delta);

    int read(byte[] buffer, int offset, int count);

    void write(byte[] buffer, int offset, int count);

    void writeByte(byte value);

    void close();

    default boolean isRandomAccess() {
        return canSeek();
    }

    default void put(byte value) {
        writeByte(value);
    }

    /** A stream that writes through to this source at its position. */
    default java.io.OutputStream getOutputStream() {
        final ByteSource source = this;
        return new java.io.OutputStream() {
            @Override
            public void write(int b) {
                source.writeByte((byte) b);
            }

            @Override
            public void write(byte[] buffer, int offset, int count) {
                source.write(buffer, offset, count);
            }
        };
    }

    /** Whether written data waits for commit (a transacted or buffered sink); a write-through source holds none. */
    default boolean isDirty() {
        return false;
    }

    /** Commits pending writes (flags and a reserved value, 0 for a plain commit); nothing to do for a write-through source. */
    default void commit(int flags, long reserved) {
    }
}
