package app.io;

import app.shape.CharsetCodec;

/**
 * Reads characters and lines from a byte stream. A byte order mark at the start chooses UTF-8 or
 * UTF-16 and is skipped; without one the given encoding applies (UTF-8 when none is given). The
 * stream is read only at the first read, so it may still be positioned after construction.
 */
public final class LineReader {
    public final ByteSource stream;
    public final CharsetCodec encoding;
    private String text;
    private int index;

    public LineReader(ByteSource stream) {
        this(stream, CharsetCodec.utf8(), 0);
    }

    public LineReader(ByteSource stream, CharsetCodec encoding) {
        this(stream, encoding, 0);
    }

    /** bufferSize is accepted for the callers' form; the text is decoded in one piece. */
    public LineReader(ByteSource stream, CharsetCodec encoding, int bufferSize) {
        this.stream = stream;
        this.encoding = encoding == null ? CharsetCodec.utf8() : encoding;
    }

    private String text() {
        if (text == null) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
                text = CharsetCodec.utf8().decode(3, bytes.length - 3, bytes);
            } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
                text = CharsetCodec.unicode().decode(2, bytes.length - 2, bytes);
            } else if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
                text = CharsetCodec.forCodePage(1201).decode(2, bytes.length - 2, bytes);
            } else {
                text = encoding.decode(bytes);
            }
        }
        return text;
    }

    /** The next character without consuming it, or -1 at the end. */
    public int peek() {
        String t = text();
        return index < t.length() ? t.charAt(index) : -1;
    }

    /** The next character, or -1 at the end. */
    public int read() {
        String t = text();
        return index < t.length() ? t.charAt(index++) : -1;
    }

    /** Reads up to count characters into buffer at offset; returns how many, 0 at the end. */
    public int read(char[] buffer, int offset, int count) {
        String t = text();
        int n = Math.min(count, t.length() - index);
        t.getChars(index, index + n, buffer, offset);
        index += n;
        return n;
    }

    /** The next line without its end ("\n", "\r" or "\r\n"), or null at the end. */
    public String readLine() {
        String t = text();
        if (index >= t.length()) {
            return null;
        }
        int start = index;
        while (index < t.length()) {
            char c = t.charAt(index);
            if (c == '\n' || c == '\r') {
                String line = t.substring(start, index);
                index++;
                if (c == '\r' && index < t.length() && t.charAt(index) == '\n') {
                    index++;
                }
                return line;
            }
            index++;
        }
        return t.substring(start);
    }
}
