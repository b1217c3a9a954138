package app.io;

import app.shape.CharsetCodec;

/**
 * Writes text to a byte source in an encoding (UTF-8 unless given). Text is kept until flush,
 * or written at once while active is set. Lines end with "\r\n".
 */
public final class OutputCloser {
    public final ByteSource stream;
    public final CharsetCodec encoding;
    /** Each write reaches the stream at once. */
    public boolean active;
    private final StringBuilder pending = new StringBuilder();

    public OutputCloser(ByteSource stream) {
        this(stream, CharsetCodec.utf8());
    }

    public OutputCloser(ByteSource stream, CharsetCodec encoding) {
        this.stream = stream;
        this.encoding = encoding == null ? CharsetCodec.utf8() : encoding;
    }

    public void write(String text) {
        if (text != null) {
            this.pending.append(text);
        }
        if (this.active) {
            flush(true, false);
        }
    }

    public void writeChar(char c) {
        this.pending.append(c);
        if (this.active) {
            flush(true, false);
        }
    }

    public void newLine() {
        write("\r\n");
    }

    public void writeLine(String text) {
        write(text);
        newLine();
    }

    /** Encodes the text kept so far into the stream; the stream itself stays open. */
    public void flush(boolean flushStream, boolean flushEncoder) {
        if (this.pending.length() > 0) {
            byte[] bytes = this.encoding.encode(this.pending.toString());
            this.pending.setLength(0);
            this.stream.write(bytes, 0, bytes.length);
        }
    }

    /** Writes out everything kept. */
    public void finish() {
        flush(true, true);
    }

    /** Writes out everything kept, as flush does with the same flags. */
    public void finish(boolean flushStream, boolean flushEncoder) {
        flush(flushStream, flushEncoder);
    }

    /** Writes out everything kept; the stream belongs to the caller and stays open. */
    public void close(boolean flushStream, boolean flushEncoder) {
        flush(flushStream, flushEncoder);
    }

    /** Writes out the text kept for a finished block, as flush does; the stream stays open. */
    public void closeBlock() {
        flush(true, false);
    }
}
