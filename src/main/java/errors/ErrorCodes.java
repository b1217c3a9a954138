package errors;

/**
 * Static error-state fields that the formula, layout and image code read before their work (the
 * reads load this class; the values are not used further).
 */
public final class ErrorCodes {
    public static int code;
    public static int value;
    public static int lastCode;
    public static int current;
    public static int lastError;
    /** The log level CffFont reads before it reports a font it refuses (not used further). */
    public static int level;

    private ErrorCodes() {
    }
}
