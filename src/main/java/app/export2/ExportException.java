package app.export2;

/** An export step that cannot be carried out (the drawing or encoding it needs is not available). */
public class ExportException extends RuntimeException {
    public ExportException(String message) {
        super(message);
    }
}
