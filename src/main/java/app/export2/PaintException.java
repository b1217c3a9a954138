package app.export2;

/** A brush that has nothing to paint with (no colour and no stops). */
public class PaintException extends RuntimeException {
    public PaintException(String message) {
        super(message);
    }
}
