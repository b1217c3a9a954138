package app.chart3;

/** A codec's capabilities could not be read. */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
