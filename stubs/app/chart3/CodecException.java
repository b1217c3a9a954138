package app.chart3;

/* Stand-in for the media library's codec query failure (not served under this name; written from its callers). */

/** A codec's capabilities could not be read. */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
